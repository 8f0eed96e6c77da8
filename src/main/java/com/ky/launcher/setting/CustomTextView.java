/*
 * Update-list text that remembers the row index given to setIndex.
 */
package com.ky.launcher.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** 应用更新列表中的版本或进度文字, 记住所在的行 */
public class CustomTextView extends TextView {

	private int mIndex;

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIndex(int index) {
		mIndex = index;
	}
}
