package com.ky.launcher.viewThing;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ky.launcher.Adapters.BaseGridAdapter;
import com.ky.launcher.BlurThing.ScreenShotUtils;
import com.ky.launcher.BlurThing.SimpleBlurTaskHelper;
import com.ky.launcher.DSManager.AppListResult;
import com.ky.launcher.DSManager.DSManager;
import com.ky.launcher.Launcher;
import com.ky.launcher.R;
import com.ky.launcher.common.FileUtil;
import com.ky.launcher.data.AppBaseInfo;
import com.ky.launcher.data.AppDownInfo;
import com.ky.launcher.dataThing.Info_BaseApps;
import com.ky.launcher.dataThing.Info_LocalApps;
import com.ky.launcher.dataThing.Info_NaviDetails;
import com.ky.launcher.dataThing.Info_NetApps;
import com.ky.launcher.dataThing.Info_PageDetails;
import com.ky.launcher.dataThing.LogicLayer;
import com.ky.launcher.dragThing.DragableGridView;
import com.ky.launcher.dragThing.DropTarget;

import java.util.Iterator;
import java.util.List;

/**
 * One workspace page. It stacks its children top to bottom: the first child is the title bar,
 * capped at the title height, and the others share the remaining height. Every constructor casts
 * the context to Launcher, so it must be created from a Launcher context or a ClassCastException
 * follows.
 */
public class CellLayout extends ViewGroup
{
	private static final String TAG = "CellLayout";

	private boolean mIsLocalDataReady = false;
	private boolean mIsNetDataReady = false;

	private Info_PageDetails m_curPageDetail;// 整个页面的信息
	public Info_NaviDetails m_curNaviDetail;// 每页加载对应的信息
	public AsyncTask<Void, Void, Void> mWrite2DataBaseTask = null;
	public boolean mNeedWriteData;

	private int mPageId;

	/**
	 * Local pages have negative navi ids, as the LOCAL_CLASS_ID_* values from -1 to -4 show.
	 * bindData must run first, otherwise m_curNaviDetail is null.
	 */
	public boolean isLocalPage()
	{
		return m_curNaviDetail.mNaviId < 0 ? true : false;
	}

	private boolean mLastDownOnOccupiedCell;
	private View.OnTouchListener mInterceptTouchListener;
	private int mCellWidth;
	private int mWidthGap;
	private int mHeightGap;
	private int mCellHeight;
	private Bitmap mScreenShotBitmap;

	public static final int LOCAL_CLASS_ID_RECENT = -1;
	public static final int LOCAL_CLASS_ID_OTHER = -2;
	public static final int LOCAL_CLASS_ID_SYSTEM = -3;
	public static final int LOCAL_CLASS_ID_ALLAPPS = -4;

	public static final int DRAG_MODE_REMOVE = 0;
	public static final int DRAG_MODE_INSERT = 1;
	public static final int DRAG_MODE_SWAP = 2;

	public RelativeLayout mTitleView;
	public TextView mNaviNameView;
	public ImageView mMoreView;
	public ImageView mExpandView;
	public TextView mFolderPageIndexView;
	public DragableGridView mGridView;
	public RelativeLayout mExpandView_click_area;
	private Launcher mLauncher;

	public void prepareChildForDrag(View child)
	{
	}

	/**
	 * Redraws only when the flag actually changes.
	 */
	void setIsDragOverlapping(boolean isDragOverlapping)
	{
		if (mIsDragOverlapping != isDragOverlapping)
		{
			mIsDragOverlapping = isDragOverlapping;
			invalidate();
		}
	}

	private final DragInfo mDragInfo = new DragInfo();
	private int mCountX;
	private int mCountY;
	private int mClassId;
	private Rect mRect = new Rect();

	private boolean mIsDragOverlapping = false;

	private int mLastDownX;
	private int mLastDownY;
	private boolean mDragging = false;
	public boolean m_isCellShowFinish = false;
	public boolean m_isDataAddSucess = false;

	public static final int NUM_PER_PAGE = 16;
	public static final int NUM_COLUMNS_OF_GRIDVIEW = 4;
	public static final int NUM_ROWS_OF_GRIDVIEW = 4;

	private DropTarget.DragEnforcer mDragEnforcer;

	static public final class DragInfo
	{
		public View drag;
		public Info_BaseApps info;
		public int classId;
		public int dragX = -1;
		public int dragY = -1;
		public int spanX = -1;
		public int spanY = -1;
		public int posInPage = -1;
		public int[] locInWindow = new int[2];
		public int[] locOnScreen = new int[2];

		@Override
		public String toString()
		{
			return "Cell[view=" + (drag == null ? "null" : drag.getClass())
					+ ", x=" + dragX + ", y=" + dragY + "in classId="
					+ classId + "]";
		}
	}

	public int getPageId()
	{
		return mPageId;
	}

	/**
	 * Hit-tests the grid's children against a touch point shifted by this layout's scroll. The
	 * result is stored as this view's tag in every case except when there is no grid, where it
	 * returns false and leaves the tag untouched.
	 */
	public boolean setTagToCellInfoForPoint(int touchX, int touchY)
	{
		final DragInfo dragInfo = mDragInfo;
		final Rect frame = mRect;
		// Find which child was hit
		int scrollX = touchX + getScrollX();
		int scrollY = touchY + getScrollY();
		boolean ret = false;

		final DragableGridView gridView = mGridView;
		if (gridView != null)
		{
			final int count = gridView.getChildCount();
			for (int j = 0; j < count; j++)
			{
				final View child = gridView.getChildAt(j);
				int[] loc2 = new int[2];
				child.getLocationInWindow(loc2);
				child.getLocationOnScreen(loc2);
				// A child that is not visible still counts while an animation is attached to it.
				if ((child.getVisibility() == VISIBLE || child.getAnimation() != null))
				{
					child.getHitRect(frame);
					float scaleX = child.getScaleX();
					frame.left = child.getLeft();
					frame.top = child.getTop();
					frame.right = child.getRight();
					frame.bottom = child.getBottom();
					frame.offset(getPaddingLeft(), getPaddingTop());
					// Shrinks the hit box to the child's scaled size, so a shrunken child is hit
					// only on what is drawn. For example, width 100 at scaleX 0.8 gives an inset
					// of 10 on each side.
					frame.inset((int) (frame.width() * (1f - scaleX) / 2),
							(int) (frame.height() * (1f - scaleX) / 2));

					if (frame.contains(scrollX, scrollY))
					{
						dragInfo.drag = child;
						dragInfo.dragX = frame.left;
						dragInfo.dragY = frame.top;
						dragInfo.spanX = frame.right;// bottom ->right
						dragInfo.spanY = frame.bottom;// right ->bottom
						dragInfo.classId = mPageId;
						ret = true;
						break;
					}
				}
			}

			// On a miss, the drag info falls back to the last ACTION_DOWN point with a 1x1 span
			// and no view.
			mLastDownOnOccupiedCell = ret;

			if (!ret)
			{
				dragInfo.drag = null;
				dragInfo.dragX = mLastDownX;
				dragInfo.dragY = mLastDownY;
				dragInfo.spanX = 1;
				dragInfo.spanY = 1;
				dragInfo.classId = mPageId;
			}

			setTag(dragInfo);
			return ret;
		}

		return false;
	}

	public CellLayout(Context context)
	{
		super(context);
		mLauncher = (Launcher) context;
		mDragEnforcer = new DropTarget.DragEnforcer(mLauncher);
	}

	public CellLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mLauncher = (Launcher) context;
		mDragEnforcer = new DropTarget.DragEnforcer(mLauncher);
	}

	public CellLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mLauncher = (Launcher) context;
		mDragEnforcer = new DropTarget.DragEnforcer(mLauncher);
	}

	public void refreshUI()
	{
		if (mLauncher.isFolderShowing())
		{
			mLauncher.getFolderLayout().refreshAll();
		} else
			refresh();
	};

	/**
	 * Width must be EXACTLY or this throws. Example: height 1000 and title 80 give the title
	 * AT_MOST 80 and every later child 920. If the first child is GONE, the title height drops to
	 * 0 and later children get the full height.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		final int count = getChildCount();
		if (count == 0)
		{
			setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);

		if (widthSpecMode != MeasureSpec.EXACTLY)
		{
			throw new IllegalStateException(
					"CellLayout only can run at EXACTLY mode!");
		}

		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

		if (widthSpecMode != MeasureSpec.EXACTLY)
		{
			throw new IllegalStateException(
					"CellLayout only can run at EXACTLY mode!");
		}

		int nTitleHeight;

		nTitleHeight = mLauncher.getResources().getDimensionPixelSize(
				R.dimen.cell_layout_search_market_height);

		for (int i = 0; i < count; i++)
		{
			final View child = getChildAt(i);

			int childWidthSpecSize = MeasureSpec.makeMeasureSpec(widthSpecSize,
					widthSpecMode);
			int childHeightSpecSize;
			if (child.getVisibility() == GONE)
			{
				nTitleHeight = 0;
			} else
			{
				if (i == 0)
				{
					childHeightSpecSize = MeasureSpec.makeMeasureSpec(
							nTitleHeight, MeasureSpec.AT_MOST);
				} else
				{
					childHeightSpecSize = MeasureSpec.makeMeasureSpec(
							heightSpecSize - nTitleHeight, heightSpecMode);
				}

				child.measure(childWidthSpecSize, childHeightSpecSize);
			}
		}
		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Ignores l/t/r/b. Visible children are placed at x = 0, each starting where the previous one
	 * ends, at their measured size.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int count = getChildCount();
		if (count == 0)
			return;

		int top = 0;
		int left = 0;

		for (int i = 0; i < count; i++)
		{
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			// get the measured width and height
			int nChildWidth = child.getMeasuredWidth();
			int nChildHeight = child.getMeasuredHeight();
			child.layout(left, top, left + nChildWidth, top + nChildHeight);

			top += nChildHeight;
		}
	}

	/**
	 * While LogicLayer reports not touchable, every event is consumed here, so children never see
	 * it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		if (!LogicLayer.Instance(null).GetTouchable())
		{
			return true;
		} else
		{

			boolean handled = super.dispatchTouchEvent(ev);
			return handled;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// The down position is saved for the miss fallback in setTagToCellInfoForPoint. Without a
		// listener, this layout never intercepts.
		final int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN)
		{
			mLastDownX = (int) ev.getX();
			mLastDownY = (int) ev.getY();
		}

		final boolean res = mInterceptTouchListener != null
				&& mInterceptTouchListener.onTouch(this, ev);
		return res;
	}

	public boolean isCurShowing()
	{
		return (mLauncher.mWorkspace.getCurShowLayout().getClassId() == this
				.getClassId());
	}

	public void setOnInterceptTouchListener(
			View.OnTouchListener onInterceptTouchListener)
	{
		mInterceptTouchListener = onInterceptTouchListener;
	}

	public void revertTempState()
	{
		// do nothing
	}

	void onDragEnter()
	{

		mDragEnforcer.onDragEnter();
		mDragging = true;
	}

	void onDragExit()
	{
		mDragEnforcer.onDragExit();

		if (mDragging)
		{
			mDragging = false;
		}
		setIsDragOverlapping(false);
	}

	void onDropChild(View child)
	{
		if (child != null)
		{
			child.getLayoutParams();
			child.requestLayout();
		}
	}

	/**
	 * Adds only apps that are in the navi neither by KY id nor by package, are not installed and
	 * are DOWN_NORMAL. The cursor still advances by the full reported count, capped at miEnd + 1.
	 * Example: position 0, count 15, miEnd 14 gives 15.
	 */
	public void addNetAppsFromAppListResult2NetList(AppListResult net)
	{
		if (net.mAppList == null)
		{
			return;
		}

		for (AppBaseInfo appInfo : net.mAppList)
		{
			if (!m_curNaviDetail.isAppExistInNavi(appInfo.miKYID)
					&& !m_curNaviDetail
							.isAppExistInNaviByPackageName(appInfo.mstrPakageID))
			{
				if (appInfo.mbInstalled == false
						&& appInfo.mAppDownType == AppDownInfo.DOWN_NORMAL)
				{
					Info_NetApps iNetApp = new Info_NetApps(mLauncher, this,
							this.getClassId(), appInfo);
					m_curNaviDetail.getNetList().add(iNetApp);
				}
			}
		}

		m_curNaviDetail.m_nNetPos += net.miAppCount;

		if (m_curNaviDetail.m_nNetPos >= net.miEnd + 1)
		{
			m_curNaviDetail.m_nNetPos = net.miEnd + 1;
		}
	}

	/**
	 * A null list counts as 0.
	 */
	public int getAppsCountInPage()
	{
		int nCount = 0;
		if (m_curNaviDetail.getLocalList() != null)
		{
			nCount += m_curNaviDetail.getLocalList().size();
		}
		if (m_curNaviDetail.getNetList() != null)
		{
			nCount += m_curNaviDetail.getNetList().size();
		}
		return nCount;
	}

	public void prepareFolderLayout()
	{
		mLauncher.m_FolderLayout.openFolderLayout(this,false);
	}

	public void _prepareFolderLayout(){
		mLauncher.m_FolderLayout._openFolderLayout(this,true);
	}
	
	
	public void showFolderLayout()
	{
	}

	public void refreshRecentLocal()
	{
		// 第一个页面对最新任务特殊处理
		if (!mLauncher.m_FolderLayout.isShowing()
				&& this.getClassId() == LOCAL_CLASS_ID_RECENT)
		{
			m_curNaviDetail.setLocalList(LogicLayer.Instance(mLauncher).mAllList
					.getRecentTaskList());//获取最新任务列表
		}
	}

	public void __refreshRecentLocal()
	{
		// 第一个页面对最新任务特殊处理
		if (!mLauncher.m_FolderLayout.isShowing()
				&& this.getClassId() == LOCAL_CLASS_ID_RECENT)
		{
			m_curNaviDetail.setLocalList(LogicLayer.Instance(mLauncher).mAllList
					.getRecentList());
		}
	}

	/**
	 * Loads once per page, tracked by mIsLocalDataReady. The recent page never sets the flag, so
	 * it reloads on every call. If the page has no stored rows, LogicLayer fills it through
	 * getAppsDataForLocalNavis.
	 */
	public void prepareLocalData()
	{
		// 第一个页面对最新任务特殊处理
		if (this.m_curNaviDetail != null && !mIsLocalDataReady)
		{
			SQLiteDatabase db = LogicLayer.Instance(mLauncher).mDbHelper
					.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from app_pos_table where "
					+ "classid = " + this.getClassId() + " order by pos asc",
					null);

			if (cursor.getCount() > 0)
			{
				// With stored rows, the recent page shows the recent task list instead of the
				// rows.
				if (this.getClassId() == LOCAL_CLASS_ID_RECENT)
				{
					// 第一个页面对最新任务特殊处理
					refreshRecentLocal();
					cursor.close();
					return;
				} else
				{
					int i = 0;
					while (cursor.moveToNext())
					{
						int status = cursor.getInt(cursor
								.getColumnIndex("status"));
						String pkgname = cursor.getString(cursor
								.getColumnIndex("pkg_name"));
						int classid = cursor.getInt(cursor
								.getColumnIndex("classid"));
						int kyid = cursor.getInt(cursor.getColumnIndex("kyid"));
						String activityname = cursor.getString(cursor
								.getColumnIndex("classname"));
						String label = cursor.getString(cursor
								.getColumnIndex("label"));
						String apkpath = cursor.getString(cursor
								.getColumnIndex("apkpath"));
						String iconpath = cursor.getString(cursor
								.getColumnIndex("iconpath"));

						// PERSIST
						boolean persisted = true;
						Info_LocalApps local = null;

						// Status 1 rows are dropped when the package has no launch intent. Status
						// 3 rows are dropped when the apk file is missing.
						if (status == 1)
						{
							Intent intent = Launcher.mPackageManager
									.getLaunchIntentForPackage(pkgname);
							if (intent == null)
							{
								persisted = false;
							}
						} else if (status == 3)
						{
							if (!FileUtil.IsFileExist(apkpath))
							{
								persisted = false;
							}
						}

						if (!persisted || this.getClassId() == LOCAL_CLASS_ID_RECENT)
						{
							continue;
						}

						// Status 4 builds a settings shortcut. Status 1 needs a valid package and
						// activity. Any other status uses the full stored record.
						if (status == 4)
						{
							local = Info_LocalApps
									.initShortCut_Setting(mLauncher,
											classid);
						} else if (status == 1)
						{
							if (Info_LocalApps.isInfoValidToConstruct(pkgname,
									activityname))
							{
								local = new Info_LocalApps(kyid, classid,
										pkgname, activityname);
							} else
							{
								continue;
							}

						} else
						{
							local = new Info_LocalApps(kyid, classid, status,
									pkgname, activityname, label, apkpath,
									iconpath);
						}
						// Entries labelled with this launcher's own app name are skipped.
						// Positions come from i, so dropped rows leave no gaps.
						if (!local.getLabel().equals(
								mLauncher.getString(R.string.app_name)))
							m_curNaviDetail.addItemToList(local, i++);

					}
				}
			} else
			{
				LogicLayer.Instance(mLauncher).getAppsDataForLocalNavis(
						this.getClassId(), this);
			}
			cursor.close();

			if (this.getClassId() != LOCAL_CLASS_ID_RECENT)
				mIsLocalDataReady = true;
		}

	}

	/**
	 * Local or unbound pages fetch nothing. Asks for items 0 to GetAppCountPerPage() - 1 of this
	 * class. The result goes to LogicLayer, not to this page.
	 */
	public void prepareNetData()
	{
		if (isLocalPage() || m_curNaviDetail == null)
			return;

		DSManager.Instance().GetNaviAppList(0,//分类Id
				this.getClassId(),// 每页第一个固定为布局模式
				0,// 当前页面数据的起始位置-相对地址
				mLauncher.GetAppCountPerPage() - 1,// 每一页应用数目（每页预留一个给布局设置）
				LogicLayer.Instance(mLauncher));
	}

	/**
	 * Only the first navi detail is used, and the class id comes from its navi id. The child views
	 * must already be inflated. The grid view is shared with the navi detail.
	 */
	public void bindData(Info_PageDetails info, int index)
	{
		m_curPageDetail = info;
		m_curNaviDetail = info.listNaviDetails.get(0);// 这里通常为一页
		// 只有一个有效对象
		mPageId = index;
		mClassId = m_curNaviDetail.mNaviId;

		mTitleView = (RelativeLayout) findViewById(R.id.navi_title);

		mNaviNameView = (TextView) findViewById(R.id.navi_name);
		mMoreView = (ImageView) findViewById(R.id.navi_btn);
		mExpandView =(ImageView) findViewById(R.id.navi_expand);
		mExpandView_click_area=(RelativeLayout)findViewById(R.id.navi_expand_click_area);
		mFolderPageIndexView=(TextView)findViewById(R.id.folder_page_index);
		mGridView = m_curNaviDetail.gridView = (DragableGridView) findViewById(R.id.navi_grid);
	}

	/**
	 * 拖出为移除adjust 如果isInstall true卸载，否则删除
	 */
	public void adjustItem(int from, int to, Info_LocalApps newItem, int type)
	{
		// REMOVE of an installed local app only starts the uninstall and returns early. The list
		// and stored positions are left as they are. Recent apps are deleted from the recent table
		// by `from`. Other items stop any active download and then drop the download record.
		// INSERT needs `to` between 0 and the list size. SWAP has no case here and only triggers
		// the repositioning below.
		switch (type)
		{
		case DRAG_MODE_REMOVE:
			if (newItem.getAppsType() == Info_BaseApps.APPS_TYPE_LOCAL_APP
					&& newItem.isInstalled())
			{
				// adjust
				mLauncher.unInstallApk(newItem.getPkgName(),
						newItem.getKYId());
				return;
			} else
			{
				if (newItem.getAppsType() == Info_BaseApps.APPS_TYPE_RECENT_APP)
				{
					DSManager.Instance().DeleteRecentAppFromDB(from);
				} else
				{
					if (newItem.m_nDownloadStatus == AppDownInfo.DOWN_WAIT
							|| newItem.m_nDownloadStatus == AppDownInfo.DOWN_START
							|| newItem.m_nDownloadStatus == AppDownInfo.DOWN_PROGRESS
							|| newItem.m_nDownloadStatus == AppDownInfo.DOWN_NORMAL)
					{
						DSManager.Instance().StopDown(newItem.getKYId());
					}
					DSManager.Instance().DeleteDown(newItem.getPkgName());
				}

				m_curNaviDetail.removeItemFromList(newItem);

			}

			break;
		case DRAG_MODE_INSERT:
			m_curNaviDetail.getLocalList().add(to, newItem);

			break;

		}
		adjustItemPosion(true);
	}

	/**
	 * Does nothing when isRefresh is false.
	 */
	public void adjustItemPosion(boolean isRefresh)
	{

		if (isRefresh)
		{
			// 保存本页应用的位置(最近使用页保存在最近使用表中)
			List<Info_LocalApps> list = m_curNaviDetail.getLocalList();
			// Stores each local item's position, except on the recent page.
			for (int i = 0; getClassId() != LOCAL_CLASS_ID_RECENT && i < list.size(); i++)
				LogicLayer.Instance(mLauncher).mDbHelper.updateAppsInfo(this, list.get(i));

			if (mLauncher.getFolderLayout().isShowing())
			{
				// Clears the folder grid's pressed item before the redraw.
				DragableGridView gridView = mLauncher.m_FolderLayout
						.getCurrentGridView();
				if (gridView != null)
					gridView.getAdapter().m_nCurrentDownItem = -1;
			}
			this.refreshUI();

			if (mLauncher.getFolderLayout().isShowing())
			{
				mLauncher.getFolderLayout().refreshAll();
			}
		} else
		{
			return;
		}
	}

	public boolean isLayoutCurShowing()
	{
		// Compares page ids. isCurShowing compares class ids and expects a current layout.
		return (mLauncher.getWorkspace().getCurShowLayout() != null && mPageId == mLauncher
				.getWorkspace().getCurShowLayout().getPageId());
	}

	/**
	 * 获取本地应用列表接口 根据包名获取应用在本地列表中的对象
	 * 
	 * @param pkgname
	 * @return
	 */
	public Info_LocalApps getAppsInfoFromLocalListByPkgName(String pkgname)
	{
		// Returns the first match, or null if none.
		Info_LocalApps local = null;
		for (int i = 0; i < m_curNaviDetail.getLocalList().size(); ++i)
		{
			local = m_curNaviDetail.getLocalList().get(i);
			if (local.getPkgName().equals(pkgname))
			{
				return local;
			}
		}
		return null;
	}

	/**
	 * 根据包名获取应用在网络列表中的对象
	 * 
	 * @param pkgname
	 * @return
	 */
	public Info_NetApps getAppsInfoFromNetListByPkgName(String pkgname)
	{
		Iterator<Info_NetApps> it = m_curNaviDetail.getNetList().iterator();
		while (it.hasNext())
		{
			Info_NetApps net = it.next();
			if (net.getPkgName().equals(pkgname))
				return net;
		}
		return null;
	}

	@Override
	protected void setChildrenDrawingCacheEnabled(boolean enabled)
	{
		super.setChildrenDrawingCacheEnabled(enabled);
	}

	@Override
	protected void setChildrenDrawnWithCacheEnabled(boolean enabled)
	{
		super.setChildrenDrawnWithCacheEnabled(enabled);
	}

	public boolean isDataReady()
	{
		return mIsLocalDataReady;
	}

	public void forceRefreshUi()
	{
		this.mGridView.refresh();
	}

	public int getClassId()
	{
		return mClassId;
	}

	/**
	 * Captured once and then reused. GetScreenBitmapForFolder captures anew on every call.
	 */
	public Bitmap getScreenShotBitmap()
	{
		if (mScreenShotBitmap == null)
			mScreenShotBitmap = ScreenShotUtils.getScreenShot(mLauncher, mLauncher.getDragLayer(), true);

		return mScreenShotBitmap;
	}

	public Bitmap GetScreenBitmapForFolder()
	{
		// 捕捉当前屏幕截图

		Bitmap bitmap = ScreenShotUtils.getScreenShot(mLauncher, mLauncher.getDragLayer(),
				false);
		return bitmap;
	}

	// 开始模糊处理
	public void BlurStart()
	{
		// Starts a blur only when no blurred bitmap is stored. Once scaled is set, later calls
		// keep it. The folder layout gets the result.
		if (mBlurTaskHelper == null || mBlurTaskHelper.scaled == null)
		{
			mBlurTaskHelper = new SimpleBlurTaskHelper(mLauncher,
					getScreenShotBitmap());
			mBlurTaskHelper.setListener(mLauncher.m_FolderLayout);
			mBlurTaskHelper.start();
		}
	}

	/**
	 * A null bitmap starts nothing.
	 */
	public void BlurStart(Bitmap map)
	{
		if (mBlurTaskHelper == null || mBlurTaskHelper.scaled == null)
		{
			if (map != null)
			{
				mBlurTaskHelper = new SimpleBlurTaskHelper(mLauncher, map);
				mBlurTaskHelper.setListener(mLauncher.m_FolderLayout);
				mBlurTaskHelper.start();
			}
		}
	}

	public Bitmap getBlurBitmap()
	{
		if (mBlurTaskHelper != null && mBlurTaskHelper.scaled != null)
		{
			return mBlurTaskHelper.scaled;
		}
		return null;
	}

	public SimpleBlurTaskHelper mBlurTaskHelper;

	public void refresh(int from, int to)
	{
		if (mGridView != null)
		{
			mGridView.refresh(from, to);
		}

	}

	public void refresh(int position)
	{
		if (mGridView != null)
		{
			mGridView.refresh(position, position);
		}
	}

	public void refresh()
	{
		if (mGridView != null)
		{
			mGridView.refresh();
		}
	}

	/**
	 * -1 means no explicit position. The held placeholder slot is used first, otherwise the end of
	 * the list capped at the last slot. Example: 16 per page with 20 items gives 15, with 3 items
	 * gives 3.
	 */
	public int getDropPosition(int position)
	{
		if (position == -1)
		{
			BaseGridAdapter adapter = mGridView.getAdapter();
			if ((adapter != null) && (adapter.mHoldPostion != -1))
			{
				return adapter.mHoldPostion;
			} else
			// last
			{
				position = Math.min(mLauncher.GetAppCountPerPage() - 1,
						m_curNaviDetail.getLocalList().size());
				return position;
			}
		} else
		{
			return position;
		}
	}

	/**
	 * Needs mGridView to be set. When pReal is true, the placeholder item is removed from the list
	 * as well. The hold marker is always cleared.
	 */
	public void resetHoldPosition(boolean pReal)
	{
		BaseGridAdapter adapter = mGridView.getAdapter();
		if ((adapter != null) && (adapter.mHoldPostion != -1))
		{
			if (pReal)
			{
				m_curNaviDetail.removeItemFromList(adapter.mHoldPostion);
			}
			adapter.mHoldPostion = -1;

		}
	}

	// 强制设置PageId
	public void setPageId(int pageId)
	{
		mPageId = pageId;
	}

	/**
	 * Shows the page as "current/total", with current counted from 1. Without a folder view it
	 * shows page 1.
	 */
	public void setMaxCountNumForView(){
		if (mLauncher.isFolderShowing())
		{
			int maxPageNum = mLauncher.m_FolderLayout.mMaxPageCount;
			String index;

			if (mLauncher.m_FolderLayout.mFolderView == null)
			{
				index = "1/" + maxPageNum;
			} else
			{
				index = (mLauncher.m_FolderLayout.mFolderView.getCurrentItem() + 1)
						+ "/" + maxPageNum;

			}

			if (mFolderPageIndexView != null)
				mFolderPageIndexView.setText(index);
		}
	}
	
	// 打开文件夹时重置页码显示
	public void setFolderViewTitleForOpen(){
		if (mLauncher.isFolderShowing())
		{
			int maxPageNum;
			String index;

			// Ceiling division: 33 items at 16 per page gives 32 / 16 + 1 = 3. With 0 items, -1 /
			// 16 truncates to 0, so the result is 1.
			maxPageNum = (m_curNaviDetail.getMaxCount() - 1)
					/ mLauncher.GetAppCountPerPage() + 1;
			index = "1/" + maxPageNum;
			if (mFolderPageIndexView != null)
				mFolderPageIndexView.setText(index);
		}
	}
}
