/*
 * Abstract base for launcher app items. It stores label, package name, miKYID-style id, class id
 * and item type, and leaves icon loading, icon release and the local check to subclasses. Static
 * helpers turn an image file or a bitmap into an icon with rounded corners. hashCode is derived
 * from the package name.
 */
package com.ky.launcher.dataThing;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.ky.launcher.CrashApplication;

public abstract class Info_BaseApps extends Info_Base
{
	public static final String TAG = "Info_BaseApps";
	public static final int APPS_TYPE_LOCAL_APP = 0;
	public static final int APPS_TYPE_RECENT_APP = 1;
	public static final int APPS_TYPE_NET_APP = 2;
	protected String m_strLabel;
	private String m_strPkgName;
	private int m_nKYId;
	protected int m_nClassId;
	private int m_nAppsType;
	public boolean m_isCanFresh = true;
	protected Drawable m_Icon;

	public Info_BaseApps(int kyId, int classId, String label, String pkg, int type)
	{
		setKYId(kyId);
		m_nClassId = classId;
		m_strLabel = label;
		setPkgName(pkg);
		setAppsType(type);
	}

	public String getLabel()
	{
		return m_strLabel;
	}

	/**
	 * Decodes the file downscaled by CrashApplication.m_nScaleNumber (a value of 2 gives half the
	 * width and height), then rounds the corners. A file that fails to decode yields null.
	 * Decoding is serialized on the BitmapFactory class lock.
	 */
	protected static Drawable getRoundCornerImage(String iconPath)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		options.inSampleSize = CrashApplication.m_nScaleNumber;
		synchronized(BitmapFactory.class)
		{
			Bitmap originalImage = BitmapFactory.decodeFile(iconPath, options);
			Drawable Bdrawable = getRoundCornerImage(originalImage);
			return Bdrawable;
		}
	}

	/**
	 * Draws an anti-aliased rounded rectangle as a mask, then uses SRC_IN so the source bitmap
	 * shows only inside it. The mask must be drawn before the mode is set. Radii are a fifth of
	 * each side, so a 100x100 image gets 20-pixel corners. A null bitmap returns null.
	 */
	protected static Drawable getRoundCornerImage(Bitmap bitmap)
	{
		BitmapDrawable Bdrawable = null;
		if(bitmap != null)
		{
			Bitmap roundConcerImage = Bitmap.createBitmap(bitmap.getWidth(),
					bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			if (roundConcerImage == null)
				roundConcerImage = CrashApplication.m_bitmapDefault;

			Canvas canvas = new Canvas(roundConcerImage);
			Paint paint = new Paint();
			Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			RectF rectF = new RectF(rect);

			paint.setAntiAlias(true);
			canvas.drawRoundRect(rectF, bitmap.getWidth() / 5,
					bitmap.getHeight() / 5, paint);

			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			
			canvas.drawBitmap(bitmap, null, rect, paint);

			Bdrawable = new BitmapDrawable(roundConcerImage);
		}
		return Bdrawable;
	}

	public static Drawable res2Drawable(Resources res, int id)
	{
		Bitmap bm = BitmapFactory.decodeResource(res, id);
		return new BitmapDrawable(bm);
	}

	public abstract Drawable getIcon();

	public abstract boolean isLocalApps();

	public abstract void releaseIcon();

	private int mHashCode = 0;

	/**
	 * Computed from the package name on first use and then cached. A later setPkgName does not
	 * change the cached value, and a null package name throws here.
	 */
	@Override
	public int hashCode()
	{
		if (mHashCode == 0)
		{
			mHashCode = getPkgName().hashCode();
		}
		return mHashCode;
	}

	public int getAppsType()
	{
		return m_nAppsType;
	}

	public void setAppsType(int nAppsType)
	{
		m_nAppsType = nAppsType;
	}

	public String getPkgName()
	{
		return m_strPkgName;
	}

	protected void setPkgName(String pkgname)
	{
		m_strPkgName = pkgname;
	}

	public int getKYId()
	{
		return m_nKYId;
	}

	private void setKYId(int nKYId)
	{
		m_nKYId = nKYId;
	}

}
