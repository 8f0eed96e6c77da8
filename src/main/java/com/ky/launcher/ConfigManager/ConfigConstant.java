package com.ky.launcher.ConfigManager;

/**
 * Keys for values stored through ConfigManager, plus content-provider URIs and SQL selections.
 */
public class ConfigConstant {
	
	public static final String KEY_FIRST_DOWN = "isFirstDown";
	public static final String KEY_ALLOWDOWNLOAD = "isAllowDownload";
	public static final String KEY_AUTODOWNLOAD = "isAutoDownload";
	public static final String KEY_AUTOUPDATE = "isAutoUpdate";
	public static final String KEY_IS_VIRBRATE = "isVirbrate";
	public static final String KEY_IS_SILENT = "isSilent";
	public static final String KEY_APP_UPDATE = "isAppUpdate";
	public static final String KEY_FIRSTENTER = "isFirstEnter";
	public static final String KEY_EDITOR = "isEditor";
	public static final String KEY_IS_LOAD_RECENT = "isLoadRecent";
	public static final String KEY_NEWDESKTOP_VERSION = "isRemindDesktopNewVersion";
	public static final String KEY_APP_INSTALLED = "isRemindAppInstalled";
	public static final String KEY_IS_FOUR_SHOWED = "isFourShowed";
	/**
	 * The "scren" spelling is part of the stored key. Renaming the string would lose values
	 * already saved under it.
	 */
	public static final String KEY_SCREEN_WIDTH = "valueof_scren_width";
	public static final String KEY_SCREEN_HEIGHT = "valueof_scren_height";
	public static final String KEY_SCREEN_STATUBAR = "valueof_scren_statubar";
	public static final String KEY_SCREEN_BOTTOM = "valueof_scren_bottom";
	
	public static final String KEY_SCREEN_METRICS = "valueof_screen_metrics";
	
	public static final String KEY_IS_SIX_SHOWED = "isSixShowed";
	public static final String KEY_IS_FIVE_SHOWED = "isFiveShowed";
	
	public static final String KEY_IS_CHECK_VERSION_CLICKABLE = "is_check_version_clickable";
	// 市场服务器地址(主机:端口)
	public static final String KEY_SERVER = "server";
	
	
	public static final String CONFIGFILENAME = "config";
	/**
	 * Same value as Context.MODE_PRIVATE.
	 */
	public static final int PRIVATE_MODE = 0;
	
	public static final String ISFIRST_GUIDE_SEARCH = "isfirst_guide_search";
	public static final String ISFIRST_GUIDE_LOCAL_APP = "isfirst_guide_local_app";
	public static final String ISFIRST_GUIDE_MENU = "isfirst_guide_menu";
	public static final String ISFIRST_GUIDE_MORE_APP = "isfirst_more_app";
	public static final String ISFIRST_GUIDE_MORE_MARKET = "isfirst_more_market";
	public static final String ISFIRST_GUIDE_OPEN_FOLDER = "isfirst_open_folder";
	public static final String IS_NEW_GUIDE_SHOWING = "is_new_guide_showing";
	
	public static final String CONTENT_URI_SMS = "content://sms";
	/**
	 * Not final, so the MMS URI and its selection can be reassigned at runtime. Every reader then
	 * sees the new value.
	 */
	public static String CONTENT_URI_MMS = "content://mms/inbox";
	/**
	 * Raw WHERE clauses for provider queries. Column names must match the provider's own columns.
	 */
	public static final String UNREAD_SMS_SELECTION = "type=1 AND read=0";
	public static String UNREAD_MMS_SELECTION = "read=0";
	public static final String MISS_CALL_SELECTION = "type=3 AND new=1";
	public static final String STR_CHANGE_SMS_UTI = "content://mms-sms/conversations/"; 
}
