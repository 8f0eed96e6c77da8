/*
 * Gives BlurTaskHelper a fixed bitmap, chosen at construction, to blur.
 */
package com.ky.launcher.BlurThing;

import android.content.Context;
import android.graphics.Bitmap;

public class SimpleBlurTaskHelper extends BlurTaskHelper {

	private final Bitmap mSource;

	public SimpleBlurTaskHelper(Context ctx, Bitmap src) {
		mSource = src;
	}

	@Override
	protected Bitmap getSource() {
		return mSource;
	}
}
