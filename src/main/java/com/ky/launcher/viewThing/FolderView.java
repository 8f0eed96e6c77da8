package com.ky.launcher.viewThing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ky.launcher.Launcher;

/**
 * AnimationViewPager used to display the icons of a CellLayout folder.
 */
public class FolderView extends AnimationViewPager {

	private static final String TAG = "FolderView";
	private Launcher mLauncher;
	public CellLayout mCellParent;

	public FolderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * The context must be a Launcher; its m_FolderLoading view decides whether touches reach the
	 * pager.
	 */
	private void init(Context context) {
		mLauncher = (Launcher) context;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		final int nLoadingState = mLauncher.m_FolderLoading.getVisibility();
		boolean bRet = false;
		// touches are consumed while the folder loading indicator is shown
		if (nLoadingState == View.GONE || nLoadingState == View.INVISIBLE) {
			// An IllegalArgumentException from the pager's touch handling is swallowed, and the
			// event is reported as not handled.
			try {
				bRet = super.dispatchTouchEvent(ev);
			} catch (IllegalArgumentException e) {
				bRet = false;
			}
		} else {
			bRet = true;
		}
		return bRet;
	}
}
