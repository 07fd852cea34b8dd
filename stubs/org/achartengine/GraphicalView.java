// Stand-in for AChartEngine (org.achartengine): a plain chart view. A pie's categories are drawn as one
// solid block per category with its label; an XY dataset as one solid block per point, from the zero
// line, in its series' colour. It keeps where it was last touched, and getCurrentSeriesAndPoint answers
// the entry under that point.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

// Geometry: pie category i of n owns the row [i*h/n, (i+1)*h/n) of the view, top to bottom; XY point i of n (n = the longest series) owns the column [i*w/n, (i+1)*w/n), split evenly among the series in order.
public class GraphicalView extends View {

    private final CategorySeries categorias;
    private final XYMultipleSeriesDataset conjunto;
    private final DefaultRenderer renderer;
    private final Paint pintura = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean tocado;
    private float toqueX;
    private float toqueY;

    GraphicalView(Context context, CategorySeries categorias, DefaultRenderer renderer) {
        super(context);
        this.categorias = categorias;
        this.conjunto = null;
        this.renderer = renderer;
    }

    GraphicalView(Context context, XYMultipleSeriesDataset conjunto, DefaultRenderer renderer) {
        super(context);
        this.categorias = null;
        this.conjunto = conjunto;
        this.renderer = renderer;
    }

    public void repaint() {
        postInvalidate();
    }

    /**
     * The entry under the last touch (ACTION_DOWN or MOVE), or null when there was none or it hit no entry.
     */
    public SeriesSelection getCurrentSeriesAndPoint() {
        if (!tocado || getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        if (categorias != null) {
            int n = categorias.getItemCount();
            int i = (int) (toqueY * n / getHeight());
            if (i < 0 || i >= n) {
                return null;
            }
            return new SeriesSelection(i);
        }
        int n = pontos();
        int s = conjunto.getSeriesCount();
        if (n == 0) {
            return null;
        }
        float coluna = getWidth() / (float) n;
        int i = (int) (toqueX / coluna);
        int k = (int) ((toqueX - i * coluna) * s / coluna);
        if (i < 0 || k < 0 || k >= s || i >= conjunto.getSeriesAt(k).getItemCount()) {
            return null;
        }
        return new SeriesSelection(i);
    }

    private int pontos() {
        int n = 0;
        for (int k = 0; k < conjunto.getSeriesCount(); k++) {
            n = Math.max(n, conjunto.getSeriesAt(k).getItemCount());
        }
        return n;
    }

    private int cor(int indice) {
        return indice < renderer.getSeriesRendererCount() ? renderer.getSeriesRendererAt(indice).getColor()
                : new SimpleSeriesRenderer().getColor();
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
        if (categorias != null) {
            desenhaCategorias(canvas);
        } else {
            desenhaPontos(canvas);
        }
    }

    private void desenhaCategorias(Canvas canvas) {
        int n = categorias.getItemCount();
        double maximo = 0;
        for (int i = 0; i < n; i++) {
            maximo = Math.max(maximo, Math.abs(categorias.getValue(i)));
        }
        float faixa = getHeight() / (float) n;
        pintura.setTextSize(renderer.getLabelsTextSize());
        for (int i = 0; i < n; i++) {
            float comprimento = maximo == 0 ? 0 : (float) (getWidth() * Math.abs(categorias.getValue(i)) / maximo);
            pintura.setColor(cor(i));
            canvas.drawRect(0, i * faixa + faixa * 0.1f, comprimento, (i + 1) * faixa - faixa * 0.1f, pintura);
            pintura.setColor(renderer.getLabelsColor());
            canvas.drawText(categorias.getCategory(i), 4, i * faixa + faixa / 2 + renderer.getLabelsTextSize() / 3, pintura);
        }
    }

    private void desenhaPontos(Canvas canvas) {
        int n = pontos();
        int s = conjunto.getSeriesCount();
        double maximo = 0;
        double minimo = 0;
        for (int k = 0; k < s; k++) {
            XYSeries serie = conjunto.getSeriesAt(k);
            for (int i = 0; i < serie.getItemCount(); i++) {
                maximo = Math.max(maximo, serie.getY(i));
                minimo = Math.min(minimo, serie.getY(i));
            }
        }
        if (n > 0 && maximo > minimo) {
            float coluna = getWidth() / (float) n;
            float largura = coluna / s;
            float zero = (float) (getHeight() * maximo / (maximo - minimo));
            for (int k = 0; k < s; k++) {
                XYSeries serie = conjunto.getSeriesAt(k);
                pintura.setColor(cor(k));
                for (int i = 0; i < serie.getItemCount(); i++) {
                    float y = (float) (getHeight() * (maximo - serie.getY(i)) / (maximo - minimo));
                    float esquerda = i * coluna + k * largura;
                    canvas.drawRect(esquerda, Math.min(y, zero), esquerda + largura, Math.max(y, zero), pintura);
                }
            }
        }
        if (renderer.isShowLegend()) {
            // Each series' title after a square of its colour, on a light box over the blocks.
            float linha = renderer.getLabelsTextSize() * 1.5f;
            pintura.setTextSize(linha);
            float largura = 0;
            for (int k = 0; k < s; k++) {
                largura = Math.max(largura, pintura.measureText(conjunto.getSeriesAt(k).getTitle()));
            }
            pintura.setColor(0xDDFFFFFF);
            canvas.drawRect(0, 0, largura + 2.5f * linha, (s + 0.5f) * linha, pintura);
            for (int k = 0; k < s; k++) {
                pintura.setColor(cor(k));
                canvas.drawRect(linha * 0.25f, k * linha + linha * 0.25f, linha, (k + 1) * linha, pintura);
                pintura.setColor(0xFF444444);
                canvas.drawText(conjunto.getSeriesAt(k).getTitle(), linha * 1.5f, (k + 1) * linha, pintura);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            tocado = true;
            toqueX = event.getX();
            toqueY = event.getY();
        }
        // Clicks and long clicks (the fragments' OnLongClickListener) still come from the View.
        super.onTouchEvent(event);
        return true;
    }
}
