/*
 * Turns a launcher grid into a drag surface: a long press packs the pressed app into a
 * CellLayout.DragInfo and hands it to the workspace or the open folder, and handleMove then takes
 * drag positions, finds the cell under the pointer and shifts the cells in between so a gap opens
 * there. itemMove works out which children shift and move animates each one. When the last shifted
 * child finishes, the adapter swaps its data and mThisBeginPos moves to the new hold position.
 * mAnimStatus and the launcher's mAnimCompleted act as progress flags shared across these steps.
 */
package com.ky.launcher.dragThing;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ky.launcher.Adapters.BaseGridAdapter;
import com.ky.launcher.DSManager.DSDownResult;
import com.ky.launcher.Launcher;
import com.ky.launcher.data.AppDownInfo;
import com.ky.launcher.dataThing.Info_BaseApps;
import com.ky.launcher.dataThing.Info_LocalApps;
import com.ky.launcher.dataThing.Info_NetApps;
import com.ky.launcher.dataThing.LogicLayer;
import com.ky.launcher.viewThing.CellLayout;
import com.ky.launcher.viewThing.FolderLayout;

public class DragableGridView extends GridView implements
		AdapterView.OnItemLongClickListener {
	private static final String TAG = "DragableGridView";
	private Launcher mLauncher;

	/**
	 * Set on long press to the pressed adapter position.
	 */
	public int mStartPos = -1;

	/**
	 * Position the dragged item currently holds in this grid; -1 means it has not been placed here
	 * yet.
	 */
	public int mThisBeginPos = -1;

	/**
	 * Cell under the pointer at the last handleMove.
	 */
	public int mThisEndPos = -1;

	public int mDropPos = -1;

	/**
	 * Only DEFAULT and ANIMING are assigned here; isAniming treats any value but DEFAULT as busy.
	 */
	public static final int ANIM_STATUS_DEFAULT = 1;
	public static final int ANIM_STATUS_ANIMING = 2;
	public static final int ANIM_STATUS_NOT_ALLOW_ANIM = 3;
	public static final int ANIM_STATUS_ANIM_COMPLETED = 4;

	public int mAnimStatus = ANIM_STATUS_DEFAULT;

	/**
	 * Touch-down point in view coordinates, copied into the drag info as the grab offset.
	 */
	public int mLastDownX;
	public int mLastDownY;

	/**
	 * When false, the end of a shift animation leaves the adapter data unswapped; it is reset to
	 * true on every touch down.
	 */
	public boolean mIsNeedChangeData = true;
	/**
	 * Stored by the eight-argument itemMove so that move's end listener can later pass them to
	 * exchangedata.
	 */
	private CellLayout cell = null;

	private Info_NetApps netInfo = null;
	private Info_LocalApps local = null;
	private DSDownResult dResult = null;

	public CellLayout.DragInfo dragInfo;

	public DragableGridView(Context context) {
		super(context);
		init(context);
	}

	public DragableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DragableGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public boolean isAniming() {
		Log.d("mAnimStatus", " " + mAnimStatus);
		return mAnimStatus != ANIM_STATUS_DEFAULT;
	}

	/**
	 * @return return the index of view Pager
	 */
	public int getIndexOfViewPager() {
		// Gives -1 when no adapter is set.
		int ret = -1;
		BaseGridAdapter adapter = getAdapter();
		if (adapter != null) {
			ret = adapter.mIndex;
		}
		return ret;
	}

	private void init(Context context) {
		// The context must be a Launcher, or this cast throws ClassCastException.
		mLauncher = (Launcher) context;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every ACTION_MOVE is swallowed, so the grid's own scrolling and item tracking never see
		// a move.
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Each press resets the animation flags and re-arms the long-click listener before a new
		// drag can start.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mLastDownX = (int) ev.getX();
			mLastDownY = (int) ev.getY();
			mAnimStatus = ANIM_STATUS_DEFAULT;
			mIsNeedChangeData = true;
			mLauncher.mAnimCompleted = 0;
			setOnItemLongClickListener(this);
		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	public void handleMove(DropTarget.DragObject d) {
		// A move that arrives while a shift is still animating is dropped, so shifts never
		// overlap.
		if (isAniming()) {
			return;
		}
		CellLayout.DragInfo dragInfo = (CellLayout.DragInfo) d.dragInfo;

		int[] loc = new int[2];
		getLocationInWindow(loc);
		// d.x and d.y are treated as window coordinates and shifted into this view's space before
		// the hit test.
		int xInView = d.x - loc[0];
		int yInView = d.y - loc[1];
		final int pos = pointToPosition(xInView, yInView);

		mThisBeginPos = this.getAdapter().mHoldPostion;

		if (mThisBeginPos == -1) {
			BaseGridAdapter adapter = this.getAdapter();

			if (adapter != null) {
				int findIndex = adapter.mNavi.getLocalList().indexOf(
						dragInfo.info);
				// The dragged app is not in this adapter's list, so the enclosing CellLayout
				// (grandparent) or FolderLayout (great-grandparent) picks a drop position, the app
				// is placed in that list there, and that slot becomes the hold position.
				if (findIndex == -1) {
					View vpp = (View) getParent().getParent();
					View vppp = (View) vpp.getParent();
					if (vpp instanceof CellLayout) {
						this.getAdapter().mHoldPostion = mThisBeginPos = ((CellLayout) vpp)
								.getDropPosition(findIndex);
						((CellLayout) vpp).m_curNaviDetail.getLocalList().add(
								mThisBeginPos, (Info_LocalApps) dragInfo.info);
						((CellLayout) vpp).refresh();
					} else if (vppp instanceof FolderLayout) {
						this.getAdapter().mHoldPostion = mThisBeginPos = ((FolderLayout) vppp)
								.getDropPosition(findIndex, false);

						((FolderLayout) vppp).mCellParent.m_curNaviDetail
								.getLocalList().remove(
										(Info_LocalApps) dragInfo.info);
						((FolderLayout) vppp).mCellParent.m_curNaviDetail
								.getLocalList().add(mThisBeginPos,
										(Info_LocalApps) dragInfo.info);
					}
				}
			}
		}
		// When the pointer is over no cell, pos is -1 and itemMove does nothing.
		mThisEndPos = pos;

		if (mThisBeginPos != mThisEndPos) {
			itemMove(mThisBeginPos, mThisEndPos, false, 1);
		} else {
			// 不需要移动, 可以直接放下
			mLauncher.mAnimCompleted = 3;
		}
	}

	public void itemMove(final int from, final int to, boolean isMove,
			final int type) {

		if (to != -1) {
			final int nCloumns = getNumColumns();

			// Cell offset computed with int arithmetic: from 2 to 7 with 4 columns gives 5, so x =
			// 1 and y = 1.
			float x = (-(from - to)) % nCloumns;
			float y = (-(from - to)) / nCloumns;
			View v = getChildAt(from);
			if (isMove) {
				Animation anim = getMoveAnimation(x, y);
				switch (type) {
				case 0:
					anim.setDuration(300L);
					break;
				case 1:
					anim.setDuration(500L);
					break;
				}
				v.startAnimation(anim);
			}
			// Shifts each cell between the two positions one step toward from. For from 2 and to
			// 5, cells 5, 4 and 3 move back, and cell 3 (next to from) is the last one and carries
			// the end listener.
			final int nNumMove = Math.abs(to - from);
			boolean isForward = to > from;
			for (int i = 0; i < nNumMove; i++) {
				boolean isLast = (i == nNumMove - 1);
				if (from > to) {
					move(to + i, isForward, isLast, i + to % nCloumns, type,
							isMove);
				} else {
					move(to - i, isForward, isLast, i + to % nCloumns, type,
							isMove);
				}
			}
		}
	}

	public void itemMove(final int from, final int to, final boolean isMove,
			final int type, final CellLayout cell, final Info_NetApps netInfo,
			final Info_LocalApps local, final DSDownResult dResult) {
		this.cell = cell;
		this.netInfo = netInfo;
		this.local = local;
		this.dResult = dResult;
		final int nCloumns = getNumColumns();
		float x;
		float y;
		// With no target, the item slides to column 0 one row above the first row: from 6 with 4
		// columns gives x = -2 and y = -2.
		if (to == -1) {
			x = -(from % nCloumns);
			y = -(from / nCloumns + 1);
		} else {
			x = (to % nCloumns) - (from % nCloumns);
			y = (to / nCloumns) - (from / nCloumns);
		}
		View v = getChildAt(from);
		if (isMove) {
			Animation anim = getMoveAnimation(x, y);
			switch (type) {
			case 0:
				anim.setDuration(500L);
				break;
			case 1:
				anim.setDuration(500L);

				break;
			}

			// The listener is installed only when isMove is true; the destination cell is hidden
			// while the item travels to it.
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					getAdapter().canItemMove = false;
					if (getChildAt(to) != null) {
						getChildAt(to).setVisibility(View.INVISIBLE);
					}

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					exchangedata(cell, netInfo, local, dResult);
					// 动画结束，可以拖动
					BaseGridAdapter adapter = getAdapter();
					adapter.canItemMove = true;

					if (to == -1) {
						if (from < 0) {

						} else {

						}
					} else {
						// nNumMove Object will be move
						int nNumMove = Math.abs(to - from);
						boolean isForward = to > from;

						if (!isMove) {
							for (int i = 0; i < nNumMove; i++) {
								// only the last moved item gets the end listener
								boolean isLast = (i == nNumMove - 1);

								if (from > to) {
									move(to + i, isForward, isLast,
											to % nCloumns + i, type, isMove);

								} else {
									move(to - i, isForward, isLast,
											to % nCloumns + i, type, isMove);

								}

							}
						}
					}

				}
			});
			// When no child exists at from, no animation starts and exchangedata never runs.
			if (v != null) {
				v.startAnimation(anim);
			}
		}
	}

	private void move(final int from, boolean isforward, boolean isLast,
			final int n, final int type, final boolean isMove) {
		final View v = getChildAt(from);
		// Missing or hidden children, such as the destination hidden by itemMove, are left in
		// place.
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return;
		}
		final int nCloumns = getNumColumns();
		float x;
		float y;
		// Forward shifts go one cell left, wrapping from column 0 to the last column of the row
		// above; with 4 columns, cell 4 gets x = 3, y = -1 and lands on cell 3. Backward shifts
		// mirror this, so cell 3 lands on cell 4.
		if (isforward) {
			if (from % nCloumns == 0) {
				x = nCloumns - 1;
				y = -1;
			} else {
				x = -1;
				y = 0;
			}
		} else {
			if (from % nCloumns == nCloumns - 1) {
				x = -(nCloumns - 1);
				y = 1;
			} else {
				x = 1;
				y = 0;
			}
		}

		final Animation anim = getMoveAnimation(x, y);

		// Only the last shifted child updates state, so the data swap happens once per shift.
		if (isLast) {
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					System.out.println("animation start");

					mAnimStatus = ANIM_STATUS_ANIMING;
					mLauncher.mAnimCompleted = 1;

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (isMove) {
						exchangedata(cell, netInfo, local, dResult);
					} else {
						mLauncher.mAnimCompleted = 2;
						BaseGridAdapter adapter = getAdapter();
						if (mIsNeedChangeData) {
							// Swapping begin and end, then making end the new begin, lets the next
							// handleMove measure from where the item now sits.
							adapter.exchange(mThisBeginPos, mThisEndPos);
						}

						mThisBeginPos = mThisEndPos;
					}
					mAnimStatus = ANIM_STATUS_DEFAULT;
				}
			});

		}
		// Type 0 runs 100 ms, delayed 50 ms per row of n: n = 5 with 4 columns waits 50 ms. Type 1
		// runs 200 ms at once, and any other type starts nothing.
		switch (type) {
		case 0:
			anim.setDuration(100L);
			this.postDelayed(new Runnable() {

				@Override
				public void run() {
					v.startAnimation(anim);
				}
			}, (n / nCloumns * anim.getDuration()) / 2);
			break;

		case 1:
			if (isMove) {
				anim.setDuration(200L);
			} else {
				anim.setDuration(200L);
			}

			v.startAnimation(anim);
			break;
		}

	}

	public Animation getMoveAnimation(float x, float y) {
		// Offsets are multiples of the view's own width and height, so (1, 0) moves one cell width
		// right.
		TranslateAnimation go = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, x,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, y);
		return go;
	}

	@Override
	public int pointToPosition(int x, int y) {
		Rect frame = new Rect();
		final int count = getChildCount();
		// Hit-tests the children from last to first and returns the child index, or
		// INVALID_POSITION when the point misses every child.
		for (int i = count - 1; i >= 0; i--) {
			final View child = getChildAt(i);
			child.getHitRect(frame);
			if (frame.contains(x, y)) {
				return i;
			}
		}
		return INVALID_POSITION;
	}

	@Override
	public BaseGridAdapter getAdapter() {
		return (BaseGridAdapter) super.getAdapter();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {

		// Returning false while a drag is active leaves the press unconsumed.
		if (mLauncher.isDragging()) {
			return false;
		}
		// Only one grid may hold a position at a time, so every hold is cleared before this one is
		// set.
		mLauncher.getWorkspace().resetAllHoldPosition();
		getAdapter().mHoldPostion = position;
		CellLayout.DragInfo dragInfo = new CellLayout.DragInfo();
		mThisBeginPos = -1;

		Info_BaseApps base = (Info_BaseApps) getAdapter().getItem(position);
		switch (base.getAppsType()) {
		case Info_BaseApps.APPS_TYPE_LOCAL_APP:
		case Info_BaseApps.APPS_TYPE_RECENT_APP:
			dragInfo.info = base;
			dragInfo.drag = view;
			dragInfo.dragX = mLastDownX;
			dragInfo.dragY = mLastDownY;
			dragInfo.spanX = view.getWidth();
			dragInfo.spanY = view.getHeight();
			dragInfo.posInPage = position;
			dragInfo.classId = getAdapter().mClassId;
			this.getLocationInWindow(dragInfo.locInWindow);
			this.getLocationOnScreen(dragInfo.locOnScreen);
			mStartPos = position;
			mThisBeginPos = -1;
			mThisEndPos = -1;
			mDropPos = -1;

			break;
		case Info_BaseApps.APPS_TYPE_NET_APP:
			// Net apps consume the press but never start a drag.
			return true;
		}

		if (mLauncher.m_FolderLayout.isShowing()) {
			// Folder items are indexed across pages: page 1 with 12 apps per page and position 3
			// reads index 15.
			Info_LocalApps info = mLauncher.m_FolderLayout.mCellParent.m_curNaviDetail
					.getLocalList()
					.get(mLauncher.m_FolderLayout.mFolderView.getCurrentItem()
							* mLauncher.GetAppCountPerPage() + position);
			// Shortcut items start no drag, yet the press is still consumed.
			if (info.getStatus() != Info_LocalApps.STATUS_SHORTCUT) {
				mLauncher.showDeleteZone(base);
				mLauncher.m_FolderLayout.startDrag(dragInfo);
			}
		} else {
			Info_LocalApps info = mLauncher.mWorkspace
					.getCurShowLayout().m_curNaviDetail.getLocalList().get(
							position);
			if (info.getStatus() != Info_LocalApps.STATUS_SHORTCUT) {
				mLauncher.showDeleteZone(base);
				mLauncher.getWorkspace().startDrag(dragInfo);
			}
		}

		return true;
	}

	/**
	 * Replaces the downloaded net app in the cell with a new local app entry
	 * and stores it.
	 * 
	 * @param cell
	 * @param netInfo
	 * @param local
	 * @param dResult
	 */
	public void exchangedata(CellLayout cell, Info_NetApps netInfo,
			Info_LocalApps local, DSDownResult dResult) {

		// Swaps a net entry for a local entry that is downloading and waiting, puts it first in
		// the local list, saves it to the database and then has the cell re-lay its items; cell
		// and dResult must be non-null.
		cell.m_curNaviDetail.getNetList().remove(netInfo);
		
		Info_LocalApps local1 = new Info_LocalApps(dResult.miKyid,
				cell.getClassId(), Info_LocalApps.STATUS_DOWNLOADING,
				dResult.mstrPakageID, null, dResult.mstrName, null,
				dResult.mstrIconLocal);
		local1.m_nDownloadStatus = AppDownInfo.DOWN_WAIT;
		local1.m_isLocalItemCanFresh = true;
		cell.m_curNaviDetail.getLocalList().add(0, local1);

		LogicLayer.Instance(mLauncher).mDbHelper.updateAppsInfo(cell, local1);

		cell.adjustItemPosion(true);

	}

	public void refresh(int from, int to) {
		// The range is inclusive and order-free: refresh(5, 2) refreshes positions 2 through 5.
		int begin = Math.min(from, to);
		int end = Math.max(from, to);

		BaseGridAdapter adapter = getAdapter();
		if (adapter != null) {
			for (int i = begin; i <= end; i++) {
				adapter.refresh(i);
			}
		} else {
			return;
		}
	}

	public void refresh(int pos) {
		refresh(pos, pos);
	}

	public void refresh() {
		BaseGridAdapter adapter = getAdapter();
		if (adapter != null) {
			adapter.refresh();
		} else {
			return;
		}
	}

	/**
	 * Only calls through this BaseGridAdapter overload link the adapter back to this view.
	 */
	public void setAdapter(BaseGridAdapter adapter) {
		super.setAdapter(adapter);

		if (adapter != null) {
			adapter.setDragableGridView(this);
		}
	}
}
