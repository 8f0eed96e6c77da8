/*
 * A settings row that inflates its layout into itself and takes its title from the setting_view
 * title attribute; setTitle can replace it later.
 */
package com.ky.launcher.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ky.launcher.R;

/** 设置页中只有标题的一行 */
public class SettingViewTwo extends RelativeLayout {

	private TextView mTitle;

	public SettingViewTwo(Context context, AttributeSet attrs) {
		super(context, attrs);
		View.inflate(context, R.layout.ui_setting_view_two, this);
		mTitle = (TextView) findViewById(R.id.tv_setting_view_two_title_two);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.setting_view);
		// A missing attribute gives null, which TextView shows as empty text.
		mTitle.setText(a.getString(R.styleable.setting_view_title));
		// The TypedArray must be recycled after reading.
		a.recycle();
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}
}
