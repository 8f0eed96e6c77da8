/*
 * Runs a launcher drag. DragLayer hands it every touch, and onInterceptTouchEvent records the DOWN
 * point that startDrag later uses as the drag origin. While dragging, each move repositions the
 * DragView and sends enter, over and exit to the target under the finger. It also watches the edge
 * zones, where a DragScroller pages after a delay. UP drops and CANCEL cancels, and both clear
 * state and end with DragSource.onDropCompleted.
 */
package com.ky.launcher.dragThing;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.ky.launcher.Launcher;
import com.ky.launcher.R;

import java.util.ArrayList;

/**
 * 拖动控制器: 拖动图像跟随手指, 把进入、经过、离开和放下通知给手指下的目标,
 * 在屏幕边缘时通知DragScroller翻页。
 */
public class DragController {

	public static final int DRAG_ACTION_MOVE = 0;
	/**
	 * Milliseconds the finger must stay in an edge zone before a page scroll.
	 */
	private static final int SCROLL_DELAY = 500;
	private static final int SCROLL_LEFT = 0;
	private static final int SCROLL_RIGHT = 1;

	private final Launcher mLauncher;
	private final Handler mHandler = new Handler();
	private final ArrayList<DropTarget> mDropTargets = new ArrayList<DropTarget>();
	/**
	 * Width in px of the left and right edge zones.
	 */
	private final int mScrollZone;
	private DragScroller mDragScroller;
	/**
	 * One object for the whole drag, passed to every target and scroller callback.
	 */
	private DropTarget.DragObject mDragObject;
	private DropTarget mLastDropTarget;
	private boolean mDragging = false;
	private boolean mInScrollArea = false;
	/**
	 * Window coordinates of the last DOWN; startDrag reads them, so a DOWN must have passed
	 * through onInterceptTouchEvent first.
	 */
	private int mMotionDownX;
	private int mMotionDownY;
	private final ScrollRunnable mScrollRunnable = new ScrollRunnable();

	public DragController(Launcher launcher) {
		mLauncher = launcher;
		mScrollZone = launcher.getResources().getDimensionPixelSize(R.dimen.scroll_zone);
	}

	public boolean isDragging() {
		return mDragging;
	}

	public void addDropTarget(DropTarget target) {
		mDropTargets.add(target);
	}

	public void setDragScoller(DragScroller scroller) {
		mDragScroller = scroller;
	}

	/** 开始拖动; 图像被复制, 调用者可以回收b */
	public void startDrag(Bitmap b, int dragLayerX, int dragLayerY, DragSource source, Object dragInfo,
			int dragAction, Point dragOffset, Rect dragRegion, float initialScale) {
		// The registration offset keeps the grab point under the finger, e.g. DOWN at x 300 with
		// image left 260 gives 40, and a finger at 500 places the image at 460.
		mDragging = true;
		mDragObject = new DropTarget.DragObject();
		mDragObject.dragSource = source;
		mDragObject.dragInfo = dragInfo;
		mDragObject.dragView = new DragView(mLauncher, b.copy(Bitmap.Config.ARGB_8888, false),
				mMotionDownX - dragLayerX, mMotionDownY - dragLayerY);
		mDragObject.dragView.show(mLauncher.getDragLayer(), mMotionDownX, mMotionDownY);
		// Runs one move at the start point so the target there gets onDragEnter before any finger
		// motion.
		handleMoveEvent(mMotionDownX, mMotionDownY);
	}

	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			int[] xy = windowXY(ev);
			mMotionDownX = xy[0];
			mMotionDownY = xy[1];
		}
		// While dragging, every event is intercepted away from the children.
		return mDragging;
	}

	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false lets DragLayer fall back to its default handling.
		if (!mDragging)
			return false;
		int[] xy = windowXY(ev);
		int x = xy[0];
		int y = xy[1];
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			handleMoveEvent(x, y);
			break;
		case MotionEvent.ACTION_UP:
			// A final move first, so enter and exit state matches the release point.
			handleMoveEvent(x, y);
			drop(x, y);
			break;
		case MotionEvent.ACTION_CANCEL:
			cancelDrag();
			break;
		}
		return true;
	}

	// 触摸点在窗口中的坐标
	private int[] windowXY(MotionEvent ev) {
		int[] loc = new int[2];
		mLauncher.getDragLayer().getLocationInWindow(loc);
		// Window position is the drag layer's window offset plus the event's local coordinates.
		loc[0] += (int) ev.getX();
		loc[1] += (int) ev.getY();
		return loc;
	}

	private void handleMoveEvent(int x, int y) {
		DropTarget.DragObject d = mDragObject;
		d.dragView.move(x, y);
		d.x = x;
		d.y = y;
		DropTarget target = findDropTarget(x, y);
		// Fires only on a change of target, with the old exit before the new enter.
		if (target != mLastDropTarget) {
			if (mLastDropTarget != null)
				mLastDropTarget.onDragExit(d);
			if (target != null)
				target.onDragEnter(d);
			mLastDropTarget = target;
		}
		if (target != null)
			target.onDragOver(d);
		checkScrollArea(x, y);
	}

	private void checkScrollArea(int x, int y) {
		if (mDragScroller == null)
			return;
		int width = mLauncher.getDragLayer().getWidth();
		// With zone 40 and width 720, x 20 is left, 700 is right and 360 is neither.
		int direction = x < mScrollZone ? SCROLL_LEFT : x > width - mScrollZone ? SCROLL_RIGHT : -1;
		// Acts only on entry; if onEnterScrollArea refuses, nothing is posted, but the flag stays
		// set until the finger leaves.
		if (direction != -1 && !mInScrollArea) {
			mInScrollArea = true;
			if (mDragScroller.onEnterScrollArea(x, y, direction)) {
				mScrollRunnable.mDirection = direction;
				mHandler.postDelayed(mScrollRunnable, SCROLL_DELAY);
			}
		} else if (direction == -1 && mInScrollArea) {
			exitScrollArea();
		}
	}

	private void exitScrollArea() {
		// Removed first so a pending scroll cannot run after leaving the zone or ending the drag.
		mHandler.removeCallbacks(mScrollRunnable);
		if (mInScrollArea) {
			mInScrollArea = false;
			mDragScroller.onExitScrollArea();
		}
	}

	private class ScrollRunnable implements Runnable {
		int mDirection;

		@Override
		public void run() {
			if (mDirection == SCROLL_LEFT)
				mDragScroller.scrollLeft(mDragObject);
			else
				mDragScroller.scrollRight(mDragObject);
			// 停在边缘时继续翻页
			mInScrollArea = false;
			// Clearing the flag lets the check below count the finger as entering again, so a held
			// finger pages every 500 ms.
			mDragScroller.onExitScrollArea();
			checkScrollArea(mDragObject.x, mDragObject.y);
		}
	}

	/** 手指下可以放下的目标, 后加入的优先 */
	private DropTarget findDropTarget(int x, int y) {
		int[] loc = new int[2];
		Rect r = new Rect();
		// Walks backward so a later-added target wins where targets overlap.
		for (int i = mDropTargets.size() - 1; i >= 0; i--) {
			DropTarget target = mDropTargets.get(i);
			// Every registered target must be a View.
			View v = (View) target;
			if (!target.isDropEnabled() || !v.isShown())
				continue;
			target.getLocationInDragLayer(loc);
			// Hit box from the target's reported location and size, in the same coordinates as x
			// and y.
			r.set(loc[0], loc[1], loc[0] + v.getWidth(), loc[1] + v.getHeight());
			if (r.contains(x, y))
				return target;
		}
		return null;
	}

	/** 放下: acceptDrop, 接受时onDrop, 然后通知来源onDropCompleted */
	private void drop(int x, int y) {
		DropTarget.DragObject d = mDragObject;
		DropTarget target = findDropTarget(x, y);
		boolean accepted = false;
		if (target != null) {
			// The exit comes before acceptDrop to pair the enter sent during moves.
			target.onDragExit(d);
			if (target.acceptDrop(d)) {
				target.onDrop(d);
				accepted = true;
			}
		}
		// State is cleared first, so the source already sees isDragging false; target may be null.
		endDrag();
		d.dragSource.onDropCompleted((View) target, d, false, accepted);
	}

	public void cancelDrag() {
		// Repeated calls, or calls with no drag, do nothing.
		if (!mDragging)
			return;
		DropTarget.DragObject d = mDragObject;
		// Set before the exit so targets can tell a cancel from a drop.
		d.cancelled = true;
		if (mLastDropTarget != null)
			mLastDropTarget.onDragExit(d);
		endDrag();
		d.dragSource.onDropCompleted(null, d, false, false);
	}

	private void endDrag() {
		// Resetting this makes onInterceptTouchEvent stop claiming events.
		mDragging = false;
		exitScrollArea();
		mLastDropTarget = null;
	}
}
