/*
 * Mirrors SQLiteOpenHelper's create and upgrade flow for a database file in a chosen directory.
 * The first open caches the database, and later calls reuse it while it stays open.
 */
package com.ky.launcher.dbmanager;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;

// 与SQLiteOpenHelper相同的生命周期,但数据库文件放在指定目录下
public abstract class ToSDCardSQLiteOpenHelper {

	protected final String mPath;
	private final String mName;
	private final SQLiteDatabase.CursorFactory mFactory;
	private final int mNewVersion;
	private SQLiteDatabase mDatabase = null;

	public ToSDCardSQLiteOpenHelper(String dirPath, String name, SQLiteDatabase.CursorFactory factory, int version) {
		mPath = dirPath;
		mName = name;
		mFactory = factory;
		mNewVersion = version;
	}

	public synchronized SQLiteDatabase getWritableDatabase() {
		if (mDatabase != null && mDatabase.isOpen())
			return mDatabase;
		// Creates the directory chain first, because openOrCreateDatabase does not create missing
		// parents.
		new File(mPath).mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(mPath, mName), mFactory);
		int version = db.getVersion();
		// Version 0 means a fresh file and calls onCreate; any other mismatch, lower or higher,
		// calls onUpgrade.
		if (version != mNewVersion) {
			db.beginTransaction();
			try {
				if (version == 0)
					onCreate(db);
				else
					onUpgrade(db, version, mNewVersion);
				// Inside the transaction, so a throwing callback rolls back the version too, and
				// the exception escapes before mDatabase is cached.
				db.setVersion(mNewVersion);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
		mDatabase = db;
		return db;
	}

	public SQLiteDatabase getReadableDatabase() {
		// Returns the same writable handle.
		return getWritableDatabase();
	}

	public abstract void onCreate(SQLiteDatabase db);

	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
