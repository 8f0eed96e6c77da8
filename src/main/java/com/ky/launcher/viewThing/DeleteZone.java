/*
 * Acts as a drop target that deletes a dragged launcher item from the place it came from. While an
 * item hovers over it, onDragEnter and onDragExit switch the pressed state and the icon. onDrop
 * hides the floating drag view, lets completeDrop remove the item from its source grid, then
 * clears the launcher's dragging flag and hides the zone. completeDrop chooses the source by type:
 * Workspace pages, looked up by class id, or a FolderLayout.
 */
package com.ky.launcher.viewThing;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.ky.launcher.Adapters.BaseGridAdapter;
import com.ky.launcher.Launcher;
import com.ky.launcher.R;
import com.ky.launcher.dataThing.Info_BaseApps;
import com.ky.launcher.dataThing.Info_LocalApps;
import com.ky.launcher.dragThing.DropTarget;

public class DeleteZone extends ImageView implements DropTarget {

	private static final String TAG = "DeleteZone";
	/**
	 * The context is cast to Launcher, so every constructor throws ClassCastException when given
	 * any other kind of context.
	 */
	private Launcher mLauncher;
	private Object mCurrentDrawable;

	public DeleteZone(Context context) {
		super(context);
		mLauncher = (Launcher) context;
	}

	public DeleteZone(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLauncher = (Launcher) context;
	}

	public DeleteZone(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mLauncher = (Launcher) context;
	}

	public boolean isDropEnabled() {
		return true;
	}

	@Override
	public void onDrop(DragObject d) {
		// The floating view is hidden and the source item's drawing cache dropped before removal.
		// The source view is set visible and the dragging flag cleared only after completeDrop has
		// done or queued the removal.
		Log.d(TAG, "onDrop");
		d.dragView.setVisibility(GONE);
		CellLayout.DragInfo dragInfo = (CellLayout.DragInfo) d.dragInfo;
		dragInfo.drag.destroyDrawingCache();
		completeDrop(d);
		dragInfo.drag.setVisibility(VISIBLE);
		mLauncher.setIsDragging(false);
		mLauncher.hideDeleteZone();
	}

	@Override
	public void onDragEnter(DragObject dragObject) {
		// Casting dragInfo.info to Info_LocalApps throws ClassCastException for any other item
		// type, here and in onDragExit.
		setPressed(true);
		CellLayout.DragInfo dragInfo = (CellLayout.DragInfo) dragObject.dragInfo;
		Info_LocalApps loc = (Info_LocalApps) dragInfo.info;
		if (loc.getAppsType() == Info_BaseApps.APPS_TYPE_RECENT_APP) {
			setImageResource(R.drawable.delete_focsed);
		} else {
			setImageResource(R.drawable.delete_focsed);
		}
	}

	@Override
	public void onDragOver(DragObject dragObject) {
	}

	@Override
	public void onDragExit(DragObject dragObject) {
		Log.d(TAG, "onDragExit");
		setPressed(false);
		CellLayout.DragInfo dragInfo = (CellLayout.DragInfo) dragObject.dragInfo;
		Info_LocalApps loc = (Info_LocalApps) dragInfo.info;
		if (loc.getAppsType() == Info_BaseApps.APPS_TYPE_RECENT_APP) {
			setImageResource(R.drawable.delete);
		} else {
			setImageResource(R.drawable.delete);
		}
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

	/**
	 * Reports window coordinates, so this matches drag-layer coordinates only when that layer sits
	 * at the window origin.
	 */
	@Override
	public void getLocationInDragLayer(int[] loc) {
		getLocationInWindow(loc);
	}

	/**
	 * Removes the item at the adapter's mHoldPostion from the source grid; a null adapter means
	 * nothing is removed. When mAnimCompleted is 1 the removal is posted 300 ms later.
	 * mHoldPostion is read inside the Runnable, so the position used is the one held when it runs,
	 * not the one held at drop time.
	 */
	private void completeDrop(DragObject d) {
		CellLayout.DragInfo dragInfo = (CellLayout.DragInfo) d.dragInfo;
		if (isSourceFromRecentApps(d)) {
			Workspace workspace = (Workspace) d.dragSource;
			final CellLayout cell = workspace.getCellLayoutByClassId(dragInfo.classId);
			final BaseGridAdapter a = cell.mGridView.getAdapter();
			if (a != null) {
				if (mLauncher.mAnimCompleted == 1) {
					postDelayed(new Runnable() {
						public void run() {
							int pos = a.mHoldPostion;
							cell.adjustItem(pos, -1, (Info_LocalApps) dragInfo.info, CellLayout.DRAG_MODE_REMOVE);
						}
					}, 300);
				} else {
					int pos = a.mHoldPostion;
					cell.adjustItem(pos, -1, (Info_LocalApps) dragInfo.info, CellLayout.DRAG_MODE_REMOVE);
				}
			}

		} else if (isSourceFromScreens(d)) {
			Workspace workspace = (Workspace) d.dragSource;
			final CellLayout cell = workspace.getCellLayoutByClassId(dragInfo.classId);
			final BaseGridAdapter a = cell.mGridView.getAdapter();
			if (a != null) {
				if (mLauncher.mAnimCompleted == 1) {
					postDelayed(new Runnable() {
						public void run() {
							int pos = a.mHoldPostion;
							cell.adjustItem(pos, -1, (Info_LocalApps) dragInfo.info, CellLayout.DRAG_MODE_REMOVE);
						}
					}, 300);
				} else {
					int pos = a.mHoldPostion;
					cell.adjustItem(pos, -1, (Info_LocalApps) dragInfo.info, CellLayout.DRAG_MODE_REMOVE);
				}
			}
		} else if (isSourceFromHotSeat(d)) {
			HotSeat dragSource = (HotSeat) d.dragSource;
		} else if (isSourceFromFolder(d)) {
			final FolderLayout folder = (FolderLayout) d.dragSource;
			final BaseGridAdapter a = folder.getCurrentGridView().getAdapter();
			if (a != null) {
				if (mLauncher.mAnimCompleted == 1) {
					postDelayed(new Runnable() {
						public void run() {
							int pos = a.mHoldPostion;
							folder.adjustItem(pos, -1, (Info_LocalApps) dragInfo.info, CellLayout.DRAG_MODE_REMOVE);
						}
					}, 300);
				} else {
					int pos = a.mHoldPostion;
					folder.adjustItem(pos, -1, (Info_LocalApps) dragInfo.info, CellLayout.DRAG_MODE_REMOVE);
				}
			}
		}
	}

	private boolean isSourceFromFolder(DragObject d) {
		return d.dragSource instanceof FolderLayout;
	}

	private boolean isSourceFromHotSeat(DragObject d) {
		return d.dragSource instanceof HotSeat;
	}

	/**
	 * Together with isSourceFromRecentApps, this splits every Workspace drag by classId:
	 * LOCAL_CLASS_ID_RECENT goes to the recent branch and any other id comes here. A non-Workspace
	 * or null dragSource gives false from both.
	 */
	private boolean isSourceFromScreens(DragObject d) {
		boolean res = false;
		if (d.dragSource instanceof Workspace) {
			CellLayout.DragInfo dragInfo = (CellLayout.DragInfo) d.dragInfo;
			if (dragInfo.classId != CellLayout.LOCAL_CLASS_ID_RECENT) {
				res = true;
			}
		}
		return res;
	}

	private boolean isSourceFromRecentApps(DragObject d) {
		boolean res = false;
		if (d.dragSource instanceof Workspace) {
			CellLayout.DragInfo dragInfo = (CellLayout.DragInfo) d.dragInfo;
			if (dragInfo.classId == CellLayout.LOCAL_CLASS_ID_RECENT) {
				res = true;
			}
		}
		return res;
	}

}
