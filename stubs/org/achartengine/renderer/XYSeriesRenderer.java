// Stand-in for AChartEngine (org.achartengine): an XY series' renderer. The plain stand-in draws blocks
// in the series' colour, so point, line and value settings are accepted and ignored.
package org.achartengine.renderer;

public class XYSeriesRenderer extends SimpleSeriesRenderer {

    public void setFillPoints(boolean fill) {
    }

    public void setLineWidth(float lineWidth) {
    }

    public void setDisplayChartValues(boolean display) {
    }
}
