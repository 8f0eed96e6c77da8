/*
 * Runs an incremental app search screen: each edit in the search box schedules m_TimerRunnable one
 * second later, CallSearch sends the trimmed keyword to the DSManager data service, and OnCallBack
 * receives search, icon, install and download results on this object. Search results are
 * deduplicated by package ID into m_arraylistSearchResult. m_OriginalValues holds the rows
 * SearchResultAdapter shows, and it is filled only when the result's keyword still matches the
 * box. Icons start as a placeholder and are swapped for the downloaded file once an image result
 * maps its URL to a package. Tapping a row opens AppIntroduce with the app's details in a Bundle,
 * the keyboard search action opens ShowCategoryContent, and a blurred copy of an application-held
 * screenshot becomes the background when blurring finishes.
 */
package com.ky.launcher.Ninthscreen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ky.launcher.BaseActivity;
import com.ky.launcher.BlurThing.BlurTask;
import com.ky.launcher.BlurThing.BlurTaskHelper;
import com.ky.launcher.BlurThing.SimpleBlurTaskHelper;
import com.ky.launcher.CrashApplication;
import com.ky.launcher.DSManager.DSDownResult;
import com.ky.launcher.DSManager.DSManager;
import com.ky.launcher.DSManager.DSResult;
import com.ky.launcher.DSManager.IDSCallBack;
import com.ky.launcher.DSManager.IDSManager;
import com.ky.launcher.DSManager.ImageResult;
import com.ky.launcher.DSManager.InstallResult;
import com.ky.launcher.DSManager.SearchResult;
import com.ky.launcher.R;
import com.ky.launcher.data.AppBaseInfo;
import com.ky.launcher.data.AppDownInfo;
import com.ky.launcher.dataThing.LogicLayer;

import java.math.BigDecimal;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @ClassName: SearchActivity
 * @Description:SearchActivity Class
 * 
 */
public class SearchActivity extends BaseActivity implements IDSCallBack, Parcelable, BlurTask.Listener {

	/***********************Parcelable********************/
	@Override
	public int describeContents() {
		// Reports no special contents such as file descriptors.
		return 0;
	}

	/**
	 * Writes no fields, so a parcel made from this activity carries none of its search state.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
	/***********************Parcelable********************/
	/***************************Static field***************************/
	/**TAG**/
	static final String TAG = "SearchActivity";
	static final int SEARCH_SEARCH_END = 10;
	
	/***************************Member field***************************/
	HashMap<String, Drawable> m_mapNameDrawable = new HashMap<String, Drawable>();
	/**
	 * Maps an icon URL to the package ID of the result that owns it, so an E_DS_IMAGE reply can
	 * find which row's drawable in m_mapNameDrawable to replace.
	 */
	HashMap<String, String> m_mapImageUrlName = new HashMap<String, String>();
	/**
	 * Maps an icon URL to the local file path reported by its image download; read as
	 * IconLocalPath when building the detail Bundle, and null until that icon has arrived.
	 */
	HashMap<String, String> m_mapImageUrlLocalPath = new HashMap<String, String>();
	HashMap<String, ArrayList<AppBaseInfo>> theHashMap = new HashMap<String, ArrayList<AppBaseInfo>>();
	/**
	 * Rows shown by SearchResultAdapter; refilled only from a search result whose keyword matches
	 * the box and cleared when the box becomes empty. Every package added here also gets an entry
	 * in m_mapNameDrawable, which getView relies on.
	 */
	private ArrayList<AppBaseInfo> m_OriginalValues = new ArrayList<AppBaseInfo>();
	public AlphaAnimation m_AlphaShowAnimation;
	/**
	 * Trimmed keyword of the last search result received; null before the first result and reset
	 * to null when the box is emptied, which forces the next debounce run to search again.
	 */
	public String m_strResultSearchKey = null;
	/**
	 * True only for 160 to 239 dpi screens at least 700 by 1024 pixels; on those screens the
	 * keyboard is not toggled open at start.
	 */
	public boolean m_isLargeScreen = false;
	
	/**String,用于保存被搜索字符串**/
	public String m_strSearchText;
	
	/**EditText,用于保存pop中的搜索文本输入框对象**/
	public EditText m_editSearch;
	
	/**ListView,用于保存pop中的搜索结果列表对象**/
	public ListView m_listSearchResult;
	
	/**RelativeLayout,用于保存标题栏中的返回键对象**/
	public RelativeLayout m_textReturn;
	
	/**RelativeLayout,用于保存搜索框中的清除按钮对象**/
	public RelativeLayout m_imageClearEdit;
	
	/**SearchResultAdapter对象,用于保存搜索后的搜索结果列表的适配器对象**/
	public SearchResultAdapter m_SearchAdapter;
	
	/**
	 * Context obtained from MarketMainScreen at creation, not this activity itself.
	 */
	Context m_Context;
	
	/**
	 * Last ImageResult per icon URL, filled by the E_DS_IMAGE branch of OnCallBack.
	 */
	HashMap<String, ImageResult> m_mapImageResult;
	
	/**ArrayList<AppBaseInfo>对象,用于保存搜索到的结果**/
	public ArrayList<AppBaseInfo> m_arraylistSearchResult;
	
	/**ViewHolder对象,用于在搜索结果列表中缓存界面元素**/
	public ViewHolder m_tempHolder;
	
	/**int变量,用于保存每次从服务端获取到得应用个数**/
	public int m_nAppCountPerget;
	
	public Set<String> m_setImageUrl;
	
	public Animation m_ScaleInAnimation;
	public Animation m_ScaleOutAnimation;
	public AlphaAnimation m_AlphaHideAnimation;
	
	public FrameLayout m_frameMain;
	
	/**
	 * View whose background receives the blurred screenshot in onBlurOperationFinished.
	 */
	public ImageView m_imageSearchBack;
	
	public ImageView m_imageBack;
	
	/**
	 * Extras of the starting Intent; when present, CountPerGet is read from here instead of being
	 * derived from the screen metrics.
	 */
	public Bundle m_theBundle;
	
	/**
	 * Blurs m_bitmapMarketShot; created and started only when the application holds a screenshot,
	 * and its scaled bitmap is read once blurring finishes.
	 */
	public SimpleBlurTaskHelper theHelper;
	public BlurTaskHelper mBlurTaskHelper;
	public Bitmap m_bitmapMarketShot;
	
	/**
	 * Gate read by m_TimerRunnable before calling CallSearch; onResume and onPause both set it to
	 * true.
	 */
	public boolean m_isCallSearch = true;
	
	/**
	 * Main-thread handler used to delay m_TimerRunnable after each text change.
	 */
	Handler m_TimerHandle = new Handler();
	
	/**输入变化后延迟执行,关键字与上次结果不同时才发起搜索**/
	Runnable m_TimerRunnable = new Runnable() {
		
		@Override
		public void run() {
			// Searches when the trimmed text differs from the last result's keyword or no result
			// has arrived yet; equals(null) is false, so a null key already passes the first test.
			if (!m_editSearch.getText().toString().trim()
					.equals(m_strResultSearchKey) || m_strResultSearchKey == null ) {
				if (m_isCallSearch) {
					CallSearch(); 
				} 
			}
			// Each edit posts another copy of this runnable, so removing them here makes the first
			// one to fire, one second after the earliest unhandled edit, also cancel the copies
			// still queued; it reads the box as it stands at that moment.
			m_TimerHandle.removeCallbacks(this);
			
		}
	};
	
	@Override
	protected void onResume() {
		// Re-enables the debounce search when the screen returns.
		m_isCallSearch = true;
		
		
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		// Left true on pause, so a debounce run already queued can still start a search while the
		// screen is hidden.
		m_isCallSearch = true;
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	/***************************onCreate()***************************/
	
	/*
	 * @title: onCreate
	 * @description: 创建Activity时所进行的操作
	 * @param: Bundle savedInstanceState
	 * @return: void
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_setImageUrl = new HashSet<String>();
		m_mapImageResult = new HashMap<String, ImageResult>();
		setContentView(R.layout.net_search_title);
		m_Context = MarketMainScreen.GetContext();
		// Download progress and install state are pushed to this activity as a listener; search
		// and image replies arrive instead because CallSearch and OnCallBack pass this as the
		// callback.
		DSManager.Instance().AddMessageListener(IDSManager.DS_TYPE.E_DS_APK_DOWN, this);
		DSManager.Instance().AddMessageListener(IDSManager.DS_TYPE.E_DS_APPINSTALL, this);
		m_theBundle = this.getIntent().getExtras();
		if (m_theBundle != null ) {
			// A Bundle without CountPerGet yields 0 here, since Bundle.getInt defaults to 0.
			m_nAppCountPerget = m_theBundle.getInt("CountPerGet");
		} else {
			// No extras: the per-request count of 20 or 10 is chosen from the screen metrics.
			SetCountPerpage();
		}
		
		SetIsLargeScreen();
		/**初始化SearchActivity**/
		InitPopSearchWindow();
	}
	
	
	@Override
	protected void onDestroy() {
		// Drops any queued debounce run so no search starts for a destroyed screen, then
		// unregisters both listeners from DSManager.
		m_TimerHandle.removeCallbacks(m_TimerRunnable);
		DSManager.Instance().DeleteMessageListener(IDSManager.DS_TYPE.E_DS_APK_DOWN, this);
		DSManager.Instance().DeleteMessageListener(IDSManager.DS_TYPE.E_DS_APPINSTALL, this);
		// Both branches re-enable touch through LogicLayer 700 ms later; when touch is currently
		// enabled it is first switched off, so input stays blocked during the close.
		if(LogicLayer.Instance(null).GetTouchable() == false)
		{
			new Handler().postDelayed(new Runnable(){

				@Override
				public void run() {
					LogicLayer.Instance(null).SetTouchable(true);
					Log.d("openFolder", "==>> onDestroy()  ==>>  LogicLayer.Instance(null).SetTouchable(true);");
				}
				
			}, 700);
		}
		else
		{
			LogicLayer.Instance(null).SetTouchable(false);
			
			new Handler().postDelayed(new Runnable(){

				@Override
				public void run() {
					LogicLayer.Instance(null).SetTouchable(true);
					Log.d("openFolder", "==>> onDestroy()  ==>>  LogicLayer.Instance(null).SetTouchable(true);");
				}
				
			}, 700);
		}
		super.onDestroy();
	}
	
	public void SetIsLargeScreen() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// The upper density bound is exclusive here while SetCountPerpage includes 240, so a 240
		// dpi 800x1280 screen gets 20 results per request yet does not count as large.
		if (metric.densityDpi >= 160 && 
				metric.densityDpi < 240 &&
				metric.widthPixels >= 700 &&
				metric.heightPixels >= 1024) {
			m_isLargeScreen = true;
		} else {
			m_isLargeScreen = false;
		}
	}
	
	public void SetCountPerpage() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		if (metric.densityDpi >= 160 && 
				metric.densityDpi <= 240 &&
				metric.widthPixels >= 700 &&
				metric.heightPixels >= 1024) {
			// Example: a 160 dpi 800x1280 screen meets every bound and gets 20; a 320 dpi screen
			// of any size gets 10.
			m_nAppCountPerget = 20;
		} else {
			m_nAppCountPerget = 10;
		}
	}
	
	
	/***************************Member Method***************************/
	/*
	 * @title: InitPopSearchWindow
	 * @description: 初始化PopWindow搜索装口
	 * @return: void
	 */
	public void InitPopSearchWindow() {
		/**为m_editSearch赋值**/
		m_imageSearchBack = (ImageView)  findViewById(R.id.normal_image);
		m_imageClearEdit = (RelativeLayout) findViewById(R.id.clear_search_edit);
		m_editSearch = (EditText) findViewById(R.id.pop_edit_search);

		// The back image and the cancel layout both close the screen; only the cancel path also
		// hides the keyboard and sets the slide transition.
		m_imageBack = (ImageView) findViewById(R.id.normal_image1);
		m_imageBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		/**为m_textReturn设置点击监听**/
		m_textReturn = (RelativeLayout) findViewById(R.id.edit_cancle);
		m_textReturn.setOnClickListener(m_listenerReturn);

		m_imageClearEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing fires afterTextChanged, which resets m_strResultSearchKey; the debounce
				// run then reaches CallSearch with an empty box, which empties the list and hides
				// this button.
				m_editSearch.setText(null);
			}
		});
		
		getWindow().getAttributes();
        
		// Runs once on a Timer thread 200 ms after setup and toggles the soft keyboard, which
		// opens it when it is hidden; large screens skip the toggle.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager m = (InputMethodManager) 
						m_editSearch
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				if (m_isLargeScreen == false) {
					m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}, 200);

		/**为m_SearchAdapter赋值**/
		
		android.util.Log.d("NotifyDataChanged", "\tpublic void InitPopSearchWindow() ==>> 142");
		// The adapter reads m_OriginalValues directly, so changes to that list appear after
		// notifyDataSetChanged.
		m_SearchAdapter = new SearchResultAdapter(this);
		m_listSearchResult = (ListView) findViewById(R.id.list);
		// Only sets the activity transition; returning false lets the list handle the touch as
		// usual.
		m_listSearchResult.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				overridePendingTransition(
						R.anim.activity_back_slide_in,
						R.anim.activity_back_slide_out);
				return false;
			}
		});
		m_listSearchResult.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any scroll state change hides the keyboard for the focused window.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				android.util.Log.d("NotifyDataChanged", 
						"\t\t\tpublic void onScrollStateChanged(AbsListView view, int scrollState) ==>> 187");
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		m_listSearchResult.setAdapter(m_SearchAdapter);
		m_frameMain = (FrameLayout) findViewById(R.id.theFram);
		
		
    	// The screenshot comes from the application object; when it is absent the blur helper is
    	// never created and the background keeps its layout image.
    	CrashApplication theApp = (CrashApplication) this.getApplication();
    	m_bitmapMarketShot = theApp.GetBitmap();
		if (m_bitmapMarketShot != null) {
			theHelper = new SimpleBlurTaskHelper(this, m_bitmapMarketShot);
			theHelper.setListener(this);		
			theHelper.start();
		}
		
		m_listSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The package ID is read from the second child of the row's first LinearLayout; a
				// row of another shape is caught as ClassCastException and leaves this null.
				String strClickItemText = null;
				try {
					RelativeLayout theRela = (RelativeLayout) view;
					LinearLayout theLinear = (LinearLayout) theRela.getChildAt(0);
					TextView tempView = (TextView) theLinear.getChildAt(1);
					strClickItemText = (String) tempView.getText();
					System.out.println("theSearchList.setOnItemClickListener(new OnItemClickListener()");
				} catch (ClassCastException e) {
				} 
				
				if (m_arraylistSearchResult != null) { 
		
					// The loop does not break, but OnCallBack keeps package IDs unique in this
					// list, so at most one detail screen starts.
					for (int i = 0; i < m_arraylistSearchResult.size(); i++) {
						
						if (strClickItemText.equals(m_arraylistSearchResult.get(i).mstrPakageID)) {
							int nAppID = m_arraylistSearchResult.get(i).miKYID;
							String strImageUrl = m_arraylistSearchResult.get(i).mstrIconUrl;
							String strImageLocalPath = m_mapImageUrlLocalPath.get(strImageUrl);
							
							int nCurrentState = m_arraylistSearchResult.get(i).mAppDownType;
							int nCurrentPregress = m_arraylistSearchResult.get(i).miProgress;
							boolean isInstalled = m_arraylistSearchResult.get(i).mbInstalled;
							String strPackageID = m_arraylistSearchResult.get(i).mstrPakageID;
							String strDetailUrl = m_arraylistSearchResult.get(i).mstrDetailInfoUrl;
							String strTitle = m_arraylistSearchResult.get(i).mstrName;
							String strAppLocalPath = m_arraylistSearchResult.get(i).mstrLocalUrl;
							
							Bundle theBundle = new Bundle();
							theBundle.putString("PopAppVersion", m_arraylistSearchResult.get(i).mstrVersion);
							theBundle.putString("PopAppSize", GetStringAppSize(m_arraylistSearchResult.get(i).miSize));
							theBundle.putString("PopAppCategory", "搜索结果");
							theBundle.putString("PopAppLanguage", m_arraylistSearchResult.get(i).mstrLanguage);
							// miReleaseTime is in seconds; the text formatted as dd.MM/yyyy in the
							// default time zone is cut at the dot and the slash into day and
							// month, then stored as MM.dd.
							long nTime = m_arraylistSearchResult.get(i).miReleaseTime;
							String strDate = new SimpleDateFormat(  "dd.MM/yyyy").format(new Date(nTime * 1000));
							int nDotIndex = strDate.indexOf(".");
							String strDay = strDate.substring(0, nDotIndex);
							
							int nSlashIndex = strDate.indexOf("/");
							String strMonth = strDate.substring(nDotIndex + 1, nSlashIndex);
							
							theBundle.putString("PopAppUpdateTime", strMonth + "." + strDay);
							theBundle.putInt("AppID", nAppID);
							theBundle.putInt("CurrentState", nCurrentState);
							theBundle.putInt("CurrentPregress", nCurrentPregress);
							theBundle.putString("IconLocalPath", strImageLocalPath);
							theBundle.putString("AppDetailUrl", strDetailUrl);
							theBundle.putString("AppTitle", strTitle);
							theBundle.putString("PackageID", strPackageID);
							theBundle.putString("AppLocalPath", strAppLocalPath);
							theBundle.putBoolean("CurrentInstallState", isInstalled);
							Intent intent = new Intent(SearchActivity.this,
									AppIntroduce.class);
							
							intent.putExtras(theBundle);
							startActivity(intent);
							
							
							
						}
					}


				} else {
					return;
				}
			}
		});
		
	
		/**为m_editSearch设置输入法动作监听**/
		m_editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				Log.d(TAG, "actionId ===>>>  " + actionId + "  ===>>>  " + event);
				// IME_NULL is the action id reported for an Enter key press, so Enter and the
				// keyboard's search key both open the results screen.
				if ( (actionId == EditorInfo.IME_ACTION_SEARCH) || (actionId == EditorInfo.IME_NULL)) {
					Bundle theBundle = new Bundle();
					theBundle.putString("ScreenItemName", "搜索结果");
					theBundle.putInt("ScreenItemID", -1);
					theBundle.putInt("CountPerGet", m_nAppCountPerget);
					theBundle.putBoolean("ScreenIsHaveSubClass", false);
					theBundle.putString("SearchKey", m_editSearch.getText().toString().trim());
					theBundle.putBoolean("isComFromSearch", true);
					theBundle.putString("SearchText", m_editSearch.getText().toString().trim());
					Intent intent = new Intent(SearchActivity.this,
							ShowCategoryContent.class);
					
					
					// Current results are passed only when they were produced for exactly the
					// typed keyword, which also means the list is non-null; otherwise AppCount is
					// -1 with an empty list.
					if (m_editSearch.getText().toString().trim()
							.equals(m_strResultSearchKey)) {
						theBundle.putInt("AppCount", m_arraylistSearchResult.size());
						intent.putExtra("SearchResult", m_arraylistSearchResult);
					} else {
						
						theBundle.putInt("AppCount", -1);
						intent.putExtra("SearchResult", new ArrayList<AppBaseInfo>());
					}
					intent.putExtras(theBundle);
					
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
					imm.hideSoftInputFromWindow(m_editSearch.getWindowToken(), 0);
					android.util.Log.d("NotifyDataChanged", 
							"\t\t\tpublic boolean onEditorAction(TextView v, int actionId, KeyEvent event) ==>> 297");
					startActivity(intent);
					/**这里需要注意activity的跳转**/
					System.out.println("if (actionId == EditorInfo.IME_ACTION_SEARCH)");
				}
				// Returns true for every action id, so the editor's default handling never runs.
				return true;
			}
		});
		m_editSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				System.out.println("public void onTextChanged(CharSequence s, int start, int before, int count)====>>>>"+count);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				System.out.println("public void beforeTextChanged(CharSequence s, int start, int count====>>>>"+count);
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty box drops the remembered keyword so the debounce run cannot skip it as
				// unchanged.
				if (m_editSearch.getText().length() <= 0) {
					m_strResultSearchKey = null;
				}
				// Each edit queues the runnable one second ahead without cancelling earlier posts;
				// the runnable removes the leftovers when it runs.
				m_TimerHandle.postDelayed(m_TimerRunnable, 1000);
			}
		});
		
		
	}
	
	/*
	 * @title: GetStringAppSize
	 * @description:获取应用大小,并转换为字符串
	 * @param:Integer intParam
	 * @return:String
	 */
	public String GetStringAppSize(Integer intParam) {
		// Bytes to mebibytes, truncated to two decimals: 5000000 gives 4.768... and returns
		// "4.76", and 1572864 gives exactly 1.5 and returns "1.5", since float printing drops
		// trailing zeros. A null argument throws NullPointerException.
		float fSize = (float) (intParam.floatValue() / 1024.0 / 1024.0);
		String strReturn = String.valueOf(new BigDecimal(fSize).setScale(2, BigDecimal.ROUND_DOWN).floatValue());
		return strReturn;
	}
	
	public void CallSearch() {
		// Text made only of spaces passes this check, so the clear button shows but no search is
		// sent after trimming.
		if (m_editSearch.getText().length() >= 1  ) {
			m_strSearchText = String.valueOf(m_editSearch.getText());
			m_strSearchText = m_strSearchText.trim();
			
			if (m_strSearchText.length() >= 1 ) {
				// Passes 0 and the per-request count; the reply arrives in OnCallBack under
				// E_DS_SEARCH.
				DSManager.Instance().QSSearch(m_strSearchText, 0,
						m_nAppCountPerget, this);
			}
			m_imageClearEdit.setVisibility(View.VISIBLE);
		} else if (m_editSearch.getText().length() < 1) {
			// Empties only the displayed rows; m_arraylistSearchResult and the icon maps keep
			// their contents.
			if (m_OriginalValues != null && m_OriginalValues.size() > 0) {
				m_OriginalValues.clear();
				m_SearchAdapter.notifyDataSetChanged();
			}					
			m_imageClearEdit.setVisibility(View.INVISIBLE);
		}		
	}
	
	/**
	 * @title: ConverPathImageToDrawable
	 * @description: 将本地图片文件转换为Drawable
	 * @return: Drawable
	 */
	public Drawable ConverPathImageToDrawable(String strFilePathParam) {
		 BitmapFactory.Options opts=new BitmapFactory.Options();
		 // BitmapFactory treats a sample size below 1 as 1, so the file decodes at full size; a
		 // file that cannot be decoded gives a null bitmap, which getView checks before drawing.
		 opts.inSampleSize=0;
		 Bitmap bm = BitmapFactory.decodeFile(strFilePathParam,opts);
		 BitmapDrawable bd=new BitmapDrawable(getResources(), bm);
		return bd;
	}
	
	public void RefreshSearchList(){
		// Skips the redraw while the box is empty, so rows cleared by CallSearch stay cleared.
		if (m_editSearch.getText().length() >= 1 ) {
			m_SearchAdapter.notifyDataSetChanged();
		}
	}
	
	/***************************Listener***************************/
	/**
	 * @title:m_listenerReturn
	 * @description:返回按钮的监听事件
	 */
	public View.OnClickListener m_listenerReturn = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Hides the keyboard and finishes only for the cancel layout's id.
			switch (v.getId()) {
				
			case R.id.edit_cancle : 
				overridePendingTransition(
						R.anim.activity_back_slide_in,
						R.anim.activity_back_slide_out);
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 
						InputMethodManager.HIDE_NOT_ALWAYS); 
				finish();
			}
		}
	};
	/***************************Override Inner Class***************************/
	
	public class AppStateInfo {
		/**
		 * Index into m_arraylistSearchResult, or -1 when no entry matched.
		 */
		public int m_nPosition;
		public AppBaseInfo m_appBaseInfo;
	}
	
	public AppStateInfo GetCurrentDownApp(DSDownResult resultParam) {
		AppStateInfo theStateInfo = new AppStateInfo();
		theStateInfo.m_nPosition = -1;
		if (m_arraylistSearchResult != null) {
			int i =  0;
			for (i = 0; i < m_arraylistSearchResult.size(); i++) {
				// Scans the whole list without breaking, so the last entry with the matching id
				// wins; a null list or no match returns position -1 with a null app.
				if (m_arraylistSearchResult.get(i).miKYID == resultParam.miKyid) {
					theStateInfo.m_nPosition = i;
					theStateInfo.m_appBaseInfo = m_arraylistSearchResult.get(i);
				} 

			}
			return theStateInfo;
		} else {
			return theStateInfo;
		}
	}
	
	public void SetArrayListState(DSDownResult downParam) {
		AppStateInfo theState = GetCurrentDownApp(downParam);
		if (theState.m_nPosition != -1) {
			// The entry is changed in place, and the set call stores the same object back; the
			// displayed rows are not refreshed here.
			theState.m_appBaseInfo.mAppDownType = downParam.miDownType;
			theState.m_appBaseInfo.miProgress = downParam.miProgress;
			m_arraylistSearchResult.set(theState.m_nPosition, theState.m_appBaseInfo);
		} 
	}
	
	/**
	 * @title：OnCallBack
	 * @description: 数据服务的回调函数
	 */
	@Override
	public void OnCallBack(IDSManager.DS_TYPE aiType, DSResult aoResult) {
		switch (aiType) {
		case E_DS_SEARCH: 
			SearchResult theResult = (SearchResult) aoResult;
			// Records which keyword this reply answers; the debounce runnable and the search
			// action compare the box against it.
			m_strResultSearchKey = theResult.mstrKeyWord.trim();
			ArrayList<AppBaseInfo> theTempList = theResult.mAppList;
			if (m_arraylistSearchResult != null && m_arraylistSearchResult.size() > 0) {
				m_arraylistSearchResult.clear();
			} else {
				m_arraylistSearchResult = new ArrayList<AppBaseInfo>();
			}
			// Copies results in order and skips any whose package ID is already present, so
			// packages A, B, A leave only A and B; the check is quadratic in the result count.
			for (int i = 0; i < theTempList.size(); i++) {
				boolean isAdd = true;
				if (m_arraylistSearchResult.size() > 0) {
					for (int n = 0; n < m_arraylistSearchResult.size(); n++) {
						if (m_arraylistSearchResult.get(n).mstrPakageID.
								equals(theTempList.get(i).mstrPakageID)) {
							isAdd = false;
							break;
						}
					}
				}
				if (isAdd) {
					m_arraylistSearchResult.add(theTempList.get(i));
				}
			}
			if (m_OriginalValues.size() > 0) {
				m_OriginalValues.clear();
			}
			// The reply is shown only if the box still holds its keyword, which drops replies for
			// text typed over since; it compares against the untrimmed keyword and adds mAppList
			// without the package deduplication above.
			if (m_editSearch.getText().toString().trim().equals(theResult.mstrKeyWord)) {
				for (int i = 0; i < theResult.mAppList.size(); i++) {
					m_OriginalValues.add(theResult.mAppList.get(i));
					m_mapImageUrlName.put(theResult.mAppList.get(i).mstrIconUrl,
							theResult.mAppList.get(i).mstrPakageID);
					// Each row gets the app_icon placeholder now plus an image request whose
					// E_DS_IMAGE reply swaps in the downloaded icon.
					m_mapNameDrawable.put(theResult.mAppList.get(i).mstrPakageID,
							getResources().getDrawable(R.drawable.app_icon));
					DSManager.Instance().GetImage(theResult.mAppList.get(i).mstrIconUrl, this);
				}

			}

			
			RefreshSearchList();
			
			break;
		case E_DS_APPINSTALL:
			// Updates the installed flag of the first entry with this package ID; no list refresh
			// follows.
			InstallResult theResult1 = (InstallResult) aoResult;
			String strPackageName = theResult1.mstrPakageID;
			if (m_arraylistSearchResult != null) {
				for (int i = 0; i < m_arraylistSearchResult.size(); i++) {
					if (m_arraylistSearchResult.get(i).mstrPakageID.equals(strPackageName)) {
						AppBaseInfo theBase = m_arraylistSearchResult.get(i);
						theBase.mbInstalled = theResult1.mbIsInstall;
						m_arraylistSearchResult.set(i, theBase);
						break;
					}
				}
			}
			
			break;
			
		case E_DS_IMAGE :
			ImageResult imageReturn = (ImageResult) aoResult;
			String strImageUrlPath = imageReturn.mstrDownUrl;
			String strImagePath = imageReturn.mstrLocalPath;

			m_mapImageResult.put(imageReturn.mstrDownUrl, imageReturn);
			String strPackage = m_mapImageUrlName.get(strImageUrlPath);
			// The local path is stored for every URL, even one not mapped to a package, so detail
			// screens can pass IconLocalPath.
			m_mapImageUrlLocalPath.put(strImageUrlPath, strImagePath);
			
			// Only URLs from a displayed search result have a package; the decoded file replaces
			// that row's placeholder.
			if (strPackage != null) {
				Drawable theDrawable = ConverPathImageToDrawable(strImagePath);
				
				m_mapNameDrawable.put(strPackage, theDrawable);
			}
			
			RefreshSearchList();
			
			break;
		case E_DS_APK_DOWN:
			DSDownResult theResult2 = (DSDownResult) aoResult;
			// Six download states update the stored entry; any other type is ignored.
			switch (theResult2.miDownType) {
			case AppDownInfo.DOWN_PROGRESS:
			case AppDownInfo.DOWN_SUCCESS:
			case AppDownInfo.DOWN_STOP:
			case AppDownInfo.DOWN_ERROR:
			case AppDownInfo.DOWN_START:
			case AppDownInfo.DOWN_WAIT:
				SetArrayListState(theResult2);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	
	/***************************Override Inner Class***************************/
	/**
	 * @title:SearchResultAdapter
	 * @description: 实现了ListView中的Adapter的内部类,需继承自BaseAdapter。
	 */
	public class SearchResultAdapter extends BaseAdapter {

		/**内部参数:LayoutInflater对象**/
		private LayoutInflater m_Inflater;

		/**带参构造函数**/
		public SearchResultAdapter(Context context) {
			m_Inflater = LayoutInflater.from(context);
		}

		/**重写getCount()方法**/
		public int getCount() {
			// The row count comes from m_OriginalValues, not from m_arraylistSearchResult.
			return m_OriginalValues.size();
		}

		/**重写getItem()方法**/
		public Object getItem(int position) {
			// Rows are not looked up through getItem or getItemId; both click paths read package
			// IDs from the row views instead.
			return null;
		}

		/**重写getItemId()方法**/
		public long getItemId(int position) {
			return 0;
		}
		
		/**重写getView()方法**/
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// New rows are inflated and their views cached in a ViewHolder set as the tag;
			// recycled rows reuse that tag. m_tempHolder is an activity field overwritten on every
			// call.
			if (convertView == null) {
				m_tempHolder = new ViewHolder();
				try {
					/**填充弹出的搜索结果列表的Item**/
					convertView = m_Inflater.inflate(
							R.layout.search_result_item, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				m_tempHolder.m_imageIcon = (ImageView) convertView
						.findViewById(R.id.image_search_result);
				m_tempHolder.m_textAppIntro = (TextView) convertView
						.findViewById(R.id.text_name_search_result);
				m_tempHolder.m_relaItem = (RelativeLayout) convertView
						.findViewById(R.id.relate_item);
				m_tempHolder.m_textForPackage = (TextView) convertView
						.findViewById(R.id.text_for_package);
				
				convertView.setTag(m_tempHolder);
			} else {
				m_tempHolder = (ViewHolder) convertView.getTag();
			}
			String strPackage = m_OriginalValues.get(position).mstrPakageID;

			m_tempHolder.m_textAppIntro.setText(
					m_OriginalValues.get(position).mstrName);
			m_tempHolder.m_textForPackage.setText(strPackage);
			
			// Every row's package has an entry here because OnCallBack stores the placeholder
			// whenever it adds a row; the cast needs a BitmapDrawable, which
			// ConverPathImageToDrawable always returns and the placeholder must be as well.
			Drawable theDrawable = m_mapNameDrawable.get(strPackage);
			
			
			BitmapDrawable bitDrawable = (BitmapDrawable)theDrawable;
			
			Bitmap bitmap =bitDrawable.getBitmap(); 
			// A file that failed to decode leaves a null bitmap, and the row then keeps whatever
			// icon its recycled view last showed.
			if (bitmap != null) {
				// A new rounded bitmap is built on every bind.
				Bitmap bitmapResult = GetRoundCornerImage(bitmap);
				m_tempHolder.m_imageIcon.setImageBitmap(bitmapResult);
			}
			// A fresh listener is attached on every bind; it reads the package from the third
			// child of the first LinearLayout, while onItemClick reads the second.
			m_tempHolder.m_relaItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					System.out.println("======================>>>>>>>>>>m_tempHolder.m_relaItem.setOnClickListener(new OnClickListener()");
					
					LinearLayout theLinear = (LinearLayout) ((RelativeLayout)v).getChildAt(0);
					TextView tempView = (TextView) theLinear.getChildAt(2);
					String strClickItemText = (String) tempView.getText();
					System.out.println("theSearchList.setOnItemClickListener(new OnItemClickListener()");
					
					if (m_arraylistSearchResult != null) {
						for (int i = 0; i < m_arraylistSearchResult.size(); i++) {
							
							if (strClickItemText.equals(m_arraylistSearchResult.get(i).mstrPakageID)) {
								int nAppID = m_arraylistSearchResult.get(i).miKYID;
								String strImageUrl = m_arraylistSearchResult.get(i).mstrIconUrl;
								String strImageLocalPath = m_mapImageUrlLocalPath.get(strImageUrl);
								
								int nCurrentState = m_arraylistSearchResult.get(i).mAppDownType;
								int nCurrentPregress = m_arraylistSearchResult.get(i).miProgress;
								boolean isInstalled = m_arraylistSearchResult.get(i).mbInstalled;
								String strPackageID = m_arraylistSearchResult.get(i).mstrPakageID;
								String strDetailUrl = m_arraylistSearchResult.get(i).mstrDetailInfoUrl;
								String strTitle = m_arraylistSearchResult.get(i).mstrName;
								// Writing the title into the box fires afterTextChanged, so a
								// search for the title is queued one second later.
								m_editSearch.setText(strTitle);
								String strAppLocalPath = m_arraylistSearchResult.get(i).mstrLocalUrl;
								
								Bundle theBundle = new Bundle();
								theBundle.putString("PopAppVersion", m_arraylistSearchResult.get(i).mstrVersion);
								theBundle.putString("PopAppSize", GetStringAppSize(m_arraylistSearchResult.get(i).miSize));
								theBundle.putString("PopAppCategory", "搜索结果");
								theBundle.putString("PopAppLanguage", m_arraylistSearchResult.get(i).mstrLanguage);
								long nTime = m_arraylistSearchResult.get(i).miReleaseTime;
								// Same seconds-to-date split as in onItemClick, but the year is
								// kept as well and the value is stored as yyyy.MM.dd.
								String strDate = new SimpleDateFormat(  "dd.MM/yyyy").format(new Date(nTime * 1000));
								int nDotIndex = strDate.indexOf(".");
								String strDay = strDate.substring(0, nDotIndex);
								
								int nSlashIndex = strDate.indexOf("/");
								String strMonth = strDate.substring(nDotIndex + 1, nSlashIndex);
								String strYear = strDate.substring(nSlashIndex + 1, strDate.length());
								
								theBundle.putString("PopAppUpdateTime", strYear + "." + strMonth + "." + strDay);
								theBundle.putInt("AppID", nAppID);
								theBundle.putInt("CurrentState", nCurrentState);
								theBundle.putInt("CurrentPregress", nCurrentPregress);
								theBundle.putString("IconLocalPath", strImageLocalPath);
								theBundle.putString("AppDetailUrl", strDetailUrl);
								theBundle.putString("AppTitle", strTitle);
								theBundle.putString("PackageID", strPackageID);
								theBundle.putString("AppLocalPath", strAppLocalPath);
								theBundle.putBoolean("CurrentInstallState", isInstalled);
								
								Log.d(TAG, "nCurrentState ===>>>" + nCurrentState + "nCurrentPregress ===>>>" + nCurrentPregress 
										+ "isInstalled ===>>>>" + isInstalled);
								Intent intent = new Intent(SearchActivity.this,
										AppIntroduce.class);
								
								intent.putExtras(theBundle);
								startActivity(intent);
								// Stops after the first match, so only one detail screen opens per
								// click.
								return;
								
							}
						}


					}
					// Reached only when no entry matched the clicked package.
					System.out.println("public void onItemClick(AdapterView<?> parent, View view,"+ tempView.getText());
				}
			});
			

			return convertView;
		}
	}
	
	/**
	 * Cached views of one result row, stored as its tag: icon, name, clickable row layout and
	 * package ID text.
	 */
	private final class ViewHolder {
		ImageView m_imageIcon;
		TextView m_textAppIntro;
		RelativeLayout m_relaItem;
		TextView m_textForPackage;
	}
	
	/**将图标裁剪为圆角图片**/
	private Bitmap GetRoundCornerImage(Bitmap bitmap) {
	    // Draws an anti-aliased rounded rectangle with 35-pixel corner radii as a mask, and SRC_IN
	    // then keeps the source only where the mask is opaque; a 100x100 icon comes back 100x100
	    // with each corner cut on a 35-pixel radius. oldBitmap holds the new output, not the
	    // input.
	    Bitmap oldBitmap = Bitmap.createBitmap(bitmap.getWidth(),  
	            bitmap.getHeight(), Bitmap.Config.ARGB_8888);  
	    Canvas canvas = new Canvas(oldBitmap);  
	    Paint paint = new Paint();  
	    Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());  
	    RectF rectf = new RectF(rect);  
	    paint.setAntiAlias(true);  
	    canvas.drawRoundRect(rectf, 35, 35, paint);
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));  
	    canvas.drawBitmap(bitmap, null, rect, paint);  
	    return oldBitmap;  
	}

	@Override
	public void onBlurOperationFinished() {
		// Called only after the helper started in InitPopSearchWindow finishes; its scaled bitmap
		// becomes the background of m_imageSearchBack.
		m_imageSearchBack.setBackgroundDrawable( new BitmapDrawable( theHelper.scaled));
	}
}
/****************************End SearchActivity****************************/
