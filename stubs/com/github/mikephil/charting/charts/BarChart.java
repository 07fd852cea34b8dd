// Stand-in for MPAndroidChart (com.github.mikephil.charting): a plain bar chart view. It keeps the
// BarData it is given, draws one solid block per entry with its x label (and its value when the data
// draws values), and a touch selects the entry under it for the OnChartValueSelectedListener. Axis,
// legend, description, shadow and animation settings are accepted and ignored.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

// Geometry: with n x labels, x index i owns the column [i*w/n, (i+1)*w/n) of the view, left to right (HorizontalBarChart: the row [i*h/n, (i+1)*h/n), top to bottom); a touch (ACTION_DOWN) anywhere in it selects that entry.
public class BarChart extends View {

    private final XAxis eixoX = new XAxis();
    private final YAxis eixoEsquerdo = new YAxis();
    private final YAxis eixoDireito = new YAxis();
    private final Legend legenda = new Legend();
    private final Paint pintura = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData dados;
    private OnChartValueSelectedListener listener;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawBarShadow(boolean enabled) {
    }

    public void setDrawValueAboveBar(boolean enabled) {
    }

    public void setDescription(String desc) {
    }

    public void setMaxVisibleValueCount(int count) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    /**
     * No animation: the bars are drawn at their full length at once.
     */
    public void animateY(int durationMillis) {
        invalidate();
    }

    public XAxis getXAxis() {
        return eixoX;
    }

    public YAxis getAxisLeft() {
        return eixoEsquerdo;
    }

    public YAxis getAxisRight() {
        return eixoDireito;
    }

    public Legend getLegend() {
        return legenda;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        listener = l;
    }

    public void setData(BarData data) {
        dados = data;
        invalidate();
    }

    /**
     * True when x index i owns a row instead of a column.
     */
    protected boolean horizontal() {
        return false;
    }

    private int numeroFaixas() {
        return dados == null || dados.getXVals() == null ? 0 : dados.getXVals().size();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Inside a scroll view the height is unspecified: take 300dp then.
        int altura = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (300 * getResources().getDisplayMetrics().density) : MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), altura);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = numeroFaixas();
        if (n == 0) {
            return;
        }
        List<BarDataSet> conjuntos = dados.getDataSets();
        float maximo = 0;
        for (BarDataSet conjunto : conjuntos) {
            for (BarEntry e : conjunto.getYVals()) {
                maximo = Math.max(maximo, Math.abs(e.getVal()));
            }
        }
        float densidade = getResources().getDisplayMetrics().density;
        float faixa = (horizontal() ? getHeight() : getWidth()) / (float) n;
        // 10% of the length is left for the value's text.
        float comprimentoTotal = (horizontal() ? getWidth() : getHeight()) * 0.9f;
        for (BarDataSet conjunto : conjuntos) {
            List<BarEntry> entradas = conjunto.getYVals();
            for (int k = 0; k < entradas.size(); k++) {
                BarEntry e = entradas.get(k);
                int i = e.getXIndex();
                if (i < 0 || i >= n) {
                    continue;
                }
                float comprimento = maximo == 0 ? 0 : comprimentoTotal * Math.abs(e.getVal()) / maximo;
                float inicio = i * faixa + faixa * 0.1f;
                float fim = (i + 1) * faixa - faixa * 0.1f;
                pintura.setColor(conjunto.getColor(k));
                if (horizontal()) {
                    canvas.drawRect(0, inicio, comprimento, fim, pintura);
                } else {
                    canvas.drawRect(inicio, getHeight() - comprimento, fim, getHeight(), pintura);
                }

                pintura.setTextSize(12 * densidade);
                pintura.setColor(Color.DKGRAY);
                String rotulo = dados.getXVals().get(i);
                if (horizontal()) {
                    canvas.drawText(rotulo, 4 * densidade, (inicio + fim) / 2 + 4 * densidade, pintura);
                } else {
                    canvas.drawText(rotulo, inicio, getHeight() - 4 * densidade, pintura);
                }

                String valor = dados.getValueText(e.getVal());
                if (valor != null) {
                    pintura.setTextSize(dados.getValueTextSize() * densidade);
                    pintura.setColor(dados.getValueTextColor());
                    if (horizontal()) {
                        canvas.drawText(valor, comprimento + 4 * densidade, (inicio + fim) / 2 + 4 * densidade, pintura);
                    } else {
                        canvas.drawText(valor, inicio, getHeight() - comprimento - 4 * densidade, pintura);
                    }
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            seleciona(event.getX(), event.getY());
        }
        // Clicks and long clicks (the fragments' OnLongClickListener) still come from the View.
        super.onTouchEvent(event);
        return true;
    }

    private void seleciona(float x, float y) {
        if (listener == null) {
            return;
        }
        int n = numeroFaixas();
        if (n > 0 && getWidth() > 0 && getHeight() > 0) {
            int i = (int) (horizontal() ? y * n / getHeight() : x * n / getWidth());
            List<BarDataSet> conjuntos = dados.getDataSets();
            for (int j = 0; j < conjuntos.size(); j++) {
                for (BarEntry e : conjuntos.get(j).getYVals()) {
                    if (e.getXIndex() == i) {
                        listener.onValueSelected(e, j, new Highlight());
                        return;
                    }
                }
            }
        }
        listener.onNothingSelected();
    }
}
