// Stand-in for MPAndroidChart (com.github.mikephil.charting): a list of bars and their colours (the
// colours repeat when there are more bars than colours).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet {

    private final List<BarEntry> entradas;
    private List<Integer> cores = new ArrayList<Integer>();

    public BarDataSet(List<BarEntry> yVals, String label) {
        entradas = yVals;
        cores.add(Color.rgb(140, 234, 255));
    }

    public void setColors(List<Integer> colors) {
        cores = colors;
    }

    public List<BarEntry> getYVals() {
        return entradas;
    }

    public int getColor(int index) {
        return cores.get(index % cores.size());
    }
}
