/*
 * Runs BlurTask.blur on a new background thread over the bitmap a subclass returns from getSource.
 * It then posts back to the main looper, stores the result in scaled and calls the listener.
 */
package com.ky.launcher.BlurThing;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

// 在后台线程模糊,结果留在scaled中,并在主线程通知监听者
public abstract class BlurTaskHelper {

	/**
	 * Stays null until the first blur has been delivered on the main thread.
	 */
	public Bitmap scaled = null;
	private BlurTask.Listener mListener = null;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	protected abstract Bitmap getSource();

	public void setListener(BlurTask.Listener listener) {
		mListener = listener;
	}

	/**
	 * Each call starts a separate thread, and whichever finishes last leaves its result in scaled.
	 */
	public void start() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// getSource runs on the background thread, not the main thread.
				final Bitmap result = BlurTask.blur(getSource());
				// The listener is read when the post runs, so one set after start still gets
				// notified.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						scaled = result;
						if (mListener != null)
							mListener.onBlurOperationFinished();
					}
				});
			}
		}).start();
	}
}
