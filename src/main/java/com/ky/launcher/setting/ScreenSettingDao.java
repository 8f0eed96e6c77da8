/*
 * Reads and writes the order of desktop category pages in page_pos_table.
 */
package com.ky.launcher.setting;

import android.content.Context;
import android.database.Cursor;

import com.ky.launcher.dataThing.PosDataBaseHelper;

import java.util.ArrayList;
import java.util.List;

/** 桌面分类页的顺序, 保存在page_pos_table中 */
public class ScreenSettingDao {

	private PosDataBaseHelper mHelper;

	public ScreenSettingDao(Context context) {
		mHelper = PosDataBaseHelper.getInstance();
	}

	public List<ScreenInfo> select() {
		List<ScreenInfo> infos = new ArrayList<ScreenInfo>();
		// Rows come back sorted by position, with columns read by index in select order.
		Cursor c = mHelper.getReadableDatabase().rawQuery("select classid, position, bgcolor, text from "
				+ PosDataBaseHelper.PAGE_POS_TABLE + " order by position", null);
		while (c.moveToNext())
			infos.add(new ScreenInfo(c.getInt(0), c.getInt(1), c.getInt(2), c.getString(3)));
		c.close();
		return infos;
	}

	public void update(int position, int id) {
		// Values are bound through placeholders; arguments are position first, then class id, the
		// reverse of ScreenInfo's order.
		mHelper.getWritableDatabase().execSQL("update " + PosDataBaseHelper.PAGE_POS_TABLE
				+ " set position = ? where classid = ?", new Object[] { position, id });
	}
}
