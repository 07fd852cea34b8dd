// Stand-in for AChartEngine (org.achartengine): a titled series of (x, y) points, in the order they
// were added.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {

    private final String titulo;
    private final List<double[]> pontos = new ArrayList<double[]>();

    public XYSeries(String title) {
        titulo = title;
    }

    public void add(double x, double y) {
        pontos.add(new double[] {x, y});
    }

    public String getTitle() {
        return titulo;
    }

    public int getItemCount() {
        return pontos.size();
    }

    public double getX(int index) {
        return pontos.get(index)[0];
    }

    public double getY(int index) {
        return pontos.get(index)[1];
    }
}
