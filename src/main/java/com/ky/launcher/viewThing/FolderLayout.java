/*
 * Shows a folder's apps as a ViewPager of DragableGridView pages backed by the parent CellLayout's
 * navi detail, and acts as drag source, drop target and drag scroller for those items.
 * openFolderLayout finds the child views, prepareData inflates up to four grid pages, and
 * FolderAdapter binds each page index to a grid view chosen by index modulo 4 with a
 * FolderGridAdapter. Drags start in startDrag, are tracked in onDragOver, and land in onDrop and
 * doDrop, which insert into the parent's local list and refresh. Page-idle events and prepareData
 * ask DSManager for more network apps, and m_FolderDownloadHandle shows or hides the launcher's
 * loading view. onBlurOperationFinished crops the parent's blurred bitmap on a background thread
 * into the folder background.
 */
package com.ky.launcher.viewThing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ky.launcher.Adapters.BaseGridAdapter;
import com.ky.launcher.Adapters.FolderGridAdapter;
import com.ky.launcher.BlurThing.BlurTask;
import com.ky.launcher.DSManager.DSManager;
import com.ky.launcher.Launcher;
import com.ky.launcher.R;
import com.ky.launcher.common.Utils;
import com.ky.launcher.data.AppDownInfo;
import com.ky.launcher.dataThing.Info_BaseApps;
import com.ky.launcher.dataThing.Info_LocalApps;
import com.ky.launcher.dataThing.Info_NaviDetails;
import com.ky.launcher.dataThing.LogicLayer;
import com.ky.launcher.dragThing.DragController;
import com.ky.launcher.dragThing.DragScroller;
import com.ky.launcher.dragThing.DragSource;
import com.ky.launcher.dragThing.DragableGridView;
import com.ky.launcher.dragThing.DropTarget;

import java.util.ArrayList;

public class FolderLayout extends LinearLayout implements DragSource, DragScroller,DropTarget,ViewPager.OnPageChangeListener,BlurTask.Listener
{
	private static final String TAG = "FolderLayout";
	private static final int DRAG_BITMAP_PADDING = 5;
	public static final int MAX_COUNT_PER_PAGE = 16;
	/**
	 * Message codes for m_FolderDownloadHandle: 99 hides the loading view, and any other code
	 * shows it.
	 */
	public static final int MSG_FOLDER_DATA_LOAD_COMPLETE = 99 ;
	public static final int MSG_FOLDER_DATA_UNLOAD_COMPLETE = 98 ;
	/**
	 * Caps how many grid views prepareData inflates; page lookups elsewhere use a literal modulo 4
	 * to match.
	 */
	private static final int NUM_MAX_PAGE = 4;

	private Launcher mLauncher;
	private DragController mDragController;
    public CellLayout.DragInfo mDragInfo;
	public FolderView mFolderView;
	/**
	 * Page count derived from the navi detail's max count; FolderAdapter.getCount recomputes it
	 * when it is still zero.
	 */
	public int mMaxPageCount ;
	private ImageView mFolderBottom;
	private ImageView mFolderCorner;
	private FrameLayout mBlurBg;
	public CellLayout mCellParent;
	
	// 表示FolderView里面ViewPager内容的列表
	public ArrayList<DragableGridView> mListGridView = new ArrayList<DragableGridView>();
	/**
	 * Scratch buffer filled with the dragged child's drag-layer position in beginDragShared.
	 */
	int[] mTempXY = new int[2];
	public FolderAdapter m_adapterFolder = null;
	private Bitmap mBgBitmap;
	private View mMovedTriangle;
	/**
	 * Set when onDrop hands the drop to the launcher handler, so onDropCompleted forwards to the
	 * launcher instead of restoring the item itself.
	 */
	public boolean mDropComplete = false;
	public boolean m_isOnePage = false ;
	/**
	 * One-shot flag: the next instantiateItem binds the page to the data of position + 1 and then
	 * clears it.
	 */
	private boolean m_isCallSetCurrentFunction = false;

	/**
	 * Each constructor casts the context to Launcher in init, so this view must be inflated with a
	 * Launcher context; a default FolderAdapter is created, and the open methods later install
	 * fresh ones.
	 */
	public FolderLayout(Context context)
	{
		super(context);
		init(context);
		if (m_adapterFolder == null )
		{
			m_adapterFolder = new  FolderAdapter();
		}
	}

	public FolderLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
		if (m_adapterFolder == null )
		{
			m_adapterFolder = new  FolderAdapter();
		}
	}

	public FolderLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
		if (m_adapterFolder == null )
		{
			m_adapterFolder = new  FolderAdapter();
		}
	}
	private void init(Context context)
	{
		mLauncher = (Launcher) context;
	}
	public ImageView GetFolderConner()
	{
		return mFolderCorner;
	}
	public void SetIsCallSetCurrentFunction(boolean bParam)
	{
		m_isCallSetCurrentFunction  = bParam;
	}
	/**
	 * Must run before mFolderView is used, which is why both open methods call it first.
	 */
	private void SetupViews()
	{
		mFolderCorner = (ImageView) findViewById(R.id.folder_corner);
		mBlurBg = (FrameLayout) findViewById(R.id.folder_blur_bg);
		mFolderView = (FolderView) findViewById(R.id.folder_view);
		mFolderBottom = (ImageView) findViewById(R.id.folder_bottom);
	}

	/**
	 * Page indices share grid views modulo 4: position 5 maps to view 1. If fewer views exist,
	 * such as 2 views for position 2, the IndexOutOfBoundsException is caught and null is
	 * returned.
	 */
	public DragableGridView getGridViewItem(int position){
		if(mListGridView == null ||  mListGridView.size() == 0){
			return null;
		}
		DragableGridView ret = null;
		try
		{

			ret =  mListGridView.get(position % 4);
		}
		catch(IndexOutOfBoundsException ie){
			Log.d(TAG, "IndexOutOfBoundsException AT "+position);
			ret = null;
		}
		return ret;
	}

	/**
	 * Page count is (n - 1) / perPage + 1; with 16 per page, 40 apps give 39 / 16 + 1 = 3 pages
	 * and three views, while 100 apps give 7 pages but only 4 views. The list is appended to, not
	 * reset, and closeFolderLayout clears it.
	 */
	public void prepareData(CellLayout parent)
	{
		mCellParent = parent;
		int nAllAppsCount = mCellParent.m_curNaviDetail.getMaxCount(); // 数据源总数
		mMaxPageCount   = (nAllAppsCount - 1)/mLauncher.GetAppCountPerPage() + 1 ;
		// With zero apps, (0 - 1) / perPage is 0 in Java, so mMaxPageCount is 1 and one empty grid
		// is inflated.
		if (nAllAppsCount == 0 )
		{
			DragableGridView v = (DragableGridView) Launcher.mInflater.inflate(R.layout.folder_gridview, null);
			mListGridView.add(v);
			
		}
		else
		{
			int  count = mMaxPageCount <= NUM_MAX_PAGE ? mMaxPageCount : NUM_MAX_PAGE ;
			for (int index = 0; index < count ; index++ )
			{
				DragableGridView v = (DragableGridView) Launcher.mInflater.inflate(R.layout.folder_gridview, null);
				mListGridView.add(v);
			}
		}
		requestNetAppsIfNeed(0);
		
	}
	@Override
	public boolean supportsFlingToDelete() {
        return false;
    }

    @Override
    public void onFlingToDeleteCompleted() {
    	Log.d(TAG, "onFlingToDeleteCompleted");
    }
	/**
	 * If onDrop deferred the drop, completion goes to the launcher. Otherwise, a failed drop
	 * re-shows the source view and clears drag state before the parent re-lays out its items.
	 */
	@Override
	public void onDropCompleted(View target, DragObject d,
			boolean isFlingToDelete, boolean success) {
		
		if(mDropComplete){
			mLauncher.ToDropCompleted(target, d, isFlingToDelete, success);
		}
	    else 
		{
			if (!success && mDragInfo != null)
			{
				d.dragView.setVisibility(View.GONE);

				CellLayout.DragInfo dragInfo = (CellLayout.DragInfo) d.dragInfo;
				dragInfo.drag.destroyDrawingCache();
				dragInfo.drag.setVisibility(View.VISIBLE);
				mLauncher.setIsDragging(false);
				mLauncher.hideDeleteZone();
			}
			
			if (d.cancelled && mDragInfo.drag != null) {
	        	mDragInfo.drag.setVisibility(View.VISIBLE);
		    }
			mDragInfo = null;
			mCellParent.adjustItemPosion(true);
		}
	    CellLayout destCell = mCellParent;
	    // When fewer than one page of apps remains in the parent, the workspace is asked to move
	    // and refresh its data.
	    if ( destCell.m_curNaviDetail.getAllAppsCount() < mLauncher.GetAppCountPerPage())
	    {
	    	mLauncher.mWorkspace.moveRefushData(destCell);
	    }
	}
	@Override
	public boolean isDropEnabled() {
		Log.d(TAG, "isDropEnabled");
		return true;
	}
	/**
	 * While the launcher's m_isReturnTouchEvent is set, every event is consumed without reaching
	 * the children; an IllegalArgumentException from the normal dispatch is swallowed and reported
	 * as not handled.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean b = false;
		if (mLauncher.m_isReturnTouchEvent)
		{
			// 拦截touchEvent时直接返回true
			b = true;
		} 
		else
		try  { 
			b = super.dispatchTouchEvent(ev);
		}
		catch(IllegalArgumentException iae)
		{
			
		}
		return  b;
	}
	@Override
	public void onDrop(DragObject dragObject) {
		    Log.d(TAG, "onDrop");
		    // When mAnimCompleted is 2 or 3, the drop is applied at once: the drag view is hidden,
		    // the data is inserted, and the source view is restored.
		    if(mLauncher.mAnimCompleted == 2){
		    	 dragObject.dragView.setVisibility(View.GONE);
			     CellLayout.DragInfo dragInfo = (CellLayout.DragInfo) dragObject.dragInfo;
			     dragInfo.drag.destroyDrawingCache();
			     
			     doDrop(dragObject);
	           
			     dragInfo.drag.setVisibility(View.VISIBLE);
			     mLauncher.setIsDragging(false);
			     mLauncher.hideDeleteZone();
			     refreshUI();
				mDropComplete = false;
		    }else if (mLauncher.mAnimCompleted == 3)
		    {
		    	 dragObject.dragView.setVisibility(View.GONE);
				     CellLayout.DragInfo dragInfo = (CellLayout.DragInfo) dragObject.dragInfo;
				     dragInfo.drag.destroyDrawingCache();
				     doDrop(dragObject);
				     dragInfo.drag.setVisibility(View.VISIBLE);
				     mLauncher.setIsDragging(false);
				     mLauncher.hideDeleteZone();
				     refreshUI();
					mDropComplete = false;
		    } 
		    else 
		    {
		    	// For any other mAnimCompleted value, a message with what 4 carrying the drag
		    	// object is sent to the launcher handler after 200 ms, and mDropComplete marks the
		    	// drop as deferred.
		    	Message msg = new Message();
				msg.what =  4;
				msg.obj = dragObject;
				mLauncher.mDrageView = dragObject.dragView;
			    postDelayed(new Runnable()
				{
					@Override
					public void run() {
						mLauncher.mHandler.sendMessage(msg);
					}
				
				} , 200);
			    mDropComplete = true;
		    }
		    
		 
	}
	/**
	 * Inserts the dropped app into the parent's local list at the cell under the drop point;
	 * sources of other types are ignored.
	 */
	public void doDrop(DragObject dragObject){
		 CellLayout.DragInfo dragInfo = (CellLayout.DragInfo) dragObject.dragInfo;
         Info_LocalApps local = (Info_LocalApps)dragInfo.info;
         final CellLayout destCell = mCellParent;
	 	 Rect r = new Rect();
		 DragableGridView dragaGridView = getCurrentGridView();
		 dragaGridView.getGlobalVisibleRect(r);
		// Freezes the grid's animation state before the drop: a running animation stops changing
		// data, and an idle grid is barred from starting one.
		if (dragaGridView.mAnimStatus == DragableGridView.ANIM_STATUS_ANIMING) 
		{
			  dragaGridView.mIsNeedChangeData = false;
		} 
		else if(dragaGridView.mAnimStatus == DragableGridView.ANIM_STATUS_DEFAULT)
		{
			 dragaGridView.mAnimStatus = DragableGridView.ANIM_STATUS_NOT_ALLOW_ANIM;
		}
		// Drop coordinates are made relative to the grid's on-screen rect before hit-testing; -1
		// means no cell, which getDropPosition resolves.
		int pos = getCurrentGridView().pointToPosition(dragObject.x - r.left , dragObject.y - r.top );
		
		if(dragObject.dragSource instanceof Workspace)
		{
			Workspace workspace = (Workspace) dragObject.dragSource;
			CellLayout sourceCell = workspace.getCellLayoutByClassId(dragInfo.classId);
	    	  
			Info_NaviDetails.addItemToList(destCell.m_curNaviDetail.getLocalList(), local, getDropPosition( pos,true ));
	    	  
			destCell.adjustItemPosion(true);
	    	    
		} 
		else if (dragObject.dragSource instanceof FolderLayout) 
		{
		    CellLayout sourceCell = mLauncher.getWorkspace().getCellLayoutByClassId(dragInfo.classId);
		    
			Info_NaviDetails.addItemToList(destCell.m_curNaviDetail.getLocalList(), local, getDropPosition(pos,true ));
		    	
		    destCell.adjustItemPosion(true);
		} 
		else if (dragObject.dragSource instanceof HotSeat) 
		{
			
		} 
	}
	@Override
	public void onDragEnter(DragObject dragObject) {
		Log.d(TAG, "onDragEnter");
		
	}

	/**
	 * Resets the launcher's mAnimCompleted to 0 on every move. The grid only handles the move if
	 * the drag point is still unchanged after 100 ms, so items shift only when the drag rests.
	 */
	@Override
	public void onDragOver(final DragObject dragObject) {
		 mLauncher.mAnimCompleted = 0 ;
		 mLauncher.isFolderLayout = true;
		 final DragableGridView  grid = getGridViewItem(mFolderView.getCurrentItem());
		 final int x  = dragObject.x ;
		 final int y  = dragObject.y ;
		 postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if (x == dragObject.x && dragObject.y == y ) {
						grid.handleMove(dragObject);
					}
				}
			}, 100);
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
		return this;
	}

	@Override
	public boolean acceptDrop(DragObject dragObject) {
		Log.d(TAG, "acceptDrop");
		return true;
	}

	/**
	 * Reports the origin as this target's drag-layer location.
	 */
	@Override
	public void getLocationInDragLayer(int[] loc) {
		loc[0] = 0;
		loc[1] = 0;
	}

	@Override
	public boolean onEnterScrollArea(int x, int y, int direction) {
		return true;
	}

	@Override
	public boolean onExitScrollArea() {
		return true;
	}

	@Override
	public void scrollLeft(DragObject d) {

		// Do Nothing
	}

	/**
	 * If the page's adapter holds a slot (not -1), bReset also removes that item from the data at
	 * index * perPage + hold; page 1, slot 3 and 16 per page gives 19. The hold is cleared in both
	 * cases.
	 */
	public void resetHoldPosition(int index,boolean bReset)
	{
		DragableGridView gridview = mListGridView.get(index % 4);
		BaseGridAdapter adapter = gridview.getAdapter();
		if (adapter != null && adapter.mHoldPostion != -1) {
			if (bReset ) {
				// 拖出文件夹时移除该item的数据源
				Log.d("HoldPostion", "resetHoldPosition"+adapter.mHoldPostion+"in"+adapter.mClassId);
				mCellParent.m_curNaviDetail.removeItemFromList(index*mLauncher.GetAppCountPerPage()+adapter.mHoldPostion);
				
			}
			adapter.mHoldPostion = -1;
		}
		
	}
	@Override
	public void scrollRight(DragObject d) {
		//Do Nothing
	}
	/**
	 * Same setup as openFolderLayout, but the adapter is set 1 ms later, and no page listener,
	 * current item or refresh is applied.
	 */
	public void _openFolderLayout(CellLayout cell, boolean isOnePage)
	{
		m_isOnePage = isOnePage;
		mCellParent = cell;
		SetupViews(); // 设置文件夹的View
		
		prepareData(cell);
		mFolderView.mCellParent = cell;
		mFolderView.setTransitionEffect(AnimationViewPager.TransitionEffect.Accordion);
		mFolderView.postDelayed(new Runnable()
		{
			@Override
			public void run() {
		
				mFolderView.setAdapter(new FolderAdapter());
				
			}
		
		}, 1);
		
		
	}
	/**
	 * Order matters: SetupViews finds mFolderView, prepareData fills mListGridView, then the
	 * adapter binds those views and the listener drives network loading.
	 */
	public  void openFolderLayout(CellLayout cell, boolean isOnePage)
	{
		m_isOnePage = isOnePage;
		mCellParent = cell;
		SetupViews(); // 设置文件夹的View
		
		prepareData(cell);
		mFolderView.mCellParent = cell;
		mFolderView.setTransitionEffect(AnimationViewPager.TransitionEffect.Accordion);
		mFolderView.setAdapter(new FolderAdapter());
		mFolderView.setOnPageChangeListener(this);
		mFolderView.setCurrentItem(0);
		
		refreshCurPage();

	}

	/**
	 * For the recent-apps class, the parent reloads its recent list and title. Clearing the grid
	 * views lets the next prepareData start from an empty list.
	 */
	public void closeFolderLayout()
	{
		if(mCellParent.getClassId() == CellLayout.LOCAL_CLASS_ID_RECENT)
		{
			mCellParent.__refreshRecentLocal();
			mCellParent.mNaviNameView.setText(mCellParent.m_curNaviDetail.mstrNaviName);
		}
		mListGridView.clear();
	}



	public void setup(DragController dragController) {
		mDragController = dragController;
		
	}
	/**
	 * Dragging starts only in touch mode. The source child is hidden and kept in mDragInfo so
	 * onDropCompleted can restore it.
	 */
	public void startDrag(CellLayout.DragInfo dragInfo)
	{
		mLauncher.setIsDragging(true);
		View child = dragInfo.drag;
		  
		if( child.isInTouchMode() ) 
		{
		    mDragInfo = dragInfo;
		    child.setVisibility(View.GONE);
		    child.clearFocus();
		    child.setPressed(false);
		    beginDragShared(child, this, dragInfo);
		}
	}
	/**
	 * Centers the drag bitmap on the child. For a 110-pixel bitmap over a 100-pixel child at scale
	 * 1, x shifts by -5 and the drag rect spans 5 to 105. The y term uses the bitmap height on
	 * both sides, so at scale 1 only the top padding is added.
	 */
	private void beginDragShared(View child, DragSource source,CellLayout.DragInfo dragInfo)
	{
	    getResources();
	    
	    Bitmap b = Workspace.createDragBitmap(child);
	  
	    int bmpWidth = b.getWidth();
	    int bmpHeight = b.getHeight();

	    mLauncher.getDragLayer().getLocationInDragLayer(child, mTempXY);
	    int dragLayerX =
	            Math.round(mTempXY[0] - (bmpWidth - child.getScaleX() * child.getWidth()) / 2)  ;
	    int dragLayerY =
	            Math.round(mTempXY[1] - (bmpHeight - child.getScaleY() * bmpHeight) / 2);

	    int top = child.getPaddingTop();
	    int left = (bmpWidth - child.getWidth()) / 2;
	    int right = left + child.getWidth();
	    int bottom = top + child.getHeight();

	    dragLayerY += top;
	    
	    Point dragVisualizeOffset = new Point(-2,22);
	    Rect dragRect = new Rect(left, top, right, bottom);
	    
	    mDragController.startDrag(b, dragLayerX, dragLayerY, source, dragInfo,
	            DragController.DRAG_ACTION_MOVE, dragVisualizeOffset, dragRect,child.getScaleX());

	    b.recycle();
	    
	}
	
	/**
	 * REMOVE uninstalls an installed local app and returns without touching the list. A recent app
	 * loses its database row at page * perPage + pos and its list entry. Any other app has pending
	 * or running downloads stopped, then its download record deleted and its entry removed. INSERT
	 * adds at destPos in the local list.
	 */
	public void adjustItem(final int pos,final int destPos,final Info_LocalApps info, int mode) {
		switch (mode) {
		case CellLayout.DRAG_MODE_REMOVE:
			// 已安装的应用直接卸载
			if ((info.getAppsType() == Info_BaseApps.APPS_TYPE_LOCAL_APP && info.isInstalled())) {
				refreshUI();
				mLauncher.unInstallApk(info.getPkgName() ,info.getKYId());		
				return;
			} else if (info.getAppsType() == Info_BaseApps.APPS_TYPE_RECENT_APP) {
				DSManager.Instance().DeleteRecentAppFromDB(mFolderView.getCurrentItem() * mLauncher.GetAppCountPerPage() + pos);
				mCellParent.m_curNaviDetail.removeItemFromList(info);
				break;
			} else if ((info.m_nDownloadStatus == AppDownInfo.DOWN_WAIT)
					|| (info.m_nDownloadStatus == AppDownInfo.DOWN_START)
					|| (info.m_nDownloadStatus == AppDownInfo.DOWN_PROGRESS)
					|| (info.m_nDownloadStatus == AppDownInfo.DOWN_NORMAL)) {
				
					DSManager.Instance().StopDown(info.getKYId());
			}
			DSManager.Instance().DeleteDown(info.getPkgName());
			// 把记录从列表中移除
			mCellParent.m_curNaviDetail.removeItemFromList(info);
			break;
		case CellLayout.DRAG_MODE_INSERT:
			mCellParent.m_curNaviDetail.getLocalList().add(destPos, info);
			break;
		}
		refreshUI();
		refreshCurPage();
	}
	public boolean isShowing()
	{
		return (getVisibility() == View.VISIBLE);
	}
	/**
	 * Goes through the launcher's folder reference to reset the current grid's download-item
	 * marker to -1, then redraws all pager pages.
	 */
	public void refreshUI(){
		mLauncher.m_FolderLayout.getCurrentGridView().getAdapter().m_nCurrentDownItem = -1;
		mFolderView.getAdapter().notifyDataSetChanged();
	}
	public void refreshAll()
	{
		// Skipped while the pager is moving so page views are not rebuilt mid-scroll.
		if (!isSrolling()) {
			for (DragableGridView v : mListGridView) {
				if (v!=null) {
					v.refresh();
				}
			}
		}
	}

	public int getClassId()
	{
		// Returns 0 before a parent cell is attached.
		return mCellParent == null? 0 : mCellParent.getClassId();
	}

	public void requestNetAppsIfNeed()
	{
		requestNetAppsIfNeed(0);
	}

	/**
	 * With 16 per page, position 35 is on page 2.
	 */
	public int getPageIndexByPosition(int pos)
	{
		return pos / mLauncher.GetAppCountPerPage();
	}

	/**
	 * Last pager scroll state; isSrolling compares it with idle.
	 */
	private int mFolderViewScollerState;
	/**
	 * Workspace scrolling is allowed only while the pager is idle. When idle, the loading view is
	 * hidden for the local class ids, more network apps are requested for the shown page, the page
	 * is refreshed, and after 20 ms the parent updates its count view.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		mFolderViewScollerState =state;
		if(state == ViewPager.SCROLL_STATE_IDLE ){
			mLauncher.mWorkSpaceScoll = true;
		}else{
			mLauncher.mWorkSpaceScoll = false;
		}
		if(state == ViewPager.SCROLL_STATE_IDLE ){
			CellLayout currentCell = mLauncher.mWorkspace.getCurShowLayout();
			if (currentCell.getClassId() == CellLayout.LOCAL_CLASS_ID_RECENT || currentCell.getClassId() == CellLayout.LOCAL_CLASS_ID_OTHER
					|| currentCell.getClassId() == CellLayout.LOCAL_CLASS_ID_SYSTEM || currentCell.getClassId() == CellLayout.LOCAL_CLASS_ID_ALLAPPS) {
					mLauncher.m_FolderLoading.setVisibility(View.GONE);
			}
			
			this.requestNetAppsIfFolderNeed(mFolderView.getCurrentItem());
			refreshCurPage();
			postDelayed(new Runnable() {
					
					@Override
					public void run() {
						mCellParent.setMaxCountNumForView();
					}
				}, 20);
		}
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	/**
	 * Only for network pages that still have apps to fetch. If loaded net plus local items do not
	 * cover this page, loading is shown and positions page * perPage to (page + 1) * perPage - 1
	 * are requested; page 2 at 16 per page asks for 32 to 47.
	 */
	public void requestNetAppsIfFolderNeed(int newPageIndex)
	{
		if(!mCellParent.isLocalPage()){
			int nCurrentNetList = mCellParent.m_curNaviDetail.getNetList().size();
			int nCurrentLocalList = mCellParent.m_curNaviDetail.getLocalList().size();
			int nCurrentFolderTotal = nCurrentNetList+nCurrentLocalList;
			if (mCellParent.m_curNaviDetail.m_nNetPos < mCellParent.m_curNaviDetail.miAppsTotalCountInNavi ) {
				if (nCurrentFolderTotal < (newPageIndex+1)*mLauncher.GetAppCountPerPage()) {
					m_FolderDownloadHandle.sendEmptyMessage(FolderLayout.MSG_FOLDER_DATA_UNLOAD_COMPLETE);
					DSManager.Instance()
					.GetNaviAppList(0, mCellParent.getClassId(),newPageIndex * mLauncher.GetAppCountPerPage(),
									(newPageIndex + 1)* mLauncher.GetAppCountPerPage() - 1,
							LogicLayer.Instance(mLauncher));
					
				}else {
					m_FolderDownloadHandle.sendEmptyMessage(FolderLayout.MSG_FOLDER_DATA_LOAD_COMPLETE);
				}
			
			}
		}
	}
	@Override
	public void onPageSelected(int arg0) {
		
	}
	public boolean isSrolling()
	{
		return mFolderViewScollerState != ViewPager.SCROLL_STATE_IDLE ;
	}
	/**
	 * While shown, fetching continues until the net list nearly reaches the navi's total, and the
	 * loading view appears only for pages after the first. While hidden, only the first page's
	 * worth of net apps is fetched.
	 */
	public void requestNetAppsIfNeed(int newPageIndex)
	{
		if(!mCellParent.isLocalPage()){
			if (this.isShowing()) {
				if (mCellParent.m_curNaviDetail.getNetList().size() < mCellParent.m_curNaviDetail.miAppsTotalCountInNavi-1) {
					if (newPageIndex != 0) {
						m_FolderDownloadHandle.sendEmptyMessage(FolderLayout.MSG_FOLDER_DATA_UNLOAD_COMPLETE);	
					}	
				if(mCellParent.m_curNaviDetail.getNetAppsBegin() <= mCellParent.m_curNaviDetail.miAppsTotalCountInNavi-1){		
					DSManager.Instance()
					.GetNaviAppList(0, mCellParent.getClassId(), (mCellParent.m_curNaviDetail.getNetAppsBegin()),
							(mCellParent.m_curNaviDetail.getNetAppsEnd(mLauncher.GetAppCountPerPage())),
							LogicLayer.Instance(mLauncher));
					}
				
				}else {
					m_FolderDownloadHandle.sendEmptyMessage(FolderLayout.MSG_FOLDER_DATA_LOAD_COMPLETE);
				}
			}else{
				if (mCellParent.m_curNaviDetail.getNetList().size() < mLauncher.GetAppCountPerPage()) {
					if (newPageIndex != 0) {
						m_FolderDownloadHandle.sendEmptyMessage(FolderLayout.MSG_FOLDER_DATA_UNLOAD_COMPLETE);	
					}	
				DSManager.Instance().GetNaviAppList( 0, mCellParent.getClassId(), (mCellParent.m_curNaviDetail.getNetAppsBegin()),
						(mCellParent.m_curNaviDetail.getNetAppsEnd(mLauncher.GetAppCountPerPage())), 
						LogicLayer.Instance(mLauncher));
				
				}else {
					m_FolderDownloadHandle.sendEmptyMessage(FolderLayout.MSG_FOLDER_DATA_LOAD_COMPLETE);
				}
			
			}
		}
	}
	/**
	 * Uses a fixed 16 as the page size: 20 net apps make one full page, so a current page of 1 or
	 * more triggers a request for the next range.
	 */
	public void requestNetAppsIfNeed(int newPageIndex,int newPageNum)
	{
		if(!mCellParent.isLocalPage()){
			int allCount =  mCellParent.m_curNaviDetail.GetNetAppsCount();
			if (allCount/16 < mMaxPageCount) {
				if (mFolderView.getCurrentItem()>(allCount /16  )-1 ) {
					DSManager.Instance()
					.GetNaviAppList( 0, mCellParent.getClassId(), (mCellParent.m_curNaviDetail.getNetAppsBegin()),
							(mCellParent.m_curNaviDetail.getNetAppsEnd(mLauncher.GetAppCountPerPage())), LogicLayer.Instance(mLauncher));
				}
			}else {
				m_FolderDownloadHandle.sendEmptyMessage(FolderLayout.MSG_FOLDER_DATA_LOAD_COMPLETE);
			}
			
		}
	}
	
	@Override
	public void onBlurOperationFinished() {
		// Runs on a background thread: it scales the parent's blurred bitmap to screen size, cuts
		// the corner strip, and masks it with the folder_corner shape. DST_IN keeps strip pixels
		// only where the shape is opaque.
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				Bitmap tmp = null;
				final Bitmap destFolderBg;
				Paint paint;
				Canvas canvas;
				Bitmap src = mCellParent.mBlurTaskHelper.scaled;
				int top = (int) mLauncher.getResources().getDimension(R.dimen.folder_corner_top);
				int height = (int) mLauncher.getResources().getDimension(R.dimen.folder_corner_height);
				int blurTop = (int) mLauncher.getResources().getDimension(R.dimen.folder_blurbg_top);
				int blurHeight = (int) mLauncher.getResources().getDimension(R.dimen.folder_blurbg_height);
				src = Utils.zoomBitmap(src, Launcher.mScreenHeight, Launcher.mScreenWidth);
				Bitmap dest = Utils.cutBitmapByOffset(src, 0, top, Launcher.mScreenWidth, height);
				 canvas = new Canvas(dest);
				Bitmap shape = Utils.readBitMap(R.drawable.folder_corner, mLauncher);
				paint = new Paint();
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
				canvas.drawBitmap(shape, 0, 0, paint);
				Utils.scale(dest, 0.2f, 0.2f);
				try {
					tmp = Utils.cutBitmapByOffset(src, 0, blurTop, Launcher.mScreenWidth, blurHeight);
				} catch (OutOfMemoryError e) {
					System.gc();
					return null;
				}
				// The background strip is reduced to 20% and applied 1 s later on the view's
				// thread, since views cannot be changed from the worker.
				destFolderBg = Utils.scale(tmp, 0.2f,0.2f);
				postDelayed(new Runnable() {
					
					@Override
					public void run() {
						mBlurBg.setBackgroundDrawable(new BitmapDrawable(destFolderBg));
					}
				}, 1000);
				
				return null;
			}
		};
		task.execute();
	}
	public void refreshCurPage()
	{
		// mFolderView is null until SetupViews has run.
		if (mFolderView != null) {
			refreshAtPage(mFolderView.getCurrentItem());
		}
	}

	public void refreshAtPage(int pos)
	{
		if(pos >= 0){
			DragableGridView v = getGridViewItem(pos);
			if (v != null) {
				v.refresh();
			}
		}
		
	}
	/**
	 * Splits a global index into page and cell: 19 at 16 per page refreshes page 1, cell 3.
	 */
	public void refreshAtIndex(int pos)
	{
		final DragableGridView v = getGridViewItem(pos/mLauncher.GetAppCountPerPage());
		if (v != null) {
			v.refresh(pos%mLauncher.GetAppCountPerPage());
		}
	}
	/**
	 * Inclusive range in either argument order; (7, 4) refreshes 4 through 7.
	 */
	public void refreshAtIndex(int pos1, int pos2)
	{
		int begin = Math.min(pos1, pos2);
		int end = Math.max(pos1, pos2);
		for(int i = begin; i <= end; i++) {
			refreshAtIndex(i);
		}
	}
	/**
	 * When no cell was hit, the grid's held slot is used, else the slot after the last item,
	 * capped at the page end: 5 items give 5, while 30 items at 16 per page give 15. A folder drop
	 * then adds the page offset, so slot 3 on page 2 becomes 35.
	 */
	public int getDropPosition(int pos,boolean bFolderLayout)
	{
		int ret = pos;
		if(pos == -1)
		{
			BaseGridAdapter  adapter = getCurrentGridView().getAdapter();
			if(adapter != null && adapter.mHoldPostion != -1) {
				ret = adapter.mHoldPostion;
			}
			else
				ret = Math.min(mCellParent.m_curNaviDetail.getLocalList().size(), mLauncher.GetAppCountPerPage()-1); 
		}
		
		if(bFolderLayout){
			int index = getCurrentGridView().getIndexOfViewPager();
			if (index != -1)
				ret +=    mLauncher.GetAppCountPerPage()*index;
		}
		return ret;
		
	}
	public DragableGridView getCurrentGridView()
	{
		int nCur = mFolderView.getCurrentItem();
		DragableGridView grid = null;
		if(mListGridView == null || mListGridView.size() == 0){
			return grid;
		}
		// The shown page maps to its grid view modulo 4, as in getGridViewItem.
		grid =  mListGridView.get(nCur%4);
		return grid;
	}
	/**
	 * Created with the view on the thread that builds this layout and runs messages there; 99
	 * hides the loading view, and any other code shows it.
	 */
	public Handler m_FolderDownloadHandle = new Handler()
	{
		 @Override    
        public void handleMessage(Message msg) 
		 { 
				super.handleMessage(msg);
				if(msg.what ==  FolderLayout.MSG_FOLDER_DATA_LOAD_COMPLETE)
				{
					if (mLauncher.m_FolderLoading != null) {
						mLauncher.m_FolderLoading.setVisibility(View.GONE);
					}
				}
				else 
				{
					if (mLauncher.m_FolderLoading != null) {
						mLauncher.m_FolderLoading.setVisibility(View.VISIBLE);
					}
				}
		 }
	};
 	 public class  FolderAdapter  extends PagerAdapter 
 	 {

		@Override
		public int getCount() {
			// Fills in the page count lazily if prepareData has not set it.
			if(FolderLayout.this.mMaxPageCount == 0){
				int nAllAppsCount = mCellParent.m_curNaviDetail.getMaxCount();// 数据源总数
				FolderLayout.this.mMaxPageCount   = (nAllAppsCount - 1)/mLauncher.GetAppCountPerPage() + 1 ;
			}
			// A one-page folder always reports a single page.
			return m_isOnePage ? 1 : FolderLayout.this.mMaxPageCount;
		}

		@Override
		public boolean isViewFromObject(View v, Object o) {
			// Transition effects wrap pages in an OutlineContainer, so the wrapped first child is
			// compared with the page object.
			if(v instanceof OutlineContainer){
				return ((OutlineContainer)v).getChildAt(0) == o;
			}else{
				return v == o;
			}
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			System.out.println("destroyItem at " + position);
			DragableGridView v = mFolderView.findViewFromObject(position);
			if (v != null) {
				((ViewGroup)container).removeView(v);
				// Page 0 keeps its icons; other pages release the icons of their items, for
				// example 32 to 47 for page 2 at 16 per page, then request garbage collection.
				if(position != 0){
					for (int i = position * mLauncher.GetAppCountPerPage(); i <(position+1) * mLauncher.GetAppCountPerPage(); i++) {
						Info_BaseApps info = mCellParent.m_curNaviDetail.getInfo_BaseAppsByPosition(i);
						if(info != null){
							info.releaseIcon();
						}
					}
					
					// 及时释放内存
					System.out.println("gc at pos = " + position);
					System.gc();
				}
			}
		}

		@Override
		public Object instantiateItem(View container, int position) {
			System.out.println("instantiateItem at " + position);
			// The page's grid view is given a new FolderGridAdapter and re-parented into the
			// container. With the one-shot flag set, it shows position + 1's data instead. The
			// result, even when null, is registered with the pager for this position.
			DragableGridView v = getGridViewItem(position);
			if (v != null){
				 if(!m_isCallSetCurrentFunction){
					v.setAdapter(new FolderGridAdapter(mLauncher, mCellParent.m_curNaviDetail, position));
					( (ViewGroup)container).removeView(v);
					v.setAdapter(new FolderGridAdapter(mLauncher, mCellParent.m_curNaviDetail, position));
					( (ViewGroup)container).addView(v);
				 }else{
					 v.setAdapter(new FolderGridAdapter(mLauncher, mCellParent.m_curNaviDetail, position));
					 ( (ViewGroup)container).removeView(v);
					 v.setAdapter(new FolderGridAdapter(mLauncher, mCellParent.m_curNaviDetail, position+1));
					 ( (ViewGroup)container).addView(v);
					 m_isCallSetCurrentFunction = false;
				 }
			}
			mFolderView.setObjectForPosition(v, position);
			return v;
		}
 		 
 	 }	 
	
}
