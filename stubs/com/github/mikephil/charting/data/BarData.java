// Stand-in for MPAndroidChart (com.github.mikephil.charting): the x labels and bar data sets a bar
// chart shows, and how their values are written.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

public class BarData {

    private final List<String> xVals;
    private final List<BarDataSet> dataSets;
    private ValueFormatter formatador;
    private boolean desenhaValores = true;
    private float tamanhoTextoValor = 10f;
    private int corTextoValor = Color.BLACK;

    public BarData(List<String> xVals, List<BarDataSet> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    public void setValueFormatter(ValueFormatter f) {
        formatador = f;
    }

    public void setDrawValues(boolean enabled) {
        desenhaValores = enabled;
    }

    public void setValueTextSize(float size) {
        tamanhoTextoValor = size;
    }

    public void setValueTextColor(int color) {
        corTextoValor = color;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public List<BarDataSet> getDataSets() {
        return dataSets;
    }

    /**
     * The text drawn for a value, or null when values are not drawn.
     */
    public String getValueText(float value) {
        if (!desenhaValores) {
            return null;
        }
        return formatador != null ? formatador.getFormattedValue(value) : String.valueOf(value);
    }

    /**
     * In dp.
     */
    public float getValueTextSize() {
        return tamanhoTextoValor;
    }

    public int getValueTextColor() {
        return corTextoValor;
    }
}
