/*
 * Download and install ring for an update row, built on PregressView. Each setter mirrors its
 * state into a public flag, and every setter except setIsStart also calls invalidate so the ring
 * redraws at once.
 */
package com.ky.launcher.setting;

import android.content.Context;
import android.util.AttributeSet;

import com.ky.launcher.Ninthscreen.PregressView;

/** 应用更新一行的下载和安装圆环, 公开字段与设置的状态一致 */
public class CustomProgressView extends PregressView {

	public boolean m_isStart = false;
	public boolean m_isStop = false;
	public boolean m_isSuccess_download = false;
	public boolean m_isIstalled = false;

	public CustomProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * No invalidate here, so the flag shows at the next redraw.
	 */
	public void setIsStart(boolean isStart) {
		m_isStart = isStart;
	}

	@Override
	public void SetIsStop(boolean isStop) {
		super.SetIsStop(isStop);
		m_isStop = isStop;
		invalidate();
	}

	public void setSuccessDownLoad(boolean success) {
		m_isSuccess_download = success;
		invalidate();
	}

	public void setIsDownError(boolean error) {
		// 出错后可以重新下载
		SetIsStop(error);
	}

	public void setIsInstalled(boolean installed) {
		m_isIstalled = installed;
		invalidate();
	}
}
