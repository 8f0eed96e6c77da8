/*
 * Stores launcher page and app placement in an SQLite file under a path taken from DSManager, and
 * rebuilds the shared helper whenever that path changes. Callers queue update or delete requests
 * through updateAppsInfo and deleteAppsInfo. Each request is wrapped in an OperationItem, and
 * doTask starts one AsyncTask on the shared pool that drains the queue. An update inserts or
 * rewrites the row keyed by package and activity, with the position taken from the app's index in
 * the navigation list. A delete removes every row of a package, and lookups by package run on the
 * caller's thread.
 */
package com.ky.launcher.dataThing;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.ky.launcher.DSManager.DSManager;
import com.ky.launcher.dbmanager.ToSDCardSQLiteOpenHelper;
import com.ky.launcher.viewThing.CellLayout;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PosDataBaseHelper extends ToSDCardSQLiteOpenHelper
{
	private static PosDataBaseHelper mHelper = null;
	private static final String NAME = "screensetting.db";
	public static final String PAGE_POS_TABLE = "page_pos_table";
	public static final String APPS_POS_TABLE = "app_pos_table";
	/**
	 * Pending write requests; the update and delete methods fill it, and only the background task
	 * in doTask empties it.
	 */
	private MsgQueue<OperationItem> mQueue = new MsgQueue<OperationItem>();
	/**
	 * Holds the draining task while one is running and null otherwise; doTask checks it so that a
	 * second drainer is not started.
	 */
	AsyncTask<Void, Void, Void> mDoTask = null;
	// 所有的保存任务共用一个线程池
	private static final Executor pool = new ThreadPoolExecutor(15, 200, 10L,
			TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

	public PosDataBaseHelper(String path, SQLiteDatabase.CursorFactory factory, int version)
	{
		super(path, NAME, factory, version);
	}

	public static PosDataBaseHelper getInstance()
	{
		String path = DSManager.Instance().GetLocalPath(2);
		// Reuses the cached helper only while its stored path equals the current local path. On a
		// mismatch a helper for the new path replaces it, so a later call may return a different
		// object.
		if (mHelper == null || !path.equals(mHelper.mPath))
			mHelper = new PosDataBaseHelper(
					path,
					null, 1);
		return mHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		try
		{
			db.execSQL("create table "
					+ PAGE_POS_TABLE
					+ " (classid integer primary key, position integer, bgcolor integer, text text)");
			// The composite key on package and class name allows at most one row per activity, and
			// doUpdate relies on this to choose between update and insert. Any error here, such as
			// a table that already exists, is ignored.
			db.execSQL("create table "
					+ APPS_POS_TABLE
					+ " (pkg_name text, classname text, classid integer , kyid int, pageid int, pos integer, label text, status int, apkpath text, iconpath text, primary key(pkg_name,classname))");
		}
		catch (Exception e)
		{

		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{

	}

	public void updateAppsInfo(Info_LocalApps info, Info_NaviDetails navi,
			int classid, int pageid)
	{
		if (info == null)
			return;
		// The request is only queued here and is written later on a pool thread, so a read right
		// after this call may not see it.
		mQueue.offer(new OperationItem(
				OperationItem.DATEBASE_UPDATE_CMD, info, navi, classid, pageid));
		doTask();
	}

	public void updateAppsInfo(CellLayout show, Info_LocalApps info)
	{
		updateAppsInfo(info, show.m_curNaviDetail, show.getClassId(),
				show.getPageId());
	}

	/**
	 * Returns the first classid other than -1 among the package's rows. It returns 0 when pkgname
	 * is null, when no row matches, or when every match holds -1; for example, rows holding -1 and
	 * then 5 give 5.
	 */
	public int selectAppsInfoByPkgnameReturnClassid(String pkgname)
	{
		int nClassid = 0;
		if (pkgname != null)
		{
			Cursor cursor = getReadableDatabase().rawQuery(
					"select * from " + APPS_POS_TABLE
							+ " where pkg_name = ? ", new String[] { pkgname });

			if (cursor != null)
			{
				if (cursor.getCount() > 0)
				{
					while (cursor.moveToNext())
					{
						nClassid = cursor.getInt(cursor
								.getColumnIndex("classid"));
						if (nClassid != -1)
						{
							break;
						}
						// Resets the value so that a final row holding -1 is reported as 0.
						nClassid = 0;
					}
				}
				cursor.close();
			}
		}
		return nClassid;
	}

	public void deleteAppsInfo(Info_LocalApps info)
	{
		if (info == null)
			return;
		mQueue.offer(new OperationItem(OperationItem.DATABASE_DELETE_CMD, info));
		doTask();
	}

	// Drains the queued operations in the background unless a task is already running.
	public void doTask()
	{
		// A cancelled task counts as idle. If an item is offered while a drainer runs, nothing
		// starts here, and the running loop or its onPostExecute picks the item up.
		if (mDoTask == null || (mDoTask != null && mDoTask.isCancelled()))
		{
			mDoTask = new AsyncTask<Void, Void, Void>()
			{
				@Override
				protected Void doInBackground(Void... params)
				{
					while (mQueue.size() != 0)
					{
						OperationItem info = mQueue.poll();
						if (info == null)
							break;
						switch (info.m_nCmd)
						{
						case OperationItem.DATEBASE_UPDATE_CMD:
							doUpdate(info);
							break;
						case OperationItem.DATABASE_DELETE_CMD:
							doDelete(info);
							break;
						default:
							break;
						}
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result)
				{
					super.onPostExecute(result);
					mDoTask = null;
					// Restarts draining for items offered after the loop found the queue empty but
					// before mDoTask was cleared.
					if (mQueue.size() != 0)
						doTask();
				}

				@Override
				protected void onCancelled(Void result)
				{
					super.onCancelled(result);
					// Clearing the field lets the next doTask call start a new drainer after
					// cancellation.
					mDoTask = null;
				}

				@Override
				protected void onCancelled()
				{
					super.onCancelled();
					mDoTask = null;
				}
			};
			mDoTask.executeOnExecutor(pool, new Void[0]);
		}
	}

	public void doUpdate(OperationItem info)
	{
		if (info.m_nCmd == OperationItem.DATEBASE_UPDATE_CMD)
		{
			// While the local path is unchanged, this is the same object that doDelete locks, so
			// their select-then-write steps do not interleave.
			synchronized (PosDataBaseHelper.getInstance())
			{
				try
				{
					Cursor cursor = getReadableDatabase().rawQuery(
							"select * from " + APPS_POS_TABLE
									+ " where pkg_name = ?  and classname = ?",
							new String[]
							{ info.m_Local.getPkgName(),
									info.m_Local.getActivityName() });

					if (cursor != null)
					{
						// mPos stays -1 when the navigation detail or its list is null, or when
						// the app is not in the list, and then nothing is written. An app third in
						// the list is stored with pos 2.
						int mPos = -1;
						if (info.m_Navi != null
								&& info.m_Navi.getLocalList() != null)
						{
							mPos = info.m_Navi.getLocalList().indexOf(
									info.m_Local);
						}
						if (mPos != -1)
						{
							// An existing row for this package and activity is updated in place;
							// otherwise a new row is inserted.
							if (cursor.getCount() > 0)
							{
								try
								{
									getWritableDatabase()
											.execSQL(
													"update "
															+ APPS_POS_TABLE
															+ " set kyid = ?, pageid = ?, pos = ?, label = ?, status = ?, apkpath = ?, iconpath = ?, classid = ? where pkg_name = ? and classname = ?",
													new Object[]
													{
															info.m_Local
																	.getKYId(),
															info.m_nPageid,
															mPos,
															info.m_Local
																	.getLabel(),
															info.m_Local
																	.getStatus(),
															info.m_Local.m_strApkPath,
															info.m_Local.m_strIconPath,
															info.m_nClassid,
															info.m_Local
																	.getPkgName(),
															info.m_Local
																	.getActivityName() });
								}
								catch (Exception e)
								{

								}
							}
							else
							{
								try
								{
									getWritableDatabase()
											.execSQL(
													"insert into "
															+ APPS_POS_TABLE
															+ " (pkg_name, classid, kyid, pageid, pos, label, status, apkpath, iconpath, classname) values(?,?,?,?,?,?,?,?,?,?)",
													new Object[]
													{
															info.m_Local
																	.getPkgName(),
															info.m_nClassid,
															info.m_Local
																	.getKYId(),
															info.m_nPageid,
															mPos,
															info.m_Local
																	.getLabel(),
															info.m_Local
																	.getStatus(),
															info.m_Local.m_strApkPath,
															info.m_Local.m_strIconPath,
															info.m_Local
																	.getActivityName() });
								}
								catch (Exception e)
								{

								}
							}
						}
						cursor.close();
					}
				}
				catch (Exception e)
				{
				}
			}
		}
	}

	public void doDelete(OperationItem info)
	{
		if (info.m_nCmd == OperationItem.DATABASE_DELETE_CMD)
		{
			synchronized (PosDataBaseHelper.getInstance())
			{
				try
				{
					// The number of rows read here sets how many times the delete statement runs
					// below.
					Cursor cursor = getReadableDatabase()
							.rawQuery(
									"select * from " + APPS_POS_TABLE
											+ " where pkg_name = ? ",
									new String[]
									{ info.m_Local.getPkgName() });
					if (cursor != null)
					{
						int countcount = cursor.getCount();
						// The delete runs once more than the number of matching rows.
						do
						{
							try
							{
								getWritableDatabase()
										.execSQL(
												"delete from " + APPS_POS_TABLE
														+ " where pkg_name = ? ",
												new Object[]
												{ info.m_Local.getPkgName() });
							}
							catch (Exception e)
							{

							}
						}
						while (countcount-- != 0);
						cursor.close();
					}
				}
				catch (Exception e)
				{

				}
			}
		}
	}

	/**
	 * One queued request; its command code decides whether the drainer calls doUpdate or doDelete.
	 */
	class OperationItem
	{
		int m_nCmd;
		Info_LocalApps m_Local;
		Info_NaviDetails m_Navi;
		int m_nClassid;
		int m_nPageid;
		protected static final int DATEBASE_UPDATE_CMD = 1;
		protected static final int DATABASE_DELETE_CMD = 2;

		public OperationItem(int cmd, Info_LocalApps local,
				Info_NaviDetails navi, int classid, int pageid)
		{
			m_nCmd = cmd;
			m_Local = local;
			m_Navi = navi;
			m_nClassid = classid;
			m_nPageid = pageid;
		}

		/**
		 * Delete requests carry only the app, so the navigation detail stays null and the class
		 * and page ids stay 0.
		 */
		public OperationItem(int cmd, Info_LocalApps info)
		{
			this.m_nCmd = cmd;
			m_Local = info;
		}
	}
}
