/*
 * Lays its children side by side, each one full parent width, and scrolls between them with a
 * Scroller. Moves drag the content with the finger, and on release it snaps to the previous, next
 * or nearest page by fling velocity. The new page index goes to the hosting context if that
 * context implements OnViewChangeListener.
 */
package com.ky.launcher.Ninthscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/** 横向分页: 每个子视图占一屏, 滑动翻页并通知OnViewChangeListener; 点击仍交给子视图 */
public class ScrollLayout extends ViewGroup {

	private static final int SNAP_VELOCITY = 600;
	private final Scroller mScroller;
	private final int mTouchSlop;
	private VelocityTracker mVelocityTracker;
	private int mCurScreen = 0;
	private float mLastMotionX;
	private boolean mScrolling = false;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every child is measured with the parent's own specs, so each page is full size.
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Page i spans i*width to (i+1)*width, e.g. width 720 puts page 2 at 1440..2160.
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
	}

	/** 滚到第whichScreen页 */
	public void snapToScreen(int whichScreen) {
		// With no children the min gives -1 and the max turns it into 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		// The duration in ms equals the distance in pixels, e.g. 720 px takes 720 ms and 0 when
		// already there.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
		if (whichScreen != mCurScreen) {
			mCurScreen = whichScreen;
			if (getContext() instanceof OnViewChangeListener)
				((OnViewChangeListener) getContext()).onViewChange(mCurScreen);
		}
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			// Keeps drawing frames until the scroller reports it is finished.
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			// A DOWN during a running scroll is taken at once, so the finger can catch the moving
			// page.
			mScrolling = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop)
				mScrolling = true;
			break;
		// UP and CANCEL reset the flag and return false, so taps still reach the children.
		default:
			mScrolling = false;
			break;
		}
		return mScrolling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null)
			mVelocityTracker = VelocityTracker.obtain();
		mVelocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished())
				mScroller.abortAnimation();
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// Content moves opposite to the finger: moving left 30 px raises scrollX by 30.
			scrollBy((int) (mLastMotionX - x), 0);
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocity = mVelocityTracker.getXVelocity();
			// Velocity is in px per second; above 600 to the right goes back a page, below -600
			// goes forward, and otherwise it rounds to the nearest page, e.g. scrollX 1000 with
			// width 720 gives (1000+360)/720 = 1.
			if (velocity > SNAP_VELOCITY)
				snapToScreen(mCurScreen - 1);
			else if (velocity < -SNAP_VELOCITY)
				snapToScreen(mCurScreen + 1);
			else
				snapToScreen((getScrollX() + getWidth() / 2) / Math.max(1, getWidth()));
			// The tracker is released after every gesture, and the next event obtains a fresh one.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		return true;
	}
}
