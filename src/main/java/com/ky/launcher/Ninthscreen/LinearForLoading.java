/*
 * Loading hint layout, with only the XML inflation constructor.
 */
package com.ky.launcher.Ninthscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** 列表和搜索加载时显示的提示 */
public class LinearForLoading extends LinearLayout {

	public LinearForLoading(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
