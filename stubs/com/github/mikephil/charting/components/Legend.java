// Stand-in for MPAndroidChart (com.github.mikephil.charting): legend settings. The plain stand-in chart
// draws no legend, so this is accepted and ignored.
package com.github.mikephil.charting.components;

public class Legend {

    public void setEnabled(boolean enabled) {
    }
}
