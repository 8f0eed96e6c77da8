/*
 * Draws download progress as a filled circle with a pie wedge over it, both centered and sized by
 * a dimension resource. setProgress stores each snapshot's progress for drawing and compares its
 * status with the previous call's status to raise start, progress and end callbacks before it
 * requests a redraw.
 */
package com.ky.launcher.viewThing;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ky.launcher.R;
import com.ky.launcher.data.AppDownInfo;
import com.ky.launcher.dataThing.Info_LocalApps;

/** 画出应用的下载进度(圆形加扇形), 并通知下载的开始、进行和结束 */
public class PinProgressButton extends View {

	public interface OnProgressListener {
		int onProgressStart();

		int onProgressing(int progress);

		int onProgressEnd();
	}

	private OnProgressListener mListener;
	private int mProgress;
	private int mMax;
	/**
	 * -1 means that no snapshot has been received yet.
	 */
	private int mLastStatus = -1;
	private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public PinProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PinProgressButton, 0, R.style.PinProgressButton);
		mProgress = a.getInt(R.styleable.PinProgressButton_progress, 0);
		mMax = a.getInt(R.styleable.PinProgressButton_max, 100);
		mCirclePaint.setColor(a.getColor(R.styleable.PinProgressButton_circleColor,
				getResources().getColor(R.color.pin_progress_default_circle_color)));
		mProgressPaint.setColor(a.getColor(R.styleable.PinProgressButton_progressColor,
				getResources().getColor(R.color.pin_progress_default_progress_color)));
		a.recycle();
	}

	public void setOnProgressListener(OnProgressListener listener) {
		mListener = listener;
	}

	/** 按应用的下载状态和进度重画 */
	public void setProgress(Info_LocalApps local) {
		int status = local.m_nDownloadStatus;
		mProgress = local.m_nProgress;
		if (mListener != null) {
			// Start fires only on a change into DOWN_START and progress fires on every
			// DOWN_PROGRESS snapshot. End fires only on a change into DOWN_SUCCESS after at least
			// one earlier snapshot, so an app that is already finished on the first update reports
			// no end.
			if (status == AppDownInfo.DOWN_START && mLastStatus != status)
				mListener.onProgressStart();
			else if (status == AppDownInfo.DOWN_PROGRESS)
				mListener.onProgressing(mProgress);
			else if (status == AppDownInfo.DOWN_SUCCESS && mLastStatus != -1 && mLastStatus != status)
				mListener.onProgressEnd();
		}
		mLastStatus = status;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = getResources().getDimension(R.dimen.pin_progress_inner_size);
		mRect.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
		canvas.drawOval(mRect, mCirclePaint);
		// The wedge starts at 12 o'clock (-90 degrees) and sweeps clockwise; progress 25 of max
		// 100 gives 90 degrees, a quarter circle.
		canvas.drawArc(mRect, -90, 360f * mProgress / mMax, true, mProgressPaint);
	}
}
