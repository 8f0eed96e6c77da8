/*
 * Sorting grid for desktop pages. Every press reports whether it hit an item and that item's child
 * view. With setDoTouch(true), dragging across cells asks ScreenSettingAdapter to move the held
 * item one cell at a time, and releasing after any move reports completion.
 */
package com.ky.launcher.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/** 页面排序的网格: 开启拖动后按住一项移动, 经过的位置由ScreenSettingAdapter交换 */
public class DragGridView extends GridView {

	private boolean mDoTouch = false;
	private int mDragPosition = INVALID_POSITION;
	private boolean mMoved = false;
	private ScreenSettingOnItemSelectedListener mItemSelectedListener;
	private OnItemCompleteChangedListener mCompleteChangedListener;

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDoTouch(boolean doTouch) {
		mDoTouch = doTouch;
	}

	public void setMyOnItemSelectedListener(ScreenSettingOnItemSelectedListener listener) {
		mItemSelectedListener = listener;
	}

	public void setOnItemCompleteChanged(OnItemCompleteChangedListener listener) {
		mCompleteChangedListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// INVALID_POSITION when the point is between or past items.
		int pos = pointToPosition((int) ev.getX(), (int) ev.getY());
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Child index is position minus first visible, e.g. 7 - 4 = 3; a missed press reports
			// false with a null view.
			if (mItemSelectedListener != null)
				mItemSelectedListener.onItemSelected(pos != INVALID_POSITION, getChildAt(pos - getFirstVisiblePosition()));
			// A drag is armed only while doTouch is on.
			mDragPosition = mDoTouch ? pos : INVALID_POSITION;
			mMoved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// One swap per crossing, e.g. from 2 to 5 calls update(2,5) and 5 becomes the held
			// cell; the adapter must be a ScreenSettingAdapter.
			if (mDragPosition != INVALID_POSITION && pos != INVALID_POSITION && pos != mDragPosition) {
				((ScreenSettingAdapter) getAdapter()).update(mDragPosition, pos);
				mDragPosition = pos;
				mMoved = true;
			}
			// Skips the grid's own handling so it does not scroll while an item is held.
			if (mDragPosition != INVALID_POSITION)
				return true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Reported only when at least one swap happened.
			if (mMoved && mCompleteChangedListener != null)
				mCompleteChangedListener.onItemCompleteChanged(true);
			mDragPosition = INVALID_POSITION;
			break;
		}
		return super.onTouchEvent(ev);
	}
}
