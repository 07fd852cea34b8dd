// Stand-in for MPAndroidChart (com.github.mikephil.charting): y axis settings. The plain stand-in chart
// draws no axes, so these settings are accepted and ignored.
package com.github.mikephil.charting.components;

public class YAxis {

    public enum YAxisLabelPosition {
        OUTSIDE_CHART
    }

    public void setPosition(YAxisLabelPosition pos) {
    }

    public void setDrawAxisLine(boolean enabled) {
    }

    public void setDrawGridLines(boolean enabled) {
    }

    public void setTextColor(int color) {
    }
}
