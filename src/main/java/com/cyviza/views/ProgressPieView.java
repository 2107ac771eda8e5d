/*
 * Draws a grey circle, then a red wedge from twelve o'clock clockwise whose sweep is the progress
 * share of 360 degrees. setProgress stores the value and invalidates, so onDraw repaints.
 */
package com.cyviza.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the used share of an app's limit as a filled pie over a plain circle.
 */
public class ProgressPieView extends View {

	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint piePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private int progress;

	public ProgressPieView(Context context, AttributeSet attrs) {
		super(context, attrs);
		circlePaint.setColor(Color.rgb(224, 224, 224));
		piePaint.setColor(Color.rgb(229, 57, 53));
	}

	/**
	 * @param progress the used share, 0 to 100
	 */
	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	public int getProgress() {
		return progress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Taking the smaller inner side keeps the circle round; it sits at the top-left of the
		// padded area.
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom());
		bounds.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + size, getPaddingTop() + size);
		canvas.drawOval(bounds, circlePaint);
		// For example, progress 25 sweeps 90 degrees, a quarter of the circle; values are not
		// clamped here.
		canvas.drawArc(bounds, -90, 360f * progress / 100, true, piePaint);
	}
}
