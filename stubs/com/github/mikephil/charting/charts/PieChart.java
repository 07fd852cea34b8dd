// Stand-in for MPAndroidChart (com.github.mikephil.charting): the fragments only declare a PieChart
// field and never give it data (their pie is drawn with AChartEngine), so this is an empty view that a
// layout can hold.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PieChart extends View {

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
