// Stand-in for AChartEngine (org.achartengine): the renderer of an XY chart. The plain stand-in draws
// no axis labels, pans nothing and fills no margins, so these settings are accepted and ignored.
package org.achartengine.renderer;

public class XYMultipleSeriesRenderer extends DefaultRenderer {

    public void setXLabels(int xLabels) {
    }

    public void setPanEnabled(boolean enabledX, boolean enabledY) {
    }

    public void setMarginsColor(int color) {
    }
}
