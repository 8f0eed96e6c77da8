/*
 * Holds one page and draws a 2-pixel stroke rectangle of the given color around its edge; drawing
 * is switched on explicitly because a FrameLayout otherwise skips onDraw.
 */
package com.ky.launcher.viewThing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.FrameLayout;

/** AnimationViewPager的页面外框: 包住一个页面并画出边框 */
public class OutlineContainer extends FrameLayout {

	private final Paint mOutlinePaint = new Paint();

	public OutlineContainer(Context context, int color) {
		super(context);
		mOutlinePaint.setColor(color);
		mOutlinePaint.setStyle(Paint.Style.STROKE);
		mOutlinePaint.setStrokeWidth(2);
		setWillNotDraw(false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Insetting by 1 keeps the centered 2-pixel stroke inside the view bounds.
		canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, mOutlinePaint);
	}
}
