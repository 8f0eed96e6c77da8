/*
 * Root frame layout that gives its DragController first claim on every touch. setDragController
 * must be called before any touch arrives, since both overrides use it.
 */
package com.ky.launcher.dragThing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/** 桌面的根视图: 背景为壁纸, 把触摸事件交给拖动控制器 */
public class DragLayer extends FrameLayout {

	private DragController mDragController;

	public DragLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDragController(DragController controller) {
		mDragController = controller;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Short-circuits, so once the controller claims the event the frame's own handling is
		// skipped.
		return mDragController.onInterceptTouchEvent(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mDragController.onTouchEvent(ev) || super.onTouchEvent(ev);
	}

	/** 子视图在拖动层中的位置 */
	public void getLocationInDragLayer(View child, int[] loc) {
		int[] self = new int[2];
		getLocationInWindow(self);
		child.getLocationInWindow(loc);
		// Subtracting the layer's window position, e.g. child at (100,300) in a layer at (0,72)
		// gives (100,228).
		loc[0] -= self[0];
		loc[1] -= self[1];
	}
}
