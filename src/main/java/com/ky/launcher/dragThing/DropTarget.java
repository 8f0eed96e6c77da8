/*
 * The contract DragController uses on drop targets: isDropEnabled filters them,
 * getLocationInDragLayer supplies hit boxes, enter, over and exit track the finger, and acceptDrop
 * gates onDrop. DragObject carries one drag's state, and DragEnforcer logs enter/exit pairing
 * errors.
 */
package com.ky.launcher.dragThing;

import android.content.Context;
import android.graphics.PointF;
import android.util.Log;

/**
 * Interface defining an object that can receive a drag.
 */
public interface DropTarget {

	/** 一次拖动的信息, 整个拖动过程中是同一个对象 */
	public static class DragObject {
		// 拖动点在窗口中的坐标
		public int x = -1;
		/**
		 * Both coordinates stay -1 until the first move.
		 */
		public int y = -1;
		/**
		 * Set by DragController.startDrag.
		 */
		public DragView dragView = null;
		public Object dragInfo = null;
		public DragSource dragSource = null;
		/**
		 * Set only by a cancel, never by a drop.
		 */
		public boolean cancelled = false;
	}

	/** 检查拖动进入和离开是否成对出现 */
	public static class DragEnforcer {
		private static final String TAG = "DragEnforcer";
		/**
		 * Enters minus exits, expected 1 after an enter and 0 after an exit, e.g. two enters in a
		 * row log parity 2.
		 */
		private int mDragParity = 0;

		public DragEnforcer(Context context) {
		}

		public void onDragEnter() {
			mDragParity++;
			if (mDragParity != 1)
				Log.e(TAG, "onDragEnter: Drag contract violated: " + mDragParity);
		}

		public void onDragExit() {
			mDragParity--;
			if (mDragParity != 0)
				Log.e(TAG, "onDragExit: Drag contract violated: " + mDragParity);
		}
	}

	boolean isDropEnabled();

	void onDrop(DragObject dragObject);

	void onDragEnter(DragObject dragObject);

	void onDragOver(DragObject dragObject);

	void onDragExit(DragObject dragObject);

	void onFlingToDelete(DragObject dragObject, int x, int y, PointF vec);

	DropTarget getDropTargetDelegate(DragObject dragObject);

	boolean acceptDrop(DragObject dragObject);

	/** 目标在拖动层(窗口)中的位置 */
	void getLocationInDragLayer(int[] loc);
}
