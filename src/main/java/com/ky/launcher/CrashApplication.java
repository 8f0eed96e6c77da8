/*
 * Application entry point: on process start it sets up the config singleton and DSManager, and
 * decodes the default app icon into a static field.
 */
package com.ky.launcher;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ky.launcher.ConfigManager.ConfigManager;
import com.ky.launcher.DSManager.DSManager;

public class CrashApplication extends Application {

	// 图标解码的缩放倍数
	public static int m_nScaleNumber = 1;
	// 图标生成失败时使用的默认图
	public static Bitmap m_bitmapDefault = null;
	// 市场界面截图,供搜索界面做模糊背景
	private Bitmap m_bitmap = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// Config init runs first so later startup code can read settings.
		ConfigManager.Instance().init(this);
		DSManager.Init(this);
		m_bitmapDefault = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
	}

	/**
	 * Holds one screenshot per process, replaced on each call.
	 */
	public void SetBitMap(Bitmap bitmap) {
		m_bitmap = bitmap;
	}

	public Bitmap GetBitmap() {
		return m_bitmap;
	}
}
