// Stand-in for AChartEngine (org.achartengine): the point under the last touch on a GraphicalView,
// by its index in its series.
package org.achartengine.model;

public class SeriesSelection {

    private final int pointIndex;

    public SeriesSelection(int pointIndex) {
        this.pointIndex = pointIndex;
    }

    public int getPointIndex() {
        return pointIndex;
    }
}
