/*
 * DragGridView's callback on each press.
 */
package com.ky.launcher.setting;

import android.view.View;

public interface ScreenSettingOnItemSelectedListener {
	void onItemSelected(boolean isMyPage, View view);
}
