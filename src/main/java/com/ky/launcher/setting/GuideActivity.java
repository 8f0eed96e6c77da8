/*
 * Shows a first-run guide screen. On create it hides the navigation bar where the SDK allows it,
 * records the screen size in ConfigManager, fills a stretched image from a compressed bitmap and
 * scrolls to the bottom of that image. A static listener is registered in onCreate and cleared in
 * onDestroy; it saves the bottom height when enter is called. enter then starts Launcher, sets the
 * desktop wallpaper, finishes the activity and marks the first entry as done, so ConfigManager
 * must be initialized in onCreate before any of these writes.
 */
package com.ky.launcher.setting;

import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.ky.launcher.BaseActivity;
import com.ky.launcher.ConfigManager.BitmapUtil;
import com.ky.launcher.ConfigManager.ConfigManager;
import com.ky.launcher.ConfigManager.OnGuideDestoryListener;
import com.ky.launcher.ConfigManager.ScreenMetrics;
import com.ky.launcher.ConfigManager.SysInfo;
import com.ky.launcher.ConfigManager.getScreenMetricsUtils;
import com.ky.launcher.Launcher;
import com.ky.launcher.R;

import java.io.IOException;

public class GuideActivity extends BaseActivity {
	private static final boolean DEBUG = true;
	static String TAG = GuideActivity.class.getSimpleName();
	
	private Display display;
	private Bitmap bm;
	
	private SharedPreferences sp;
	private int screen_w;
	private int screen_h;
	private View iv;
	private int cur_src;
	private int all_src;
	private int curYA;
	private int curYB;
	private ScrollView sv;
	private RelativeLayout rl_dialog_guide;
	private RelativeLayout.LayoutParams params;
	private static OnGuideDestoryListener m_onGuideDestoryListener;
	private GestureDetector mGestureDetector;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// SYSTEM_UI_FLAG_HIDE_NAVIGATION exists from API 14 onward, so older systems skip this
		// call.
		if(SysInfo.getSdkVersion() >= 14) {
			getWindow().getDecorView()
				.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
		setContentView(R.layout.activity_guide);
		ConfigManager.Instance().init(this);
		ScreenMetrics sm = getScreenMetricsUtils.getScreenMetrics(this);
		// The size is stored as height, then an asterisk, then width: a screen 1920 high and 1080
		// wide gives 1920*1080.
		ConfigManager.Instance()
			.setValue("valueof_screen_metrics", 
					new StringBuilder().append(sm.getHeight()).append("*")
					.append(sm.getWidth()).toString());
		
		final ScrollView sc = (ScrollView) this.findViewById(R.id.sv);
		final ImageView iv = (ImageView) this.findViewById(R.id.iv);
		this.rl_dialog_guide = (RelativeLayout) this.findViewById(R.id.rl_dialog_guide);
		// The listener is static and, as an anonymous class, holds this activity, so onDestroy
		// nulls it to stop the finished activity from being kept alive.
		this.setOnDestoryListener(new OnGuideDestoryListener() {

			@Override
			public void onGuideDestory(ScreenMetrics sm) {
				ConfigManager.Instance().setValue("valueof_scren_bottom", sm.getBottomHeight());
			}
		});
		
		if(DEBUG) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			System.out.println("分辨率" + dm.widthPixels + " * " + dm.heightPixels);
		}
		bm = BitmapUtil.getCompressBitmap(this.getApplicationContext(), R.drawable.guide);
		iv.setImageBitmap(bm);
		// FIT_XY stretches the bitmap to the view bounds without keeping its aspect ratio.
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		
		sc.setVerticalScrollBarEnabled(false);
		// The scroll is posted so it runs after layout, when the ScrollView knows its content
		// height; called directly in onCreate there would be nothing to scroll to yet.
		sc.post(new Runnable() {
			
			@Override
			public void run() {
				sc.fullScroll(View.FOCUS_DOWN);
				
			}
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	public void drawBitmap(Bitmap bitmap, Rect src, RectF rct, Paint p) {
		
	}
	
	public Bitmap decodeRegion(Rect rect, BitmapFactory.Options op, Bitmap bm) {
		return bm;
	}
	
	/**
	 * Screen metrics are read again here rather than reused from onCreate, and they go to the
	 * listener before the launcher starts and the guide finishes.
	 */
	public void enter(View view) {
		if(m_onGuideDestoryListener != null) {
			m_onGuideDestoryListener.onGuideDestory(getScreenMetricsUtils.getScreenMetrics(this));
		}
		
		this.rl_dialog_guide.setVisibility(View.VISIBLE);
		Intent intent = new Intent(this, Launcher.class);
		startActivity(intent);
		
		WallpaperManager wm = WallpaperManager.getInstance(this);
		try {
			// If setting the wallpaper fails, the error is only printed; the launcher still opens
			// and the guide still finishes.
			wm.setResource(R.drawable.desktop);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// finish() only schedules the close, so the isFirstEnter flag below is still written.
		finish();
		ConfigManager.Instance().setValue("isFirstEnter", false);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		m_onGuideDestoryListener = null;
		// Frees the guide bitmap's pixels once the activity is gone, since nothing else on this
		// screen uses them.
		if(!bm.isRecycled()) {
			bm.recycle();
		}
	}
	
	public static void setOnDestoryListener(OnGuideDestoryListener listener) {
		m_onGuideDestoryListener = listener;
	}
	
}
