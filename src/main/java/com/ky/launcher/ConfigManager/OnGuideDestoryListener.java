/*
 * Callback that receives ScreenMetrics when a guide is destroyed.
 */
package com.ky.launcher.ConfigManager;

public interface OnGuideDestoryListener {
	public void onGuideDestory(ScreenMetrics metrics);
}
