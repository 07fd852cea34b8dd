// Stand-in for MPAndroidChart (com.github.mikephil.charting): the plain bar chart of BarChart with its
// bars lying down; x index i owns the row [i*h/n, (i+1)*h/n) of the view, top to bottom.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

public class HorizontalBarChart extends BarChart {

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean horizontal() {
        return true;
    }
}
