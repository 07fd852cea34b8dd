// Stand-in for the TourGuide library (tourguide.tourguide): a small working replacement. playOn adds a
// view over the whole activity (to its decor view) that dims it except for a hole over the target,
// shows the tooltip's title and description beside the target and draws the pointer on it; a touch on
// the hole reaches the target, whose own listeners run; cleanUp removes that view.
package tourguide.tourguide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TourGuide {

    public enum Technique {
        Click
    }

    private final Activity activity;
    private Pointer pointer = new Pointer();
    private ToolTip toolTip;
    private Overlay overlay = new Overlay();
    private Camada camada;

    private TourGuide(Activity activity) {
        this.activity = activity;
    }

    public static TourGuide init(Activity activity) {
        return new TourGuide(activity);
    }

    /**
     * Only Click is played: the user clicks the target through the hole in the overlay.
     */
    public TourGuide with(Technique technique) {
        return this;
    }

    public TourGuide setPointer(Pointer pointer) {
        this.pointer = pointer;
        return this;
    }

    public TourGuide setToolTip(ToolTip toolTip) {
        this.toolTip = toolTip;
        return this;
    }

    public TourGuide setOverlay(Overlay overlay) {
        this.overlay = overlay;
        return this;
    }

    public TourGuide playOn(View target) {
        cleanUp();
        camada = new Camada(activity, target);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(camada,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    /**
     * Removes the overlay; calling it again, or before playOn, does nothing.
     */
    public void cleanUp() {
        if (camada != null && camada.getParent() != null) {
            ((ViewGroup) camada.getParent()).removeView(camada);
        }
        camada = null;
    }

    /**
     * The overlay view: dims everything but the target, holds the tooltip and draws the pointer.
     */
    private class Camada extends FrameLayout {

        private final View alvo;
        private final LinearLayout caixaTexto;
        private final Paint pintura = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float dp;
        private RectF ultimoFuro;
        private boolean deixaPassar;

        Camada(Context context, View alvo) {
            super(context);
            this.alvo = alvo;
            dp = getResources().getDisplayMetrics().density;
            setWillNotDraw(false);
            // Touches that are not let through stay here: they are blocked, or are a click on the overlay.
            setClickable(true);
            if (overlay.onClickListener != null) {
                setOnClickListener(overlay.onClickListener);
            }
            caixaTexto = new LinearLayout(context);
            caixaTexto.setOrientation(LinearLayout.VERTICAL);
            int espaco = (int) (12 * dp);
            caixaTexto.setPadding(espaco, espaco, espaco, espaco);
            if (toolTip != null) {
                caixaTexto.setBackgroundColor(toolTip.corFundo);
                adicionaTexto(toolTip.titulo, true);
                adicionaTexto(toolTip.descricao, false);
            } else {
                caixaTexto.setVisibility(View.GONE);
            }
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = (int) (16 * dp);
            lp.rightMargin = (int) (16 * dp);
            addView(caixaTexto, lp);
        }

        private void adicionaTexto(String texto, boolean titulo) {
            if (texto == null) {
                return;
            }
            TextView textView = new TextView(getContext());
            textView.setText(texto);
            textView.setTextColor(0xFFFFFFFF);
            textView.setTextSize(titulo ? 18 : 14);
            if (titulo) {
                textView.setTypeface(Typeface.DEFAULT_BOLD);
            }
            caixaTexto.addView(textView);
        }

        /**
         * The target's bounds in this view's coordinates.
         */
        private RectF furo() {
            int[] posAlvo = new int[2];
            int[] posCamada = new int[2];
            alvo.getLocationInWindow(posAlvo);
            getLocationInWindow(posCamada);
            float esquerda = posAlvo[0] - posCamada[0];
            float topo = posAlvo[1] - posCamada[1];
            return new RectF(esquerda, topo, esquerda + alvo.getWidth(), topo + alvo.getHeight());
        }

        private float raio(RectF furo) {
            return Math.max(furo.width(), furo.height()) / 2;
        }

        private boolean noFuro(float x, float y) {
            RectF furo = furo();
            if (overlay.estilo == Overlay.Style.Rectangle) {
                return furo.contains(x, y);
            }
            return Math.hypot(x - furo.centerX(), y - furo.centerY()) <= raio(furo);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            RectF furo = furo();
            int largura = caixaTexto.getMeasuredWidth();
            int altura = caixaTexto.getMeasuredHeight();
            int margem = (int) (16 * dp);
            int x = Math.max(margem, Math.min((int) furo.centerX() - largura / 2, getWidth() - largura - margem));
            // Below the target when it fits, otherwise above it.
            int y = furo.bottom + margem + altura <= getHeight() ? (int) furo.bottom + margem
                    : Math.max(0, (int) furo.top - margem - altura);
            caixaTexto.layout(x, y, x + largura, y + altura);
            ultimoFuro = furo;
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            RectF furo = furo();
            if (!furo.equals(ultimoFuro)) {
                // The target moved since the last layout: place the tooltip again.
                requestLayout();
            }
            Path fundo = new Path();
            fundo.setFillType(Path.FillType.EVEN_ODD);
            fundo.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            if (overlay.estilo == Overlay.Style.Rectangle) {
                fundo.addRect(furo, Path.Direction.CW);
            } else {
                fundo.addCircle(furo.centerX(), furo.centerY(), raio(furo), Path.Direction.CW);
            }
            pintura.setColor(overlay.corFundo);
            canvas.drawPath(fundo, pintura);
            super.dispatchDraw(canvas);

            int horizontal = pointer.gravidade & Gravity.HORIZONTAL_GRAVITY_MASK;
            int vertical = pointer.gravidade & Gravity.VERTICAL_GRAVITY_MASK;
            float x = horizontal == Gravity.RIGHT ? furo.right : horizontal == Gravity.LEFT ? furo.left : furo.centerX();
            float y = vertical == Gravity.BOTTOM ? furo.bottom : vertical == Gravity.TOP ? furo.top : furo.centerY();
            pintura.setColor(pointer.cor);
            pintura.setAlpha(96);
            canvas.drawCircle(x, y, 14 * dp, pintura);
            pintura.setAlpha(255);
            canvas.drawCircle(x, y, 7 * dp, pintura);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // A gesture on the target goes through; elsewhere it passes only when the overlay has no
                // click listener and does not disable clicks.
                deixaPassar = noFuro(ev.getX(), ev.getY())
                        || (overlay.onClickListener == null && !overlay.bloqueiaClique);
            }
            if (deixaPassar) {
                return false;
            }
            return super.dispatchTouchEvent(ev);
        }
    }
}
