/*
 * Binds a folder page's apps through BaseGridAdapter, passing the given navi data and page index
 * along with the folder item layout.
 */
package com.ky.launcher.Adapters;

import android.content.Context;

import com.ky.launcher.R;
import com.ky.launcher.dataThing.Info_NaviDetails;

/** 文件夹中一页的应用 */
public class FolderGridAdapter extends BaseGridAdapter {

	public FolderGridAdapter(Context context, Info_NaviDetails navi, int index) {
		super(context, navi, index, R.layout.foolder_item_layout);
	}
}
