/*
 * A single shared SQLiteOpenHelper for screensetting.db at schema version 1, whose onCreate builds
 * the screensetting table the first time the database is opened.
 */
package com.ky.launcher.setting;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ScreenSettingDBOpenhelper extends SQLiteOpenHelper{
	private static final String NAME = "screensetting.db";
	private static SQLiteOpenHelper mInstance;
	private ScreenSettingDBOpenhelper(Context context,
			String name, 
			SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}
	/**
	 * Synchronized so that two threads making the first call cannot create two helpers; later
	 * calls return the first helper whatever context they pass.
	 */
	public synchronized static SQLiteOpenHelper getInstance(Context context) {
		if(mInstance == null) {
			mInstance = new ScreenSettingDBOpenhelper(context, NAME, null, 1);
		}
		return mInstance;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLite does not enforce the varchar(5) length, so longer text is still stored.
		db.execSQL("create table screensetting (id integer primary key autoincrement," +
				" position integer," +
				"bgcolor integer," +
				" text varchar(5))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, 
			int oldVersion, 
			int newVersion) {
	}

}
