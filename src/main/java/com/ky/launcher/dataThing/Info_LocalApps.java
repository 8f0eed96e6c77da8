/*
 * Builds launcher items for installed apps, for a settings shortcut into this launcher, and for
 * apps still downloading. Each constructor resolves what it can through Launcher.mPackageManager,
 * then sets the intent, label, activity name and status. Installed icons become bitmaps, lose an
 * 8-pixel border when Launcher.m_isCutIcon is set, and get rounded corners. Items built without an
 * icon load it lazily from m_strIconPath in getIcon, and releaseIcon frees it again.
 */
package com.ky.launcher.dataThing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.ky.launcher.Launcher;
import com.ky.launcher.R;
import com.ky.launcher.data.AppDownInfo;
import com.ky.launcher.setting.SettingActivity;
import com.ky.launcher.viewThing.CellLayout;

public class Info_LocalApps extends Info_BaseApps
{

	/**
	 * Item states. Only STATUS_DOWNLOADING makes isLocalApps false, and only STATUS_INSTALLED
	 * makes isInstalled true.
	 */
	public static final int STATUS_INSTALLED = 1;
	public static final int STATUS_DOWNLOADING = 2;
	public static final int STATUS_DOWNLOADED_UNINSTALLED = 3;
	public static final int STATUS_SHORTCUT = 4;

	private Intent m_Intent;
	private int m_nStatus;
	public String m_strApkPath;
	public String m_strIconPath;
	public int m_nProgress;
	public int m_nDownloadStatus;
	public int m_nSpeed;
	public boolean m_isLocalItemCanFresh = true;
	private String m_strActivityName;
	/**
	 * The kyid given to the settings shortcut that initShortCut_Setting builds.
	 */
	public final static int SHORTCUT_SCREENSETTINGS_KYID = -1;

	/**
	 * Builds no intent or icon. setStatus also derives the download state, and getIcon later
	 * decodes the icon from iconpath.
	 */
	public Info_LocalApps(int kyid, int classid, int status, String pkgname,
			String activityname, String label, String apkpath, String iconpath)
	{
		super(kyid, classid, label, pkgname, APPS_TYPE_LOCAL_APP);
		m_strApkPath = apkpath;
		m_strIconPath = iconpath;
		setStatus(status);
		setActivityName(activityname);
	}

	// shortcut
	public Info_LocalApps(int kyid, int classid, Context pkgcontext,
			Class<?> cls, String label, int icon_id)
	{
		super(kyid, classid, label, pkgcontext.getPackageName(),
				APPS_TYPE_LOCAL_APP);
		// The resource icon is used as is, without rounding, and the intent targets cls inside the
		// package of pkgcontext.
		m_Icon = pkgcontext.getResources().getDrawable(icon_id);
		m_Intent = new Intent().setClass(pkgcontext, cls);
		setActivityName(cls.getName());
		// With shortcut status, isLocalApps is true but isInstalled is false.
		m_nStatus = STATUS_SHORTCUT;
	}

	/**
	 * The intent must resolve to an activity because the result is dereferenced. appLable must not
	 * be null.
	 */
	public Info_LocalApps(int kyId, int classId, String appLable,
			Drawable drawIcon, Intent intent, String strPkgName, int nType)
	{
		super(kyId, classId, null, strPkgName, APPS_TYPE_LOCAL_APP);
		m_Intent = intent;
		ResolveInfo r = Launcher.mPackageManager.resolveActivity(
				intent, PackageManager.MATCH_DEFAULT_ONLY);
		setActivityName(r.activityInfo.name);
		m_strLabel = appLable;
		
		if(m_strLabel.equals("\u53fd\u53cb"))
			Log.d("","");
		
		// Cropping happens before rounding, so the corners are cut on the already trimmed bitmap.
		Bitmap bm = IconBitmap(drawIcon);
		if(Launcher.m_isCutIcon)
		{
			m_Icon = getRoundCornerImage(ImageCrop(bm));
		}
		else
		{
			m_Icon = getRoundCornerImage(bm);
		}
		m_nStatus = STATUS_INSTALLED;
		
	}

	// local apk
	public Info_LocalApps(int kyid, int classid, String pkgname,
			String activityname)
	{
		super(kyid, classid, null, pkgname, APPS_TYPE_LOCAL_APP);
		// With no activity name, the package's own launch intent is used. Otherwise an explicit
		// launcher intent for that activity is built. isInfoValidToConstruct makes the same choice
		// and reports whether the resolve below would succeed.
		if (activityname == null)
		{
			m_Intent = Launcher.mPackageManager
					.getLaunchIntentForPackage(getPkgName());
		} else
		{
			setIntent(new ComponentName(pkgname, activityname));
		}

		ResolveInfo r = Launcher.mPackageManager.resolveActivity(
				m_Intent, PackageManager.MATCH_DEFAULT_ONLY);
		m_strLabel = r.activityInfo.loadLabel(Launcher.mPackageManager)
				.toString();
		
		if(m_strLabel.equals("\u53fd\u53cb"))
			Log.d("","");
		
		setActivityName(r.activityInfo.name);
		Bitmap bm = IconBitmap(r
				.loadIcon(Launcher.mPackageManager));
		if(Launcher.m_isCutIcon)
		{
			m_Icon = getRoundCornerImage(ImageCrop(bm));
		}
		else
		{
			m_Icon = getRoundCornerImage(bm);
		}
		m_nStatus = STATUS_INSTALLED;
	}

	// pm list package
	public Info_LocalApps(ResolveInfo resolveInfo, int classid)
	{
		// The package is not known when the base constructor runs, so null is passed and the
		// package is set just after.
		super(0, classid, null, null, APPS_TYPE_LOCAL_APP);
		// Items built for the recent-apps class are typed as recent rather than local apps.
		if (CellLayout.LOCAL_CLASS_ID_RECENT == classid)
			super.setAppsType(Info_BaseApps.APPS_TYPE_RECENT_APP);
		super.setPkgName(resolveInfo.activityInfo.packageName);
		m_strLabel = resolveInfo.activityInfo.loadLabel(
				Launcher.mPackageManager).toString();
		
		if(m_strLabel.equals("\u53fd\u53cb"))
			Log.d("","");
		
		setActivityName(resolveInfo.activityInfo.name);
		Bitmap bm = IconBitmap(resolveInfo
				.loadIcon(Launcher.mPackageManager));
		if(Launcher.m_isCutIcon)
		{
			m_Icon = getRoundCornerImage(ImageCrop(bm));
		}
		else
		{
			m_Icon = getRoundCornerImage(bm);
		}
		m_nStatus = STATUS_INSTALLED;

		setIntent(new ComponentName(resolveInfo.activityInfo.packageName,
				resolveInfo.activityInfo.name));

	}

	/**
	 * Turns a network app into a downloading item with no intent or icon; the icon path comes from
	 * the net item's local icon URL. Status is set directly, not through setStatus, so
	 * m_nDownloadStatus keeps its default of 0, which is DOWN_NORMAL.
	 */
	public Info_LocalApps(Info_NetApps net)
	{
		super(net.getKYId(), net.m_nClassId, net.m_strLabel, net.getPkgName(),
				APPS_TYPE_LOCAL_APP);
		m_nStatus = STATUS_DOWNLOADING;
		m_Intent = null;
		m_Icon = null;
		m_nStatus = STATUS_DOWNLOADING;
		m_strApkPath = null;
		m_strIconPath = net.m_strIconLocalUrl;
		setActivityName(null);
	}

	/**
	 * Returns true only when the intent the local-apk constructor would build resolves to an
	 * activity.
	 */
	public static boolean isInfoValidToConstruct(String pkgname,
			String activityname)
	{
		Intent intent = null;
		if (activityname == null)
		{
			intent = Launcher.mPackageManager
					.getLaunchIntentForPackage(pkgname);
		} else
		{
			intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			ComponentName cn = new ComponentName(pkgname, activityname);
			intent.setComponent(cn);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		}

		ResolveInfo r = Launcher.mPackageManager.resolveActivity(
				intent, PackageManager.MATCH_DEFAULT_ONLY);
		return (r != null);
	}

	/**
	 * Builds an explicit MAIN/LAUNCHER intent for compName, with the new-task and
	 * reset-task-if-needed flags.
	 */
	private void setIntent(ComponentName compName)
	{
		m_Intent = new Intent(Intent.ACTION_MAIN);
		m_Intent.addCategory(Intent.CATEGORY_LAUNCHER);

		m_Intent.setComponent(compName);
		m_Intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	}

	/**
	 * Creates the settings shortcut with kyid -1, the desktop settings label and the launcher
	 * icon.
	 */
	public static Info_LocalApps initShortCut_Setting(Context context,
			int classid)
	{
		Class<SettingActivity> c = SettingActivity.class;
		String label = context.getResources().getString(R.string.desktopsettings);

		Info_LocalApps setting = new Info_LocalApps(SHORTCUT_SCREENSETTINGS_KYID, classid,
				context, c, label, R.drawable.ic_launcher);

		return setting;
	}

	public boolean isInstalled()
	{
		return (m_nStatus == STATUS_INSTALLED);
	}

	/**
	 * Decodes and rounds the icon from m_strIconPath only when no icon is held. Returns null if
	 * both are missing or decoding fails.
	 */
	public Drawable getIcon()
	{
		if ((m_Icon == null) && (m_strIconPath != null))
		{
			m_Icon = Info_BaseApps.getRoundCornerImage(m_strIconPath);
		}
		return m_Icon;
	}

	public Intent getStartIntent()
	{
		return m_Intent;
	}

	public String getLabel()
	{
		return m_strLabel;
	}

	public void setLabel(String label)
	{
		m_strLabel = label;
	}

	public int getStatus()
	{
		return m_nStatus;
	}

	/**
	 * DOWNLOADING maps to DOWN_STOP and DOWNLOADED_UNINSTALLED maps to DOWN_SUCCESS. Any other
	 * status leaves m_nDownloadStatus as it was.
	 */
	public void setStatus(int status)
	{
		m_nStatus = status;
		switch (status)
		{
		case STATUS_DOWNLOADING:
			m_nDownloadStatus = AppDownInfo.DOWN_STOP;
			break;
		case STATUS_DOWNLOADED_UNINSTALLED:
			m_nDownloadStatus = AppDownInfo.DOWN_SUCCESS;
			break;
		default:
			break;
		}
	}

	public boolean isLocalApps()
	{
		return (m_nStatus != STATUS_DOWNLOADING);
	}

	/**
	 * Recycles the bitmap only when an icon path exists, so getIcon can decode it again. Icons
	 * with no path are kept.
	 */
	public void releaseIcon()
	{
		if ((m_Icon != null) && (m_strIconPath != null))
		{
			if (m_Icon instanceof BitmapDrawable)
			{
				Bitmap bm = ((BitmapDrawable) m_Icon).getBitmap();
				if (!bm.isRecycled())
					bm.recycle();
				m_Icon = null;
			}
		}
	}
	
	/**
	 * Null is stored as an empty string, so getActivityName never returns null.
	 */
	public void setActivityName(String activityName)
	{
		if(activityName == null)
		{
			m_strActivityName = "";
		}
		else
		{
			m_strActivityName = activityName;
		}
	}
	
	public String getActivityName()
	{
		return m_strActivityName;
	}
	

	/**
	 * 图标的位图; 不是BitmapDrawable的图标(如自适应图标)按其大小画出
	 */
	public static Bitmap IconBitmap(Drawable icon) {
		if (icon instanceof BitmapDrawable)
			return ((BitmapDrawable) icon).getBitmap();
		// A drawable with no intrinsic size reports -1, which createBitmap rejects.
		Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(),
				icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		icon.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * 裁掉图标四周8像素的边框
	 */
	public static Bitmap ImageCrop(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int retX = 8;
		int retY = 8;
		// Keeps the centre, starting at (8,8) and 16 pixels smaller each way, so a 96x96 icon
		// becomes 80x80. Sides of 16 pixels or less fail.
		return Bitmap.createBitmap(bitmap, retX, retY , w - 16, h
				- 16, null, false);
	}
	
}
