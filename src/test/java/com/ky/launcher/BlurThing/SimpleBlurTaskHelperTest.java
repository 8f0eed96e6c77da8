/*
 * Checks that SimpleBlurTaskHelper calls its finish listener on the main thread with a downscaled
 * bitmap ready.
 */
package com.ky.launcher.BlurThing;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SimpleBlurTaskHelperTest {

	@Test
	public void blurResultReachesTheListenerOnTheMainThread() throws Exception {
		Bitmap src = Bitmap.createBitmap(160, 96, Bitmap.Config.ARGB_8888);
		final SimpleBlurTaskHelper helper = new SimpleBlurTaskHelper(RuntimeEnvironment.getApplication(), src);
		final Thread[] called = new Thread[1];
		helper.setListener(new BlurTask.Listener() {
			@Override
			public void onBlurOperationFinished() {
				called[0] = Thread.currentThread();
				assertNotNull(helper.scaled);
			}
		});
		helper.start();
		// Polls up to 100 times at 20 ms, about two seconds, idling the main looper each time so
		// that a result posted there gets delivered.
		for (int i = 0; i < 100 && called[0] == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		// called[0] is still null, and this fails, when the listener never ran within the wait.
		assertSame(Looper.getMainLooper().getThread(), called[0]);
		// The 160-pixel-wide source must come back narrower.
		assertTrue(helper.scaled.getWidth() < src.getWidth());
	}
}
