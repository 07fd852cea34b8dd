// Stand-in for AChartEngine (org.achartengine): the XY series a chart shows, in the order they were
// added (series k pairs with the renderer's k-th series renderer).
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {

    private final List<XYSeries> series = new ArrayList<XYSeries>();

    public void addSeries(XYSeries serie) {
        series.add(serie);
    }

    public int getSeriesCount() {
        return series.size();
    }

    public XYSeries getSeriesAt(int index) {
        return series.get(index);
    }
}
