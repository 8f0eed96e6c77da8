/*
 * Market category grid with only the code constructor, so it is created in code rather than from
 * XML.
 */
package com.ky.launcher.Ninthscreen;

import android.content.Context;
import android.widget.GridView;

/** 应用市场一页分类的网格 */
public class MyGirdView extends GridView {

	public MyGirdView(Context context) {
		super(context);
	}
}
