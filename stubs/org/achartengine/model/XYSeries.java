// Stand-in for AChartEngine (org.achartengine): a titled series of points, in the order they were
// added; the chart places them by that order, so only their y values are kept.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {

    private final String titulo;
    private final List<Double> pontos = new ArrayList<Double>();

    public XYSeries(String title) {
        titulo = title;
    }

    public void add(double x, double y) {
        pontos.add(y);
    }

    public String getTitle() {
        return titulo;
    }

    public int getItemCount() {
        return pontos.size();
    }

    public double getY(int index) {
        return pontos.get(index);
    }
}
