// Stand-in for MPAndroidChart (com.github.mikephil.charting): x axis settings. The plain stand-in chart
// always draws its x labels in the bars, so these settings are accepted and ignored.
package com.github.mikephil.charting.components;

public class XAxis {

    public enum XAxisPosition {
        BOTTOM_INSIDE
    }

    public void setPosition(XAxisPosition pos) {
    }

    public void setDrawAxisLine(boolean enabled) {
    }

    public void setDrawGridLines(boolean enabled) {
    }

    public void setDrawLabels(boolean enabled) {
    }

    public void setEnabled(boolean enabled) {
    }
}
