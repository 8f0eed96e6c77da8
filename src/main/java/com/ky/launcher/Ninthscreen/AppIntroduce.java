/*
 * Shows the detail page for one downloadable app and lets the user download, pause, resume and
 * install it. onCreate reads the app's metadata and download state from the launching Intent's
 * extras, builds the header with a rounded icon, and sets the install button or progress view to
 * match that state. It then asks DSManager for the app's details and registers for APK download
 * and install events, and every result comes back through OnCallBack. OnCallBack fills the intro
 * text, builds the screenshot ViewPager through InitIntroduceData, requests each screenshot image,
 * and updates the button as events for this app arrive. Tapping a screenshot toggles a full-screen
 * mode, and Back leaves that mode before it closes the page.
 */
package com.ky.launcher.Ninthscreen;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ky.launcher.BaseActivity;
import com.ky.launcher.ConfigManager.AbstractDialog;
import com.ky.launcher.ConfigManager.ConfigManager;
import com.ky.launcher.DSManager.AppDetailResult;
import com.ky.launcher.DSManager.DSDownResult;
import com.ky.launcher.DSManager.DSManager;
import com.ky.launcher.DSManager.DSResult;
import com.ky.launcher.DSManager.IDSCallBack;
import com.ky.launcher.DSManager.IDSManager.DS_TYPE;
import com.ky.launcher.DSManager.ImageResult;
import com.ky.launcher.DSManager.InstallResult;
import com.ky.launcher.Launcher;
import com.ky.launcher.R;
import com.ky.launcher.data.AppDownInfo;
import com.ky.launcher.data.ImageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppIntroduce extends BaseActivity implements IDSCallBack{
	/**
	 * Intent extras kept for the whole activity, because initPopuptWindow reads the version, size,
	 * category, language and update-time strings from them each time it builds the popup.
	 */
	private Bundle m_BundleExtra;
	////每个App对象
	private String m_strIconLocalPath, m_strDetailPath, m_strAppLocalPath, m_strAppIntro, m_strPopIntro;
	/**
	 * m_nAppID identifies this app to DSManager for StartDown and StopDown, and OnCallBack
	 * compares it with miKyid to drop download events that belong to other apps.
	 */
	private int m_nClassID, m_nAppID;
	private String m_strAppTitle; //应用名称
	/**
	 * Compared with mstrPakageID in install callbacks, so only events for this package change the
	 * install button.
	 */
	private String m_strPackageID;   //应用包名
	/**
	 * Built lazily by initPopuptWindow and set back to null by the popup's content touch listener,
	 * so the next GetPopupWindow call builds a new one.
	 */
	private PopupWindow m_PopupWindow;


	/**
	 * Fallback icon passed in the "IconBitmap" extra; GetRounCornerBitmap uses it only when the
	 * icon path is null or blank.
	 */
	private Bitmap m_bitmapLocalIcon = null;
	// 是否全屏显示。
	private boolean m_isFullScreen;
	// 进入时的自动旋转设置, 退出时恢复
	private int m_nOldRotation;
	// 顶部工具栏。
	private RelativeLayout m_relativeTopToolbar, m_relativeMainAppIntro, m_Relative;
	private TextView m_textAppIntro, m_textCurrentPageInfo, m_textAppIntroToolbarName, m_textAppIntroToolbarPage; // 介绍、当前页面信息、工具栏当前页面信息。
	private TextView m_textPopAppIntro, m_textPopAppVersion, m_textPopAppSize, m_textPopAppCategory, 
						m_textPopAppLanguage, m_textPopAppUpdatetime; 	// 详细介绍信息。
	///底部按钮
	private LinearLayout m_linearBottom, theLinear;
	private Button m_btnFinishAppIntro;
	private ImageView m_imageAppIcon, m_imageInstall;
	/**
	 * Progress view that replaces m_imageInstall while a download is starting, waiting, running or
	 * paused; tapping it pauses or resumes.
	 */
	private PregressView m_imageInstallProgress;
	// 下载状态：0 未下载，1 下载中，2 下载完成，3 已暂停，4 下载出错，5 开始下载，6 等待中
	private int m_nCurrentState, m_nCurrentPregress;
	/**
	 * Boxed flag from getBoolean, which yields false when the extra is missing, so auto-unboxing
	 * it later cannot hit null.
	 */
	private Boolean m_isCurrentInstalled;

	// 安装结果
	static final int APPINTRO_UNINTALL  = 97;  //应用没安装
	/**
	 * Values 97 to 99 are extra states that onCreate's state chain checks after all the
	 * AppDownInfo states.
	 */
	static final int APPINTRO_INSTALL_SUCESS = 98;  // 应用安装成功
	static final int APPINTRO_INSTALL_ERROR = 99;  // 应用安装失败

	/*
	 *动画的定义
	 */
	private Animation m_Animation, m_AnimationTwo, m_AnimationViewPager;
	/**
	 * Click handler of the install icon; it starts a download or an install depending on
	 * m_nCurrentState.
	 */
	private View.OnClickListener m_listenerImageButton  = null;
	/**
	 * Click handler of the progress view; it pauses a running download or resumes a paused one.
	 */
	private View.OnClickListener m_listenerImagePregress  = null;
	/**
	 * Last detail result; each E_DS_IMAGE callback reads its miNetError again before using the
	 * image.
	 */
	private AppDetailResult m_appDetailResult;
	// 关于图片内容。
	public ArrayList<ImageInfo> m_arrayImageList;
	public ArrayList<Bitmap> m_arrayDefaultBitmap;
	public ArrayList<String> m_arrayPageGrade;
	// 记录当前页面的总页数目。
	private int m_nTotalPageCount = 0;
	// 记录当前页面的ID号。
	public int m_nCurrentPageID;

	/**
	 * The five dot views are looked up by fixed ids in InitIntroduceData, whatever the page count.
	 */
	private List<View> dots; //图片标题正文的那些点

	// 用于存放图片的控件。
	private List<ImageView> m_listImages;
	// ViewPager控件对象定义。
	private ViewPager viewPager;

	/**
	 * ViewPager height read from its layout params during setup and written back when full-screen
	 * mode ends.
	 */
	public int m_nOldHeight;

	/**
	 * On any message, jumps the pager to m_nCurrentPageID; viewPager is only assigned in
	 * InitIntroduceData, so a message handled before the details arrive would find it null.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(m_nCurrentPageID);
		}};

		/**
		 * Placeholder bitmap decoded once in onCreate; it stays null if decoding runs out of
		 * memory, and InitIntroduceData then skips adding it.
		 */
		public Bitmap m_bitmapIntroTemp = null;
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.app_intro_main);
			// Reads the system auto-rotate flag, defaulting to 0, and remembers it so onDestroy
			// can switch auto-rotate back on only if it was on at entry.
			int nFlag = Settings.System.getInt (this.getContentResolver (), Settings.System.ACCELEROMETER_ROTATION, 0);
			m_nOldRotation = nFlag;
			if (nFlag == 1) {
				if (this.getContentResolver () != null) {
					Settings.System.putInt (this.getContentResolver (), Settings.System.ACCELEROMETER_ROTATION, 0);
				}
			}
			m_isFullScreen = false;
			m_BundleExtra = this.getIntent().getExtras();
			try{
			// Decoding is wrapped because a large resource can throw OutOfMemoryError; the error
			// is printed and the placeholder stays null.
			m_bitmapIntroTemp = BitmapFactory. decodeResource (getResources(), R.drawable.ic_launcher);
			}catch(java.lang.OutOfMemoryError e){
				System.out.println("public void InitIntroduceData()==>>Bitmap tempBitmap = BitmapFactory. decodeResource (getResources(), R.drawable.a);\t");
			}
			// Bundle.getInt returns 0 for a missing key, so a missing "AppID" or "CurrentState"
			// quietly becomes 0.
			m_nAppID = m_BundleExtra.getInt("AppID");		
			m_strIconLocalPath = m_BundleExtra.getString("IconLocalPath");
			m_strDetailPath = m_BundleExtra.getString("AppDetailUrl");
			m_strAppTitle = m_BundleExtra.getString("AppTitle");
			m_nCurrentState = m_BundleExtra.getInt("CurrentState");
			m_nCurrentPregress = m_BundleExtra.getInt("CurrentPregress");
			m_isCurrentInstalled = m_BundleExtra.getBoolean("CurrentInstallState");
			m_nClassID = m_BundleExtra.getInt("ItemID");
			m_strAppLocalPath = m_BundleExtra.getString("AppLocalPath");
			m_strPackageID = m_BundleExtra.getString("PackageID");

			//图标
			Intent theIntent = this.getIntent();
			if (theIntent != null)	{
				// A Parcelable icon passed by the caller, used only as the fallback in
				// GetRounCornerBitmap.
				m_bitmapLocalIcon = (Bitmap) m_BundleExtra.getParcelable("IconBitmap");
			}
			m_strAppLocalPath = m_BundleExtra.getString("AppLocalPath");
			// 初始化顶部工具条。
			m_Relative = (RelativeLayout) this.findViewById(R.id.frame);
			m_relativeMainAppIntro = (RelativeLayout)this.findViewById (R.id.app_intro_text);
			m_relativeTopToolbar = (RelativeLayout)m_Relative.findViewById (R.id.top_toolbar);
			try{
				m_linearBottom = (LinearLayout)m_Relative.findViewById (R.id.linear_bottom);

				theLinear = (LinearLayout) m_Relative.findViewById (R.id.btn_click);
				RelativeLayout theTempRelative = (RelativeLayout)theLinear.findViewById(R.id.app_intro_text);
				m_textAppIntro = (TextView)theTempRelative.findViewById(R.id.app_intro_text_text);//简介页面显示	

				theTempRelative = (RelativeLayout)theLinear.findViewById(R.id.app_intro_info);

				TextView theTextAppName = (TextView)theTempRelative.findViewById(R.id.text_appname);
				theTextAppName.setText(m_strAppTitle);  //初始化应用名称

				// Builds "category | size MB", with "其它" when no category was passed; for example
				// a null category and size "12.5" give "其它 | 12.5 MB".
				TextView theTextAppSizeAndCategory = (TextView) this.findViewById (R.id.text_app_classify_size);
				String strRet = null;
				if (m_BundleExtra.getString("PopAppCategory") == null)
				{
					strRet = "其它 | " + m_BundleExtra.getString("PopAppSize") + " MB";
					theTextAppSizeAndCategory.setText(strRet);
				}
				else
				{
					strRet = m_BundleExtra.getString("PopAppCategory") + " | " + m_BundleExtra.getString("PopAppSize") + " MB";
					theTextAppSizeAndCategory.setText(strRet);
				}

				m_imageAppIcon = (ImageView)theTempRelative.findViewById(R.id.img_app_icon);
				// Null when no icon can be loaded, in which case the ImageView keeps the image set
				// by the layout.
				Bitmap tempBitmap = this.GetRounCornerBitmap(m_strIconLocalPath);
				if (tempBitmap != null)
				{
					m_imageAppIcon.setImageBitmap(tempBitmap);   //图片圆角
				}

				// Building the popup here binds m_textPopAppIntro and the other popup text views
				// before any detail callback arrives, since OnCallBack writes the intro text into
				// m_textPopAppIntro.
				GetPopupWindow();

				m_imageInstall = (ImageView)theTempRelative.findViewById(R.id.img_app_intro_install);
				m_imageInstall.setClickable(true);
				// Only the not-downloaded and error states start a download, and a finished
				// download starts the install; in any other state a click does nothing.
				m_listenerImageButton = new View.OnClickListener()
				{
					public void onClick(View v)
					{
						if (m_nCurrentState == AppDownInfo.DOWN_NORMAL || 
								m_nCurrentState == AppDownInfo.DOWN_ERROR)
						{
							// StartDown's return code goes to PopNetAlarm, which shows the traffic
							// warning only when the code is 2.
							int nResParam = DSManager.Instance().StartDown(m_nAppID);
							PopNetAlarm(nResParam, m_nAppID);
							m_imageInstall.setClickable(true);
						}
						else if (m_nCurrentState == AppDownInfo.DOWN_SUCCESS)
						{
							InstallApk(m_strAppLocalPath, m_nAppID);
							m_imageInstall.setClickable(true);
						}
					}
				};

				m_imageInstall.setOnClickListener(m_listenerImageButton);

				m_imageInstallProgress = (PregressView)theTempRelative.findViewById(R.id.install_progress);
				// While running, waiting or starting, a click shows the paused progress and calls
				// StopDown but leaves m_nCurrentState as it is until the DOWN_STOP event arrives.
				// From paused, the state is set to DOWN_PROGRESS at once, before StartDown
				// returns.
				m_listenerImagePregress = new View.OnClickListener() {
					public void onClick(View v) {
						if (m_nCurrentState == AppDownInfo.DOWN_PROGRESS ||
								m_nCurrentState == AppDownInfo.DOWN_WAIT ||
								m_nCurrentState == AppDownInfo.DOWN_START) {
							m_imageInstall.setVisibility(View.GONE);
							m_imageInstallProgress.setVisibility(View.VISIBLE);
							m_imageInstallProgress.SetWaitState(false);
							m_imageInstallProgress.SetIsStop(true);
							m_imageInstallProgress.SetCurrentPregress(m_nCurrentPregress);
							DSManager.Instance().StopDown(m_nAppID);
						}

						else if (m_nCurrentState == AppDownInfo.DOWN_STOP)
						{
							m_imageInstall.setVisibility(View.GONE);
							m_imageInstallProgress.setVisibility(View.VISIBLE);
							m_imageInstallProgress.SetWaitState(false);
							m_imageInstallProgress.SetIsStop(false);
							m_imageInstallProgress.SetCurrentPregress(m_nCurrentPregress);
							m_nCurrentState = AppDownInfo.DOWN_PROGRESS;
							int nResParam = DSManager.Instance().StartDown(m_nAppID);
							PopNetAlarm(nResParam, m_nAppID);
						}
					}
				};

				m_imageInstallProgress.setOnClickListener(m_listenerImagePregress);

				// Chooses which control is visible from the initial state: the icon for
				// not-downloaded, finished and the 97 to 99 values, the progress view for running,
				// waiting, starting and paused. The error branch only changes the icon image and
				// leaves visibility as the layout set it.
				if (m_nCurrentState == AppDownInfo.DOWN_NORMAL)
				{
					m_imageInstall.setVisibility(View.VISIBLE);

					m_imageInstallProgress.setVisibility(View.GONE);
					m_imageInstall.setClickable(true);
				}
				else if (m_nCurrentState == AppDownInfo.DOWN_PROGRESS)	{
					m_imageInstall.setVisibility(View.GONE);
					m_imageInstallProgress.setVisibility(View.VISIBLE);
					m_imageInstallProgress.SetWaitState(false);
					m_imageInstallProgress.SetIsStop(false);
					m_imageInstallProgress.SetCurrentPregress(m_nCurrentPregress);
				}
				else if (m_nCurrentState == AppDownInfo.DOWN_WAIT)	{
					m_imageInstall.setVisibility(View.GONE);

					m_imageInstallProgress.setVisibility(View.VISIBLE);
					m_imageInstallProgress.SetWaitState(true);
					m_imageInstallProgress.SetIsStop(false);
				}
				else if (m_nCurrentState == AppDownInfo.DOWN_START)	{
					m_imageInstall.setVisibility(View.GONE);

					m_imageInstallProgress.setVisibility(View.VISIBLE);
					m_imageInstallProgress.SetIsStop(false);
					m_imageInstallProgress.SetWaitState(false);
				}
				else if (m_nCurrentState == AppDownInfo.DOWN_STOP)	{
					m_imageInstall.setVisibility(View.GONE);

					m_imageInstallProgress.setVisibility(View.VISIBLE);
					m_imageInstallProgress.SetWaitState(false);
					m_imageInstallProgress.SetIsStop(true);
					m_imageInstallProgress.SetCurrentPregress(m_nCurrentPregress);
				}
				else if (m_nCurrentState == AppDownInfo.DOWN_SUCCESS) {
					m_imageInstall.setVisibility(View.VISIBLE);
					m_imageInstallProgress.setVisibility(View.GONE);
					m_imageInstallProgress.SetWaitState(false);
					m_imageInstallProgress.SetIsStop(false);
					// After a finished download the icon shows installed and ignores clicks when
					// the app is already installed; otherwise it offers install and stays
					// clickable.
					if (m_isCurrentInstalled){
						m_imageInstall.setImageResource (R.drawable.image_app_installed);
						m_imageInstall.setClickable(false);
					}else{
						m_imageInstall.setImageResource (R.drawable.image_app_uninstall);
						m_imageInstall.setClickable(true);
					}
				}

				else if (m_nCurrentState == AppDownInfo.DOWN_ERROR)	{
					m_imageInstallProgress.SetIsStop(false);
					m_imageInstall.setImageResource (R.drawable.image_app_uninstall);
					m_imageInstall.setClickable(true);
				}

				else if (m_nCurrentState == APPINTRO_UNINTALL){        //没安装
					m_imageInstall.setVisibility(View.VISIBLE);
					m_imageInstall.setBackgroundResource (R.drawable.app_intro_intallicon); //安装图标
					m_imageInstall.setClickable(true);  //可点击
					m_imageInstallProgress.setVisibility(View.GONE);
					m_imageInstallProgress.SetWaitState(false);
					m_imageInstallProgress.SetIsStop(false);
				}

				else if (m_nCurrentState == APPINTRO_INSTALL_SUCESS){   //安装成功
					m_imageInstall.setVisibility(View.VISIBLE);
					m_imageInstall.setImageResource (R.drawable.image_app_installed);//已安装图标
					m_imageInstall.setClickable(false);   //不可点击
					m_imageInstallProgress.setVisibility(View.GONE);
					m_imageInstallProgress.SetWaitState(false);
					m_imageInstallProgress.SetIsStop(false);
				}

				else if (m_nCurrentState == APPINTRO_INSTALL_ERROR){
					m_imageInstall.setVisibility(View.VISIBLE);
					m_imageInstall.setBackgroundResource (R.drawable.image_app_uninstall);
					m_imageInstall.setClickable(true);
					m_imageInstallProgress.setVisibility(View.GONE);
					m_imageInstallProgress.SetWaitState(false);
					m_imageInstallProgress.SetIsStop(false);
				}
			}catch(Exception e){
				System.out.println("theLinear = (LinearLayout)findViewById(R.id.bnt_click);");
			}
			// The installed flag overrides the icon chosen by the state chain, whatever the state
			// was.
			if (m_isCurrentInstalled)	{
				m_imageInstall.setImageResource (R.drawable.image_app_installed);
				m_imageInstall.setClickable(false);   //不可点击
			}

			// 显示PopupWindow窗口
			theLinear.setOnClickListener(new View.OnClickListener() {
				public void onClick(final View v)		{
					try	{
						GetPopupWindow();
						m_PopupWindow.showAtLocation(v, Gravity.RIGHT, 0, 50);	
						System.out.println("+++++++++++++++++++++>>>>>>>>>>>>>>>>>m_PopupWindow.showAtLocation(v, Gravity.RIGHT, 0, 50);");
					}	catch (Exception e)	{
						System.out.println("+++++++++++++++++++++>>>>>>>>>>>>>>>>>catch (Exception e)");
					}
				}
			});

			// 返回按钮。
			m_btnFinishAppIntro = (Button)m_relativeTopToolbar.findViewById(R.id.btn_finish_app_intro);
			m_btnFinishAppIntro.setOnClickListener (new View.OnClickListener()
			{
				public void onClick(View v)
				{
					AppIntroduce.this.finish ();
					// The slide-back animation is applied right after finish so that leaving
					// through this button looks the same as leaving through Back.
					AppIntroduce.this.overridePendingTransition (R.anim.activity_back_slide_in, R.anim.activity_back_slide_out);
				}
			});

			// The detail request passes this activity as callback, and its result arrives in
			// OnCallBack as E_DS_APPDETAILINFO; download and install events are received only
			// after these two registrations.
			DSManager.Instance().GetAppDetailInfo(m_nAppID, m_strDetailPath, this);
			DSManager.Instance().AddMessageListener(DS_TYPE.E_DS_APK_DOWN, this);
			DSManager.Instance().AddMessageListener(DS_TYPE.E_DS_APPINSTALL, this);

		}// end of onCreate
		@Override
		protected void onDestroy()		{
			// Listeners are removed before the activity goes away so DSManager stops calling back
			// into it; auto-rotate is then switched back on only if it was on when the page
			// opened.
			DSManager.Instance().DeleteMessageListener(DS_TYPE.E_DS_APK_DOWN, this);
			DSManager.Instance().DeleteMessageListener(DS_TYPE.E_DS_APPINSTALL, this);
			if (m_nOldRotation == 1)
				Settings.System.putInt (this.getContentResolver (), Settings.System.ACCELEROMETER_ROTATION, 1);
			super.onDestroy();
		}	void PopNetAlarm(int nResParam, final int nKyIDParam)	{
		// 2：当前处于流量网络，询问是否继续下载
		if (nResParam == 2)		{
			// PopNetAlarm only acts on code 2: it records that the first download prompt has
			// happened and shows the traffic dialog. Continue stores permission and calls
			// StartDown again for the given id, and Cancel stores refusal. Any other code does
			// nothing.
			ConfigManager.Instance().setValue("isFirstDown", false);
			AbstractDialog dialog = new AbstractDialog()
			{
				public void onDialogClick(android.content.DialogInterface dialog, int which)	{
					switch (which)
					{
					case DialogInterface.BUTTON_POSITIVE:
						ConfigManager.Instance().setValue("isAllowDownload", true);
						DSManager.Instance().StartDown(nKyIDParam);
						break;

					case DialogInterface.BUTTON_NEGATIVE:
						ConfigManager.Instance().setValue("isAllowDownload", false);
						break;
					}
				}
			};

			// The message text and the continue and cancel labels all come from string resources.
			dialog.create(this, null, getResources().getString(R.string.note_traffic_consumption),
					0, getResources().getString(R.string.continue_download),
					getResources().getString(R.string.download_cancel));
		}
	}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Handles only the first Back press of a hold, because repeated key events have a
			// repeat count above 0, and it always consumes the key by returning true.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) 	{
				// A popup that exists is dismissed if it is showing. When none exists yet, a new
				// one is built from pop_app_intro with a translucent black background but is not
				// shown.
				if (m_PopupWindow != null)
				{
					if (m_PopupWindow.isShowing())	{
						m_PopupWindow.dismiss();
					}
				}
				else		{
					int nPopWidthWithPixel = Launcher.mScreenWidth;
					LayoutInflater factory = this.getLayoutInflater();
					final View popupWindow_view = factory.inflate(R.layout.pop_app_intro, null, false);
					m_PopupWindow = new PopupWindow(popupWindow_view, nPopWidthWithPixel, 
							ViewGroup.LayoutParams.MATCH_PARENT, true);
					m_PopupWindow.setAnimationStyle(com.ky.launcher.R.style.AnimationFade);
					m_PopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
					m_PopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
					m_PopupWindow.setFocusable(true);
					ColorDrawable dw = new ColorDrawable(0xb0000000);
					m_PopupWindow.setBackgroundDrawable(dw);
					if (m_PopupWindow != null && m_PopupWindow.isShowing()) {
						m_PopupWindow.dismiss();
						m_PopupWindow = null;
					}
				}			
				// 返回页面的方法。
				if (m_isFullScreen == true)
				{
					this.EndAnimation();
					// The layout params must be written back with setLayoutParams, which happens
					// below, for the changed height to take effect.
					ViewGroup.LayoutParams theParam = viewPager.getLayoutParams();
					theParam.height = m_nOldHeight;
					m_relativeTopToolbar.startAnimation (m_AnimationTwo);
					theLinear.setVisibility(View.VISIBLE);
					m_relativeTopToolbar.setVisibility (View.VISIBLE);
					viewPager.setLayoutParams(theParam);
					m_linearBottom.setVisibility (View.GONE);
					m_isFullScreen = true;
					System.out.println("viewPager.setLayoutParams(m_oldParams); ++++++++++ ");
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
					{
						this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						theLinear.setVisibility(View.VISIBLE);
					}
					// Ends with m_isFullScreen false, so the next screenshot tap enters
					// full-screen mode again.
					m_isFullScreen = false;
					if (m_isFullScreen == true)
					{
						theLinear.setClickable (true);
						m_isFullScreen = false;
					}
				}
				else				{
					// Outside full-screen mode Back closes the page with the same slide-back
					// animation as the back button.
					AppIntroduce.this.finish ();  //结束当前页面
					AppIntroduce.this.overridePendingTransition (R.anim.activity_back_slide_in, R.anim.activity_back_slide_out); //退出动画效果
				}
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
		// 给ViewPager对象传递的数据源。
		public void InitIntroduceData()		{
			m_arrayDefaultBitmap = new ArrayList<Bitmap>();
			m_arrayPageGrade = new ArrayList<String>();
			m_listImages = new ArrayList<ImageView>();
			// 记录当前可以看到图片的数目。
			m_nTotalPageCount = m_arrayImageList.size();
			for (int i = 0; i < m_arrayImageList.size(); i++)			{
				if (m_arrayImageList.get(i).miSTType != 1){
					if (m_bitmapIntroTemp != null)	{
						// This placeholder list is only appended when the placeholder exists, so
						// it can be shorter than m_listImages.
						m_arrayDefaultBitmap.add(m_bitmapIntroTemp);
					}
					else{
						System.out.println("===>>>theBitTemp = null; at AppIntroduce ==>> Line 346");
					}

					String strTemp = m_strAppTitle;
					m_arrayPageGrade.add(strTemp);
					ImageView imageTemp = new ImageView(this);
					imageTemp.setBackgroundColor (Color.parseColor("#969696"));
					imageTemp.setScaleType(ImageView.ScaleType.CENTER_CROP);
					m_listImages.add(imageTemp);
				}
			}
			dots = new ArrayList<View>(); //底部导航点的集合
			dots.add(this.findViewById (R.id.v_dot0));
			dots.add(this.findViewById (R.id.v_dot1));
			dots.add(this.findViewById (R.id.v_dot2));
			dots.add(this.findViewById (R.id.v_dot3));
			dots.add(this.findViewById (R.id.v_dot4));

			m_textAppIntroToolbarName = (TextView)findViewById (R.id.tv_title);
			m_textAppIntroToolbarPage = (TextView)findViewById (R.id.tv_page_info);
			m_textAppIntroToolbarName.setText(m_strAppTitle);
			viewPager = (ViewPager)findViewById (R.id.vp);
			// The adapter reads m_arrayImageList, m_arrayPageGrade and m_listImages, so all three
			// must be filled before it is set.
			viewPager.setAdapter(new ViewPagerAdapter());
			// Captured right after setup so full-screen mode can later restore this height.
			m_nOldHeight = viewPager.getLayoutParams ().height;
			viewPager.setOnPageChangeListener(new MyPageChangeListener());  //用于改变底部导航页想需要用到。

			m_textCurrentPageInfo = (TextView) m_relativeTopToolbar.findViewById (R.id.text_currentpage_info);

			// Recounts the pages with the same miSTType filter that the adapter's getCount uses,
			// so the label total matches the number of pages.
			int nImageCount = 0;
			for (int i = 0; i < m_arrayImageList.size(); i++)			{
				if (m_arrayImageList.get(i).miSTType != 1)
					nImageCount++;
			}
			m_textCurrentPageInfo.setText ("    1" + "/" + nImageCount);
			m_textAppIntroToolbarPage.setText("1" + "/" + nImageCount);
			m_nTotalPageCount = nImageCount + 0;
		} //end of  initData()

		// 翻页时更新标题和页码信息。
		private class MyPageChangeListener implements ViewPager.OnPageChangeListener		{
			private int oldPosition = 0;//记录上一次点的位置
			@Override
			public void onPageSelected(int position)
			{
				m_nCurrentPageID = position;
				m_textAppIntroToolbarName.setText(m_arrayPageGrade.get(position));
				if (position+1 < 10)
				{
					// Both labels show the 1-based page, for example position 2 of 5 pages gives "
					// 3/5" and "3/5".
					m_textCurrentPageInfo.setText ("    " + (position+1) + "/" + m_nTotalPageCount);
					m_textAppIntroToolbarPage.setText ((position+1) + "/" + m_nTotalPageCount);
				}
				else
				{
					m_textCurrentPageInfo.setText ("    " + (position+1) + "/" + m_nTotalPageCount);
					m_textAppIntroToolbarPage.setText ((position+1) + "/" + m_nTotalPageCount);
				}
				oldPosition = position;
			}

			public void onPageScrolled(int positionOffset, float positionOffsetPixels,
					int positionOffsetPixels2) {}
			public void onPageScrollStateChanged(int state) {}
		}

		////ViewPage的适配器
		private class ViewPagerAdapter extends PagerAdapter			{
			@Override
			public int getCount()			{
				// Counts entries whose miSTType is not 1, which after OnCallBack's filtering
				// equals the size of m_listImages.
				int nCount = 0;
				for (int i = 0; i < m_arrayImageList.size(); i++)
				{
					if (m_arrayImageList.get(i).miSTType != 1)
						nCount++;
				}
				return nCount;
			}

			@Override
			public boolean isViewFromObject(View view, Object object)			{
				// instantiateItem returns the page view itself as its key, so identity comparison
				// is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(View arg0, int arg1)			{
				String strTemp = m_arrayPageGrade.get(arg1);
				System.out.println("public Object instantiateItem(View arg0, int arg1)" + strTemp);
				// 用于展示图片的控件。
				ImageView theTempImageView = m_listImages.get(arg1);							
				// 点击图片的监听器。
				theTempImageView.setOnClickListener (new View.OnClickListener()
				{				
					public void onClick(View v)					{
						// 点击时的切换过程。
						if (m_isFullScreen == false)
						{
							BeignAnimation();
							System.out.println("===>>>if (!m_isFullScreen)");
							if (m_arrayImageList.get(m_nCurrentPageID).miVHType == 0)
							{			
								System.out.println("if (m_arrayImageList.get(m_nCurrentPageID).miVHType ==0)");
								ViewGroup.LayoutParams theParam = viewPager.getLayoutParams();
								theParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
								theLinear.startAnimation(m_Animation);
								m_relativeTopToolbar.startAnimation (m_AnimationTwo);
								theLinear.setVisibility(View.GONE);
								m_relativeTopToolbar.setVisibility (View.GONE);
								viewPager.setLayoutParams(theParam);
								m_linearBottom.setVisibility (View.VISIBLE);
								m_isFullScreen = true;
								theLinear.setClickable (false);
							}
							else if (m_arrayImageList.get(m_nCurrentPageID).miVHType == 1)
							{
								System.out.println("else if (m_arrayImageList.get(m_nCurrentPageID).miVHType == 1)");
								ViewGroup.LayoutParams theParam = viewPager.getLayoutParams();
								theParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
								theLinear.startAnimation(m_Animation);
								m_relativeTopToolbar.startAnimation (m_AnimationTwo);
								theLinear.setVisibility(View.GONE);
								m_relativeTopToolbar.setVisibility (View.GONE);
								viewPager.setLayoutParams(theParam);
								m_linearBottom.setVisibility (View.VISIBLE);
								if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
								{
									AppIntroduce.this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
									theLinear.setVisibility(View.GONE);
								}

								m_isFullScreen = true;
								theLinear.setClickable (false);
							}
						}
						else 						{
							// Leaving full-screen mode loads the show animations, restores the
							// saved height, shows the toolbar and info area, hides the bottom bar,
							// and returns to portrait from landscape.
							System.out.println("===>>> m_isFullScreen == 1");
							EndAnimation();
							ViewGroup.LayoutParams theParam = viewPager.getLayoutParams();
							theParam.height = m_nOldHeight;
							m_relativeTopToolbar.startAnimation (m_AnimationTwo);
							m_relativeTopToolbar.setVisibility (View.VISIBLE);
							viewPager.setLayoutParams(theParam);
							m_linearBottom.setVisibility (View.GONE);
							m_isFullScreen = true;
							System.out.println("viewPager.setLayoutParams(m_oldParams); ++++++++++ ");
							if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)						{
								AppIntroduce.this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
								theLinear.setVisibility(View.VISIBLE);
							}
							else							{
								theLinear.setVisibility(View.VISIBLE);
							}
							m_isFullScreen = false;
							theLinear.setClickable (true);
						}
					}
				});  //end of theTempImageView.setOnClickListener (new OnClickListener() 

				try{
					((ViewPager) arg0).addView(m_listImages.get(arg1));
					ImageView theView = m_listImages.get(arg1);
					if (theView == null){
						System.out.println("ImageView theView = ==============>>>>>>> null");
					}
				}
				catch(Exception e){
					System.out.println("ImageView theView = m_listImages.get(arg1);");
				}

				return m_listImages.get(arg1);
			}// end of instantiateItem()

			@Override
			public void destroyItem(View arg0, int arg1, Object arg2)			{
				((ViewPager) arg0).removeView((View) arg2);
			}
			@Override
			public void finishUpdate(View arg0) {
			}

			@Override
			public Parcelable saveState() {
				return null;
			}

			@Override
			public void startUpdate(View arg0) {
			}

			@Override
			public void restoreState(Parcelable arg0, ClassLoader arg1) {
			}
		}

		/**
		 * A non-blank path is decoded only if the file exists, giving null when it is missing or
		 * decoding runs out of memory; a null or blank path uses m_bitmapLocalIcon instead. A
		 * rounded rectangle with a 40-pixel corner radius is painted first, then SRC_IN draws the
		 * icon only where that shape is opaque. A 100x100 icon therefore comes back as a new
		 * 100x100 bitmap with rounded corners, and the result is null when there is no source.
		 */
		public Bitmap GetRounCornerBitmap(String strIconPath){
			Bitmap thePathBitmap = null;
			if (strIconPath != null && strIconPath.trim().length() > 0) {
				File file = new File(strIconPath);
				if (file.exists())
				{
					try{
						thePathBitmap = BitmapFactory.decodeFile (strIconPath);///内存溢出
					}catch(java.lang.OutOfMemoryError e){
						System.out.println("public Bitmap GetRounCornerBitmap(String strIconPath)");
					}
				}
			}
			else {
				thePathBitmap = m_bitmapLocalIcon;
			}
			Bitmap oldBitmap = null;
			if (thePathBitmap == null)		{
				oldBitmap = null;
			}		else		{
				oldBitmap = Bitmap.createBitmap(thePathBitmap.getWidth(), 
						thePathBitmap.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(oldBitmap);
				Paint paint = new Paint();
				Rect rect = new Rect(0, 0, thePathBitmap.getWidth(), 
						thePathBitmap.getHeight());
				RectF rectf = new RectF(rect);
				paint.setAntiAlias(true);
				canvas.drawRoundRect(rectf, 40, 40, paint);
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
				canvas.drawBitmap(thePathBitmap, null, rect, paint);
			}
			return oldBitmap;
		}
		/**
		 * Dispatches DSManager results by type; types this page does not handle are ignored.
		 */
		@Override
		public void OnCallBack(DS_TYPE aiType, DSResult aoResult)
		{
			switch(aiType)
			{
			case E_DS_APPDETAILINFO:
			{
				m_appDetailResult = (AppDetailResult) aoResult;
				// Details are used only when miNetError equals 1; otherwise no pages are built and
				// no images are requested.
				if (m_appDetailResult.miNetError == 1)
				{
					m_strAppIntro = m_appDetailResult.mstrIntro;
					m_textAppIntro.setText ("        " + m_strAppIntro);
					m_textPopAppIntro.setText(m_strAppIntro);
					// Entries with miSTType 1 are removed from the end backwards, so removing one
					// does not shift the indexes still to be checked; pages and page numbers then
					// match the remaining screenshots one to one.
					m_arrayImageList = m_appDetailResult.mImageInfoList;
					// 只显示适合TV的截图, 页码与截图一一对应
					for (int i = m_arrayImageList.size() - 1; i >= 0; i--)
						if (m_arrayImageList.get(i).miSTType == 1)
							m_arrayImageList.remove(i);
					//新数据
					InitIntroduceData();
					// Each image request passes this activity as callback, so each image arrives
					// later as an E_DS_IMAGE result.
					if (m_arrayImageList != null)
					{
						for (int i = 0; i < m_arrayImageList.size(); i++	)
						{
							if (m_arrayImageList.get(i).miSTType != 1)
								DSManager.Instance().GetImage(m_arrayImageList.get(i).mstrUrl, this);
						}
					}
				}
				break;
			}

			case E_DS_APPINSTALL:
			{
				// For an install event for this package, success shows the installed icon and
				// blocks clicks, and failure offers install again. For a non-install event for
				// this package the icon goes back to uninstalled and clickable.
				InstallResult theResult = (InstallResult)aoResult;
				String strPackageName = theResult.mstrPakageID;
				if (theResult.mbIsInstall)				{
					if (m_strPackageID.equals(strPackageName))	{
						if (theResult.mbSuccess)	{
							m_imageInstall.setImageResource (R.drawable.image_app_installed);
							m_imageInstall.setClickable(false);
						}
						else
						{
							m_imageInstall.setImageResource (R.drawable.image_app_uninstall);
							m_imageInstall.setClickable(true);

						}
					}
				}
				else
				{
					if (m_strPackageID.equals(strPackageName))	{
						m_imageInstall.setImageResource (R.drawable.image_app_uninstall);
						m_imageInstall.setClickable(true);
					}
				}
				break;
			}

			case E_DS_IMAGE:
				// Matches the result's download URL against every entry and decodes the local file
				// for each match, placing the bitmap on the ImageView at the same index. A missing
				// file, null path or out-of-memory leaves that page unchanged.
				if (m_appDetailResult.miNetError == 1)
				{
					// 返回类型。		
					ImageResult imageReturn = (ImageResult)aoResult;
					String strImageUrlPath = imageReturn.mstrDownUrl;
					String strImagePath = imageReturn.mstrLocalPath;
					Bitmap theBitTemp = null;	
					for (int i = 0; i < m_arrayImageList.size(); i++)
					{
						if (m_arrayImageList.get(i).mstrUrl.equals(strImageUrlPath) == true)					{
							if (strImagePath != null)
							{				
								File file = new File(strImagePath);
								if (file.exists() == true)			{
									try{									
										theBitTemp = BitmapFactory.decodeFile (strImagePath);
									}catch(java.lang.OutOfMemoryError e){
										System.out.println("case E_DS_IMAGE: ==>>theBitTemp = BitmapFactory.decodeFile(strImagePath);");
									}
								}
								else{
									theBitTemp = null;
									System.out.println("===>>>theBitTemp = null;  fill not exists");
								}
							}
							if (theBitTemp != null)
							{
								m_listImages.get(i).setImageBitmap(theBitTemp);
							}
						}
					} // end of for (int i = 0; i < m_arrayImageList.size(); i++)
				}	// if (m_appDetailResult.miNetError == 1)
				break;	
			case E_DS_APK_DOWN			:
			{
				// Events for other app ids are dropped. State and progress are stored on each
				// event so the two click handlers act on the latest state.
				DSDownResult theResult = (DSDownResult) aoResult;
				if (m_nAppID != theResult.miKyid)
					break;

				switch (theResult.miDownType)
				{
				case AppDownInfo.DOWN_PROGRESS:
				{
					Log.d("SearchActivity", "AppIntroduce ===>>> E_DS_APK_DOWN ===>>> DOWN_PROGRESS");
					m_imageInstall.setVisibility(View.GONE);
					m_imageInstallProgress.setVisibility(View.VISIBLE);
					m_imageInstallProgress.SetWaitState(false);
					m_imageInstallProgress.SetIsStop(false);
					m_imageInstallProgress.SetCurrentPregress(theResult.miProgress);	
					m_nCurrentState = AppDownInfo.DOWN_PROGRESS;
					m_nCurrentPregress = theResult.miProgress;
					break;
				}

				case AppDownInfo.DOWN_SUCCESS:
				{
					Log.d("SearchActivity", "AppIntroduce ===>>> E_DS_APK_DOWN ===>>> DOWN_SUCCESS");
					m_imageInstall.setVisibility(View.VISIBLE);
					m_imageInstall.setImageResource (R.drawable.image_app_uninstall);
					m_imageInstallProgress.setVisibility(View.GONE);
					m_imageInstallProgress.SetWaitState(false);
					m_nCurrentState = AppDownInfo.DOWN_SUCCESS;
					m_nCurrentPregress = theResult.miProgress;
					// The local path of the finished download is what the install icon's click
					// hands to InstallApk.
					m_strAppLocalPath = theResult.mstrLocalPath;
					break;
				}	
				case AppDownInfo.DOWN_STOP:
				{
					Log.d("SearchActivity", "AppIntroduce ===>>> E_DS_APK_DOWN ===>>> DOWN_STOP");
					m_imageInstall.setVisibility(View.GONE);
					m_imageInstallProgress.setVisibility(View.VISIBLE);
					m_imageInstallProgress.SetWaitState(false);
					m_imageInstallProgress.SetIsStop(true);
					m_nCurrentState = AppDownInfo.DOWN_STOP;
					m_nCurrentPregress = theResult.miProgress; 
					break;
				}	
				case AppDownInfo.DOWN_ERROR:
				{
					Log.d("SearchActivity", "AppIntroduce ===>>> E_DS_APK_DOWN ===>>> DOWN_ERROR");
					m_nCurrentState = AppDownInfo.DOWN_ERROR;
					m_nCurrentPregress = theResult.miProgress;
					m_imageInstall.setImageResource (R.drawable.image_app_uninstall);
					m_imageInstall.setVisibility(View.VISIBLE);
					m_imageInstallProgress.setVisibility(View.GONE);
					break;
				}	
				case AppDownInfo.DOWN_START:
				{
					Log.d("SearchActivity", "AppIntroduce ===>>> E_DS_APK_DOWN ===>>> DOWN_START");
					m_imageInstall.setVisibility(View.GONE);
					m_imageInstallProgress.setVisibility(View.VISIBLE);
					m_imageInstallProgress.SetWaitState(false);
					m_nCurrentState = AppDownInfo.DOWN_START;
					m_nCurrentPregress = theResult.miProgress; 
					break;
				}	
				case AppDownInfo.DOWN_WAIT:
				{
					Log.d("SearchActivity", "AppIntroduce ===>>> E_DS_APK_DOWN ===>>> DOWN_WAIT");
					m_imageInstall.setVisibility(View.GONE);
					m_imageInstallProgress.setVisibility(View.VISIBLE);
					m_imageInstallProgress.SetWaitState(true);
					m_nCurrentState = AppDownInfo.DOWN_WAIT;
					m_nCurrentPregress = theResult.miProgress; 
					break;
				}
				default:
					break;
				}
				break;
			}		
			default:
				break;
			}
		}	////end of OnCallBack

		@Override
		public void onConfigurationChanged(Configuration newConfig){
			// Reads the orientation from the current resources rather than from newConfig; in
			// landscape it hides the info area so only the pager remains.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)			{
				System.out.println("Configuration.ORIENTATION_PORTRAIT");
			}
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)			{
				System.out.println("Configuration.ORIENTATION_LANDSCAPE");
				if (theLinear.getVisibility() == View.VISIBLE)
				{
					theLinear.setVisibility(View.GONE);	
				}
			}
			super.onConfigurationChanged(newConfig);
		}


		/**
		 * An existing popup is only dismissed and reused with its current text; a new one, with
		 * freshly bound text views, is built only when the field is null.
		 */
		private void GetPopupWindow()		{
			if (m_PopupWindow != null)
			{				
				m_PopupWindow.dismiss();				
			} else			{
				this.initPopuptWindow();
			}
		} 
		/**
		 * Inflates pop_app_intro, binds its text views and fills them from the extras and the
		 * intro text. It then creates a focusable popup as wide as Launcher.mScreenWidth with a
		 * translucent black background.
		 */
		protected void initPopuptWindow()		{
			int nPopWidthWithPixel = Launcher.mScreenWidth;
			LayoutInflater factory = this.getLayoutInflater();
			final View popupWindow_view = factory.inflate(R.layout.pop_app_intro, null, false);
			m_textPopAppIntro = (TextView) popupWindow_view.findViewById(R.id.text_pop_intro);
			m_textPopAppVersion = (TextView) popupWindow_view.findViewById(R.id.text_version);
			m_textPopAppSize = (TextView) popupWindow_view.findViewById(R.id.text_size);
			m_textPopAppCategory= (TextView) popupWindow_view.findViewById(R.id.text_category);
			m_textPopAppLanguage = (TextView) popupWindow_view.findViewById(R.id.text_language);
			m_textPopAppUpdatetime = (TextView) popupWindow_view.findViewById(R.id.text_update_time);
			Rect frame = new Rect();
			AppIntroduce.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			// frame.top is the status bar height, so the intro text fills the rest of the screen;
			// for example a 1080-pixel screen height with a 25-pixel status bar gives 1055.
			int statusBarHeight = frame.top;
			m_textPopAppIntro.setHeight (Launcher.mScreenHeight - statusBarHeight);
			m_textPopAppIntro.setText(m_strAppIntro);
			m_textPopAppVersion.setText ("版本：" + m_BundleExtra.getString("PopAppVersion"));
			m_textPopAppSize.setText ("大小：" + m_BundleExtra.getString("PopAppSize") + " MB");

			// A missing category shows as "其它", matching the header label in onCreate.
			String strCategory = m_BundleExtra.getString("PopAppCategory");
			if (strCategory == null)
			{
				m_textPopAppCategory.setText("类别：其它");
			}
			else
			{
				m_textPopAppCategory.setText("类别：" + strCategory);
			}

			m_textPopAppLanguage.setText("语言：" + m_BundleExtra.getString("PopAppLanguage"));
			m_textPopAppUpdatetime.setText("更新：" + m_BundleExtra.getString("PopAppUpdateTime"));

			m_PopupWindow = new PopupWindow(popupWindow_view, nPopWidthWithPixel, 
					ViewGroup.LayoutParams.MATCH_PARENT, true);
			ColorDrawable dw = new ColorDrawable(0xb0000000);
			m_PopupWindow.setBackgroundDrawable(dw);
			m_PopupWindow.setAnimationStyle(com.ky.launcher.R.style.AnimationFade);		
			// A touch on the popup content dismisses it and clears the field, so the next
			// GetPopupWindow builds a fresh popup.
			popupWindow_view.setOnTouchListener(new View.OnTouchListener(){
				public boolean onTouch(View v, MotionEvent event) {					
					if (m_PopupWindow != null && m_PopupWindow.isShowing()) {
						m_PopupWindow.dismiss();
						m_PopupWindow = null;
					}
					return false;
				}
			});
			m_PopupWindow.setTouchInterceptor(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event)		{
					// Touches left of a quarter of the screen width dismiss the popup; with
					// integer division a width of 1080 gives 270, so touches with x below 270
					// close it. Returning false lets the touch continue to normal handling.
					if (event.getX() < Launcher.mScreenWidth / 4 * 1){
						m_PopupWindow.dismiss();
					}	
					return false;				}
			});
		}
		/**
		 * Must run before the full-screen transition starts its animations, because the animation
		 * fields start as null; it loads the hide animations.
		 */
		public void BeignAnimation()		{
			m_Animation = AnimationUtils.loadAnimation(this, R.anim.bottom_out);
			m_AnimationTwo = AnimationUtils.loadAnimation(this, R.anim.top_toolbar_out);
			m_AnimationViewPager = AnimationUtils.loadAnimation (this, R.anim.view_pager_rotate);
		}
		/**
		 * Loads the show animations before leaving full-screen mode; only m_AnimationTwo is then
		 * started, on the toolbar.
		 */
		public void EndAnimation()		{
			m_Animation = AnimationUtils.loadAnimation(this, R.anim.bottom_in);
			m_AnimationTwo = AnimationUtils.loadAnimation(this, R.anim.top_toolbar_in);
		}
		}// end of public class AppIntroduce extends BaseActivity implements IDSCallBack
