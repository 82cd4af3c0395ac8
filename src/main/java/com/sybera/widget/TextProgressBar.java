/*
 * Draws the current progress as a whole percentage, centred over a horizontal progress bar in
 * black 12sp text.
 */
package com.sybera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/*
 * @Description 显示百分比的进度条
 */
public class TextProgressBar extends ProgressBar {
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Rect mRect = new Rect();

	public TextProgressBar(Context context) {
		this(context, null);
	}

	public TextProgressBar(Context context, AttributeSet attrs) {
		// The one- and two-argument constructors both end up using the horizontal bar style
		// instead of the default spinner.
		this(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}

	public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPaint.setColor(Color.BLACK);
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Integer math truncates: progress 37 of max 200 gives 3700 / 200 = 18%. A max of 0 shows
		// 0% instead of dividing by zero.
		String text = (getMax() > 0 ? getProgress() * 100 / getMax() : 0) + "%";
		mPaint.getTextBounds(text, 0, text.length(), mRect);
		// The text bounds sit above the baseline, so their centreY is negative. Subtracting it
		// moves the baseline down until the glyphs are vertically centred.
		canvas.drawText(text, (getWidth() - mRect.width()) / 2, getHeight() / 2 - mRect.centerY(), mPaint);
	}
}
