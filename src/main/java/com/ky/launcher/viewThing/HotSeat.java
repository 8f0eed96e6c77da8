/*
 * Provides the launcher's bottom bar, a LinearLayout registered as a drag source, a drop target, a
 * long-click listener for its children and a blur listener. The drag callbacks mostly log. onDrop
 * repeats DeleteZone's hide, restore and clear sequence around doDrop. startBlur crops the bottom
 * strip of the drag layer's wallpaper bitmap and hands it to SimpleBlurTaskHelper.
 * onBlurOperationFinished then reads the helper's scaled bitmap as the bar background, so it needs
 * startBlur to have run first.
 */
package com.ky.launcher.viewThing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.ky.launcher.BlurThing.BlurTask;
import com.ky.launcher.BlurThing.SimpleBlurTaskHelper;
import com.ky.launcher.Launcher;
import com.ky.launcher.R;
import com.ky.launcher.common.Utils;
import com.ky.launcher.dragThing.DragSource;
import com.ky.launcher.dragThing.DropTarget;

public class HotSeat extends LinearLayout implements DragSource, DropTarget, BlurTask.Listener, View.OnLongClickListener {

	private static final String TAG = "HotSeat";
	private Launcher mLauncher;
	private Bitmap mWallPartBm;
	private SimpleBlurTaskHelper blurHelper;

	public HotSeat(Context context) {
		super(context);
		init(context);
	}

	public HotSeat(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HotSeat(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mLauncher = (Launcher) context;
	}

	public boolean supportsFlingToDelete() {
		return false;
	}

	public void onFlingToDeleteCompleted() {
		Log.d(TAG, "onFlingToDeleteCompleted");
	}

	public void onDropCompleted(View target, DragObject d, boolean isFlingToDelete, boolean success) {
		Log.d(TAG, "onDropCompleted");
	}

	public boolean isDropEnabled() {
		Log.d(TAG, "isDropEnabled");
		return false;
	}

	@Override
	public void onDrop(DragObject dragObject) {
		Log.d(TAG, "onDrop");
		dragObject.dragView.setVisibility(GONE);
		CellLayout.DragInfo dragInfo = (CellLayout.DragInfo) dragObject.dragInfo;
		dragInfo.drag.destroyDrawingCache();
		doDrop(dragObject);
		dragInfo.drag.setVisibility(VISIBLE);
		mLauncher.setIsDragging(false);
		mLauncher.hideDeleteZone();

	}

	private void doDrop(DragObject dragObject) {
		CellLayout.DragInfo dragInfo = (CellLayout.DragInfo) dragObject.dragInfo;
	}

	@Override
	public void onDragEnter(DragObject dragObject) {
		Log.d(TAG, "onDragEnter");
	}

	@Override
	public void onDragOver(DragObject dragObject) {
		Log.d(TAG, "onDragOver");
	}

	@Override
	public void onDragExit(DragObject dragObject) {
		Log.d(TAG, "onDragExit");
	}

	@Override
	public void onFlingToDelete(DragObject dragObject, int x, int y, PointF vec) {
		Log.d(TAG, "onFlingToDelete");
	}

	@Override
	public DropTarget getDropTargetDelegate(DragObject dragObject) {
		return null;
	}

	@Override
	public boolean acceptDrop(DragObject dragObject) {
		Log.d(TAG, "acceptDrop");
		return true;
	}

	@Override
	public void getLocationInDragLayer(int[] loc) {
		getLocationInWindow(loc);
	}

	/**
	 * Returning false leaves the long click unconsumed, so the child's normal long-press handling
	 * still runs.
	 */
	@Override
	public boolean onLongClick(View v) {
		return false;
	}

	/**
	 * Only this one-argument overload attaches the listener; children added through other addView
	 * overloads do not get it.
	 */
	@Override
	public void addView(View view) {
		view.setOnLongClickListener(this);
		super.addView(view);
	}

	public void startBlur() {
		// With a screen height of 1920 and a bar height of 150, the strip starts at y = 1770 and
		// spans the full screen width with a height of 150. The background must be a
		// BitmapDrawable, or the cast throws.
		int barHeight = (int) mLauncher.getResources().getDimension(R.dimen.hotseat_height);
		Bitmap wp = ((BitmapDrawable) mLauncher.getDragLayer().getBackground()).getBitmap();
		mWallPartBm = Utils.cutBitmapByOffset(wp, 0, Launcher.mScreenHeight - barHeight, Launcher.mScreenWidth, barHeight);
		// A new helper is created on each call and replaces the earlier reference, so the finish
		// callback reads the most recent helper.
		blurHelper = new SimpleBlurTaskHelper(mLauncher, mWallPartBm);
		blurHelper.setListener(this);
		blurHelper.start();
	}

	@Override
	public void onBlurOperationFinished() {
		// Shows the blurred bitmap kept in blurHelper.scaled as the bar's background.
		setBackgroundDrawable(new BitmapDrawable(blurHelper.scaled));
	}
}
