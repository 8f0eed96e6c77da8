/*
 * Draws a view into a new ARGB bitmap and can crop off the rows above the window's visible frame.
 */
package com.ky.launcher.BlurThing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

public class ScreenShotUtils {

	public static Bitmap getScreenShot(Activity activity, View view) {
		return getScreenShot(activity, view, false);
	}

	// 截取view的画面; bCutStatusBar为true时去掉状态栏部分
	public static Bitmap getScreenShot(Activity activity, View view, boolean bCutStatusBar) {
		// A view that has not been laid out has size 0, so it is clamped to a 1x1 bitmap.
		int width = Math.max(1, view.getWidth());
		int height = Math.max(1, view.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		if (!bCutStatusBar)
			return bitmap;
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The clamp keeps at least one row, e.g. height 1920 with top 72 gives a 1848-row bitmap.
		int top = Math.min(Math.max(0, frame.top), height - 1);
		return Bitmap.createBitmap(bitmap, 0, top, width, height - top);
	}
}
