/*
 * Static bitmap helpers for scaling, cropping and decoding a raw resource.
 */
package com.ky.launcher.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.IOException;
import java.io.InputStream;

public class Utils {

	// 缩放到指定的高和宽(高在前)
	public static Bitmap zoomBitmap(Bitmap bitmap, int height, int width) {
		// Swaps to the width-then-height order of createScaledBitmap; for example, zoomBitmap(b,
		// 50, 100) yields 100 wide by 50 high.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	public static Bitmap cutBitmapByOffset(Bitmap bitmap, int x, int y, int width, int height) {
		return Bitmap.createBitmap(bitmap, x, y, width, height);
	}

	public static Bitmap readBitMap(int resId, Context ctx) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel with no alpha, half the size of ARGB_8888.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream in = ctx.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			// A failing close is ignored so it cannot replace the decoded result.
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	public static Bitmap scale(Bitmap bitmap, float scaleX, float scaleY) {
		Matrix matrix = new Matrix();
		matrix.postScale(scaleX, scaleY);
		// Filtered scaling of the whole bitmap; for example, 100x40 with 0.5 and 2 gives about
		// 50x80.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
