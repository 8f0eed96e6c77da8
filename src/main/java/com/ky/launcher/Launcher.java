/*
 * Home-screen activity that builds the page pager, dock, delete zone and folder overlay, and wires
 * them into one DragController as drop targets. onCreate must read the screen size and find the
 * views before setWallpaper, and must create the LogicLayer with this activity before fillHotSeat
 * reads its lists. Pages arrive asynchronously: LogicLayer.LoadPages asks the data service, and
 * LogicLayer later calls BindPages on the main thread. Delayed drops and recent-list refreshes
 * come back through mHandler. The static screen size, inflater and package manager are shared with
 * other classes.
 */
package com.ky.launcher;

import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ky.launcher.Adapters.BaseGridAdapter;
import com.ky.launcher.ConfigManager.ConfigConstant;
import com.ky.launcher.ConfigManager.ConfigManager;
import com.ky.launcher.ConfigManager.PopupWindowUtil;
import com.ky.launcher.DSManager.DSManager;
import com.ky.launcher.DSManager.DSResult;
import com.ky.launcher.DSManager.IDSCallBack;
import com.ky.launcher.DSManager.IDSManager;
import com.ky.launcher.Ninthscreen.MarketMainScreen;
import com.ky.launcher.dataThing.Info_BaseApps;
import com.ky.launcher.dataThing.Info_HotSeat;
import com.ky.launcher.dataThing.Info_NaviDetails;
import com.ky.launcher.dataThing.Info_PageDetails;
import com.ky.launcher.dataThing.LogicLayer;
import com.ky.launcher.dragThing.DragController;
import com.ky.launcher.dragThing.DragLayer;
import com.ky.launcher.dragThing.DragView;
import com.ky.launcher.dragThing.DropTarget;
import com.ky.launcher.setting.GuideActivity;
import com.ky.launcher.setting.SettingActivity;
import com.ky.launcher.viewThing.CellLayout;
import com.ky.launcher.viewThing.DeleteZone;
import com.ky.launcher.viewThing.FolderLayout;
import com.ky.launcher.viewThing.HotSeat;
import com.ky.launcher.viewThing.Workspace;

import java.util.List;

/**
 * 桌面: 分类页(最近使用页在前)、底部Dock、删除区、文件夹和拖动。
 */
public class Launcher extends BaseActivity implements IDSCallBack {

	// 市场每次取的应用数
	private static final int COUNT_PER_GET = 10;

	/**
	 * Set in onCreate before any page or dock view is inflated; static, so they can be read
	 * without a Launcher reference.
	 */
	public static PackageManager mPackageManager;
	public static LayoutInflater mInflater;
	/**
	 * Full display size in pixels, read once in onCreate; setWallpaper scales the background
	 * bitmap to exactly this size.
	 */
	public static int mScreenWidth;
	public static int mScreenHeight;
	// 图标是否裁掉四周8像素
	public static boolean m_isCutIcon = false;

	public Workspace mWorkspace;
	public HotSeat mHotSeat;
	public FolderLayout m_FolderLayout;
	public View m_FolderLoading;
	public View mMovedCornerView;
	public DragView mDrageView;
	// 拖动时格子动画的状态: 0开始, 1动画中, 2完成
	public int mAnimCompleted = 0;
	public boolean isFolderLayout = false;
	public boolean m_isReturnTouchEvent = false;
	public boolean mWorkSpaceScoll = true;

	private DragLayer mDragLayer;
	private DeleteZone mDeleteZone;
	private View mDataLoading;
	private DragController mDragController;
	/**
	 * Changed only through setIsDragging; the delayed-drop handler and ToDropCompleted both clear
	 * it when a drag ends.
	 */
	private boolean mIsDragging = false;

	/**
	 * Created on the thread that constructs the activity, so messages run on the main thread and
	 * may touch views. Messages 3 and 4 must carry a DragObject whose dragInfo is a
	 * CellLayout.DragInfo.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3: // 工作区中等动画结束后放下
			case 4: // 文件夹中等动画结束后放下
				DropTarget.DragObject d = (DropTarget.DragObject) msg.obj;
				// The floating drag image is hidden before the drop, leaving only the original
				// item, which is made visible again below.
				if (mDrageView != null)
					mDrageView.setVisibility(View.GONE);
				if (msg.what == 3)
					mWorkspace.doDrop(d);
				else
					m_FolderLayout.doDrop(d);
				((CellLayout.DragInfo) d.dragInfo).drag.setVisibility(View.VISIBLE);
				setIsDragging(false);
				hideDeleteZone();
				// After the refresh, the container that took the drop has its mDropComplete flag
				// reset for the next drop.
				if (msg.what == 3) {
					mWorkspace.refreshUI();
					mWorkspace.mDropComplete = false;
				} else {
					m_FolderLayout.refreshUI();
					m_FolderLayout.mDropComplete = false;
				}
				break;
			case 7: // 没有最近使用的应用: 显示第一个分类页
				// Index 1 is the first page after the recent page; with a single page there is
				// nothing to switch to.
				if (mWorkspace.m_listWorkspace.size() > 1)
					mWorkspace.setCurrentItem(1);
				break;
			case 8: // 最近使用列表加载完成
				// Null when no page has the recent class id, and then nothing is refreshed.
				CellLayout recent = mWorkspace.getCellLayoutByClassId(CellLayout.LOCAL_CLASS_ID_RECENT);
				if (recent != null) {
					recent.__refreshRecentLocal();
					recent.refresh();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 第一次进入先显示引导页
		if ((Boolean) ConfigManager.Instance().getValueFromConfigFile(ConfigConstant.KEY_FIRSTENTER, true)) {
			startActivity(new Intent(this, GuideActivity.class));
			finish();
			return;
		}
		mPackageManager = getPackageManager();
		mInflater = LayoutInflater.from(this);
		// The metrics must be read before setWallpaper, which scales to these sizes.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;

		setContentView(R.layout.workspace_launcher_layout);
		mDragLayer = (DragLayer) findViewById(R.id.drag_layer);
		mWorkspace = (Workspace) findViewById(R.id.workspace);
		mHotSeat = (HotSeat) findViewById(R.id.hotseat);
		mDeleteZone = (DeleteZone) findViewById(R.id.delete_btn);
		m_FolderLayout = (FolderLayout) findViewById(R.id.folder_bg);
		m_FolderLoading = findViewById(R.id.folder_loading);
		mDataLoading = findViewById(R.id.workspace_data_loading);
		// Needs both mDragLayer and the screen size, which are set above.
		setWallpaper();

		// All four drop targets register with the same controller, and the workspace is also set
		// as its drag scroller.
		mDragController = new DragController(this);
		mDragLayer.setDragController(mDragController);
		mWorkspace.init(this);
		mWorkspace.setup(mDragController);
		m_FolderLayout.setup(mDragController);
		mDragController.addDropTarget(mWorkspace);
		mDragController.addDropTarget(m_FolderLayout);
		mDragController.addDropTarget(mHotSeat);
		mDragController.addDropTarget(mDeleteZone);
		mDragController.setDragScoller(mWorkspace);
		// Keeps the workspace's current layout in step with the visible pager page; openFolder and
		// closeFolder act on it through getCurShowLayout.
		mWorkspace.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mWorkspace.setCurShowLayout(mWorkspace.m_listWorkspace.get(position));
			}
		});

		// Passing this activity creates a LogicLayer bound to it, and later code reaches that same
		// object with Instance(null), so this call must come before fillHotSeat. Page data arrives
		// later through BindPages.
		LogicLayer.Instance(this).LoadPages();
		fillHotSeat();
		// Paired with the removal in onDestroy.
		DSManager.Instance().AddMessageListener(IDSManager.DS_TYPE.E_DS_WALLPAPERCHAGE, this);
		DSManager.Instance().AutoStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the recent-use list each time the launcher comes back to the foreground.
		if (mWorkspace != null)
			LogicLayer.Instance(null).mAllList._GetRecentList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Skipped when onCreate ended early for the guide page, because this instance registered
		// nothing then.
		if (mWorkspace != null) {
			LogicLayer.Instance(null).Release();
			DSManager.Instance().DeleteMessageListener(IDSManager.DS_TYPE.E_DS_WALLPAPERCHAGE, this);
		}
	}

	/** 壁纸作为拖动层的背景, 缩放到屏幕大小 */
	private void setWallpaper() {
		Drawable wallpaper = WallpaperManager.getInstance(this).getDrawable();
		// Falls back to the bundled desktop image when the wallpaper drawable is not a
		// BitmapDrawable.
		Bitmap bm = wallpaper instanceof BitmapDrawable ? ((BitmapDrawable) wallpaper).getBitmap()
				: BitmapFactory.decodeResource(getResources(), R.drawable.desktop);
		mDragLayer.setBackgroundDrawable(new BitmapDrawable(getResources(),
				Bitmap.createScaledBitmap(bm, mScreenWidth, mScreenHeight, true)));
	}

	@Override
	public void OnCallBack(IDSManager.DS_TYPE aeType, DSResult aoResult) {
		// Only the wallpaper-change type is registered here; the dock blur is restarted after the
		// background is replaced.
		if (aeType == IDSManager.DS_TYPE.E_DS_WALLPAPERCHAGE) {
			setWallpaper();
			mHotSeat.startBlur();
		}
	}

	/** 建立各页: 页面视图、适配器、本地和网络应用 */
	public void BindPages(List<Info_PageDetails> pages) {
		// Rebuilds from scratch, so pages from an earlier load are dropped first.
		mWorkspace.m_listWorkspace.clear();
		for (int i = 0; i < pages.size(); i++) {
			CellLayout cell = (CellLayout) mInflater.inflate(R.layout.workspace_celllayout, null);
			// The list index becomes the page id, following the order LogicLayer built: recent
			// first, server navigations next, other apps last.
			cell.bindData(pages.get(i), i);
			Info_NaviDetails navi = cell.m_curNaviDetail;
			cell.mNaviNameView.setText(navi.mstrNaviName);
			// The more view, the expand view and the expand click area all route to onClick below.
			cell.mMoreView.setOnClickListener(this);
			cell.mExpandView.setOnClickListener(this);
			cell.mExpandView_click_area.setOnClickListener(this);
			cell.mGridView.setAdapter(new BaseGridAdapter(this, navi, 0, R.layout.workspace_item_layout));
			mWorkspace.m_listWorkspace.add(cell);
		}
		// Data is prepared in a second pass, after every page has been added to m_listWorkspace.
		for (CellLayout cell : mWorkspace.m_listWorkspace) {
			cell.prepareLocalData();
			cell.prepareNetData();
		}
		mWorkspace.m_adapterWorkSpace.notifyDataSetChanged();
		// When called from LogicLayer.OnNaviList, the list holds at least the recent and other
		// pages, so this get has an element.
		mWorkspace.setCurShowLayout(mWorkspace.m_listWorkspace.get(mWorkspace.getCurrentItem()));
		mDataLoading.setVisibility(View.GONE);
	}

	/** 底部Dock: 拨号、联系人、浏览器、短信 */
	private void fillHotSeat() {
		// Dock views are added in the order of mListHotSeatInfo. LogicLayer.SetHotSeat relies on
		// this when it uses the same index to find the dial item's view.
		for (final Info_HotSeat info : LogicLayer.Instance(null).mAllList.mListHotSeatInfo) {
			View item = mInflater.inflate(R.layout.workspace_hotseat_item_layout, null);
			item.findViewById(R.id.rl_hotseat).setBackgroundDrawable(info.mIcon);
			((TextView) item.findViewById(R.id.v_name)).setText(info.mLabel);
			item.setContentDescription(info.mLabel);
			// Zero width with weight 1 gives every dock item an equal share of the row; for
			// example, four items each get a quarter.
			item.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// NEW_TASK starts the dock app in a task of its own.
					startActivity(new Intent(info.mIntent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}
			});
			mHotSeat.addView(item);
		}
		// Deferred with post rather than run at once inside onCreate.
		mHotSeat.post(new Runnable() {
			@Override
			public void run() {
				mHotSeat.startBlur();
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		AudioManager audio = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Cases that return leave the quick menu alone. Cases that break go on to dismiss it at
		// the end.
		switch (v.getId()) {
		case R.id.navi_btn: // 应用市场
			// Passes COUNT_PER_GET under the CountPerGet extra.
			startActivity(new Intent(this, MarketMainScreen.class).putExtra("CountPerGet", COUNT_PER_GET));
			return;
		case R.id.navi_expand: // 展开为文件夹或收起
			// Toggles the folder: an open folder closes, otherwise the visible page opens as a
			// folder.
			if (isFolderShowing())
				closeFolder();
			else
				openFolder(mWorkspace.getCurShowLayout());
			return;
		case R.id.navi_expand_click_area:
			closeFolder();
			return;
		case R.id.rl_silentmode:
			// Silent goes back to normal; any other mode, including vibrate, becomes silent.
			audio.setRingerMode(audio.getRingerMode() == AudioManager.RINGER_MODE_SILENT
					? AudioManager.RINGER_MODE_NORMAL : AudioManager.RINGER_MODE_SILENT);
			break;
		case R.id.rl_vibratemode:
			// Vibrate goes back to normal; any other mode, including silent, becomes vibrate.
			audio.setRingerMode(audio.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE
					? AudioManager.RINGER_MODE_NORMAL : AudioManager.RINGER_MODE_VIBRATE);
			break;
		case R.id.rl_desktopsettings:
			startActivity(new Intent(this, SettingActivity.class));
			break;
		case R.id.rl_sys_setting:
			startActivity(new Intent(Settings.ACTION_SETTINGS));
			break;
		case R.id.rl_themebeautification:
			// Shows a chooser so the user picks which app sets the wallpaper.
			startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), null));
			break;
		case R.id.rl_personalizedringtones:
			startActivity(new Intent(RingtoneManager.ACTION_RINGTONE_PICKER)
					.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE));
			break;
		default:
			return;
		}
		// Reached only by the cases that break.
		PopupWindowUtil.getPopup().dismiss();
	}

	/** 把当前页展开为多页的文件夹 */
	public void openFolder(CellLayout cell) {
		// The folder overlay is shown before the page fills it, and blurring starts last.
		m_FolderLayout.setVisibility(View.VISIBLE);
		cell.prepareFolderLayout();
		mWorkspace.setCellTitleForFolder();
		cell.BlurStart();
	}

	public void closeFolder() {
		// Reverses the steps of openFolder, then refreshes the visible page.
		m_FolderLayout.closeFolderLayout();
		m_FolderLayout.setVisibility(View.GONE);
		mWorkspace.clearCellTitleForFolder();
		mWorkspace.getCurShowLayout().refresh();
	}

	/** 返回键收起文件夹; 桌面本身不退出 */
	@Override
	public void onBackPressed() {
		// super is never called, so back never finishes the launcher; with no folder open, the key
		// does nothing.
		if (mWorkspace != null && isFolderShowing())
			closeFolder();
	}

	/** 菜单键显示或关闭快捷菜单 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU && mWorkspace != null) {
			// A non-null popup is dismissed; otherwise a new menu is inflated and shown with the
			// current ringer mode.
			PopupWindow pop = PopupWindowUtil.getPopup();
			if (pop != null)
				pop.dismiss();
			else
				PopupWindowUtil.showPopupWindow(mInflater.inflate(R.layout.menu_layout, null), this,
						((AudioManager) getSystemService(AUDIO_SERVICE)).getRingerMode());
			// Consumes the key so the default menu handling does not run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 交给系统卸载; 卸载完成后由安装消息更新页面 */
	public void unInstallApk(String pkg, int kyId) {
		// ACTION_DELETE takes the package as a package: URI.
		startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + pkg)));
	}

	public int GetAppCountPerPage() {
		return CellLayout.NUM_PER_PAGE;
	}

	public void setIsDragging(boolean dragging) {
		mIsDragging = dragging;
	}

	public boolean isDragging() {
		return mIsDragging;
	}

	public void showDeleteZone(Info_BaseApps info) {
		mDeleteZone.setImageResource(R.drawable.delete);
		mDeleteZone.setVisibility(View.VISIBLE);
	}

	public void hideDeleteZone() {
		mDeleteZone.setVisibility(View.GONE);
	}

	public Workspace getWorkspace() {
		return mWorkspace;
	}

	public FolderLayout getFolderLayout() {
		return m_FolderLayout;
	}

	public DragLayer getDragLayer() {
		return mDragLayer;
	}

	public boolean isFolderShowing() {
		return m_FolderLayout.isShowing();
	}

	public boolean GetFolderOpenState() {
		return isFolderShowing();
	}

	/** 等待动画时延迟的放下: 没有放下时在这里恢复 */
	public void ToDropCompleted(View target, DropTarget.DragObject d, boolean isFlingToDelete, boolean success) {
		// Only a failed drop needs work here: the drag image is hidden, the original item is shown
		// again and drag state is cleared, as on the success path in mHandler.
		if (!success) {
			d.dragView.setVisibility(View.GONE);
			((CellLayout.DragInfo) d.dragInfo).drag.setVisibility(View.VISIBLE);
			setIsDragging(false);
			hideDeleteZone();
			mWorkspace.refreshUI();
		}
	}
}
