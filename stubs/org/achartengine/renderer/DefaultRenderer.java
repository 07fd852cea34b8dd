// Stand-in for AChartEngine (org.achartengine): a chart's renderer. It keeps the series renderers
// (colours), the labels' size and colour and whether the legend shows; zoom, pan, angle and margin
// settings are accepted and ignored by the plain stand-in.
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {

    private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
    private float tamanhoRotulos = 10;
    private int corRotulos = Color.LTGRAY;
    private boolean mostraLegenda = true;

    public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public int getSeriesRendererCount() {
        return renderers.size();
    }

    public SimpleSeriesRenderer getSeriesRendererAt(int index) {
        return renderers.get(index);
    }

    public void setLabelsTextSize(float textSize) {
        tamanhoRotulos = textSize;
    }

    public float getLabelsTextSize() {
        return tamanhoRotulos;
    }

    public void setLabelsColor(int color) {
        corRotulos = color;
    }

    public int getLabelsColor() {
        return corRotulos;
    }

    public void setShowLegend(boolean showLegend) {
        mostraLegenda = showLegend;
    }

    public boolean isShowLegend() {
        return mostraLegenda;
    }

    public void setMargins(int[] margins) {
    }

    public void setZoomButtonsVisible(boolean visible) {
    }

    public void setStartAngle(float startAngle) {
    }

    public void setZoomEnabled(boolean enabled) {
    }

    public void setPanEnabled(boolean enabled) {
    }

    public void setInScroll(boolean inScroll) {
    }

    public void setFitLegend(boolean fit) {
    }

    public void setLegendTextSize(float textSize) {
    }

    public void setClickEnabled(boolean enabled) {
    }
}
