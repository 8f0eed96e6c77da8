/*
 * Search input box with no added behavior beyond AutoCompleteTextView.
 */
package com.ky.launcher.Ninthscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/** 应用市场的搜索输入框 */
public class SearchAutoCompleteTextView extends AutoCompleteTextView {

	public SearchAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
