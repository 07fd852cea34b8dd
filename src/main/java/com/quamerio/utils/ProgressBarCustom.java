/*
 * Draws a horizontal bar: a gray background, a blue fill proportional to progress/max, and
 * optional text centered on top. Each setter stores its value and calls invalidate so onDraw
 * repaints. onMeasure supplies a default height based on the text size.
 */
package com.quamerio.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Barra de progresso horizontal com um texto por cima (ex.: limite usado / limite do cartão).
 */
public class ProgressBarCustom extends View {

	private int max;
	private int progress;
	private String text = "";

	private Paint paintFundo;
	private Paint paintBarra;
	private Paint paintTexto;

	public ProgressBarCustom(Context context, AttributeSet attrs) {
		super(context, attrs);

		paintFundo = new Paint();
		paintFundo.setColor(Color.LTGRAY);

		paintBarra = new Paint();
		paintBarra.setColor(Color.rgb(0x33, 0x99, 0xCC));

		paintTexto = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintTexto.setColor(Color.BLACK);
		paintTexto.setTextAlign(Paint.Align.CENTER);
		// The size is 12 scaled pixels, so it follows the user's font-size setting.
		paintTexto.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void setMax(int max) {
		this.max = max;
		invalidate();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Sem altura no layout, a barra fica com a altura de uma linha de texto.
		int altura = (int) (paintTexto.getTextSize() * 1.6f);
		// resolveSize lets an exact layout height win; otherwise the bar is 1.6 times the text
		// size. For example, 12sp at scaledDensity 2 gives 24px text and a 38px bar.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(altura, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int largura = getWidth();
		int altura = getHeight();

		canvas.drawRect(0, 0, largura, altura, paintFundo);

		// A max of zero or less skips the fill and the division. The fraction is capped at 1, so
		// progress 150 of max 100 fills the whole width.
		if (max > 0 && progress > 0) {
			float fracao = Math.min(1f, (float) progress / max);
			canvas.drawRect(0, 0, largura * fracao, altura, paintBarra);
		}

		if (text != null && !text.equals("")) {
			// Ascent is negative, so subtracting half of descent plus ascent moves the baseline
			// down until the text sits vertically centered.
			float y = altura / 2f - (paintTexto.descent() + paintTexto.ascent()) / 2f;
			canvas.drawText(text, largura / 2f, y, paintTexto);
		}
	}
}
