// Stand-in for MPAndroidChart (com.github.mikephil.charting): which entry a touch selected, handed to
// OnChartValueSelectedListener.onValueSelected.
package com.github.mikephil.charting.highlight;

public class Highlight {

    private final int xIndex;
    private final int dataSetIndex;

    public Highlight(int xIndex, int dataSetIndex) {
        this.xIndex = xIndex;
        this.dataSetIndex = dataSetIndex;
    }
}
