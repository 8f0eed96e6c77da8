/*
 * Blurs a bitmap by scaling it down by SCALE and then running the same box average twice, once
 * along rows and once along columns. The result is a new small mutable bitmap, and the source is
 * left unchanged.
 */
package com.ky.launcher.BlurThing;

import android.graphics.Bitmap;

// 模糊处理:先缩小,再做盒式模糊
public class BlurTask {

	public interface Listener {
		void onBlurOperationFinished();
	}

	/**
	 * Linear shrink factor, e.g. 1080x1920 becomes 135x240.
	 */
	private static final int SCALE = 8;
	private static final int RADIUS = 2;

	public static Bitmap blur(Bitmap src) {
		// Clamped to 1 so a source narrower or shorter than SCALE still yields a 1-pixel bitmap.
		int width = Math.max(1, src.getWidth() / SCALE);
		int height = Math.max(1, src.getHeight() / SCALE);
		// The copy is mutable, which setPixels needs.
		Bitmap scaled = Bitmap.createScaledBitmap(src, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
		int[] pixels = new int[width * height];
		scaled.getPixels(pixels, 0, width, 0, 0, width, height);
		// First pass runs along rows: points are 1 apart and rows are width apart.
		boxBlur(pixels, width, height, 1, width);
		// Second pass runs along columns: points are width apart and columns are 1 apart.
		boxBlur(pixels, height, width, width, 1);
		scaled.setPixels(pixels, 0, width, 0, 0, width, height);
		return scaled;
	}

	// 沿一个方向求平均: 每行length个点,点间距step,行间距lineStep
	private static void boxBlur(int[] pixels, int length, int lines, int step, int lineStep) {
		int[] line = new int[length];
		for (int l = 0; l < lines; l++) {
			int base = l * lineStep;
			// Copies the line first so averages read original values and are not affected by
			// pixels already written in this pass.
			for (int i = 0; i < length; i++)
				line[i] = pixels[base + i * step];
			for (int i = 0; i < length; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				// The window shrinks at the ends, e.g. i=0 averages points 0..2 so n=3, while an
				// inner point averages 5.
				for (int k = Math.max(0, i - RADIUS); k <= Math.min(length - 1, i + RADIUS); k++, n++) {
					// An unsigned shift keeps alpha in 0..255 even when the top bit is set.
					a += line[k] >>> 24;
					r += (line[k] >> 16) & 0xff;
					g += (line[k] >> 8) & 0xff;
					b += line[k] & 0xff;
				}
				// Integer division truncates each channel average.
				pixels[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
	}
}
