/*
 * Draws a bitmap at its own origin, sized to the bitmap, and positions itself with translation so
 * the registration point sits at the given coordinates. show adds it to a parent, so it must not
 * already be attached, because addView rejects a view that has a parent.
 */
package com.ky.launcher.dragThing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** 拖动时跟随手指的图像; 隐藏时从拖动层移除 */
public class DragView extends View {

	private final Bitmap mBitmap;
	private final int mRegistrationX;
	private final int mRegistrationY;

	public DragView(Context context, Bitmap bitmap, int registrationX, int registrationY) {
		super(context);
		mBitmap = bitmap;
		mRegistrationX = registrationX;
		mRegistrationY = registrationY;
	}

	public void show(ViewGroup dragLayer, int x, int y) {
		dragLayer.addView(this, new FrameLayout.LayoutParams(mBitmap.getWidth(), mBitmap.getHeight()));
		move(x, y);
	}

	public void move(int x, int y) {
		// E.g. x 500 with registration 40 sets translationX to 460.
		setTranslationX(x - mRegistrationX);
		setTranslationY(y - mRegistrationY);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Becoming GONE also detaches it, so it must be shown again to reappear.
		if (visibility == GONE && getParent() != null)
			((ViewGroup) getParent()).removeView(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(mBitmap, 0, 0, null);
	}
}
