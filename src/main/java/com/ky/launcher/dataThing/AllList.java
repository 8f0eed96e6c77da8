/*
 * Builds and holds the launcher's app lists, using the static package manager on Launcher, which
 * must be set before an instance is created. The constructor fills several lists in turn: launcher
 * activities, installed applications, the entries for system apps, the four-slot bottom dock and
 * the home-screen activities. The recent list is assembled from recent records in the database and
 * from the system's recent tasks, leaving out the dock's default handlers and this launcher. The
 * result is written back to the database, and the Launcher handler is told by message when work
 * ends. mListRecentInfo is shared state: getRecentTaskList replaces it with a new list, while
 * GetRecentList refills it in place.
 */
package com.ky.launcher.dataThing;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Contacts;

import com.ky.launcher.ConfigManager.ConfigManager;
import com.ky.launcher.DSManager.DSManager;
import com.ky.launcher.Launcher;
import com.ky.launcher.R;
import com.ky.launcher.data.AppLocalInfo;
import com.ky.launcher.data.AppRecentInfo;
import com.ky.launcher.viewThing.CellLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/*
 * 
 * 存放从本地搜取到的应用程序列表：
 * 系统的 第三方的 存在sdcard的
 * 
 */
public class AllList {
	
	/**
	 * Filter codes for queryFilterAppInfo; only the system code has a case there, so the other two
	 * fall to the default branch and do nothing.
	 */
	private static final int FILTER_SYSTEM_APP_FLAG = 0x00;
	private static final int FILTER_THIRD_APP_FLAG = 0x01;
	private static final int FILTER_SDCARD_APP_FLAG = 0x02;
	/**
	 * Upper bound passed to ActivityManager.getRecentTasks in getRecentTaskList.
	 */
	private static final int RECENT_TASK_MAX_NUMS = 20;
	private static String TAG = "AllList";
	/**
	 * Activity class of the platform chooser, which resolveActivity returns when no single default
	 * handler is set; a handler resolving to it counts as having no default.
	 */
	private static final String DEFAULT_BROWSER_PACKAGE_NAME = 
		String.valueOf("com.android.internal.app.ResolverActivity");
	/**
	 * Dock slot indices stored in Info_HotSeat.mPos: dial 0, contacts 1, browser 2, message 3.
	 */
	private static final int HOTSEAT_DIAL_POSITION = 0x00;
	private static final int HOTSEAT_CONTRACT_POSITION = HOTSEAT_DIAL_POSITION + 1;
	private static final int HOTSEAT_BROWSER_POSITION = HOTSEAT_CONTRACT_POSITION + 1;
	private static final int HOTSEAT_MESSAGE_POSITION = HOTSEAT_BROWSER_POSITION + 1;
	private ActivityManager mAm = null;
	/**
	 * Stays null until GetRecentList or getRecentTaskList runs, so getRecentList can return null
	 * before then.
	 */
	private List<Info_LocalApps> mListRecentInfo = null;//最近使用程序列表
	public List<Info_LocalApps> mListAllAppsInfo = null;//所有程序列表
	public List<ResolveInfo> mListLauncher = null;//Launcher列表
	public List<Info_LocalApps> mAllSysAppsInfo = null;//系统程序列表
	public  List<Info_LocalApps> mOtherAppsInfo = null;//非系统程序列表

	/**
	 * The page and dock lists are wrapped in synchronized lists so that single add and get calls
	 * from other threads are serialized.
	 */
	public List<Info_PageDetails> mListPageDetails;//所有主界面与文件夹信息List
	public List<Info_HotSeat> mListHotSeatInfo;//所有底部Dock程序信息List
	public List<AppLocalInfo> mAllThirdAppsInfo = null;//所有第三方程序列表
	
	private Launcher mLauncher;
	private List<ResolveInfo> mAppsResolveInfo = null;
	private List<ApplicationInfo> mAllAppsInfo = null;//安装在手机上的所有程序列表
	/**
	 * The context must be the Launcher itself, because it is cast to Launcher. The order matters
	 * here: mListHotSeatInfo must exist before InitHotSeatList adds to it, and mAllAppsInfo must
	 * be fetched before queryFilterAppInfo sorts and reads it.
	 */
	AllList(Context context){
		
		mLauncher = (Launcher)context;
		
		// 最近程序列表
		mAm = (ActivityManager)mLauncher.getSystemService(Context.ACTIVITY_SERVICE);
		mListPageDetails = Collections.synchronizedList(new ArrayList<Info_PageDetails>());
		mListHotSeatInfo = Collections.synchronizedList(new ArrayList<Info_HotSeat>());
		// Stores the sorted main/launcher activities in mAppsResolveInfo.
		loadApps();
		//系统程序
		mAllAppsInfo = Launcher.mPackageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		mAllSysAppsInfo = Collections.synchronizedList(new ArrayList<Info_LocalApps>());
		queryFilterAppInfo(FILTER_SYSTEM_APP_FLAG);
		//所有扩展程序
		mOtherAppsInfo = Collections.synchronizedList(new ArrayList<Info_LocalApps>());
		//所有程序
		mListAllAppsInfo = Collections.synchronizedList(new ArrayList<Info_LocalApps>());
		
		//底部Dock程序
		InitHotSeatList();
		//Launcher列表
		InitLaucherList();
	}
	
	/**
	 * Queries every activity that can start from a launcher, then sorts the result in place by its
	 * display label.
	 */
	private void loadApps(){
		
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		mAppsResolveInfo = Launcher.mPackageManager.queryIntentActivities(
				mainIntent, 0);
		Collections.sort(mAppsResolveInfo, new ResolveInfo.DisplayNameComparator(
				Launcher.mPackageManager));
	}
	
	/**
	 * Has no body logic and always returns false, so InitHotSeatList always builds the default
	 * dock.
	 */
	private boolean getPositionInfoFromFile()
	{
		
		return false;
	}
	
	/**
	 * Matches when either the trimmed package or the trimmed class equals this launcher's package
	 * string. Both arguments must be non-null.
	 */
	public boolean isNameOfSetting(String strPkgName, String strClassName)
	{
		boolean bRet = false;
		if (strPkgName.trim().equals("com.ky.launcher") || strClassName.trim().equals("com.ky.launcher"))
		{
			bRet = true;
		}
		
		return bRet;
	}
	/*
	 * 判断包名是否属于底部Dock程序
	 * */
	public boolean isPackageNameInHotSeat(String pkgname)
	{
		boolean ret = false;
		boolean isHaveDefaultBrowser = false;
		boolean isHaveDefaultContract = false;
		boolean isHaveDefaultMsg = false;
		boolean isHaveDefaultDial = false;
		//Browser
		Intent theIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com"));
		
		// The browser lookup passes flag 0, unlike the other three lookups, which use
		// MATCH_DEFAULT_ONLY.
		final ResolveInfo browserInfo = Launcher.mPackageManager.resolveActivity(
													theIntent, 
													0);
		// A NullPointerException thrown inside this block skips to the next handler and returns
		// nothing.
		try
		{
			if (browserInfo != null
				&& browserInfo.activityInfo != null
				&& browserInfo.activityInfo.name != null
				&& browserInfo.activityInfo.name.length() > 0){
				if (!browserInfo.activityInfo.name.equals(DEFAULT_BROWSER_PACKAGE_NAME)
					)
				{
					// Compares the hash codes of the two package strings instead of the strings
					// themselves.
					if (browserInfo.activityInfo.packageName.hashCode() == pkgname.hashCode()) {
						ret = true;
						return ret;
					}
					else
					{
						//清除
						isHaveDefaultBrowser = true;
						// Runs only for a real default handler that is not the one asked about;
						// its flag records that the handler exists for the slot checks below.
						DSManager.Instance().DeleteRecentAppFromDB
							(browserInfo.activityInfo.packageName,
							browserInfo.activityInfo.name	);
					}
				}
			}
			
		}catch (NullPointerException e)
		{
			
		}
		
		//Contract
		final Intent iContract = new Intent();
		iContract.setAction(Intent.ACTION_VIEW);
		iContract.setData(Contacts.People.CONTENT_URI);
		
		final ResolveInfo contractInfo = Launcher.mPackageManager.resolveActivity(
															iContract, 
															PackageManager.MATCH_DEFAULT_ONLY);
		
		try
		{
			if (contractInfo != null
					&& contractInfo.activityInfo != null
					&& contractInfo.activityInfo.name != null
					&& contractInfo.activityInfo.name.length() > 0){
					if (!contractInfo.activityInfo.name.equals(DEFAULT_BROWSER_PACKAGE_NAME)
						)
					{
					
						if (contractInfo.activityInfo.packageName.hashCode() == pkgname.hashCode()) {
							ret = true;
							return ret;
						}
						else
						{
							//清除
							isHaveDefaultContract = true;
							DSManager.Instance().DeleteRecentAppFromDB
								(contractInfo.activityInfo.packageName,
								contractInfo.activityInfo.name	);
						}
					}
			}
		}catch (NullPointerException e)
		{
			
		}
	
		//Msg
		
		final Intent iMsg = new Intent(Intent.ACTION_MAIN);		
		// Main action with the MMS/SMS directory type; this resolves the default messaging app.
		iMsg.setType("vnd.android-dir/mms-sms");		
		
		final ResolveInfo msgInfo = Launcher.mPackageManager.resolveActivity(
															iMsg, 
															PackageManager.MATCH_DEFAULT_ONLY);
		try
		{if (msgInfo != null
			&& msgInfo.activityInfo != null
			&& msgInfo.activityInfo.name != null
			&& msgInfo.activityInfo.name.length() > 0)
			{
			if (!msgInfo.activityInfo.name.equals(DEFAULT_BROWSER_PACKAGE_NAME)
				)
			{
				if (msgInfo.activityInfo.packageName.hashCode() == pkgname.hashCode()) {
					ret = true;
					return ret;
				}
				else
				{
					isHaveDefaultMsg = true;
					//清除
					DSManager.Instance().DeleteRecentAppFromDB
						(msgInfo.activityInfo.packageName,
						msgInfo.activityInfo.name	);
				}
			
			}
		}
	}
	catch (NullPointerException e)
	{
		
	}
		//Dail
		final Intent iDial = new Intent();
		iDial.setAction(Intent.ACTION_DIAL);
		
		final ResolveInfo dialInfo = Launcher.mPackageManager.resolveActivity(
															iDial, 
															PackageManager.MATCH_DEFAULT_ONLY);

		try
		{
			if (dialInfo != null
				&& dialInfo.activityInfo != null
				&& dialInfo.activityInfo.name != null
				&& dialInfo.activityInfo.name.length() > 0)

			{
				if (!dialInfo.activityInfo.name.equals(DEFAULT_BROWSER_PACKAGE_NAME)		
				)
				{
				
					if (dialInfo.activityInfo.packageName.hashCode() == pkgname.hashCode()) {
						ret = true;
						return ret;
					}
					else
					{
						//清除
						isHaveDefaultDial = true;
						DSManager.Instance().DeleteRecentAppFromDB
							(dialInfo.activityInfo.packageName,
							dialInfo.activityInfo.name	);
					}
				
				}
			}
	}catch (NullPointerException e)
	{
		
	}

		// Walks the dock entries that have an intent and compares pkgname against the handler
		// recorded for each slot. The dial slot is reached through the branch for positions other
		// than browser, contacts and message.
		if (mListHotSeatInfo != null)
		{
			int hashcode = pkgname.hashCode();
			
			for (int i = 0; i < mListHotSeatInfo.size(); i++)
			{
				Info_HotSeat info = mListHotSeatInfo.get(i);
				if (info.mIntent != null)
				{
					// Slot numbers come from mPos rather than from the list index, since absent
					// handlers leave gaps in the list.
					if (info.mPos != HOTSEAT_BROWSER_POSITION
						&& info.mPos != HOTSEAT_CONTRACT_POSITION
						&& info.mPos != HOTSEAT_MESSAGE_POSITION)
					{
						if (isHaveDefaultDial && dialInfo.activityInfo.packageName.hashCode() == hashcode)
						{
							ret = true;
							return ret;
						}
					}
					else
					{
						
						//isHaveDefaultBrowser 表示是否存在默认浏览器。
						if (info.mPos == HOTSEAT_BROWSER_POSITION)
						{
							
							if (isHaveDefaultBrowser && browserInfo.activityInfo.packageName.hashCode() == hashcode)
							{
								ret = true;
								return ret;
							}
							
						}
						else if (info.mPos == HOTSEAT_CONTRACT_POSITION)
						{
							if (isHaveDefaultContract && contractInfo.activityInfo.packageName.hashCode() == hashcode)
							{
								ret = true;
								return ret;
							}
						}
						else if (info.mPos == HOTSEAT_MESSAGE_POSITION)
						{
							if (isHaveDefaultMsg && msgInfo.activityInfo.packageName.hashCode() == hashcode)
							{
								ret = true;
								return ret;
							}
						}
						
						
					}
				}
			}			
		}
		
		return ret;
	}
	
	/**
	 * Sorts mAllAppsInfo in place by display name, then rebuilds mAllSysAppsInfo. Each app with
	 * FLAG_SYSTEM adds one Info_LocalApps for every launcher activity it declares, so a system app
	 * with no launcher activity adds nothing.
	 */
	private void queryFilterAppInfo(int filter) {
		
		Collections.sort(mAllAppsInfo, new ApplicationInfo.DisplayNameComparator(
				Launcher.mPackageManager));
		
		switch (filter) {
		case FILTER_SYSTEM_APP_FLAG:
			mAllSysAppsInfo.clear();
			for(ApplicationInfo app : mAllAppsInfo){
				if((app.flags &ApplicationInfo.FLAG_SYSTEM) != 0){
					// Never null, because FindActivitiesForPackage returns an empty list instead.
					List<ResolveInfo> listrReinfo = FindActivitiesForPackage(app.packageName);
					
					if(listrReinfo != null)
					{
						for (ResolveInfo aReInfo : listrReinfo) {
							Info_LocalApps localTemp = new Info_LocalApps(aReInfo , CellLayout.LOCAL_CLASS_ID_SYSTEM);							
							mAllSysAppsInfo.add(localTemp);
						}
					}
			}
		}
			break;

		default:
			break;
		}

	}

	/**
	 * Lists every activity that can act as a home screen (CATEGORY_HOME), this launcher included.
	 */
	private void InitLaucherList(){
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_HOME);
		
		mListLauncher = Launcher.mPackageManager.queryIntentActivities(i, 0);
		
	}
	/*
	 * 底部Hot_Seat初始化
	 * phone
	 * contacts
	 * browser
	 * msg
	 * */
	private void InitHotSeatList(){
		
		if (getPositionInfoFromFile() == false)
		{
			//phone
			final Intent iDial = new Intent();
			iDial.setAction(Intent.ACTION_DIAL);
			
			final ResolveInfo resolveInfo = Launcher.mPackageManager.resolveActivity(
				iDial, PackageManager.MATCH_DEFAULT_ONLY);
			if(resolveInfo != null){
				Drawable drawable = mLauncher.getResources()
							.getDrawable(R.drawable.hotseat_phone);
				String str = mLauncher.getString(R.string.name_dial);
				Info_HotSeat info = new Info_HotSeat(iDial, str, drawable, HOTSEAT_DIAL_POSITION);
				mListHotSeatInfo.add(info);
			}
			
			//contacts
			final Intent iContract = new Intent();
			iContract.setAction(Intent.ACTION_VIEW);
			iContract.setData(Contacts.People.CONTENT_URI);
			
			final ResolveInfo resolveDefaultContract = Launcher.mPackageManager.resolveActivity(
				iContract, PackageManager.MATCH_DEFAULT_ONLY);
			if(resolveDefaultContract != null){
				Drawable drawable = mLauncher.getResources()
							.getDrawable(R.drawable.hotseat_contract);
				String str = mLauncher.getString(R.string.name_contract);
				Info_HotSeat info = new Info_HotSeat(iContract, str, drawable, HOTSEAT_CONTRACT_POSITION);
				mListHotSeatInfo.add(info);
			}
			
			//brower
			final Uri uri = Uri.parse("http://www.baidu.com");
			final Intent iBrower = new Intent(Intent.ACTION_VIEW, uri);
			final ResolveInfo resolveDefaultBrower =  Launcher.mPackageManager.resolveActivity(
				iBrower, PackageManager.MATCH_DEFAULT_ONLY);
			if( resolveDefaultBrower != null){
				Drawable drawable = mLauncher.getResources()
							.getDrawable(R.drawable.hotseat_brower);
				String str = mLauncher.getString(R.string.name_brower);
				Info_HotSeat info = new Info_HotSeat(iBrower, str, drawable, HOTSEAT_BROWSER_POSITION);
				mListHotSeatInfo.add(info);
			}
			
			//msg
			if (Build.VERSION.SDK_INT > 18)
			{
				
				final Intent mIntent = new Intent();   
				ComponentName comp = new ComponentName("com.google.android.talk", "com.google.android.talk.SigningInActivity");   
				mIntent.setComponent(comp);   
				mIntent.setAction("android.intent.action.VIEW");   
				if (Launcher.mPackageManager.getLaunchIntentForPackage("com.google.android.talk") != null)
				{
					
					Drawable drawable = mLauncher.getResources()
							.getDrawable(R.drawable.hotseat_message);
					String str = mLauncher.getString(R.string.name_message);
					Info_HotSeat info = new Info_HotSeat(mIntent, str, drawable, HOTSEAT_MESSAGE_POSITION);
					mListHotSeatInfo.add(info);	
					
					return;
				}
			}
			
			// Fallback message entry: the default SMS/MMS handler. Its recent-database record is
			// deleted first so that it does not also appear among recent apps.
			final Intent iMsg = new Intent(Intent.ACTION_MAIN);
			iMsg.setType("vnd.android-dir/mms-sms");
			final ResolveInfo resolveInfo1 = Launcher.mPackageManager.resolveActivity(
				iMsg, PackageManager.MATCH_DEFAULT_ONLY);
			if(resolveInfo1 != null){
				//消息无安装判断
				DSManager.Instance().DeleteRecentAppFromDB(resolveInfo1.activityInfo.packageName, resolveInfo1.activityInfo.name);
				Drawable drawable = mLauncher.getResources()
							.getDrawable(R.drawable.hotseat_message);
				String str = mLauncher.getString(R.string.name_message);
				Info_HotSeat info = new Info_HotSeat(iMsg, str, drawable, HOTSEAT_MESSAGE_POSITION);
				mListHotSeatInfo.add(info);	
			}

		}
	}
	
	/**
	 * Linear scan that returns the first page whose mPageId equals id, or null when there is no
	 * match or the list is empty.
	 */
	public Info_PageDetails getInfo_PageDetailsById(int id){
		Info_PageDetails pageInfo = null;
			for (Info_PageDetails reInfo : mListPageDetails) {
				if(reInfo.mPageId == id){
					pageInfo = reInfo;
					break;
				}
			}
		return pageInfo;
	}
	
	/**
	 * 获取所有应用程序，按照应有程序名字的首字母进行排序
	 * @return 返回类型：Info_LocalApps 是程序的封装类,包含一些常用的一些信息，比如应用程序名字，图标... ...
	 */
	public List<Info_LocalApps> getAppsDataForAllApps() {
		mListAllAppsInfo.clear();
		PackageManager pm = Launcher.mPackageManager;
		
	    Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
	    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> listrReinfo = 
			pm.queryIntentActivities(mainIntent, 0);
		
		Collections.sort(listrReinfo, new ResolveInfo.DisplayNameComparator(pm));

		for (ResolveInfo reInfo : listrReinfo) {
			String strActivityName = reInfo.activityInfo.name;
			String strPkgName = reInfo.activityInfo.packageName;
			String strAppLabel = reInfo.loadLabel(pm).toString();
			// Leaves this launcher out of its own app list.
			if(strPkgName.equals("com.ky.launcher")){
				continue;
			}
			Drawable icon = reInfo.loadIcon(pm);
			// Each app gets an explicit-component intent. FLAG_ACTIVITY_NEW_TASK is needed to
			// start an activity from a non-activity context and places the app in its own task.
			Intent intentLaunchIntent = new Intent(Intent.ACTION_MAIN);
			intentLaunchIntent.setComponent(new ComponentName(strPkgName,
					strActivityName));
			intentLaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Info_LocalApps localTemp = new Info_LocalApps(0, -3, strAppLabel, icon, intentLaunchIntent,
				strPkgName, 0);
			
			mListAllAppsInfo.add(localTemp);
		}
		return mListAllAppsInfo;
	}
	
	/**
	 * Same main/launcher query as loadApps, narrowed to one package by setPackage. An app with two
	 * launcher activities yields two entries, and the method never returns null.
	 */
	public static List<ResolveInfo> FindActivitiesForPackage(String packageName) {
        final PackageManager packageManager = Launcher.mPackageManager;

        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setPackage(packageName);

        final List<ResolveInfo> apps = packageManager.queryIntentActivities(mainIntent, 0);
        return apps != null ? apps : new ArrayList<ResolveInfo>();
    }
	
	public List<Info_LocalApps> getRecentList(){
		return mListRecentInfo;
	}
	
	/**
	 * Runs GetRecentList on a background thread, then sends message 8 to the Launcher handler from
	 * onPostExecute, which runs on the main thread.
	 */
	public void _GetRecentList(){
		AsyncTask<Void, Void, Void> theAsyn = new AsyncTask<Void, Void, Void>(){

			@Override
			protected Void doInBackground(Void... params) {
				GetRecentList();
				return null;
			}
			
			protected void onPostExecute(Void result) {
				mLauncher.mHandler.sendEmptyMessage(8);
				super.onPostExecute(result);
			}
			
		};
		
		theAsyn.execute();
	}
	
	public List<Info_LocalApps> __GetRecentList(){
		return mListRecentInfo;
	}
	
	/**
	 * Refreshes mListRecentInfo from the recent database. The list is recreated when it is null or
	 * when mListAllAppsInfo is empty. Records whose package is no longer installed are dropped
	 * from the database. Returns null without touching the list when the database yields null.
	 */
	public List<Info_LocalApps> GetRecentList(){
		
		if (mListRecentInfo == null || mListAllAppsInfo.size() <= 0)
		{
			mListRecentInfo = Collections.synchronizedList(new ArrayList<Info_LocalApps>());
		}
		List<Info_LocalApps> tempListRecentInfo = Collections.synchronizedList(new ArrayList<Info_LocalApps>());
		//DB中取出最近的应用
		ArrayList<AppRecentInfo> listRecentFromDB = DSManager.Instance().GetAllRecentListFromDB();
		if(listRecentFromDB != null)
		{
			for (int i = 0; i < listRecentFromDB.size(); i++)
			{
				AppRecentInfo recentInfo = listRecentFromDB.get(i);
				PackageInfo packageInfo = null;  
				try {  
				    // getPackageInfo throws NameNotFoundException for a package that is not
				    // installed; the null check below handles that case.
				    packageInfo = mLauncher.getPackageManager().getPackageInfo(recentInfo.mstrPakageID, 0);  
				} catch (PackageManager.NameNotFoundException e) { 
				    packageInfo = null;  
				    e.printStackTrace();  
				} 
				if (packageInfo == null)
				{
					// Deleting at index i shifts the next record down, so i is decremented to
					// visit it. With three records and record 1 gone, the loop checks index 0, 1
					// (removed), 1 again, and then 2 is out of range.
					listRecentFromDB.remove(i);
					i--;
					DSManager.Instance().DeleteRecentAppFromDB(recentInfo.mstrPakageID, recentInfo.mstrActivitiName);
				}
			}
			
						
			if (listRecentFromDB != null && listRecentFromDB.size() > 0)
			{

				Info_LocalApps localInsert = null;
				for (int i = 0; i < listRecentFromDB.size(); i++)
				{
					if(listRecentFromDB.get(i).mstrPakageID != null)
					{
						List<ResolveInfo> listRet = FindActivitiesForPackage(listRecentFromDB.get(i).mstrPakageID);
						if(listRet != null && listRet.size() > 0)
						{
							for (int n = 0; n < listRet.size(); n++)
							{
								// Only the launcher activity whose class matches the stored
								// activity name becomes a candidate.
								if (listRet.get(n).activityInfo.name.equals(listRecentFromDB.get(i).mstrActivitiName))
								{
									localInsert = new Info_RecentMask(listRet.get(n));
								}
								
								if(localInsert != null)
								{
									if(tempListRecentInfo.size() > 0)
									{
										// Despite its name, isCanAdd becomes true when an equal
										// entry, by hashCode and activity name, is already in the
										// temporary list; in that case the candidate is skipped.
										boolean isCanAdd = false;
										for(int m = 0; m < tempListRecentInfo.size(); m ++)
										{
											if (localInsert.hashCode() == tempListRecentInfo.get(m).hashCode()
												&& localInsert.getActivityName().equals(tempListRecentInfo.get(m).getActivityName()))
											{
												isCanAdd = true;
											}
										}
										if(!isCanAdd)
										{
											if (isPackageNameInHotSeat(localInsert.getPkgName()) == false)
											{
												//排除本应用
												if(!localInsert.getPkgName().equals("com.ky.launcher")){
													tempListRecentInfo.add(localInsert);
												}
											}
											else
											{
												//清除
												DSManager.Instance().DeleteRecentAppFromDB(localInsert.getPkgName(), localInsert.getActivityName());
											}
										}
									}
									else
									{
										if (isPackageNameInHotSeat(localInsert.getPkgName()) == false)
										{
											//排除本应用
											if(!localInsert.getPkgName().equals("com.ky.launcher")){
												tempListRecentInfo.add(localInsert);
											}
										}
										else
										{
											//清除
											DSManager.Instance().DeleteRecentAppFromDB(localInsert.getPkgName(), localInsert.getActivityName());
										}
									}
									
								}
							}
						}
					}
				}
			}
			
			
			// The shared list is cleared and refilled instead of being replaced, so references
			// handed out earlier stay current.
			if (mListRecentInfo.size() > 0)
			{
				mListRecentInfo.clear();
			}
			
			mListRecentInfo.addAll(tempListRecentInfo);
			
		}
		else
		{
			return null;
		}
		
		return mListRecentInfo;
	}
	
	/**
	 * Builds a fresh recent list on each call. The config flag isLoadRecent, which defaults to
	 * true, picks the source. When it is true, the list is seeded from the system recent tasks;
	 * the flag is then set to false, so later calls rebuild from the database. When the database
	 * was empty, the result is saved to it.
	 */
	public List<Info_LocalApps> getRecentTaskList() {

		Info_LocalApps localInsert = null;
		ArrayList<AppRecentInfo> listRecentFromDB = DSManager.Instance().GetAllRecentListFromDB();
		
		mListRecentInfo = Collections.synchronizedList(new ArrayList<Info_LocalApps>());
		// The database path adds every launcher activity of each recorded package, with no check
		// against the stored activity name, unlike GetRecentList.
		if ((Boolean)ConfigManager.Instance().getValueFromConfigFile("isLoadRecent", true) == false){
						
			// The list was just created here, so this clear never finds entries.
			if (mListRecentInfo != null && mListRecentInfo.size() > 0)
			{
				mListRecentInfo.clear();
			}
			
			if (listRecentFromDB != null && listRecentFromDB.size() > 0)
			{
				for (int i = 0; i < listRecentFromDB.size(); i++)
				{
					if(listRecentFromDB.get(i).mstrPakageID != null)
					{
						List<ResolveInfo> listResolve = FindActivitiesForPackage(listRecentFromDB.get(i).mstrPakageID);
						if(listResolve != null && listResolve.size() > 0)
						{
							for (int n = 0; n < listResolve.size(); n++)
							{
								Info_LocalApps theLocal = new Info_RecentMask(listResolve.get(n));
								if(theLocal != null)
								{
									if(mListRecentInfo.size() > 0)
									{
										boolean isCanAdd = false;
										for(int m = 0; m < mListRecentInfo.size(); m ++)
										{
											if (theLocal.hashCode() == mListRecentInfo.get(m).hashCode()
												&& theLocal.getActivityName().equals(mListRecentInfo.get(m).getActivityName()))
											{
												isCanAdd = true;
											}
										}
										if(!isCanAdd)
										{
											if (isPackageNameInHotSeat(theLocal.getPkgName()) == false)
											{
												//排除本应用
												if(!theLocal.getPkgName().equals("com.ky.launcher"))
												{
													mListRecentInfo.add(theLocal);
												}
											}
										}
									}
									else
									{
										if (isPackageNameInHotSeat(theLocal.getPkgName()) == false)
										{
											//排除本应用
											if(!theLocal.getPkgName().equals("com.ky.launcher"))
											{
												mListRecentInfo.add(theLocal);
											}
										}
									}
								}
							}
						}
					}
				}
			}
			
		}
		
		if ((Boolean)ConfigManager.Instance().getValueFromConfigFile("isLoadRecent", true))
		{
			//调用API
			try
			{
				// getRecentTasks returns the most recent task first. Counting nCount down from
				// size to 1 and reading index nCount - 1 visits the tasks from oldest to newest;
				// with 3 tasks it reads indices 2, 1, then 0.
				final List<ActivityManager.RecentTaskInfo> listRecentTask = mAm.getRecentTasks(RECENT_TASK_MAX_NUMS, 0);

				for (int nCount = listRecentTask.size(); nCount > 0; nCount--) {
				
					final ActivityManager.RecentTaskInfo info = listRecentTask.get(nCount - 1);
					if (info != null) {
						final ResolveInfo resolve = Launcher.mPackageManager.resolveActivity(
								info.baseIntent,
								0);
				
						if (resolve != null) 
						{					
								// A task is kept only when its package has a launch intent, is not
								// already in the list and is not this launcher.
								if( resolve != null &&
									isValidApps(resolve.activityInfo.packageName) &&
									isExistInList(mListRecentInfo, resolve.activityInfo.packageName) == null && isSelf(resolve.activityInfo.packageName) == false)
								{
				
									List<ResolveInfo> listRet = FindActivitiesForPackage(resolve.activityInfo.packageName);
									if (listRet != null){
				
										for (int i = 0; i < listRet.size(); i++)
										{
											localInsert = new Info_RecentMask(listRet.get(i));
											if(localInsert != null)
											{
												if(mListRecentInfo.size() > 0)
												{
													boolean isCanAdd = false;
													for(int n = 0; n < mListRecentInfo.size(); n ++)
													{
														if (localInsert.hashCode() == mListRecentInfo.get(n).hashCode()
															&& localInsert.getActivityName().equals(mListRecentInfo.get(n).getActivityName()))
														{
															isCanAdd = true;
														}
													}
													if(!isCanAdd)
													{
														if (isPackageNameInHotSeat(localInsert.getPkgName()) == false)
														{
															//排除本应用
															if(!localInsert.getPkgName().equals("com.ky.launcher"))
															{
																mListRecentInfo.add(localInsert);
															}
														}
													}
												}
												else
												{
													if (isPackageNameInHotSeat(localInsert.getPkgName()) == false)
													{
														//排除本应用
														if(!localInsert.getPkgName().equals("com.ky.launcher"))
														{
															mListRecentInfo.add(localInsert);
														}
													}
												}
											}
										}
									}
								}
							}
						}
				
					}
			}catch (SecurityException e)
			{
				
			}
		}
		
		// Turns each entry into a database record; every record gets position 0.
		ArrayList<AppRecentInfo> tempArray = new ArrayList<AppRecentInfo>();
		for (int i = 0; i < mListRecentInfo.size(); i++)
		{
			AppRecentInfo tempRecent = new AppRecentInfo();
			tempRecent.miPos = 0;
			tempRecent.mstrName = mListRecentInfo.get(i).m_strLabel;
			tempRecent.mstrActivitiName = mListRecentInfo.get(i).getActivityName();
			tempRecent.mstrPakageID = mListRecentInfo.get(i).getPkgName();
			tempArray.add(tempRecent);
		}
		
		// Saves only when the database returned a list and it was empty, so existing records are
		// never overwritten here. A null result from the database saves nothing.
		if (listRecentFromDB != null && listRecentFromDB.size() <= 0)
		{
			DSManager.Instance().AddToRecentDB(tempArray);
		}
				
		if ((Boolean)ConfigManager.Instance().getValueFromConfigFile("isLoadRecent", true))
		{
			// Message 7 tells the Launcher that the first load found no recent apps.
			if (mListRecentInfo.size() <= 0)
			{
				mLauncher.mHandler.sendEmptyMessage(7);
			}
		}

		// Set after the first run, so every later call takes the database path.
		ConfigManager.Instance().setValue("isLoadRecent", false);
		return mListRecentInfo;
	}
	
	/**
	 * An element matches only when its hashCode equals the String hash of pkgname. The list's own
	 * lock is held while iterating, and the first match is returned, or null.
	 */
	public Info_LocalApps isExistInList(List<Info_LocalApps> list, String pkgname){
		if (list != null){
			synchronized(list){
				for (Info_LocalApps ret : list){
					if (ret.hashCode() == pkgname.hashCode()){
						return ret;
					}
				}
			}
		}
		return null;
	}
	
	public Info_LocalApps isExistInHotseatList(String pkgname){
		return null;
	}

	
	/**
	 * A package is counted as valid only if the package manager returns a launch intent for it.
	 */
	public static boolean isValidApps(String pkgname){
		Intent in = Launcher.mPackageManager.getLaunchIntentForPackage(pkgname);
		return (in != null) ? true : false;
		
	}
	
	/**
	 * Compares against the package name the running launcher reports, rather than a fixed string.
	 */
	public boolean isSelf(String pkgname){
		return (pkgname.equals(mLauncher.getPackageName()) ? 
			true : false);
	}

}
