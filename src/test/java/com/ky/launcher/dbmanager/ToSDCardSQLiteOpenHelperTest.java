/*
 * Checks DBManager against a database file under the app's files directory. A recent-app row added
 * before Close can still be read through the same object, which reopens on use, and also through a
 * new DBManager on the same path, whose opened database reports version 1.
 */
package com.ky.launcher.dbmanager;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import com.ky.launcher.data.AppRecentInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ToSDCardSQLiteOpenHelperTest {

	@Test
	public void tablesAreCreatedOnceAndRowsSurviveReopen() {
		String dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sd/db").getPath();
		DBManager db = new DBManager(dir, "ds.db", null, 1);
		db.AddRecentInfo("com.a", "com.a.Main", "A", 10);
		db.Close();
		// 关闭后再次使用时重新打开
		assertEquals(1, db.GetAllRecentAppInfo().size());
		db.Close();

		DBManager again = new DBManager(dir, "ds.db", null, 1);
		ArrayList<AppRecentInfo> list = again.GetAllRecentAppInfo();
		assertEquals(1, list.size());
		assertEquals("com.a", list.get(0).mstrPakageID);
		assertEquals(1, again.mDB.getVersion());
	}
}
