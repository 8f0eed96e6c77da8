/*
 * Shows one bottom-anchored menu popup, a third of the screen height tall, built around the given
 * view and sized from ScreenMetrics and a bottom inset read from ConfigManager. The static pop
 * field keeps it single: calls do nothing while a popup exists, and the dismiss listener clears
 * the field so the next call builds a fresh one. The six menu rows send their clicks to the
 * activity, and mode picks the silent and vibrate icons and label. getPopup exposes the current
 * popup.
 */
package com.ky.launcher.ConfigManager;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ky.launcher.R;

public class PopupWindowUtil {

	private static PopupWindow pop;

	/**
	 * 
	 * @param v
	 *            布局
	 */
	public static void showPopupWindow(View v, Activity ctt, Integer mode) {
		// mode is dereferenced here, so a null mode throws before any popup is built.
		Log.i("PopupWindowUtil", "mode====" + mode.toString());
		ScreenMetrics metrics = getScreenMetricsUtils.getScreenMetrics(ctt);
		int screenBottom = (Integer) ConfigManager.Instance().getValueFromConfigFile(ConfigConstant.KEY_SCREEN_BOTTOM, 0);
		// A negative stored inset is treated as zero.
		screenBottom = (screenBottom > 0) ? screenBottom : 0;
		
		if (pop == null) {
			// Width is the full display width, height a third of the metrics height; true makes
			// the popup focusable.
			pop = new PopupWindow(v, ctt.getWindowManager().getDefaultDisplay().getWidth(), metrics.getHeight() / 3, true);
			ColorDrawable dw = new ColorDrawable(0xb0000000);
			pop.setBackgroundDrawable(dw);

			pop.setAnimationStyle(R.style.Pop_Animation);
			pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			pop.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					// Clearing the field lets the next showPopupWindow call create a new popup.
					pop = null;
				}
			});

			// The view must carry FrameLayout.LayoutParams, or this cast throws.
			FrameLayout.LayoutParams popParams = (FrameLayout.LayoutParams) v.getLayoutParams();
			popParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
			popParams.height = metrics.getHeight() / 3;
			popParams.setMargins(0, 0, 0, 0);

			RelativeLayout.LayoutParams ll_menu_first_params = (RelativeLayout.LayoutParams) ((LinearLayout) v.findViewById(R.id.ll_menu_first)).getLayoutParams();
			// Each menu row gets half the popup height minus the inset, e.g. height 1920 gives
			// popup 640, half 320, minus inset 48 gives 272.
			ll_menu_first_params.height = (popParams.height / 2) - (screenBottom);
			ll_menu_first_params.setMargins(0, 0, 0, 0);

			RelativeLayout.LayoutParams ll_menu_second_params = (RelativeLayout.LayoutParams) ((LinearLayout) v.findViewById(R.id.ll_menu_second)).getLayoutParams();
			ll_menu_second_params.height = (popParams.height / 2) - (screenBottom);
			ll_menu_second_params.setMargins(0, 0, 0, 0);

			// 绑定事件
			RelativeLayout rl_silentmode = (RelativeLayout) v.findViewById(R.id.rl_silentmode);
			RelativeLayout rl_vibratemode = (RelativeLayout) v.findViewById(R.id.rl_vibratemode);
			RelativeLayout rl_desktopsettings = (RelativeLayout) v.findViewById(R.id.rl_desktopsettings);
			RelativeLayout rl_replacingwallpaper = (RelativeLayout) v.findViewById(R.id.rl_sys_setting);
			RelativeLayout rl_themebeautification = (RelativeLayout) v.findViewById(R.id.rl_themebeautification);
			RelativeLayout rl_personalizedringtones = (RelativeLayout) v.findViewById(R.id.rl_personalizedringtones);
			// The activity must implement View.OnClickListener, or these casts throw.
			rl_silentmode.setOnClickListener((View.OnClickListener) ctt);
			rl_vibratemode.setOnClickListener((View.OnClickListener) ctt);
			rl_desktopsettings.setOnClickListener((View.OnClickListener) ctt);
			rl_replacingwallpaper.setOnClickListener((View.OnClickListener) ctt);
			rl_themebeautification.setOnClickListener((View.OnClickListener) ctt);
			rl_personalizedringtones.setOnClickListener((View.OnClickListener) ctt);

			// 静音模式和震动模式设置图片
			ImageView iv_silent = (ImageView) v.findViewById(R.id.iv_silent);
			ImageView iv_virbrate = (ImageView) v.findViewById(R.id.iv_virbrate);
			TextView tv_vibrate_when_silent = (TextView) v.findViewById(R.id.tv_vibrate_when_silent);
			// 0:静音模式 -- 开启,振动－－间接开启
			// 1:准静模式 -- 开启,振动－－开启
			// 2:震动模式 -- 直接开启
			switch (mode) {
			case 0:
				iv_silent.setBackgroundResource(R.drawable.silentmode_opened);
				tv_vibrate_when_silent.setText(ctt.getResources().getString(R.string.unvibrate_when_silent));
				break;
			case 1:
				iv_silent.setBackgroundResource(R.drawable.silentmode_opened);
				iv_virbrate.setBackgroundResource(R.drawable.vibratemode_opened);
				tv_vibrate_when_silent.setText(ctt.getResources().getString(R.string.vibrate_when_silent));
				break;
			// Mode 2 sets only the label and leaves both icons as the layout defines them; any
			// other mode changes nothing.
			case 2:
				tv_vibrate_when_silent.setText(ctt.getResources().getString(R.string.unvibrate_when_silent));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Returns null when no popup is showing.
	 */
	public static PopupWindow getPopup() {
		return pop;
	}

}
