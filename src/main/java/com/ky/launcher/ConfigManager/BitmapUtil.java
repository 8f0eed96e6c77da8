/*
 * Decodes a drawable resource with RGB_565 preferred, at 2 bytes per pixel with no alpha channel,
 * instead of the 4 bytes of ARGB_8888.
 */
package com.ky.launcher.ConfigManager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {

	// 以较省内存的格式解码图片,不缓存
	public static Bitmap getCompressBitmap(Context ctx, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeResource(ctx.getResources(), resId, options);
	}
}
