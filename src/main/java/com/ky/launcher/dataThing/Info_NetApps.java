/*
 * Represents a network app shown in a cell, holding its remote icon URL, a cached local icon path
 * and a download URL. getIcon builds the icon lazily from the local path, or, if there is none,
 * asks DSManager to fetch the image with this object as callback. When OnCallBack gets a
 * successful image result for this icon URL, it stores the local path, builds the icon and redraws
 * its cell at the flat position in the cell layout's current group, or in the folder layout while
 * a folder is showing. releaseIcon recycles the bitmap so the next getIcon rebuilds it.
 */
package com.ky.launcher.dataThing;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.ky.launcher.DSManager.DSManager;
import com.ky.launcher.DSManager.DSResult;
import com.ky.launcher.DSManager.IDSCallBack;
import com.ky.launcher.DSManager.IDSManager;
import com.ky.launcher.DSManager.ImageResult;
import com.ky.launcher.Launcher;
import com.ky.launcher.data.AppBaseInfo;
import com.ky.launcher.viewThing.CellLayout;

public class Info_NetApps extends Info_BaseApps implements IDSCallBack{
	/**
	 * 是否可以刷新
	 */
	public boolean m_isNetItemCanFresh = true;
	
	public String m_strIconUrl = null;
	public String m_strIconLocalUrl = null;
	public String m_strDownUrl = null;
	private Launcher mLauncher;
	public CellLayout mCellLayout;
	
	public Info_NetApps(Launcher launcher, CellLayout celllayout, int nNaviId,AppBaseInfo appitemInfo) {
		super(appitemInfo.miKYID, nNaviId, appitemInfo.mstrName, appitemInfo.mstrPakageID,2);
		mLauncher = launcher;
		mCellLayout = celllayout;
		m_strIconUrl = appitemInfo.mstrIconUrl;
		if(m_strIconLocalUrl != null && m_strIconLocalUrl != "")
			DSManager.Instance().GetImage(m_strIconUrl, this);
		else
			m_strIconLocalUrl = appitemInfo.mstrIconLocalUrl;
		m_strDownUrl = appitemInfo.mstrDownUrl;
	}
	
	@Override
	public Drawable getIcon() {
		// While no local path is known, a fetch is started and null is returned; the icon appears
		// later via OnCallBack.
		if(m_Icon == null){
			if(m_strIconLocalUrl == null||m_strIconLocalUrl.equals("")){
				DSManager.Instance().GetImage(m_strIconUrl, this);
			}
			else{
				m_Icon = getRoundCornerImage(m_strIconLocalUrl);
			}
		}

		return m_Icon;
	}

	@Override
	public boolean isLocalApps() {
		return false;
	}
	@Override
	public void OnCallBack(IDSManager.DS_TYPE aiType, DSResult aoResult) {
		// Only results whose miNetError equals 1 are handled; anything else is dropped.
		if(aoResult == null) return;
		if(aoResult.miNetError != 1){
			return;
		}
		switch(aiType){
		case E_DS_IMAGE:
		{
			ImageResult iResult = (ImageResult)aoResult;
			// Results are matched by hashCode of the URL, so images fetched for other entries are
			// ignored.
			if(m_strIconUrl.hashCode() == iResult.mstrDownUrl.hashCode()){
				m_strIconLocalUrl = iResult.mstrLocalPath;
				getIcon();
				// index is -1 when this app is not in the layout's current group, and then nothing
				// is redrawn.
				int index = mCellLayout.m_curNaviDetail.getNetList().indexOf(this);
				if(index != -1){
					// Net items sit after local ones, so 4 local apps and net index 2 give cell
					// position 6.
					int pos = mCellLayout.m_curNaviDetail.getLocalList().size() +index;
					if(!mLauncher.isFolderShowing()){
						mCellLayout.refresh(pos);
					}
					else{
						mLauncher.m_FolderLayout.refreshAtIndex(pos);
					}
				}
			}
		}
			break;
		}
	}
	
	@Override
	public void releaseIcon(){
		// Only bitmap icons with a known local path are freed; nulling m_Icon makes getIcon
		// rebuild from that path.
		if(m_Icon != null && m_strIconLocalUrl != null && m_Icon instanceof BitmapDrawable){
			Bitmap bm = ((BitmapDrawable)m_Icon).getBitmap();
			if(!bm.isRecycled())
				bm.recycle();
			m_Icon = null;
		}
	}
}
