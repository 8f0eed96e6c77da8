/*
 * Declares the service interface the launcher's screens call into. Every method that takes an
 * IDSCallBack returns void, so any result it produces must come back through a callback. Getters
 * such as GetAppUpdateList, GetAllRecentListFromDB and GetAppDownInfo hand back data directly. The
 * recent-app methods add, move and delete entries in a stored list, and the download methods start
 * and stop downloads by app id. Listeners are registered and removed per DS_TYPE value.
 */
package com.ky.launcher.DSManager;

import com.ky.launcher.data.AppBaseInfo;
import com.ky.launcher.data.AppDownInfo;
import com.ky.launcher.data.AppLocalInfo;
import com.ky.launcher.data.AppRecentInfo;
import com.ky.launcher.data.AppUpdateInfo;

import java.util.ArrayList;

public interface IDSManager {
	/**
	 * Message kinds passed to AddMessageListener and DeleteMessageListener to choose which
	 * messages a callback listens for.
	 */
	public enum DS_TYPE {
		E_DS_NAVIGATLIST,
		E_DS_NAVIAPPLIST_LOCAL,
		E_DS_NAVIAPPLIST_NET,
		E_DS_MARKETCLASS,
		E_DS_MARKETAPP,
		E_DS_APPDETAILINFO,
		E_DS_APPVERCHECK,
		E_DS_QSVERCHECK,
		E_DS_GETLOCALAPPCATE,
		D_DS_GETSEARCHAPPCATE,
		E_DS_SEARCH,
		E_DS_SYSMESSAGE,
		E_DS_APPINSTALL,
		E_DS_NETCONNCT,
		E_DS_IMAGE,
		E_DS_APK_DOWN,
		E_DS_ALIVE,
		E_DS_SMS_CALL,
		E_DS_WALLPAPERCHAGE,
		E_DS_INSTALLCATE,
	}
	
	/**
	 * Interface fields are implicitly static and final; the format's single %s takes a host name,
	 * such as mstrSever, through String.format.
	 */
	public final String mstrSeverFormat = "http://%s/qs/qs.php?";
	public final String mstrSever = "server.example";
	public final String mstrMaketChannel = "UMENG_CHANNEL";
	
	public final String mstrIconUrlHeader = "http://icons.example/qsdata"; 
	public final String mstrIconUrlKey = "appinfor"; 
	
	public void AutoStart();
	public void QSSearch(String strKey,int iStart,int iCount,IDSCallBack callback);
	public void GetNaviAppList(int iPageId,int iClassId,int iType,int iImageSize,IDSCallBack callback);
	public void GetSysMessage(IDSCallBack callback);
	public void GetMarketAppList(int iClassId,int iOrder,int iDisplayMode,IDSCallBack callback);
	public void GetNavigateList(IDSCallBack callback);
	public long GetTimeStamper();
	public QSUpdateResult GetQSUpdateResult();
	public void ChangeRecentPosFromDB(int srcPos,int dstPos);
	public void GetAppDetailInfo(int iAppId,String strPackageName,IDSCallBack callback);
	public void AppUpdateCheck(IDSCallBack callback);
	public void SelfUpdateCheck(IDSCallBack callback);
	public void ReportAlive();
	public ArrayList<AppUpdateInfo> GetAppUpdateList();
	public void GetMarketClass(IDSCallBack callback);
	public ArrayList<AppRecentInfo> GetAllRecentListFromDB();
 
	/**
	 * Overloaded: this form records one app by package, name, icon URL and download type, while
	 * the list form below adds many entries at once.
	 */
	public void AddToRecentDB(String strPackageName,String strAppName,String strAppIconUrl,int iDownloadType);
	public void DeleteDown(String strPackageName);
	public void DeleteRecentAppFromDB(String strPackageName,String strAppName);
	public void  DeleteRecentAppFromDB(int a);
	public void AddToRecentDB(ArrayList<AppRecentInfo> data);
	public void GetImage(String strUrl,IDSCallBack callback);
	public AppBaseInfo GetAppInfo(int iAppId);
	public void GiveSuggestion(String strSuggestion);
	public void DownQS();
	public void AppInstallError(String strPackageID);
	public void DownChange2G();
	public void UpdateApp(int iAppId);
	public void StopDown(int iAppId);
	public void StopAllDown(ArrayList<Integer> oAppIdList);
	public void WifiAutoChange();
	public int StartDown(int iAppId);
	
	public AppDownInfo GetAppDownInfo(int appid);

	ArrayList<AppLocalInfo> GetNaviLocalAppList();
	String GetQSVersion();
	
	public void AppIsAlive();
	public void AddMessageListener(DS_TYPE type, IDSCallBack callBack);
	public void DeleteMessageListener(DS_TYPE type, IDSCallBack callBack);
}
