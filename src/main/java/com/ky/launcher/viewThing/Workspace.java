/*
 * Runs a paged workspace on a view pager whose pages are CellLayout grids held in m_listWorkspace,
 * and an inner PagerAdapter hands those same layout objects to the pager. It also acts as drag
 * source, drop target and drag scroller. startDrag hides the touched view and passes a bitmap
 * snapshot to the DragController, onDragOver waits for the pointer to rest before moving grid
 * items, onDrop either drops at once or defers through the launcher's handler, and onDropCompleted
 * restores visibility and refreshes pages. Drag state is shared through mDragInfo, mDropComplete,
 * mDrageView and the target and overlapping layout fields. init and setup must run before touches
 * or drags, since mLauncher and mDragController are only set there.
 */
package com.ky.launcher.viewThing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.ky.launcher.Adapters.BaseGridAdapter;
import com.ky.launcher.DSManager.DSManager;
import com.ky.launcher.Launcher;
import com.ky.launcher.dataThing.Info_BaseApps;
import com.ky.launcher.dataThing.Info_LocalApps;
import com.ky.launcher.dataThing.Info_NaviDetails;
import com.ky.launcher.dataThing.LogicLayer;
import com.ky.launcher.dragThing.DragController;
import com.ky.launcher.dragThing.DragScroller;
import com.ky.launcher.dragThing.DragSource;
import com.ky.launcher.dragThing.DragView;
import com.ky.launcher.dragThing.DragableGridView;
import com.ky.launcher.dragThing.DropTarget;

import java.util.ArrayList;

public class Workspace extends AnimationViewPager implements DragSource,
        DragScroller, DropTarget {

    /**
     * Only used as the starting value of mNextPage, meaning no next page is pending.
     */
    protected static final int INVALID_PAGE = -1;
    private static final String TAG = "Workspace";
    /**
     * Used by beginDragShared as the horizontal touch offset passed to the drag controller.
     */
    public static final int DRAG_BITMAP_PADDING = 0;
    /**
     * Built by initScaleAnimationForSearch with pivots taken from the shown page's expand view.
     * setScaleAnimationListener must run after that, because these fields stay null until then.
     */
    private ScaleAnimation firstScaleAnimation;
    private Animation secondScaleAnimation;
    private Animation thirdScaleAnimation;

    /**
     * Last drag-over cell, stored by setCurrentDropOverCell and reset to -1,-1 whenever the drop
     * layout changes.
     */
    private int mDragOverX = -1;
    private int mDragOverY = -1;

    /**
     * The layout that last received onDragEnter. setCurrentDropLayout reverts its temporary state
     * and calls onDragExit before replacing it.
     */
    public CellLayout mDragTargetLayout = null;
    public CellLayout mDragOverlappingLayout = null;
    /**
     * Set from outside through setCurShowLayout. acceptDrop, doDrop, onDropCompleted and
     * getLocationInDragLayer dereference it directly, so it must be set before any drag reaches
     * this class.
     */
    private CellLayout mCurShowLayout = null;
    /**
     * True after onDrop has deferred the drop to the launcher's handler. onDropCompleted then
     * forwards to the launcher instead of cleaning up itself, and clears the flag.
     */
    public boolean mDropComplete = false;
    private Launcher mLauncher;
    protected int mCurrentPage;
    protected int mNextPage = INVALID_PAGE;

    /**
     * Set by startDrag and cleared in onDropCompleted. onEnterScrollArea reads its info, so scroll
     * callbacks assume a drag started here.
     */
    public CellLayout.DragInfo mDragInfo;
    public WorkspaceAdapter m_adapterWorkSpace;
    /**
     * Pages in pager order: a list index equals the pager position, and the adapter's count is
     * this list's size.
     */
    public ArrayList<CellLayout> m_listWorkspace = new ArrayList<CellLayout>();
    private DragController mDragController;
    /**
     * Lazily cached by getOtherAppsLayout.
     */
    private CellLayout mOtherAppsLayout;

    public void setCurShowLayout(CellLayout mCurShowLayout) {
        this.mCurShowLayout = mCurShowLayout;
    }

    public CellLayout getCurShowLayout() {
        return this.mCurShowLayout;
    }

    /**
     * The argument is used as a list index, not compared with getPageId(). An index outside the
     * list throws IndexOutOfBoundsException.
     */
    public CellLayout getCellLayoutByPageId(int pageid) {
        return m_listWorkspace.get(pageid);
    }

    /**
     * Returns the first page whose navi details hold an entry for the package, or null if none
     * does or the list is null.
     */
    public CellLayout findCellLayoutByPkgName(String pkg) {
        if (m_listWorkspace != null) {
            for (CellLayout cellLayout : m_listWorkspace) {
                if (cellLayout.m_curNaviDetail.getInfo_LocalAppsByPkgname(pkg) != null) {
                    return cellLayout;
                }
            }
        }
        return null;
    }

    /**
     * Linear scan that returns the first page with a matching class id, or null.
     */
    public CellLayout getCellLayoutByClassId(int classid) {
        for (int i = 0; i < m_listWorkspace.size(); i++) {
            CellLayout layout = m_listWorkspace.get(i);
            if (layout.getClassId() == classid) {
                return layout;
            }
        }
        return null;
    }

    public CellLayout getOtherAppsLayout() {
        // The cache is filled only on a successful lookup, so a null result is retried on the next
        // call. Once filled, it is not refreshed when pages change.
        if (mOtherAppsLayout == null) {
            mOtherAppsLayout = getCellLayoutByClassId(-2);
        }
        return mOtherAppsLayout;
    }

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 重新加载非本地页面的网络数据
     */
    public void ReloadNetData() {
        // Local pages are skipped; only the other pages re-request their data.
        for (CellLayout itLayout : m_listWorkspace) {
            if (!itLayout.isLocalPage()) {
                itLayout.prepareNetData();
            }
        }
    }

    /**
     * 父类抛出的IllegalArgumentException被忽略
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the launcher flag is set, every event is reported as consumed and never reaches
        // the pager or its pages.
        if (mLauncher.m_isReturnTouchEvent) {
            return true;
        }
        boolean bOnTouch = false;
        // An IllegalArgumentException from the pager is swallowed, and the event is then reported
        // as not consumed.
        try {
            bOnTouch = super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException e) {

        }
        return bOnTouch;
    }

    public void init(Context ctx) {
        mLauncher = (Launcher) ctx;
        // The adapter is created before setAdapter, so the pager sees the current page list at
        // once. The page margin of 30 is in pixels.
        m_adapterWorkSpace = new WorkspaceAdapter();
        setAdapter(m_adapterWorkSpace);
        setTransitionEffect(TransitionEffect.Standard);
        setPageMargin(30);
    }

    int getCurrentPage() {
        return mCurrentPage;
    }

    int getPageCount() {
        return m_listWorkspace.size();
    }

    View getPageAt(int index) {
        return m_listWorkspace.get(index);
    }

    /**
     * Identity mapping: pager index and page number are the same here.
     */
    protected int indexToPage(int index) {
        return index;
    }

    // 子视图只通过适配器添加，这里忽略
    @Override
    public void addView(View child, ViewPager.LayoutParams params) {

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Logs the action and coordinates of every intercepted touch.
        Log.d(TAG, "onInterceptTouchEvent***" + ev.getAction() + "x:"
                + ev.getX() + "y:" + ev.getY());

        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {

            }
        }
        // While a folder is open the pager never intercepts, so touches go to the folder's
        // children. Otherwise the pager decides, which keeps page swipes working.
        return !mLauncher.GetFolderOpenState() ? super.onInterceptTouchEvent(ev)
                : false;
    }

    public void setup(DragController dragController) {
        mDragController = dragController;
    }

    /**
     * The launcher's dragging flag is set first. The drag only starts if the view is in touch
     * mode. The original view is then hidden with GONE while its snapshot moves, and onDrop or
     * onDropCompleted makes it visible again.
     */
    public void startDrag(CellLayout.DragInfo dragInfo) {
        mLauncher.setIsDragging(true);
        View view = dragInfo.drag;

        // 必须为touch mode
        if (!view.isInTouchMode()) {
            return;
        }
        mDragInfo = dragInfo;
        view.setVisibility(View.GONE);
        view.clearFocus();
        view.setPressed(false);

        beginDragShared(view, this, dragInfo);

    }

    private int[] mTempXY = new int[2];
    private DragView mDrageView;

    public void beginDragShared(View child, DragSource source,
            CellLayout.DragInfo dragInfo) {
        getResources();

        // 拖放的时候显示的图像
        Bitmap b = createDragBitmap(child);

        int bmpWidth = b.getWidth();
        int bmpHeight = b.getHeight();

        Launcher launcher = mLauncher;

        // Fills mTempXY with the child's top-left corner in drag-layer coordinates.
        launcher.getDragLayer().getLocationInDragLayer(child, mTempXY);

        // Centers the bitmap over the scaled child: x = locX - (bmpWidth - scaleX * width) / 2.
        // Example: bitmap 100 wide, child 100 wide at scale 0.8 gives (100 - 80) / 2 = 10, so the
        // drag view starts 10 px left of the child.
        int dragLayerX = Math.round(mTempXY[0]
                - (bmpWidth - child.getScaleX() * child.getWidth()) / 2.0F);

        // The vertical offset multiplies scaleY by the bitmap height rather than the child's
        // height. At scale 1 the term is 0 and y equals the child's top.
        int dragLayerY = Math.round(
                mTempXY[1] - (bmpHeight - child.getScaleY() * bmpHeight) / 2.0F
                        - 0.0F);

        // Drag region inside the bitmap. left centers the child's width in the bitmap, for example
        // 0 when the two are the same width, and top is the child's top padding.
        int top = child.getPaddingTop();
        int left = (bmpWidth - child.getWidth()) / 2;

        int right = left + child.getWidth();
        int bottom = top + child.getHeight();

        // Moves the drag view down by the same top padding used for the region.
        dragLayerY += top;

        int touchOffsetX = DRAG_BITMAP_PADDING;
        // The touch point is offset by the fixed pair (DRAG_BITMAP_PADDING, 24) from the drag
        // view's corner.
        int touchOffsetY = 24;

        mDragController.startDrag(b, dragLayerX, dragLayerY, source, dragInfo,
                DragController.DRAG_ACTION_MOVE, new Point(touchOffsetX,
                        touchOffsetY), new Rect(left, top, right, bottom),
                child.getScaleX());
        // The bitmap is recycled as soon as startDrag returns, so nothing may keep using this
        // reference after that call.
        b.recycle();
        return;
    }

    /**
     * Destroys any old drawing cache before rebuilding, so an outdated snapshot is not reused. The
     * result is then copied with Bitmap.createBitmap over the full width and height.
     */
    public static Bitmap createDragBitmap(View v) {
        v.destroyDrawingCache();
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        v.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
        Bitmap bm = Bitmap.createBitmap(v.getDrawingCache(true));
        Bitmap b = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight());
        return b;
    }

    /**
     * Only records the cell; nothing else reacts to the change.
     */
    void setCurrentDropOverCell(int x, int y) {
        if (x != mDragOverX || y != mDragOverY) {
            mDragOverX = x;
            mDragOverY = y;
        }
    }

    /**
     * The old target is reverted and exited before the new one is entered. Passing null just
     * clears the target. The drag-over cell is always reset to -1,-1.
     */
    void setCurrentDropLayout(CellLayout layout) {
        if (mDragTargetLayout != null) {
            mDragTargetLayout.revertTempState();
            mDragTargetLayout.onDragExit();
        }
        mDragTargetLayout = layout;
        if (mDragTargetLayout != null) {
            mDragTargetLayout.onDragEnter();
        }
        setCurrentDropOverCell(-1, -1);
    }

    /**
     * 通过PageId查找Layout,是否在工作区
     */
    public boolean isPageIdInWorkspace(int id) {
        // Compares each layout's getPageId(), not its list index.
        for (int i = 0; i < m_listWorkspace.size(); i++) {
            CellLayout page = m_listWorkspace.get(i);
            if (id == page.getPageId())
                return true;
        }
        return false;
    }

    @Override
    public boolean supportsFlingToDelete() {
        // Fling-to-delete is turned off, which is why the matching callbacks below do nothing.
        return false;
    }

    @Override
    public void onFlingToDeleteCompleted() {

    }

    /**
     * Takes one of two paths. Drags that involve the recent class, either as the item's source or
     * as the shown page, are cleaned up after 500 ms in a posted runnable. All others are handled
     * at once. In both cases the current drop page then gets a server fetch right away, before any
     * delayed cleanup runs.
     */
    @Override
    public void onDropCompleted(final View target,
            final DropTarget.DragObject d, final boolean isFlingToDelete,
            final boolean success) {
        Log.d(TAG, "onDropCompleted");
        final CellLayout.DragInfo dragInfo = (CellLayout.DragInfo) d.dragInfo;

        // acceptDrop rejects these same drags, so this branch also finishes the rejected case.
        if (dragInfo.classId == CellLayout.LOCAL_CLASS_ID_RECENT
                || mCurShowLayout.getClassId() == CellLayout.LOCAL_CLASS_ID_RECENT) {
            this.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (success) {
                        Workspace workspace = mLauncher.mWorkspace;
                    } else {
                        // On failure: hides the drag view that acceptDrop stored, shows the
                        // original view again, and clears the launcher's dragging and delete-zone
                        // state.
                        if (mDragInfo != null) {
                            if (null != mDrageView) {
                                mDrageView.setVisibility(View.GONE);
                            }
                            dragInfo.drag.destroyDrawingCache();
                            if (dragInfo.drag != null) {
                                dragInfo.drag.setVisibility(View.VISIBLE);
                            }
                            mLauncher.setIsDragging(false);
                            mLauncher.hideDeleteZone();
                        }
                    }

                    // A cancelled drag also makes the original view visible, whether or not it
                    // succeeded.
                    if (d.cancelled) {
                        if (mDragInfo != null && mDragInfo.drag != null) {
                            mDragInfo.drag.setVisibility(View.VISIBLE);
                        }
                    }
                    // Cleared here so later scroll and drop callbacks no longer see an active
                    // drag.
                    mDragInfo = null;

                    // Repositions the items of the page the item came from, found by its class id.
                    mLauncher.mWorkspace.getCellLayoutByClassId(
                            dragInfo.classId).adjustItemPosion(false);
                    // The grid item at the adapter's hold position is made visible again, and only
                    // then does the rest of this block run.
                    BaseGridAdapter adapter = getCurrentDropLayout().mGridView
                            .getAdapter();
                    if (adapter != null
                            && getCurrentDropLayout().mGridView
                                    .getChildAt(adapter.mHoldPostion) != null) {
                        getCurrentDropLayout().mGridView
                                .getChildAt(adapter.mHoldPostion)
                                .setVisibility(View.VISIBLE);

                        CellLayout layout = mLauncher.mWorkspace
                                .getCurShowLayout();
                        BaseGridAdapter theBase = layout.mGridView
                                .getAdapter();
                        // -1 clears the grid's pressed-item marker before every page is refreshed.
                        theBase.m_nCurrentDownItem = -1;
                        refreshUI();

                        Info_LocalApps local_Info = (Info_LocalApps) dragInfo.info;
                        CellLayout destCell = getCurrentDropLayout();
                        Rect rect = new Rect();
                        destCell.mGridView.getGlobalVisibleRect(rect);
                        // The drop point is turned into grid-local coordinates by subtracting the
                        // drop grid's global visible rect, but the position is looked up on the
                        // shown page's grid.
                        int dragPos = mCurShowLayout.mGridView.pointToPosition(
                                d.x - rect.left, d.y - rect.top);
                        int start = destCell.mGridView.mStartPos;
                        // Only recent apps dropped on a valid cell are stored. The change is
                        // written to the database from the grid's start position to the dropped
                        // position.
                        if (local_Info.getAppsType() == Info_BaseApps.APPS_TYPE_RECENT_APP && dragPos != -1) {
                            DSManager.Instance().ChangeRecentPosFromDB(start,
                                    dragPos);
                        }
                    }
                }
            }, 500);
        } else {

            // The drop was deferred by onDrop, so the launcher's ToDropCompleted does the
            // finishing work instead.
            if (mDropComplete) {
                mLauncher.ToDropCompleted(target, d, isFlingToDelete, success);
            } else {
                // Restores the hidden original view when the drop failed while this workspace
                // still owns the drag.
                if (!success && mDragInfo != null) {
                    d.dragView.setVisibility(View.GONE);
                    dragInfo.drag.destroyDrawingCache();

                    dragInfo.drag.setVisibility(View.VISIBLE);
                    mLauncher.setIsDragging(false);
                    mLauncher.hideDeleteZone();
                }

                if (d.cancelled) {
                    if (mDragInfo != null && mDragInfo.drag != null) {
                        mDragInfo.drag.setVisibility(View.VISIBLE);
                    }
                }
                mDragInfo = null;

                CellLayout layout = mLauncher.mWorkspace.getCurShowLayout();
                BaseGridAdapter theBase = layout.mGridView
                        .getAdapter();
                theBase.m_nCurrentDownItem = -1;
                refreshUI();
            }
            // Reset on this path only. The recent-class path leaves the flag unchanged.
            mDropComplete = false;
        }

        // Always the pager's current page, whichever path ran above.
        CellLayout destCell = getCurrentDropLayout();

        // 拖拽后判断是否需要从服务器拉取应用
        if (destCell.m_curNaviDetail.getAllAppsCount() < mLauncher
                .GetAppCountPerPage()) {
            // The page holds fewer apps than fit on one page, so more are requested from the
            // server.
            moveRefushData(destCell);
        }

        if (getCurShowLayout().getClassId() == CellLayout.LOCAL_CLASS_ID_RECENT) {
            Info_NaviDetails details = getCurShowLayout().m_curNaviDetail;
        }

    }

    @Override
    public boolean isDropEnabled() {
        // Always true; acceptDrop is where drops get rejected.
        Log.d(TAG, "isDropEnabled");
        return true;
    }

    @Override
    public void onDrop(final DropTarget.DragObject dragObject) {
        Log.d(TAG, "onDrop");
        // Values 2 and 3 drop at once with identical steps: hide the drag view, clear the source
        // view's cache, insert the item, show the source view, clear the dragging state and
        // refresh all pages. Any other value defers the drop.
        if (mLauncher.mAnimCompleted == 2) {
            dragObject.dragView.setVisibility(View.GONE);
            CellLayout.DragInfo dragInfo = (CellLayout.DragInfo) dragObject.dragInfo;
            dragInfo.drag.destroyDrawingCache();
            doDrop(dragObject);
            dragInfo.drag.setVisibility(View.VISIBLE);
            mLauncher.setIsDragging(false);
            mLauncher.hideDeleteZone();
            refreshUI();
            mDropComplete = false;
        } else if (mLauncher.mAnimCompleted == 3) {
            dragObject.dragView.setVisibility(View.GONE);
            CellLayout.DragInfo dragInfo = (CellLayout.DragInfo) dragObject.dragInfo;
            dragInfo.drag.destroyDrawingCache();
            doDrop(dragObject);
            dragInfo.drag.setVisibility(View.VISIBLE);
            mLauncher.setIsDragging(false);
            mLauncher.hideDeleteZone();
            refreshUI();
            mDropComplete = false;
        } else {
            // Deferred drop: stores the drag view on the launcher, posts message 3 to the
            // launcher's handler after 280 ms, and sets mDropComplete so onDropCompleted forwards
            // to the launcher.
            final Message msg = new Message();
            msg.what = 3;
            msg.obj = dragObject;
            mLauncher.mDrageView = dragObject.dragView;

            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLauncher.mHandler.sendMessage(msg);
                }
            }, 280L);

            mDropComplete = true;
        }
    }

    /**
     * Inserts the dragged app into the current page's list at the position under the drop point. A
     * drag from the workspace first removes the app from its source page if that is a different
     * page. A drag from a folder is only inserted. A drag from the hot seat changes nothing here.
     */
    public void doDrop(final DropTarget.DragObject dragObject) {
        Log.d(TAG, "doDrop");

        CellLayout.DragInfo dragInfo = (CellLayout.DragInfo) dragObject.dragInfo;
        Info_LocalApps local_Info = (Info_LocalApps) dragInfo.info;
        CellLayout destCell = getCurrentDropLayout();

        Rect rect = new Rect();
        destCell.mGridView.getGlobalVisibleRect(rect);
        // Mid-animation, the grid is told not to change its data. If it is idle, further animation
        // is blocked while the drop is applied.
        if (destCell.mGridView.mAnimStatus == DragableGridView.ANIM_STATUS_ANIMING) {
            destCell.mGridView.mIsNeedChangeData = false;
        } else if (destCell.mGridView.mAnimStatus == DragableGridView.ANIM_STATUS_DEFAULT) {
            destCell.mGridView.mAnimStatus = DragableGridView.ANIM_STATUS_NOT_ALLOW_ANIM;
        }

        // The global drop point minus the grid's visible rect gives grid-local coordinates,
        // resolved on the shown page's grid.
        int dragPos = this.mCurShowLayout.mGridView.pointToPosition(
                dragObject.x - rect.left, dragObject.y - rect.top);

        // 从工作区拖动到工作区
        if (dragObject.dragSource instanceof Workspace) {
            // The source page is found by the class id the drag started from.
            CellLayout layout = getCellLayoutByClassId(dragInfo.classId);
            // 拖到另一页时从原来的页移除
            if (layout != destCell) {
                layout.m_curNaviDetail.getLocalList().remove(local_Info);
                layout.refresh();
            }

            // getDropPosition maps the raw grid position to the list index used for insertion, and
            // adjustItemPosion(true) then repositions the page's items.
            Info_NaviDetails.addItemToList(destCell.m_curNaviDetail
                    .getLocalList(), local_Info, destCell
                            .getDropPosition(dragPos));
            destCell.adjustItemPosion(true);

        } else if (dragObject.dragSource instanceof FolderLayout) {
            FolderLayout folderLayout = (FolderLayout) dragObject.dragSource;

            Info_NaviDetails.addItemToList(destCell.m_curNaviDetail
                    .getLocalList(), local_Info, destCell
                            .getDropPosition(dragPos));
            destCell.adjustItemPosion(true);
        } else if (dragObject.dragSource instanceof HotSeat) {
            boolean isFromHotSeat = true;
        }
    }

    @Override
    public void onDragEnter(DropTarget.DragObject dragObject) {
        Log.d(TAG, "onDragEnter");
    }

    /**
     * Converts window coordinates into the current page grid's coordinates with
     * getLocationInWindow, then asks the grid for the position there. Example: x = 300 with the
     * grid at window x 100 tests x 200 inside the grid.
     */
    public int getPosByXY(int x, int y) {
        DragableGridView curGrid = m_listWorkspace.get(this.getCurrentItem()).mGridView;
        int [] loc = new int[2];
        curGrid.getLocationInWindow(loc);
        int xInView = x - loc[0];
        int yInView = y - loc[1];
        int position = curGrid.pointToPosition(xInView,yInView);
        return position;
    }

    @Override
    public void onDragOver(final DropTarget.DragObject dragObject) {
        // Reset on every drag-over event. A drop right after a drag-over therefore takes onDrop's
        // deferred branch unless the launcher changes the value first.
        mLauncher.mAnimCompleted = 0;
        mLauncher.isFolderLayout = false;
        final Workspace workspace = this;
        final DragableGridView grid = workspace.getCurShowLayout().mGridView;

        final CellLayout.DragInfo dragInfo = (CellLayout.DragInfo) dragObject.dragInfo;
        Rect rect = new Rect();
        grid.getGlobalVisibleRect(rect);
        // Coordinates captured now and compared again after 100 ms against the same DragObject,
        // which the drag keeps updating.
        final int x = dragObject.x;
        final int y = dragObject.y;
        Log.d("YY", dragObject.x + "//" + dragInfo.dragX + "//" + dragObject.y
                + "//" + dragInfo.dragY + "//" + dragInfo.locInWindow[1] + "//"
                + rect.top + "//" + dragInfo.drag.getHeight());

        // 位置停留100ms未变时才处理移动
        this.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The grid moves items only if the pointer has not moved. Example: at (200, 300)
                // now and still (200, 300) 100 ms later it moves; at (205, 300) it is skipped, and
                // a newer event schedules its own check.
                if (x == dragObject.x && dragObject.y == y) {
                    grid.handleMove(dragObject);
                }

            }
        }, 100);

        Log.d(TAG, "onDragOver");
    }

    @Override
    public void onDragExit(DropTarget.DragObject dragObject) {
        Log.d(TAG, "onDragExit");
    }

    @Override
    public void onFlingToDelete(DropTarget.DragObject dragObject, int x, int y,
            PointF vec) {
        Log.d(TAG, "onFlingToDelete");
    }

    @Override
    public DropTarget getDropTargetDelegate(DropTarget.DragObject dragObject) {
        // Never delegates: this workspace always handles its own drops.
        DropTarget dropDelegate = this;

        return dropDelegate;
    }

    @Override
    public boolean acceptDrop(DropTarget.DragObject dragObject) {
        Log.d(TAG, "acceptDrop");
        CellLayout.DragInfo dragInfo = (CellLayout.DragInfo) dragObject.dragInfo;
        // Drags that involve the recent class are refused. The drag view is kept so
        // onDropCompleted can hide it after its delay.
        if ((dragInfo.classId == CellLayout.LOCAL_CLASS_ID_RECENT
                || mCurShowLayout.getClassId() == CellLayout.LOCAL_CLASS_ID_RECENT)) {
            mDrageView = dragObject.dragView;
            return false;
        } else {
            return true;
        }

    }

    @Override
    public void getLocationInDragLayer(int[] loc) {
        // Reports the shown page's window position rather than the workspace's own.
        mCurShowLayout.getLocationInWindow(loc);
    }

    /**
     * True only between an accepted or attempted scroll entry and onExitScrollArea.
     */
    private boolean mInScrollArea = false;

    @Override
    public boolean onEnterScrollArea(int x, int y, int direction) {
        boolean result = false;
        // Recent apps never scroll. A local app over the page with id 1 cannot scroll left
        // (direction 0). Otherwise the neighbour page becomes the overlapping layout. Example:
        // current item 0 with direction 0 gives page -1, which is out of range, so it returns
        // false even though the drop layout was cleared and the flag set.
        if (mDragInfo.info.getAppsType() == Info_BaseApps.APPS_TYPE_RECENT_APP) {
            result = false;
        } else if (mDragInfo.info.getAppsType() == Info_BaseApps.APPS_TYPE_LOCAL_APP
                && getCurrentDropLayout().getPageId() == 1 && direction == 0) {
            result = false;
        } else {
            mInScrollArea = true;
            int page = getCurrentItem();
            page += direction == 0 ? -1 : 1;
            setCurrentDropLayout(null);
            if (page >= 0 && page < m_listWorkspace.size()) {
                CellLayout layout = m_listWorkspace.get(page);
                setCurrentDragOverlappingLayout(layout);
                invalidate();
                result = true;
            }
        }

        return result;
    }

    @Override
    public boolean onExitScrollArea() {
        // Only acts after onEnterScrollArea set the flag. It restores both the drop and
        // overlapping layout to the pager's current page.
        boolean result = false;
        if (mInScrollArea) {
            invalidate();
            CellLayout layout = getCurrentDropLayout();
            setCurrentDropLayout(layout);
            setCurrentDragOverlappingLayout(layout);
            result = true;
            mInScrollArea = false;
        }
        return result;
    }

    @Override
    public void scrollLeft(DropTarget.DragObject d) {
        // ViewPager keeps the target within 0 to count - 1, so scrolling past either end stays on
        // the edge page.
        setCurrentItem(getCurrentItem() - 1);

    }

    @Override
    public void scrollRight(DropTarget.DragObject d) {
        setCurrentItem(getCurrentItem() + 1);

    }

    /**
     * The old layout's overlap flag is cleared before the new one is set, so at most one page has
     * it.
     */
    void setCurrentDragOverlappingLayout(CellLayout layout) {
        if (mDragOverlappingLayout != null) {
            mDragOverlappingLayout.setIsDragOverlapping(false);
        }
        mDragOverlappingLayout = layout;
        if (mDragOverlappingLayout != null) {
            mDragOverlappingLayout.setIsDragOverlapping(true);
        }
        invalidate();
    }

    /**
     * The drop page is always the pager's current item, not mDragTargetLayout.
     */
    public CellLayout getCurrentDropLayout() {
        return m_listWorkspace.get(getCurrentItem());
    }

    private void enableChildrenCache(int fromPage, int toPage) {

        // Puts the range in order and then clamps it to the pager's child count. Example: (5, 2)
        // becomes 2 to 5, and with 3 children it becomes 2 to 2.
        if (fromPage > toPage) {
            final int temp = fromPage;
            fromPage = toPage;
            toPage = temp;
        }

        final int screenCount = getChildCount();

        fromPage = Math.max(fromPage, 0);
        toPage = Math.min(toPage, screenCount - 1);

        for (int i = fromPage; i <= toPage; i++) {
            final CellLayout layout = m_listWorkspace.get(i);
            layout.setChildrenDrawnWithCacheEnabled(true);
            layout.setChildrenDrawingCacheEnabled(true);
        }
    }

    /**
     * Forces a redraw of every page except recent-class pages.
     */
    public void refreshUI() {
        for (int i = 0; i < m_listWorkspace.size(); i++) {
            CellLayout layout = m_listWorkspace.get(i);
            if (layout.getClassId() != CellLayout.LOCAL_CLASS_ID_RECENT) {
                layout.forceRefreshUi();
            }
        }

    }

    /**
     * Refreshes only the shown page, and does nothing while none is set.
     */
    public void refreshCur() {
        if (getCurShowLayout() != null) {
            getCurShowLayout().refresh();
        }
    }

    /**
     * 文件夹打开后设置当前页标题的状态
     */
    public void setCellTitleForFolder() {

        // The animations are rebuilt on each call, because their pivots depend on the expand
        // view's current size. This needs mCurShowLayout to be set.
        initScaleAnimationForSearch();
        setScaleAnimationListener();
        if (mCurShowLayout != null) {
            // Page id 0 hides its more view. Pages that are neither id 0 nor the last id (size -
            // 1) hide the more view and show the expand click area. The last page skips this step.
            // Every page then shows its index view and opens its folder title.
            if (mCurShowLayout.getPageId() == 0) {
                mCurShowLayout.mMoreView
                        .setVisibility(View.GONE);
                mCurShowLayout.mFolderPageIndexView
                        .setVisibility(View.GONE);
            } else if (mCurShowLayout.getPageId() != m_listWorkspace.size() - 1) {
                mCurShowLayout.mMoreView
                        .setVisibility(View.GONE);
                mCurShowLayout.mExpandView_click_area
                        .setVisibility(View.VISIBLE);
            }
            mCurShowLayout.mFolderPageIndexView
                    .setVisibility(View.VISIBLE);
            mCurShowLayout.setFolderViewTitleForOpen();
        }
    }

    /**
     * Attaches empty listeners, so initScaleAnimationForSearch must run first or these fields are
     * null.
     */
    public void setScaleAnimationListener() {
        firstScaleAnimation
                .setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }
                });
        secondScaleAnimation
                .setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }
                });
        thirdScaleAnimation
                .setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }
                });
    }

    public void initScaleAnimationForSearch() {
        // Grows from 0 to full size in 400 ms, then shrinks to 0.8 and returns to 1.0 in 200 ms
        // each, all pivoting on the expand view's center.
        firstScaleAnimation = new ScaleAnimation(0, 1.0f, 0,
                1.0f,
                mCurShowLayout.mExpandView
                        .getWidth() / 2,
                mCurShowLayout.mExpandView
                        .getHeight() / 2);
        secondScaleAnimation = new ScaleAnimation(1.0f, 0.8f,
                1.0f, 0.8f,
                mCurShowLayout.mExpandView
                        .getWidth() / 2,
                mCurShowLayout.mExpandView
                        .getHeight() / 2);
        thirdScaleAnimation = new ScaleAnimation(0.8f, 1.0f,
                0.8f, 1.0f,
                mCurShowLayout.mExpandView
                        .getWidth() / 2,
                mCurShowLayout.mExpandView
                        .getHeight() / 2);
        firstScaleAnimation.setDuration(400);
        secondScaleAnimation.setDuration(200);
        thirdScaleAnimation.setDuration(200);
    }

    /**
     * 文件夹关闭后恢复当前页标题的状态
     */
    public void clearCellTitleForFolder() {
        // Reverses setCellTitleForFolder with the same page-id cases, then hides the index view on
        // every page.
        if (mCurShowLayout != null) {
            if (mCurShowLayout.getPageId() == 0) {
                mCurShowLayout.mMoreView.setVisibility(View.VISIBLE);
                } else if (mCurShowLayout.getPageId() != m_listWorkspace.size() - 1) {
                mCurShowLayout.mMoreView.setVisibility(View.VISIBLE);
                mCurShowLayout.mExpandView_click_area.setVisibility(View.GONE);
            }
            mCurShowLayout.mFolderPageIndexView.setVisibility(View.GONE);

        }
    }

    /**
     * Requests the range of network apps still missing from the page, computed from its navi
     * details and the per-page app count. Recent-class pages never fetch.
     */
    public void moveRefushData(CellLayout destCell) {
        if (destCell.getClassId() != CellLayout.LOCAL_CLASS_ID_RECENT) {
            DSManager.Instance().GetNaviAppList(0,
                    destCell.getClassId(),
                    destCell.m_curNaviDetail.getNetAppsBegin(),
                    destCell.m_curNaviDetail.getNetAppsEnd(mLauncher.GetAppCountPerPage()), LogicLayer.Instance(mLauncher));
        }
    }

	/**
	 * Serves the layouts in m_listWorkspace directly as pager pages, so the list and the adapter
	 * must change together.
	 */
	public class WorkspaceAdapter extends PagerAdapter {

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged,
			// so list changes are shown.
			return POSITION_NONE;//可以刷新
		}

		@Override
		public int getCount() {
			int nSize = Workspace.this.m_listWorkspace.size();
			return nSize;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// A page wrapped in an OutlineContainer matches through its first child.
			if (view instanceof OutlineContainer) {
				return ((OutlineContainer) view).getChildAt(0) == obj;
			} else {
				return view == obj;
			}
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// Removes the layout currently at this list position, not the object passed in.
			CellLayout cell = m_listWorkspace.get(position);
			if (cell != null) {
				((ViewPager) container).removeView(cell);

			}
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// A layout is attached only if it has no parent. Otherwise the adapter returns null
			// for that position.
			CellLayout theCell = m_listWorkspace.get(position);

			if (theCell.getParent() == null) {
				((ViewGroup) container).addView(theCell);
				setObjectForPosition(theCell, position);
			} else {
				Log.d(TAG, "msg");
				theCell = null;
			}
			return theCell;
		}

	}

    /**
     * 清空所有view的holdpostion
     */
    public void resetAllHoldPosition() {
        // Locks the page list while every page's hold position is cleared.
        synchronized (m_listWorkspace) {
            for (CellLayout view : m_listWorkspace) {
                view.resetHoldPosition(false);
            }
        }
    }
}
