/*
 * Client-side data service for a launcher: it fetches JSON from a market server, caches app
 * entries and images, runs a queue of APK downloads, tracks self-update state and keeps a
 * recent-apps list. Server requests run as Runnables on a static four-thread pool, and their
 * results are posted to the main looper, either to the caller's callback or to every listener
 * registered for that result type. Download states travel from each FileDownloader through
 * DownApkHandler into OnDownState, which updates the cached app entry and the self-update record,
 * then starts the next queued download. Recent-list database work goes through one single-thread
 * executor and is waited on synchronously. Init must run before any method that touches the
 * context or the database.
 */
package com.ky.launcher.DSManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ky.launcher.ConfigManager.ConfigConstant;
import com.ky.launcher.ConfigManager.ConfigManager;
import com.ky.launcher.common.FileUtil;
import com.ky.launcher.data.AppBaseInfo;
import com.ky.launcher.data.AppDownInfo;
import com.ky.launcher.data.AppLocalInfo;
import com.ky.launcher.data.AppRecentInfo;
import com.ky.launcher.data.AppUpdateInfo;
import com.ky.launcher.data.DSReportInfo;
import com.ky.launcher.data.ImageInfo;
import com.ky.launcher.data.MarketClassInfo;
import com.ky.launcher.data.NaviInfo;
import com.ky.launcher.data.PageInfo;
import com.ky.launcher.dbmanager.DBLocalAppInfo;
import com.ky.launcher.dbmanager.DBManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 数据服务: 市场服务器的请求、图片缓存、下载、最近使用列表。
 * 网络和磁盘操作在后台线程执行, 所有回调都在主线程。
 */
public class DSManager implements IDSManager {

	/**
	 * Singleton. Calling Instance() before Init yields an object whose context and database are
	 * null, so most methods throw NullPointerException until Init replaces it.
	 */
	private static DSManager mInstance = null;
	// 同时下载的个数
	private static final int MAX_DOWNING = 2;
	// GetLocalPath的类型: 安装包、图片缓存、数据库
	public static final int PATH_APK = 0;
	/**
	 * Index into the folder-name array in GetLocalPath; any value outside 0..2 throws
	 * ArrayIndexOutOfBoundsException there.
	 */
	public static final int PATH_IMAGE = 1;
	public static final int PATH_DB = 2;

	/**
	 * The pools are static, so they survive a re-Init. Jobs queued by a replaced instance still
	 * run and deliver to that instance's listeners.
	 */
	private static ExecutorService moNetPool = Executors.newFixedThreadPool(4);
	/**
	 * A single thread, so recent-list operations run strictly in the order they were submitted.
	 */
	private static ExecutorService moDBThread = Executors.newSingleThreadExecutor();

	private Context mContext = null;
	private DBManager moDBManager = null;
	/**
	 * Created in a field initializer and bound to the main looper, so download states are handled
	 * on the UI thread whichever thread builds the manager.
	 */
	private DownApkHandler moDownHandler = new DownApkHandler();
	private Handler moMainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Guarded by its own monitor. Adding the same callback twice creates two entries, and it is
	 * then called once per entry.
	 */
	private ArrayList<DSListenerInfo> moListeners = new ArrayList<DSListenerInfo>();
	// 请求结果中出现过的应用, 按kyid
	private HashMap<Integer, AppBaseInfo> moAppInfoMap = new HashMap<Integer, AppBaseInfo>();
	/**
	 * Active downloads keyed by kyid and guarded by this. Its size is compared with MAX_DOWNING to
	 * decide between starting and queueing.
	 */
	private HashMap<Integer, FileDownloader> moDownloaders = new HashMap<Integer, FileDownloader>();
	/**
	 * FIFO queue of downloads waiting for a free slot, guarded by this.
	 */
	private ArrayList<AppDownInfo> moWaitList = new ArrayList<AppDownInfo>();
	// 因为移动网络而停止的下载, 回到wifi时继续
	private ArrayList<Integer> moNetStoppedList = new ArrayList<Integer>();
	/**
	 * Callbacks waiting for an in-flight image, keyed by URL. The presence of a key means a fetch
	 * for that URL is already running.
	 */
	private HashMap<String, ArrayList<IDSCallBack>> moImageWaiters = new HashMap<String, ArrayList<IDSCallBack>>();
	/**
	 * Null until the first successful AppUpdateCheck, then replaced wholesale by each later
	 * success.
	 */
	private ArrayList<AppUpdateInfo> moAppUpdateList = null;
	/**
	 * Shared self-update state that also serves as its own lock; SelfUpdateCheck, DownQS and
	 * OnDownState all write to it.
	 */
	private QSUpdateResult moQSUpdateResult = new QSUpdateResult();

	/**
	 * Lazily creates a bare instance without context; see the note on mInstance.
	 */
	public static synchronized DSManager Instance() {
		if (mInstance == null)
			mInstance = new DSManager();
		return mInstance;
	}

	/** 应用启动时调用, 同一个应用只初始化一次 */
	public static synchronized void Init(Context ctx) {
		// Comparing application contexts makes calls from different activities of the same app
		// count as one initialization.
		Context app = ctx.getApplicationContext();
		if (mInstance != null && mInstance.mContext == app)
			return;
		if (mInstance != null && mInstance.mContext != null) {
			// The key set is copied first because StopDown removes entries from moDownloaders
			// while the list is being walked.
			mInstance.StopAllDown(new ArrayList<Integer>(mInstance.moDownloaders.keySet()));
			mInstance.moDBManager.Close();
		}
		mInstance = new DSManager();
		mInstance.mContext = app;
		// ds.db lives in the db folder from GetLocalPath, so it sits on external storage when that
		// is available.
		mInstance.moDBManager = new DBManager(mInstance.GetLocalPath(PATH_DB), "ds.db", null, 1);
		IntentFilter packages = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		packages.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Without the package scheme the filter would not match PACKAGE_ADDED and PACKAGE_REMOVED
		// intents, because they carry a package: data URI.
		packages.addDataScheme("package");
		// NetworkReceiver和WallpaperChangeReceiver在清单中注册(targetSdk 19仍收到这两个广播)
		app.registerReceiver(mInstance.new PackageReceiver(), packages);
	}

	/** 0=安装包目录, 1=图片缓存目录, 2=数据库目录 */
	public String GetLocalPath(int aiType) {
		// getExternalFilesDir returns null when external storage is unavailable, and the internal
		// files directory is used instead.
		File base = mContext.getExternalFilesDir(null);
		if (base == null)
			base = mContext.getFilesDir();
		// For example, aiType 1 gives "<base>/image". The mkdirs result is ignored; it is false
		// when the folder already exists.
		File dir = new File(base, new String[] { "apk", "image", "db" }[aiType]);
		dir.mkdirs();
		return dir.getPath();
	}

	/** 服务器地址, 可在配置中修改 */
	public String GetServerHost() {
		// Returns the configured server value, or mstrSever when the config has no entry.
		return (String) ConfigManager.Instance().getValueFromConfigFile(ConfigConstant.KEY_SERVER, mstrSever);
	}

	// ---------------------------------------------------------------- 回调

	@Override
	public void AddMessageListener(DS_TYPE type, IDSCallBack callBack) {
		DSListenerInfo loInfo = new DSListenerInfo();
		loInfo.miListenerTipe = type;
		loInfo.moCallBack = callBack;
		synchronized (moListeners) {
			moListeners.add(loInfo);
		}
	}

	@Override
	public void DeleteMessageListener(DS_TYPE type, IDSCallBack callBack) {
		// Walks backwards so a removal does not shift indexes not yet visited. Every matching
		// entry, duplicates included, is removed.
		synchronized (moListeners) {
			for (int i = moListeners.size() - 1; i >= 0; i--)
				if (moListeners.get(i).miListenerTipe == type && moListeners.get(i).moCallBack == callBack)
					moListeners.remove(i);
		}
	}

	/** 在主线程回调; 没有callback时通知该类型的所有监听者 */
	private void Deliver(final DS_TYPE aeType, final DSResult aoResult, final IDSCallBack aoCallBack) {
		// miType is set on the caller's thread before posting, so the callback always sees the
		// result tagged with its kind.
		aoResult.miType = aeType;
		moMainHandler.post(new Runnable() {
			@Override
			public void run() {
				// A direct callback replaces the broadcast to registered listeners rather than
				// adding to it.
				if (aoCallBack != null)
					aoCallBack.OnCallBack(aeType, aoResult);
				else
					Notify(aeType, aoResult);
			}
		});
	}

	private void Notify(DS_TYPE aeType, DSResult aoResult) {
		// Callbacks are copied under the lock and invoked outside it. This lets a callback add or
		// remove listeners without a ConcurrentModificationException and without holding the lock.
		ArrayList<IDSCallBack> loList = new ArrayList<IDSCallBack>();
		synchronized (moListeners) {
			for (DSListenerInfo loInfo : moListeners)
				if (loInfo.miListenerTipe == aeType)
					loList.add(loInfo.moCallBack);
		}
		for (IDSCallBack loCallBack : loList)
			loCallBack.OnCallBack(aeType, aoResult);
	}

	/** 一次服务器请求: 在后台执行Fill, 成功时miNetError为1, 然后在主线程回调 */
	private abstract class NetJob implements Runnable {
		private final DS_TYPE meType;
		private final DSResult moResult;
		private final IDSCallBack moCallBack;

		NetJob(DS_TYPE aeType, DSResult aoResult, IDSCallBack aoCallBack) {
			meType = aeType;
			moResult = aoResult;
			moCallBack = aoCallBack;
		}

		/**
		 * Fills moResult from the response; any exception thrown here becomes miNetError 0.
		 */
		abstract void Fill() throws Exception;

		@Override
		public void run() {
			try {
				Fill();
				moResult.miNetError = 1;
			} catch (Exception e) {
				moResult.miNetError = 0;
			}
			// Delivery happens on failure too, with whatever Fill had added before it threw.
			Deliver(meType, moResult, moCallBack);
		}
	}

	// ---------------------------------------------------------------- 服务器请求

	private JSONObject Fetch(String astrParam) throws Exception {
		// Formats mstrSeverFormat with the host and appends the query, for example "act=navilist".
		return FetchUrl(String.format(mstrSeverFormat, GetServerHost()) + astrParam);
	}

	private static JSONObject FetchUrl(String astrUrl) throws Exception {
		// The whole body is decoded as UTF-8. A response that is not a JSON object makes
		// JSONObject throw, which NetJob reports as a network error.
		return new JSONObject(new String(Download(astrUrl), "UTF-8"));
	}

	private static byte[] Download(String astrUrl) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(astrUrl).openConnection();
		// Ten-second connect and read timeouts bound how long a pool thread can block on one
		// request.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			// Any status other than 200, redirects included, is treated as a failure.
			if (conn.getResponseCode() != 200)
				throw new Exception("HTTP " + conn.getResponseCode());
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			// The entire body is buffered in memory, so a large file costs its full size in heap.
			while ((len = in.read(buffer)) != -1)
				out.write(buffer, 0, len);
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}

	private static String Encode(String astr) throws Exception {
		return URLEncoder.encode(astr, "UTF-8");
	}

	private static ArrayList<Integer> ParseIDs(JSONArray aoArray) {
		ArrayList<Integer> loList = new ArrayList<Integer>();
		// A null array yields an empty list, and non-numeric entries become 0 through optInt.
		for (int i = 0; aoArray != null && i < aoArray.length(); i++)
			loList.add(aoArray.optInt(i));
		return loList;
	}

	/** 解析一个应用, 并加上本地的安装和下载状态 */
	private AppBaseInfo ParseApp(JSONObject o, AppBaseInfo info) {
		// The opt getters turn missing keys into 0 or an empty string, never null.
		info.miKYID = o.optInt("kyid");
		info.mstrPakageID = o.optString("appid");
		info.mstrName = o.optString("name");
		info.mstrDownUrl = o.optString("downurl");
		info.mstrIconUrl = o.optString("iconurl");
		info.mstrVersion = o.optString("version");
		info.mstrDisplayVersion = o.optString("displayversion");
		info.mstrNewVersion = o.optString("newversion");
		info.mstrNewDisplayVersion = o.optString("newdisplayversion");
		info.mstrClassIDs = ParseIDs(o.optJSONArray("classid"));
		info.mstrIntro = o.optString("intro");
		info.mstrDetailInfoUrl = o.optString("detailurl");
		info.miSize = o.optInt("size");
		info.mstrDeveloper = o.optString("developer");
		info.mstrLanguage = o.optString("language");
		info.mstrPakageMD5 = o.optString("md5");
		info.miReleaseTime = o.optInt("releasetime");
		// Install state is read live from PackageManager and download state from the database, so
		// each parse reflects the device at that moment.
		info.mbInstalled = IsInstalled(info.mstrPakageID);
		AppDownInfo loDown = moDBManager.GetDownAppInfo(info.miKYID);
		if (loDown != null) {
			info.mAppDownType = loDown.mAppDownType;
			info.miProgress = loDown.miProgress;
			info.mstrLocalUrl = loDown.mstrLocalUrl;
		}
		// Replaces any earlier entry with the same kyid, so GetAppInfo and the install receiver
		// see the newest object.
		synchronized (moAppInfoMap) {
			moAppInfoMap.put(info.miKYID, info);
		}
		return info;
	}

	private void ParseAppList(JSONObject json, AppListResult aoResult) {
		aoResult.miClassID = json.optInt("classid");
		aoResult.miBegin = json.optInt("begin");
		aoResult.miEnd = json.optInt("end");
		aoResult.miTotalCount = json.optInt("totalcount");
		JSONArray apps = json.optJSONArray("apps");
		for (int i = 0; apps != null && i < apps.length(); i++)
			aoResult.mAppList.add(ParseApp(apps.optJSONObject(i), new AppBaseInfo()));
		// Counts the entries actually parsed, which can differ from the server's totalcount.
		aoResult.miAppCount = aoResult.mAppList.size();
	}

	/**
	 * Recurses into subclasses only when hassubclass is true, filling the parent's own list. A
	 * non-object entry leaves o null and throws NullPointerException.
	 */
	private static void ParseClasses(JSONArray aoArray, ArrayList<MarketClassInfo> aoList) {
		for (int i = 0; aoArray != null && i < aoArray.length(); i++) {
			JSONObject o = aoArray.optJSONObject(i);
			MarketClassInfo info = new MarketClassInfo();
			info.miID = o.optInt("id");
			info.mstrName = o.optString("name");
			info.miOrder = o.optInt("order");
			info.miAppCount = o.optInt("appcount");
			info.mstrIconWebUrl = o.optString("iconurl");
			info.miTag = o.optInt("tag");
			if (o.optBoolean("hassubclass")) {
				info.SetHasSubClass(true);
				ParseClasses(o.optJSONArray("subclasses"), info.mstrSubClassList);
			}
			aoList.add(info);
		}
	}

	@Override
	public void GetNavigateList(IDSCallBack callback) {
		final NaviResult loResult = new NaviResult();
		moNetPool.execute(new NetJob(DS_TYPE.E_DS_NAVIGATLIST, loResult, callback) {
			@Override
			void Fill() throws Exception {
				JSONObject json = Fetch("act=navilist");
				loResult.miPageCount = json.optInt("pagecount");
				// Unlike the opt calls, getJSONArray throws when the key is missing, so a response
				// without pages or navis is reported as an error.
				JSONArray pages = json.getJSONArray("pages");
				for (int i = 0; i < pages.length(); i++) {
					JSONObject p = pages.getJSONObject(i);
					PageInfo page = new PageInfo();
					page.miPageID = p.optInt("pageid");
					page.miTotlePageCount = p.optInt("totlepagecount");
					page.miNaviCount = p.optInt("navicount");
					JSONArray navis = p.getJSONArray("navis");
					for (int j = 0; j < navis.length(); j++) {
						JSONObject n = navis.getJSONObject(j);
						NaviInfo navi = new NaviInfo();
						navi.miNaviID = n.optInt("naviid");
						navi.mstrNaviName = n.optString("naviname");
						navi.miFlag = n.optInt("flag");
						navi.miShowType = n.optInt("showtype");
						navi.miShowOrder = n.optInt("showorder");
						navi.miBackColor = n.optInt("backcolor");
						page.mNamviList.add(navi);
					}
					loResult.mNaviList.add(page);
				}
			}
		});
	}

	/** 调用者传入(0, 分类id, 开始位置, 结束位置(含)) */
	@Override
	public void GetNaviAppList(int iPageId, int iClassId, int iType, int iImageSize, IDSCallBack callback) {
		GetAppList(DS_TYPE.E_DS_NAVIAPPLIST_NET, iClassId, iType, iImageSize, callback);
	}

	/** 调用者传入(分类id, 开始位置, 结束位置(含)) */
	@Override
	public void GetMarketAppList(int iClassId, int iOrder, int iDisplayMode, IDSCallBack callback) {
		GetAppList(DS_TYPE.E_DS_MARKETAPP, iClassId, iOrder, iDisplayMode, callback);
	}

	/**
	 * The last two arguments go unchanged into the begin and end query parameters.
	 */
	private void GetAppList(DS_TYPE aeType, final int aiClassId, final int aiBegin, final int aiEnd, IDSCallBack callback) {
		final AppListResult loResult = new AppListResult();
		loResult.miClassID = aiClassId;
		moNetPool.execute(new NetJob(aeType, loResult, callback) {
			@Override
			void Fill() throws Exception {
				ParseAppList(Fetch("act=applist&classid=" + aiClassId + "&begin=" + aiBegin + "&end=" + aiEnd), loResult);
			}
		});
	}

	@Override
	public void GetMarketClass(IDSCallBack callback) {
		final MarketClassResult loResult = new MarketClassResult();
		moNetPool.execute(new NetJob(DS_TYPE.E_DS_MARKETCLASS, loResult, callback) {
			@Override
			void Fill() throws Exception {
				// A missing classes array throws, and the job then reports miNetError 0.
				ParseClasses(Fetch("act=marketclass").getJSONArray("classes"), loResult.mClassList);
			}
		});
	}

	/** 调用者传入(关键字, 开始位置, 结束位置(含)) */
	@Override
	public void QSSearch(String strKey, final int iStart, final int iCount, IDSCallBack callback) {
		final SearchResult loResult = new SearchResult();
		// trim runs on the caller's thread, so a null key throws there instead of being reported
		// through the callback.
		loResult.mstrKeyWord = strKey.trim();
		moNetPool.execute(new NetJob(DS_TYPE.E_DS_SEARCH, loResult, callback) {
			@Override
			void Fill() throws Exception {
				// iCount is sent as the end position, not as a count.
				JSONObject json = Fetch("act=search&key=" + Encode(loResult.mstrKeyWord) + "&begin=" + iStart + "&end=" + iCount);
				AppListResult loList = new AppListResult();
				ParseAppList(json, loList);
				loResult.mAppList = loList.mAppList;
				loResult.miCount = loList.miAppCount;
				// The total comes from "total"; the "totalcount" that ParseAppList read stays in
				// the discarded AppListResult.
				loResult.miTotal = json.optInt("total");
				loResult.miBegin = loList.miBegin;
				loResult.miEnd = loList.miEnd;
			}
		});
	}

	/** 第二个参数是应用的详情地址(AppBaseInfo.mstrDetailInfoUrl) */
	@Override
	public void GetAppDetailInfo(int iAppId, final String strPackageName, IDSCallBack callback) {
		final AppDetailResult loResult = new AppDetailResult();
		loResult.miKYID = iAppId;
		loResult.mstrDetailUrl = strPackageName;
		moNetPool.execute(new NetJob(DS_TYPE.E_DS_APPDETAILINFO, loResult, callback) {
			@Override
			void Fill() throws Exception {
				// The second argument is fetched as a full URL, bypassing the configured host.
				JSONObject json = FetchUrl(strPackageName);
				loResult.mstrIntro = json.optString("intro");
				JSONArray images = json.getJSONArray("images");
				for (int i = 0; i < images.length(); i++) {
					JSONObject o = images.getJSONObject(i);
					ImageInfo info = new ImageInfo();
					info.miId = o.optInt("id");
					info.miVHType = o.optInt("vhtype");
					info.mstrUrl = o.optString("url");
					info.miSTType = o.optInt("sttype");
					loResult.mImageInfoList.add(info);
				}
			}
		});
	}

	/** 图片缓存到本地, 同一地址同时只下载一次; mstrDownUrl为请求的地址 */
	@Override
	public void GetImage(final String strUrl, IDSCallBack callback) {
		final ImageResult loResult = new ImageResult();
		loResult.mstrDownUrl = strUrl;
		// The cache name is the URL's hash in hex plus its length; for example, a 40-character URL
		// gives "<hex>_40". Two URLs that match on both share one file.
		final File loFile = new File(GetLocalPath(PATH_IMAGE), Integer.toHexString(strUrl.hashCode()) + "_" + strUrl.length());
		loResult.mstrLocalPath = loFile.getPath();
		// A cache hit is still delivered through the main handler, never synchronously.
		if (loFile.exists()) {
			loResult.miNetError = 1;
			Deliver(DS_TYPE.E_DS_IMAGE, loResult, callback);
			return;
		}
		synchronized (moImageWaiters) {
			ArrayList<IDSCallBack> loWaiters = moImageWaiters.get(strUrl);
			// A download for this URL is already in flight, so this callback waits on it.
			if (loWaiters != null) {
				loWaiters.add(callback);
				return;
			}
			loWaiters = new ArrayList<IDSCallBack>();
			loWaiters.add(callback);
			moImageWaiters.put(strUrl, loWaiters);
		}
		moNetPool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Writing to a .tmp file and then renaming keeps a partial file from passing
					// the exists check. After a failure the final file is absent, so the next
					// request retries.
					File loTemp = new File(loFile.getPath() + ".tmp");
					byte[] loData = Download(strUrl);
					FileOutputStream out = new FileOutputStream(loTemp);
					out.write(loData);
					out.close();
					loTemp.renameTo(loFile);
					loResult.miNetError = 1;
				} catch (Exception e) {
					loResult.miNetError = 0;
				}
				ArrayList<IDSCallBack> loWaiters;
				synchronized (moImageWaiters) {
					// Removing the list under the lock means every callback added before this
					// point is served, and any later request starts a fresh download.
					loWaiters = moImageWaiters.remove(strUrl);
				}
				// All waiters receive the same result object.
				for (IDSCallBack loCallBack : loWaiters)
					Deliver(DS_TYPE.E_DS_IMAGE, loResult, loCallBack);
			}
		});
	}

	/** 已安装的应用及其分类; 本地表中没有的应用向服务器查询(请在后台线程调用) */
	@Override
	public ArrayList<AppLocalInfo> GetNaviLocalAppList() {
		// Runs PackageManager, database and network work on the calling thread.
		PackageManager pm = mContext.getPackageManager();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> loApps = pm.queryIntentActivities(main, 0);
		HashMap<String, DBLocalAppInfo> loLocal = new HashMap<String, DBLocalAppInfo>();
		ArrayList<DBLocalAppInfo> loRows = moDBManager.GetALlLocalAppInfo();
		for (int i = 0; loRows != null && i < loRows.size(); i++)
			loLocal.put(loRows.get(i).mstrPakageID, loRows.get(i));
		// Joins the package names that have no local row, for example "com.a,com.b", and sends
		// them URL-encoded in one request.
		StringBuilder loUnknown = new StringBuilder();
		for (ResolveInfo ri : loApps)
			if (!loLocal.containsKey(ri.activityInfo.packageName))
				loUnknown.append(loUnknown.length() > 0 ? "," : "").append(ri.activityInfo.packageName);
		if (loUnknown.length() > 0) {
			// Any lookup failure is swallowed. Those apps are still listed, only without a kyid or
			// class ids.
			try {
				JSONArray apps = Fetch("act=localappcate&apps=" + Encode(loUnknown.toString())).getJSONArray("apps");
				for (int i = 0; i < apps.length(); i++) {
					JSONObject o = apps.getJSONObject(i);
					DBLocalAppInfo row = new DBLocalAppInfo();
					row.miKyid = o.optInt("kyid");
					row.mstrPakageID = o.optString("appid");
					row.mstrClassIDs = ParseIDs(o.optJSONArray("classid"));
					// Rows are stored, so a package is queried again only while it has no stored
					// row.
					moDBManager.AddLocalAppInfo(row.mstrPakageID, row.miKyid, row.mstrClassIDs);
					loLocal.put(row.mstrPakageID, row);
				}
			} catch (Exception e) {
			}
		}
		ArrayList<AppLocalInfo> loList = new ArrayList<AppLocalInfo>();
		for (ResolveInfo ri : loApps) {
			// The launcher's own package is left out of the result.
			if (ri.activityInfo.packageName.equals(mContext.getPackageName()))
				continue;
			AppLocalInfo info = new AppLocalInfo();
			info.mstrPakageID = ri.activityInfo.packageName;
			info.mstrActivityName = ri.activityInfo.name;
			info.mstrName = String.valueOf(ri.loadLabel(pm));
			info.mAppIcon = ri.loadIcon(pm);
			info.mbInstalled = true;
			// A package whose lookup failed keeps the defaults of AppLocalInfo.
			DBLocalAppInfo row = loLocal.get(info.mstrPakageID);
			if (row != null) {
				info.miKYID = row.miKyid;
				info.mstrClassIDs = row.mstrClassIDs;
			}
			loList.add(info);
		}
		return loList;
	}

	/**
	 * Absence is detected only through NameNotFoundException.
	 */
	private boolean IsInstalled(String astrPackage) {
		try {
			mContext.getPackageManager().getPackageInfo(astrPackage, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public AppBaseInfo GetAppInfo(int iAppId) {
		synchronized (moAppInfoMap) {
			// Finds only apps that appeared in some parsed server response; others return null.
			return moAppInfoMap.get(iAppId);
		}
	}

	// ---------------------------------------------------------------- 更新

	/** 把已安装应用的版本发给服务器, 得到可更新的应用 */
	@Override
	public void AppUpdateCheck(IDSCallBack callback) {
		final AppUpdateResult loResult = new AppUpdateResult();
		moNetPool.execute(new NetJob(DS_TYPE.E_DS_APPVERCHECK, loResult, callback) {
			@Override
			void Fill() throws Exception {
				PackageManager pm = mContext.getPackageManager();
				StringBuilder loApps = new StringBuilder();
				// Lists every installed package as name:versionCode pairs, for example
				// "com.a:12,com.b:3".
				for (PackageInfo pi : pm.getInstalledPackages(0))
					loApps.append(loApps.length() > 0 ? "," : "").append(pi.packageName).append(':').append(pi.versionCode);
				JSONArray apps = Fetch("act=appvercheck&apps=" + Encode(loApps.toString())).getJSONArray("apps");
				for (int i = 0; i < apps.length(); i++) {
					// The cast holds because ParseApp returns the object it was given.
					AppUpdateInfo info = (AppUpdateInfo) ParseApp(apps.getJSONObject(i), new AppUpdateInfo());
					// The version fields are overwritten with the installed values, while the
					// new-version fields keep the server's. A package uninstalled since the
					// request makes getPackageInfo throw and fails the whole check.
					PackageInfo pi = pm.getPackageInfo(info.mstrPakageID, 0);
					info.mstrVersion = String.valueOf(pi.versionCode);
					info.mstrDisplayVersion = pi.versionName;
					info.mAppIcon = pi.applicationInfo.loadIcon(pm);
					loResult.moAppUpdateList.add(info);
				}
				// Assigned only after the loop completes, so a failed check leaves the previous
				// list in place.
				moAppUpdateList = loResult.moAppUpdateList;
			}
		});
	}

	@Override
	public ArrayList<AppUpdateInfo> GetAppUpdateList() {
		return moAppUpdateList;
	}

	@Override
	public void UpdateApp(int iAppId) {
		// Behaves like StartDown, including its mobile-network rule, but the return code is
		// dropped.
		StartDown(iAppId);
	}

	/** 检查桌面自身的新版本; 没有callback时通知E_DS_QSVERCHECK的监听者 */
	@Override
	public void SelfUpdateCheck(IDSCallBack callback) {
		final QSUpdateResult loResult = new QSUpdateResult();
		moNetPool.execute(new NetJob(DS_TYPE.E_DS_QSVERCHECK, loResult, callback) {
			@Override
			void Fill() throws Exception {
				JSONObject json = Fetch("act=qsvercheck&ver=" + GetQSVersionCode());
				loResult.mbHasUpdate = json.optBoolean("hasupdate");
				loResult.mstrVer = json.optString("ver");
				loResult.mstrDisver = json.optString("disver");
				loResult.mstrLog = json.optString("log");
				loResult.mstrDownUrl = json.optString("downurl");
				loResult.mstrMD5 = json.optString("md5");
				loResult.miVerType = json.optInt("vertype");
				loResult.miPF = json.optInt("pf");
				loResult.miNetError = 1;
				synchronized (moQSUpdateResult) {
					// 同一版本保留下载状态
					if (loResult.mstrVer.equals(moQSUpdateResult.mstrVer)) {
						loResult.mbIsDowning = moQSUpdateResult.mbIsDowning;
						loResult.mbDownFinish = moQSUpdateResult.mbDownFinish;
						loResult.mstrLocalFile = moQSUpdateResult.mstrLocalFile;
					}
					// Copies into the shared object, so callers holding the reference from
					// GetQSUpdateResult see the new values.
					moQSUpdateResult.Copy(loResult);
				}
			}
		});
	}

	@Override
	public QSUpdateResult GetQSUpdateResult() {
		// Returns the live shared object, which other threads update under its own monitor.
		return moQSUpdateResult;
	}

	/** 下载桌面自身的安装包, 正在下载或已下载时不重复 */
	@Override
	public void DownQS() {
		synchronized (moQSUpdateResult) {
			// Setting mbIsDowning inside the lock makes a second concurrent call return here.
			if (!moQSUpdateResult.mbHasUpdate || moQSUpdateResult.mbIsDowning || moQSUpdateResult.mbDownFinish)
				return;
			moQSUpdateResult.mbIsDowning = true;
		}
		AppDownInfo info = new AppDownInfo();
		// OnDownState checks miAPKType 1 to route the states of this download into
		// moQSUpdateResult.
		info.miAPKType = 1;
		info.mstrName = mContext.getPackageName();
		info.mstrPakageID = mContext.getPackageName();
		info.mstrDownUrl = moQSUpdateResult.mstrDownUrl;
		info.mstrPakageMD5 = moQSUpdateResult.mstrMD5;
		info.mstrLocalUrl = new File(GetLocalPath(PATH_APK), FileUtil.GetFileNameByUrl(info.mstrDownUrl)).getPath();
		// Deletes any partial .dl file so the package is fetched from the start.
		new File(info.mstrLocalUrl + ".dl").delete();
		Begin(info);
	}

	@Override
	public String GetQSVersion() {
		return GetPackageInfo().versionName;
	}

	private int GetQSVersionCode() {
		return GetPackageInfo().versionCode;
	}

	private PackageInfo GetPackageInfo() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// An empty PackageInfo gives a null versionName and a versionCode of 0.
			return new PackageInfo();
		}
	}

	// ---------------------------------------------------------------- 下载

	/** 开始或继续下载; 移动网络且不允许用流量下载时返回2 */
	@Override
	public int StartDown(int iAppId) {
		// Returns 0 without any change if the app is already downloading or queued.
		synchronized (this) {
			if (moDownloaders.containsKey(iAppId) || FindWaiting(iAppId, false) != null)
				return 0;
		}
		// The allow-download flag defaults to false, so mobile downloads are refused unless the
		// setting is enabled.
		if (IsMobileNet() && !(Boolean) ConfigManager.Instance().getValueFromConfigFile(ConfigConstant.KEY_ALLOWDOWNLOAD, false))
			return 2;
		AppDownInfo info = moDBManager.GetDownAppInfo(iAppId);
		// A finished record whose file is gone is discarded, and the download restarts from
		// scratch.
		if (info != null && info.mAppDownType == AppDownInfo.DOWN_SUCCESS && !new File(info.mstrLocalUrl).exists()) {
			moDBManager.DeleteDownAppInfo(iAppId);
			info = null;
		}
		if (info == null) {
			// Needs the app in moAppInfoMap, which means it must have been seen in a server
			// response. Otherwise it quietly returns 0.
			AppBaseInfo base = GetAppInfo(iAppId);
			if (base == null)
				return 0;
			info = new AppDownInfo();
			info.Copy(base);
			info.miDownSize = 0;
			// Prefixes the file name with the kyid, so apps whose URLs end in the same file name
			// do not share a file.
			info.mstrLocalUrl = new File(GetLocalPath(PATH_APK), iAppId + FileUtil.GetFileNameByUrl(info.mstrDownUrl)).getPath();
			new File(info.mstrLocalUrl + ".dl").delete();
			moDBManager.AddAppDownInfo(info);
		}
		synchronized (this) {
			// An explicit start removes the id from the auto-resume list.
			moNetStoppedList.remove(Integer.valueOf(iAppId));
			// With two downloads running, a third is queued and marked DOWN_WAIT in both the
			// database and the listeners.
			if (moDownloaders.size() >= MAX_DOWNING) {
				moWaitList.add(info);
				moDBManager.UpdateDownAppState(iAppId, AppDownInfo.DOWN_WAIT);
				SendState(info, AppDownInfo.DOWN_WAIT);
				return 0;
			}
		}
		Begin(info);
		return 0;
	}

	/**
	 * START is sent first, and the downloader is registered before StartDownload so StopDown can
	 * find it. If the start throws, it is unregistered and reported as DOWN_ERROR.
	 */
	private synchronized void Begin(AppDownInfo info) {
		SendState(info, AppDownInfo.DOWN_START);
		FileDownloader loDownloader = new FileDownloader(moDownHandler, info, new File(GetLocalPath(PATH_APK)), moDBManager, info.miFileSize);
		moDownloaders.put(info.miKYID, loDownloader);
		try {
			loDownloader.StartDownload();
		} catch (Exception e) {
			moDownloaders.remove(info.miKYID);
			SendState(info, AppDownInfo.DOWN_ERROR);
		}
	}

	/**
	 * Returns the first match; with abRemove it is also taken out of the queue.
	 */
	private synchronized AppDownInfo FindWaiting(int aiKyid, boolean abRemove) {
		for (int i = 0; i < moWaitList.size(); i++)
			if (moWaitList.get(i).miKYID == aiKyid)
				return abRemove ? moWaitList.remove(i) : moWaitList.get(i);
		return null;
	}

	private void StartNextWaiting() {
		AppDownInfo info;
		synchronized (this) {
			// Starts at most one waiting download per call.
			if (moWaitList.isEmpty() || moDownloaders.size() >= MAX_DOWNING)
				return;
			info = moWaitList.remove(0);
		}
		Begin(info);
	}

	/** 发送FileDownloader自己不发送的状态(等待、开始、等待中停止) */
	private void SendState(AppDownInfo aoInfo, int aiState) {
		// Sends a copy, so later changes to aoInfo do not alter the queued message.
		AppDownInfo info = new AppDownInfo();
		info.Copy(aoInfo);
		info.mAppDownType = aiState;
		moDownHandler.sendMessage(moDownHandler.obtainMessage(0, info));
	}

	@Override
	public void StopDown(int iAppId) {
		FileDownloader loDownloader;
		synchronized (this) {
			// Because the downloader is removed under the lock before it is stopped, OnDownState
			// no longer finds it.
			loDownloader = moDownloaders.remove(iAppId);
		}
		if (loDownloader != null) {
			// FileDownloader停止后自己发送停止状态
			loDownloader.StopDownloading();
		} else {
			// For a download that is not running, it is dequeued and DOWN_STOP is reported here,
			// since no downloader exists to report it.
			AppDownInfo info = FindWaiting(iAppId, true);
			if (info != null) {
				moDBManager.UpdateDownAppState(iAppId, AppDownInfo.DOWN_STOP);
				SendState(info, AppDownInfo.DOWN_STOP);
			}
		}
		// Called in every case, so stopping a running download frees its slot for the head of the
		// queue.
		StartNextWaiting();
	}

	@Override
	public void StopAllDown(ArrayList<Integer> oAppIdList) {
		// Each StopDown can start a queued download. If that id comes later in the list, it is
		// then stopped as a running one.
		for (int i = 0; i < oAppIdList.size(); i++)
			StopDown(oAppIdList.get(i));
	}

	/** 按包名删除下载: 停止, 删除记录和文件 */
	@Override
	public void DeleteDown(String strPackageName) {
		// Removes every download record for this package, not just the first.
		ArrayList<AppDownInfo> loList = moDBManager.GetAllDownAppInfo();
		for (int i = 0; loList != null && i < loList.size(); i++) {
			AppDownInfo info = loList.get(i);
			if (info.mstrPakageID.equals(strPackageName)) {
				StopDown(info.miKYID);
				moDBManager.DeleteDownAppInfo(info.miKYID);
				// Deletes both the finished file and the partial .dl file.
				new File(info.mstrLocalUrl).delete();
				new File(info.mstrLocalUrl + ".dl").delete();
				AppBaseInfo base = GetAppInfo(info.miKYID);
				if (base != null)
					base.mAppDownType = AppDownInfo.DOWN_NORMAL;
			}
		}
	}

	@Override
	public AppDownInfo GetAppDownInfo(int appid) {
		return moDBManager.GetDownAppInfo(appid);
	}

	/** 下载状态: 更新缓存, 结束时开始下一个等待的下载, 通知E_DS_APK_DOWN的监听者 */
	private void OnDownState(AppDownInfo info) {
		int state = info.mAppDownType;
		// Success, stop and error end a download; every other state is progress.
		boolean bEnd = state == AppDownInfo.DOWN_SUCCESS || state == AppDownInfo.DOWN_STOP || state == AppDownInfo.DOWN_ERROR;
		if (info.miAPKType == 1) {
			synchronized (moQSUpdateResult) {
				moQSUpdateResult.mbIsDowning = !bEnd;
				// For example, a DOWN_ERROR clears both flags, which lets DownQS try again.
				moQSUpdateResult.mbDownFinish = state == AppDownInfo.DOWN_SUCCESS;
				moQSUpdateResult.mstrLocalFile = info.mstrLocalUrl;
			}
		}
		if (bEnd) {
			synchronized (this) {
				FileDownloader loDownloader = moDownloaders.get(info.miKYID);
				// Removed only if that downloader reports it is finished, so a newer download of
				// the same id started meanwhile stays registered.
				if (loDownloader != null && loDownloader.isFinished())
					moDownloaders.remove(info.miKYID);
			}
			// An ended download frees a slot for the next one in the queue.
			StartNextWaiting();
		}
		AppBaseInfo base = GetAppInfo(info.miKYID);
		if (base != null) {
			base.mAppDownType = state;
			base.miProgress = info.miProgress;
			base.mstrLocalUrl = info.mstrLocalUrl;
		}
		DSDownResult loResult = new DSDownResult();
		loResult.miType = DS_TYPE.E_DS_APK_DOWN;
		loResult.miNetError = 1;
		loResult.miKyid = info.miKYID;
		loResult.miDownType = state;
		loResult.miProgress = info.miProgress;
		loResult.miError = info.miError;
		loResult.mstrLocalPath = info.mstrLocalUrl;
		loResult.mstrIconLocal = info.mstrIconLocalUrl;
		loResult.mstrName = info.mstrName;
		loResult.mstrPakageID = info.mstrPakageID;
		loResult.mstrClassIDs = info.mstrClassIDs;
		loResult.miAPKType = info.miAPKType;
		// The speed is truncated to int.
		loResult.miSpeed = (int) info.miSpeed;
		// This already runs on the main thread, so listeners are called directly rather than
		// through Deliver.
		Notify(DS_TYPE.E_DS_APK_DOWN, loResult);
	}

	/** 在主线程把下载状态交给DSManager */
	public class DownApkHandler extends Handler {
		public DownApkHandler() {
			// Binding to the main looper means states sent from any thread are handled in order on
			// the UI thread.
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			OnDownState((AppDownInfo) msg.obj);
		}
	}

	// ---------------------------------------------------------------- 网络

	private boolean IsMobileNet() {
		NetworkInfo info = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// True only when connected over the mobile type; having no network at all counts as not
		// mobile.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/**
	 * 按网络和设置处理下载: 移动网络且不允许用流量下载时停止下载,
	 * wifi下允许自动下载时继续因网络停止的下载。在调用者保存设置之后执行。
	 */
	private void ApplyNetPolicy() {
		// Posting runs the policy on the main thread once the current main-thread task ends.
		moMainHandler.post(new Runnable() {
			@Override
			public void run() {
				ArrayList<Integer> loList = new ArrayList<Integer>();
				if (IsMobileNet()) {
					if (!(Boolean) ConfigManager.Instance().getValueFromConfigFile(ConfigConstant.KEY_ALLOWDOWNLOAD, false)) {
						synchronized (DSManager.this) {
							// Running and queued ids are collected together so both kinds are
							// stopped and remembered for a later resume.
							loList.addAll(moDownloaders.keySet());
							for (AppDownInfo info : moWaitList)
								loList.add(info.miKYID);
						}
						StopAllDown(loList);
						// Ids are remembered after stopping, because StopDown itself does not
						// touch this list.
						moNetStoppedList.addAll(loList);
					}
				} else if ((Boolean) ConfigManager.Instance().getValueFromConfigFile(ConfigConstant.KEY_AUTODOWNLOAD, true)) {
					// The list is copied and cleared first, so ids that StartDown cannot start are
					// dropped and not retried.
					loList.addAll(moNetStoppedList);
					moNetStoppedList.clear();
					for (int i = 0; i < loList.size(); i++)
						StartDown(loList.get(i));
				}
			}
		});
	}

	@Override
	public void DownChange2G() {
		ApplyNetPolicy();
	}

	@Override
	public void WifiAutoChange() {
		ApplyNetPolicy();
	}

	/** 网络变化: 通知E_DS_NETCONNCT的监听者, 并按设置处理下载 */
	public void OnNetConnectChange() throws InterruptedException {
		NetworkInfo info = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		NetConnectResult loResult = new NetConnectResult();
		loResult.miNetError = 1;
		loResult.mbConnect = info != null && info.isConnected();
		// -1 when there is no active network; otherwise a ConnectivityManager TYPE_ value.
		loResult.miConnetType = info != null ? info.getType() : -1;
		synchronized (this) {
			// Counts as having downloads when any are running or queued.
			loResult.mbHasDown = !moDownloaders.isEmpty() || !moWaitList.isEmpty();
		}
		Deliver(DS_TYPE.E_DS_NETCONNCT, loResult, null);
		// Both this and the notification above are posted to the main handler in order, so
		// listeners hear of the change before downloads are stopped or resumed.
		ApplyNetPolicy();
	}

	public void OnWallpaperChange() {
		DSResult loResult = new DSResult();
		loResult.miNetError = 1;
		Deliver(DS_TYPE.E_DS_WALLPAPERCHAGE, loResult, null);
	}

	/** 应用安装或卸载: 通知E_DS_APPINSTALL的监听者 */
	private class PackageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			InstallResult loResult = new InstallResult();
			loResult.miNetError = 1;
			loResult.mbSuccess = true;
			loResult.mbIsInstall = Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction());
			// The intent data is a package: URI; for example, "package:com.example.app" yields
			// "com.example.app".
			loResult.mstrPakageID = intent.getData().getSchemeSpecificPart();
			AppBaseInfo base = null;
			synchronized (moAppInfoMap) {
				// Scans every cached app. If several share the package, the last one visited wins.
				for (AppBaseInfo info : moAppInfoMap.values())
					if (info.mstrPakageID.equals(loResult.mstrPakageID))
						base = info;
			}
			if (base != null) {
				base.mbInstalled = loResult.mbIsInstall;
				// Class ids are known only for apps cached from server responses.
				loResult.mClassIDList = base.mstrClassIDs;
			}
			Deliver(DS_TYPE.E_DS_APPINSTALL, loResult, null);
		}
	}

	@Override
	public void AppInstallError(String strPackageID) {
		InstallResult loResult = new InstallResult();
		loResult.miNetError = 1;
		loResult.mbSuccess = false;
		// Reported to listeners as a failed install of this package.
		loResult.mbIsInstall = true;
		loResult.mstrPakageID = strPackageID;
		Deliver(DS_TYPE.E_DS_APPINSTALL, loResult, null);
	}

	// ---------------------------------------------------------------- 最近使用(按顺序在一个后台线程执行)

	private <T> T RunOnDBThread(Callable<T> aoJob) {
		try {
			// Blocks the caller until the database thread has run the job. Any exception,
			// interruption included, yields null.
			return moDBThread.submit(aoJob).get();
		} catch (Exception e) {
			return null;
		}
	}

	/** 调用者传入(包名, Activity类名, 名称, 最多个数) */
	@Override
	public void AddToRecentDB(final String strPackageName, final String strAppName, final String strAppIconUrl, final int iDownloadType) {
		// Waits for the insert to finish even though the returned value is discarded.
		RunOnDBThread(new Callable<Long>() {
			public Long call() {
				return moDBManager.AddRecentInfo(strPackageName, strAppName, strAppIconUrl, iDownloadType);
			}
		});
	}

	@Override
	public void AddToRecentDB(final ArrayList<AppRecentInfo> data) {
		RunOnDBThread(new Callable<Long>() {
			public Long call() {
				return moDBManager.AddRecentInfoList(data);
			}
		});
	}

	/** 调用者传入(包名, Activity类名) */
	@Override
	public void DeleteRecentAppFromDB(final String strPackageName, final String strAppName) {
		RunOnDBThread(new Callable<Long>() {
			public Long call() {
				return moDBManager.DeleteRecentInfo(strPackageName, strAppName);
			}
		});
	}

	@Override
	public void DeleteRecentAppFromDB(final int a) {
		RunOnDBThread(new Callable<Long>() {
			public Long call() {
				return moDBManager.DeleteRecentAppInfo(a);
			}
		});
	}

	@Override
	public void ChangeRecentPosFromDB(final int srcPos, final int dstPos) {
		RunOnDBThread(new Callable<Long>() {
			public Long call() {
				moDBManager.ChangeAppPos(srcPos, dstPos);
				// ChangeAppPos returns nothing, so 0L is returned to satisfy the Callable.
				return 0L;
			}
		});
	}

	@Override
	public ArrayList<AppRecentInfo> GetAllRecentListFromDB() {
		// Returns null if the database job throws or the wait is interrupted.
		return RunOnDBThread(new Callable<ArrayList<AppRecentInfo>>() {
			public ArrayList<AppRecentInfo> call() {
				return moDBManager.GetAllRecentAppInfo();
			}
		});
	}

	// ---------------------------------------------------------------- 其它

	/** 启动时: 检查桌面新版本, 设置了自动更新时检查应用更新, 上报在线 */
	@Override
	public void AutoStart() {
		SelfUpdateCheck(null);
		// Auto-update defaults to true, so app updates are checked unless the setting is turned
		// off.
		if ((Boolean) ConfigManager.Instance().getValueFromConfigFile(ConfigConstant.KEY_AUTOUPDATE, true))
			AppUpdateCheck(null);
		ReportAlive();
	}

	@Override
	public void GetSysMessage(IDSCallBack callback) {
		final SysMessageResult loResult = new SysMessageResult();
		moNetPool.execute(new NetJob(DS_TYPE.E_DS_SYSMESSAGE, loResult, callback) {
			@Override
			void Fill() throws Exception {
				JSONObject json = Fetch("act=sysmessage");
				loResult.miID = json.optInt("id");
				loResult.miMessageType = json.optInt("messagetype");
				loResult.mstrTitle = json.optString("title");
				loResult.mstrUrl = json.optString("url");
				loResult.mstrContent = json.optString("content");
			}
		});
	}

	@Override
	public void GiveSuggestion(final String strSuggestion) {
		moNetPool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// The response is ignored, and failures are swallowed silently.
					Fetch("act=suggestion&content=" + Encode(strSuggestion));
				} catch (Exception e) {
				}
			}
		});
	}

	@Override
	public long GetTimeStamper() {
		// Seconds since the Unix epoch.
		return System.currentTimeMillis() / 1000;
	}

	@Override
	public void ReportAlive() {
		DSReportInfo loInfo = new DSReportInfo();
		// For example, version code 57 gives "act=alive&ver=57&time=" followed by the seconds
		// value.
		loInfo.mstrParam = "act=alive&ver=" + GetQSVersionCode() + "&time=" + GetTimeStamper();
		// A new thread is started for every report.
		new ReportThread(loInfo).start();
	}

	@Override
	public void AppIsAlive() {
		ReportAlive();
	}
}
