// Stand-in for AChartEngine (org.achartengine): the colour of one pie slice or one XY series.
package org.achartengine.renderer;

import android.graphics.Color;

public class SimpleSeriesRenderer {

    private int cor = Color.BLUE;

    public void setColor(int color) {
        cor = color;
    }

    public int getColor() {
        return cor;
    }
}
