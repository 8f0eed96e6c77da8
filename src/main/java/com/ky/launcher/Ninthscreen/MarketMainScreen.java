/*
 * Shows the market's app categories as pages of a two-column grid, plus a search box whose typed
 * text is sent to DSManager, all driven by asynchronous DSManager callbacks. onCreate requests the
 * category list, and OnCallBack receives each result type. The category result fills m_listResult,
 * then InitData builds m_ScreenData and InitViews builds one grid page per PAGE_SIZE items; that
 * order is required because InitViews reads m_ScreenData and m_nPageCount. Icon downloads come
 * back as image results that replace placeholder drawables, both in the grid and in the
 * search-name map used by SearchResultAdapter. Clicks start ClickCategory, ShowCategoryContent,
 * AppIntroduce or SearchActivity, each with a Bundle that includes m_nAppCountPerGet.
 */
package com.ky.launcher.Ninthscreen;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ky.launcher.BaseActivity;
import com.ky.launcher.BlurThing.BlurTaskHelper;
import com.ky.launcher.BlurThing.ScreenShotUtils;
import com.ky.launcher.CrashApplication;
import com.ky.launcher.DSManager.DSManager;
import com.ky.launcher.DSManager.DSResult;
import com.ky.launcher.DSManager.IDSCallBack;
import com.ky.launcher.DSManager.IDSManager;
import com.ky.launcher.DSManager.ImageResult;
import com.ky.launcher.DSManager.MarketClassResult;
import com.ky.launcher.DSManager.SearchResult;
import com.ky.launcher.R;
import com.ky.launcher.data.AppBaseInfo;
import com.ky.launcher.data.MarketClassInfo;

import java.io.File;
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
 * Receives DSManager results through OnCallBack (IDSCallBack) and page-change notices from
 * ScrollLayout through onViewChange (OnViewChangeListener).
 */
public class MarketMainScreen extends BaseActivity implements IDSCallBack, OnViewChangeListener
{
	/**
	 * Number of categories per grid page; item n sits on page n / PAGE_SIZE, so item 13 is on page
	 * 2. InitData uses the same 6 as a literal.
	 */
	public final static int PAGE_SIZE = 6;
	/**
	 * Message codes for EditSearchFreshHandle: the IN code only counts steps, while the OUT code
	 * also toggles whether the search icon and edit box accept input.
	 */
	public static final int EDIT_SEARCH_POP_IN = 98;
	public static final int EDIT_SEARCH_POP_OUT = 99;
	/**
	 * InitData and InitViews do their work only while this is 0.
	 */
	public int m_nScreenElementIndex = 0;
	/**
	 * One-based page number shown on the left of the "current/total" page label.
	 */
	private int m_nCurrentPage = 1;
	public int m_nCount = 0;
	/**
	 * One entry per category, in m_listResult order; index n is drawn on grid page n / PAGE_SIZE.
	 */
	public ArrayList<ScreenItem> m_ScreenData;
	boolean isFirstInData = true;
	boolean isFirstInView = true;
	public RelativeLayout.LayoutParams layoutParams;
	public int m_nItemCount;
	public int m_nPageCount;
	public Resources m_resource;
	public FrameLayout theFrame1;
	/**
	 * Set when the search icon opens SearchActivity; the IME search action clears it and resets
	 * the search icon and text.
	 */
	public boolean m_isClickSearched = false;
	public BlurTaskHelper mBlurTaskHelper;
	public AlphaAnimation m_AlphaHideAnimation;
	public AlphaAnimation m_AlphaShowAnimation;


	public TextView m_textTitle;
	public ImageView m_imageTitle;
	public ImageView m_imageSearch;
	public RelativeLayout theRelLayout;
	public ImageView m_imageSearchDelete;
	public EditText m_editSearch;
	public RelativeLayout m_relativeMain;
	public RelativeLayout m_relateTitle;
	/**
	 * Static, so GetImageSearchBack returns the view from the most recent InitPopSearchWindow
	 * call.
	 */
	public static ImageView m_imageSearchBack;
	public ListView m_listSearchResult;
	public SearchResultAdapter m_SearchAdapter;
	public Animation m_ScaleOutAnimation;
	public Animation m_ScaleInAnimation;
	/**
	 * Current length of the search text; the search click listener starts SearchActivity only
	 * while this is 0 or less.
	 */
	public int m_nSearchEditCount = 0;
	public RelativeLayout.LayoutParams m_OldLayoutParam;
	public int m_nOldEditSearchWidth = 0;
	public int m_nOldEditSearchHeight = 0;
	public String m_strSearchText;
	public ViewHolder m_tempHolder;
	public PopupWindow m_popSearchResult;
	public int m_nOldEditSearchTop = 0;
	public int m_nLeftMargin = 0;
	public int m_nRightMargin = 0;
	/**
	 * Steps handled so far by EditSearchFreshHandle; it is reset to 0 when it reaches the
	 * search_pop_move_count dimension.
	 */
	public int m_nAnimationCount = 0;
	public Bundle m_theBundle;
	/**
	 * Page size passed on as "CountPerGet" to every activity started from here; it comes from the
	 * launching intent, or is 10 when the intent has no extras.
	 */
	public int m_nAppCountPerGet = -1;
	private ScrollLayout m_ScrollLayout;
	public TextView m_textPageInfo;
	/**
	 * Category list from the E_DS_MARKETCLASS callback; the lookups, InitData and the image
	 * callback read it, so they rely on that callback having arrived.
	 */
	private ArrayList<MarketClassInfo> m_listResult;
	/**
	 * Static reference to the latest created instance, returned by GetContext.
	 */
	static Context m_Context;
	public View.OnClickListener theListener;
	/**
	 * Every image result received, keyed by its download URL; a later result for the same URL
	 * replaces the earlier one.
	 */
	HashMap<String, ImageResult> m_mapImageResult;
	/**
	 * Category icon URLs already requested; as a set, repeated URLs are stored once.
	 */
	public Set<String> m_setImageUrl;
	/**
	 * App list from the latest search result; click handlers match row names against it.
	 */
	public ArrayList<AppBaseInfo> m_arraylistSearchResult;
	/**
	 * Names from the latest search, in result order; both SearchResultAdapter and the
	 * auto-complete adapter read from this list.
	 */
	private ArrayList<String> m_OriginalValues = new ArrayList<String>();
	private AutoCompleteAdapter m_AutoAdapter;
	private PopupWindow m_PopupWindow;
	/**
	 * Icon per app name for the search rows: a placeholder is set when the search returns, and the
	 * downloaded icon replaces it later.
	 */
	HashMap<String, Drawable> m_mapNameDrawable = new HashMap<String, Drawable>();
	/**
	 * Icon URL to app name, filled only from search results, so category icon URLs are not in it.
	 */
	HashMap<String, String> m_mapImageUrlName = new HashMap<String, String>();
	/**
	 * Icon URL to downloaded local file path, recorded for every image result; click handlers pass
	 * it on as "IconLocalPath".
	 */
	HashMap<String, String> m_mapImageUrlLocalPath = new HashMap<String, String>();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Created before the category request at the end of onCreate, because its callback and the
		// image callbacks write into these collections.
		m_setImageUrl = new HashSet<String>();
		m_mapImageResult = new HashMap<String, ImageResult>();
		m_resource = getResources();
		try
		{
			setContentView(R.layout.activity_main);
		} catch (Exception e1)
		{System.out.println("======================>>>>>>>>>>setContentView(R.layout.activity_main);");}
		// If extras exist but lack "CountPerGet", getInt yields 0 rather than the fallback of 10.
		m_theBundle = this.getIntent().getExtras();
		if (m_theBundle != null)
		{
			m_nAppCountPerGet = m_theBundle.getInt("CountPerGet");
		} else
		{
			m_nAppCountPerGet = 10;
		}
		// Starts with the keyboard hidden when no soft-input state is set, then writes the
		// attribute field back to unspecified.
		if(getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED)
		{
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			getWindow().getAttributes().softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED;
		}
		m_relativeMain = (RelativeLayout) findViewById(R.id.relative_activity_main);
		m_relateTitle = (RelativeLayout) m_relativeMain.findViewById(R.id.relate_title);
		m_textTitle = (TextView) m_relateTitle.findViewById(R.id.market_title_text);
		// The title image sits inside relate_temp, and tapping it closes this screen.
		RelativeLayout theTest = (RelativeLayout) findViewById(R.id.relate_temp);
		m_imageTitle = (ImageView) theTest.findViewById(R.id.market_title1);
		m_imageTitle.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		theFrame1 = (FrameLayout)findViewById(R.id.market_frame);
		m_Context = this;
		InitAnimation();
		try 
		{
			m_imageSearch = (ImageView) findViewById(R.id.image_search_1);
			theRelLayout  = (RelativeLayout) findViewById(R.id.image_search_11);
			// Shared by the search icon, its container and the delete icon (attached in
			// InitViews). With an empty search box it stores a screenshot of theFrame1 in the
			// application object, then starts SearchActivity with the same CountPerGet.
			theListener = new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					switch(v.getId())
					{
					case R.id.image_search_1:
					case R.id.image_search_11:
						System.out.println("m_imageSearch.setOnClickListener(new View.OnClickListener()\r\n"
								+ "m_nOldEditSearchWidth=====>>>>>" + m_nOldEditSearchWidth);
						if (m_nSearchEditCount <= 0)
						{
							System.out.println("if (!m_isClickSearched)===>m_isClickSearched====>>>>"
									+ m_isClickSearched);
							m_isClickSearched = true;
							CrashApplication theApp = (CrashApplication) getApplication();
							theApp.SetBitMap(ScreenShotUtils.getScreenShot(MarketMainScreen.this,
									theFrame1));
							Bundle theBundle = new Bundle();
							theBundle.putInt("CountPerGet", m_nAppCountPerGet);
							Intent intent = new Intent(MarketMainScreen.this,SearchActivity.class);
							intent.putExtras(theBundle);
							MarketMainScreen.this.startActivity(intent);
						}
						break;
					}
				}
			};
			// Any exception thrown in this block is caught and printed, so the category request
			// below still runs.
			CallSearch();
		} catch (Exception e1)
		{System.out.println("public void InitData()");}
		// Result arrives later in OnCallBack as E_DS_MARKETCLASS, and that is where the grid is
		// built.
		DSManager.Instance().GetMarketClass(this);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	/**
	 * Builds the full-screen search popup: the result list opens AppIntroduce, the keyboard search
	 * action opens ShowCategoryContent, and every text change calls CallSearch.
	 */
	public void InitPopSearchWindow()
	{
		View popupWindow_view = getLayoutInflater().inflate(
				R.layout.market_pop_search, null, false);
		m_imageSearchBack = (ImageView)popupWindow_view.findViewById(R.id.normal_image);
		m_editSearch = (EditText)popupWindow_view.findViewById(R.id.pop_edit_search);
		m_SearchAdapter = new SearchResultAdapter(this);
		m_listSearchResult = (ListView)popupWindow_view.findViewById(R.id.list);
		m_listSearchResult.setAdapter(m_SearchAdapter);
		int width = ViewGroup.LayoutParams.FILL_PARENT;
		int height = ViewGroup.LayoutParams.FILL_PARENT;
		// The true argument makes the popup focusable, so its EditText can take keyboard input.
		m_PopupWindow = new PopupWindow(popupWindow_view, width, height, true);
		m_PopupWindow.setAnimationStyle(R.style.AnimationFade);
		m_listSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
			{
				m_PopupWindow.dismiss();
			}
		});
		m_listSearchResult.setOnTouchListener(new View.OnTouchListener()
		{@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return false;
			}
		});
		// Reads the tapped name from the row's second child and starts AppIntroduce for every
		// search result with that exact name, so duplicate names start one activity each.
		m_listSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id)
			{
				m_PopupWindow.dismiss();
				LinearLayout theItem = (LinearLayout) view;
				TextView tempView = (TextView) theItem.getChildAt(1);
				String strClickItemText = (String) tempView.getText();
				System.out.println("theSearchList.setOnItemClickListener(new OnItemClickListener()");
				if (m_arraylistSearchResult != null)
				{
					for (int i = 0; i < m_arraylistSearchResult.size(); i++)
					{
						if (strClickItemText
								.equals(m_arraylistSearchResult.get(i).mstrName))
						{
							int nAppID = m_arraylistSearchResult.get(i).miKYID;
							String strImageUrl = m_arraylistSearchResult.get(i).mstrIconUrl;
							// Null until the icon for this URL has come back in the E_DS_IMAGE
							// callback.
							String strImageLocalPath = m_mapImageUrlLocalPath.get(strImageUrl);
							int nCurrentState = m_arraylistSearchResult.get(i).mAppDownType;
							int nCurrentPregress = m_arraylistSearchResult.get(i).miProgress;
							boolean isInstalled = m_arraylistSearchResult.get(i).mbInstalled;
							String strPackageID = m_arraylistSearchResult.get(i).mstrPakageID;
							String strDetailUrl = m_arraylistSearchResult.get(i).mstrDetailInfoUrl;
							String strTitle = m_arraylistSearchResult.get(i).mstrName;
							
							String strAppLocalPath = m_arraylistSearchResult.get(i).mstrLocalUrl;
							Bundle theBundle = new Bundle();
							theBundle.putString("PopAppVersion",m_arraylistSearchResult.get(i).mstrVersion);
							theBundle.putString("PopAppSize",GetStringAppSize(m_arraylistSearchResult.get(i).miSize));
							theBundle.putString("PopAppCategory", "搜索结果");
							theBundle.putString("PopAppLanguage",m_arraylistSearchResult.get(i).mstrLanguage);
							long nTime = m_arraylistSearchResult.get(i).miReleaseTime;
							// miReleaseTime is in seconds, so it is multiplied by 1000 for Date.
							// The "dd.MM/yyyy" text is split at '.' and '/', so "07.03/2015" gives
							// day "07" and month "03", stored as "03.07".
							String strDate = new SimpleDateFormat("dd.MM/yyyy").format(new Date(nTime*1000));
							int nDotIndex = strDate.indexOf(".");
							String strDay = strDate.substring(0, nDotIndex);
							int nSlashIndex = strDate.indexOf("/");
							String strMonth = strDate.substring(nDotIndex + 1,nSlashIndex);
							theBundle.putString("PopAppUpdateTime", strMonth + "." + strDay);
							theBundle.putInt("AppID",nAppID);
							theBundle.putInt("CurrentState", nCurrentState);
							theBundle.putInt("CurrentPregress", nCurrentPregress);
							theBundle.putString("IconLocalPath", strImageLocalPath);
							theBundle.putString("AppDetailUrl", strDetailUrl);
							theBundle.putString("AppTitle", strTitle);
							theBundle.putString("PackageID", strPackageID);
							theBundle.putString("AppLocalPath", strAppLocalPath);
							theBundle.putBoolean("CurrentInstallState",isInstalled);
							Intent intent = new Intent(MarketMainScreen.this,AppIntroduce.class);
							intent.putExtras(theBundle);
							MarketMainScreen.this.startActivity(intent);
						}
					}
				}
				System.out
						.println("public void onItemClick(AdapterView<?> parent, View view,"
								+ tempView.getText());
			}
		});
		// On the keyboard's search action, opens ShowCategoryContent with the trimmed text, the
		// last search key, an item id of -1 and the current result list, then hides the keyboard.
		m_editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				if (actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					Bundle theBundle = new Bundle();
					theBundle.putString("ScreenItemName", "搜索结果");
					theBundle.putInt("ScreenItemID", -1);
					theBundle.putBoolean("ScreenIsHaveSubClass", false);
					theBundle.putString("SearchKey", m_strSearchText);
					theBundle.putBoolean("isComFromSearch", true);
					theBundle.putInt("CountPerGet", m_nAppCountPerGet);
					theBundle.putString("SearchText", m_editSearch.getText().toString().trim());
					Intent intent = new Intent(MarketMainScreen.this,ShowCategoryContent.class);
					intent.putExtra("SearchResult", m_arraylistSearchResult);
					intent.putExtras(theBundle);
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
					imm.hideSoftInputFromWindow(m_editSearch.getWindowToken(), 0);
					// Clearing the text here fires the text watcher with an empty box, and
					// CallSearch then empties m_OriginalValues.
					if(m_isClickSearched)
					{System.out.println("private void startAnim(View v)\r\n=====>>>>"
							+ "if(m_editSearch.getLayoutParams().width != m_nOldEditSearchWidth) \r\n"
							+ "=====>>>>handler.sendEmptyMessage(0);m_nOldEditSearchWidth==>>" + m_nOldEditSearchWidth);
						m_isClickSearched = false;
						m_imageSearch.setBackgroundResource(R.layout.search_click);
						m_editSearch.setText(null);
						InputMethodManager imm1 = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm1.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
					}
					startActivity(intent);
					System.out.println("if (actionId == EditorInfo.IME_ACTION_SEARCH)");
				}
				// Returning false leaves the editor action unconsumed, so the default handling
				// still runs.
				return false;
			}
		});
		m_editSearch.addTextChangedListener(new TextWatcher()
		{@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				System.out.println("public void onTextChanged(CharSequence s, int start, int before, int count)====>>>>" + count);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				System.out.println("public void beforeTextChanged(CharSequence s, int start, int count====>>>>" + count);
			}
			@Override
			public void afterTextChanged(Editable s)
			{
				// Both branches call CallSearch; a non-empty box also hides the search icon and
				// shows the delete icon.
				m_nSearchEditCount = m_editSearch.getText().length();
				if (m_editSearch.getText().length() >= 1)
				{
					m_imageSearch.setBackground(null);
					m_imageSearch.setVisibility(View.GONE);
					m_imageSearchDelete.setVisibility(View.VISIBLE);
					CallSearch();
				} else
				{
					m_imageSearch.setImageBitmap(null);
					m_imageSearch.setBackgroundResource(R.layout.search_click);
					CallSearch();
				}
			}
		});
	}

	/**
	 * Both scale animations change only X, pivoting on the view's right edge at the top, so the
	 * box grows or shrinks toward the right. m_AlphaShowAnimation fades from opaque to clear and
	 * m_AlphaHideAnimation fades from clear to opaque.
	 */
	public void InitAnimation()
	{
		m_ScaleOutAnimation = new ScaleAnimation(0.3f, 1.0f, 1.0f, 1.0f,
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
				0.0f);
		m_AlphaShowAnimation = new AlphaAnimation(1.0f, 0.0f);
		m_ScaleInAnimation = new ScaleAnimation(1.0f, 0.3f, 1.0f, 1.0f,
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
				0.0f);
		m_AlphaHideAnimation = new AlphaAnimation(0.0f, 1.0f);
	}
	
	/**
	 * Converts bytes to megabytes and truncates to two decimals: 1,500,000 gives 1.4305..., which
	 * becomes "1.43". The argument must not be null.
	 */
	public String GetStringAppSize(Integer intParam)
	{
		float fSize = (float) (intParam.floatValue() / 1024.0 / 1024.0);
		return String.valueOf(new BigDecimal(fSize).setScale(2,BigDecimal.ROUND_DOWN).floatValue());
	}

	/**
	 * Sends the trimmed text to QSSearch with 0 and 30, and the result returns as E_DS_SEARCH.
	 * Text made only of spaces sends nothing, and an empty box clears the stored names.
	 */
	public void CallSearch()
	{
		if (m_editSearch.getText().length() >= 1)
		{
			m_strSearchText = String.valueOf(m_editSearch.getText());
			m_strSearchText = m_strSearchText.trim();
			if (m_strSearchText.length() >= 1)
				DSManager.Instance().QSSearch(m_strSearchText, 0, 30, this);
		} else if (m_editSearch.getText().length() < 1
				&& m_OriginalValues != null && m_OriginalValues.size() > 0)
		{
			m_OriginalValues.clear();
		}
	}

	/**
	 * Does nothing until InitAutoComplete has created the auto-complete adapter.
	 */
	public void RefreshAdapter()
	{
		if (m_AutoAdapter != null)
		{
			m_AutoAdapter.SetAutoCompleteAdapter(m_OriginalValues,m_mapNameDrawable);
			m_AutoAdapter.notifyDataSetChanged();
		}
	}

	public void RefreshSearchList()
	{
		// Callers must first have run InitPopSearchWindow or InitSearchPopupWindow, since this
		// adapter is created only there.
		m_SearchAdapter.notifyDataSetChanged();
	}

	/**
	 * Lists the names in m_OriginalValues, each with its icon from m_mapNameDrawable rounded by
	 * GetRoundCornerImage. getItem returns null and every id is 0, so row clicks work from the
	 * row's text.
	 */
	public class SearchResultAdapter extends BaseAdapter
	{
		private LayoutInflater m_Inflater;

		public SearchResultAdapter(Context context)
		{
			m_Inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount()
		{
			return m_OriginalValues.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Rows are reused: a new row stores its holder as the tag, and a recycled row gets it
			// back. The holder in use is kept in the shared m_tempHolder field.
			if (convertView == null)
			{
				m_tempHolder = new ViewHolder();
				try
				{
					convertView = m_Inflater.inflate(R.layout.search_result_item, null);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				m_tempHolder.m_imageIcon = (ImageView) convertView.findViewById(R.id.image_search_result);
				m_tempHolder.m_textAppIntro = (TextView) convertView.findViewById(R.id.text_name_search_result);
				m_tempHolder.m_relaItem = (RelativeLayout) convertView.findViewById(R.id.relate_item);
				convertView.setTag(m_tempHolder);
			} else
			{
				m_tempHolder = (ViewHolder) convertView.getTag();
			}
			String strName = m_OriginalValues.get(position);
			m_tempHolder.m_textAppIntro.setText(m_OriginalValues.get(position));
			Drawable theDrawable = m_mapNameDrawable.get(strName);
			// Every name in m_OriginalValues got a BitmapDrawable in the search callback, so this
			// lookup and cast expect that entry.
			BitmapDrawable bitDrawable = ((BitmapDrawable) theDrawable);
			Bitmap bitmap = bitDrawable.getBitmap();
			// A file that failed to decode leaves a drawable with no bitmap, and the row then
			// keeps whatever image it last showed.
			if (bitmap != null)
			{
				Bitmap bitmapResult = GetRoundCornerImage(bitmap);
				m_tempHolder.m_imageIcon.setImageBitmap(bitmapResult);
			}
			// A fresh listener is set on each bind. It expects the row's first child to be a
			// LinearLayout whose second child is the name TextView.
			m_tempHolder.m_relaItem.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					System.out.println("======================>>>>>>>>>>"
							+ "m_tempHolder.m_relaItem.setOnClickListener(new OnClickListener()");
					LinearLayout theLinear = (LinearLayout) ((RelativeLayout) v).getChildAt(0);
					TextView tempView = (TextView) theLinear.getChildAt(1);
					String strClickItemText = (String) tempView.getText();
					System.out.println("theSearchList.setOnItemClickListener(new OnItemClickListener()");
					if (m_arraylistSearchResult != null)
					{
						for (int i = 0; i < m_arraylistSearchResult.size(); i++)
						{
							if (strClickItemText.equals(m_arraylistSearchResult
									.get(i).mstrName))
							{
								int nAppID = m_arraylistSearchResult.get(i).miKYID;
								String strImageUrl = m_arraylistSearchResult.get(i).mstrIconUrl;
								String strImageLocalPath = m_mapImageUrlLocalPath.get(strImageUrl);
								int nCurrentState = m_arraylistSearchResult.get(i).mAppDownType;
								int nCurrentPregress = m_arraylistSearchResult.get(i).miProgress;
								boolean isInstalled = m_arraylistSearchResult.get(i).mbInstalled;
								String strPackageID = m_arraylistSearchResult.get(i).mstrPakageID;
								String strDetailUrl = m_arraylistSearchResult.get(i).mstrDetailInfoUrl;
								String strTitle = m_arraylistSearchResult.get(i).mstrName;
								// Setting the text fires the text watcher, which starts a new
								// search for this title.
								m_editSearch.setText(strTitle);
								String strAppLocalPath = m_arraylistSearchResult.get(i).mstrLocalUrl;
								Bundle theBundle = new Bundle();
								theBundle.putString("PopAppVersion",m_arraylistSearchResult.get(i).mstrVersion);
								theBundle.putString("PopAppSize",GetStringAppSize(m_arraylistSearchResult.get(i).miSize));
								theBundle.putString("PopAppCategory", "搜索结果");
								theBundle.putString("PopAppLanguage",m_arraylistSearchResult.get(i).mstrLanguage);
								long nTime = m_arraylistSearchResult.get(i).miReleaseTime;
								String strDate = new SimpleDateFormat("dd.MM/yyyy").format(new Date(nTime*1000));
								int nDotIndex = strDate.indexOf(".");
								String strDay = strDate.substring(0, nDotIndex);
								int nSlashIndex = strDate.indexOf("/");
								String strMonth = strDate.substring(nDotIndex + 1,nSlashIndex);
								// Unlike the popup list handler, this path stores year.month.day,
								// so "07.03/2015" becomes "2015.03.07".
								String strYear = strDate.substring(nSlashIndex + 1,strDate.length());
								theBundle.putString("PopAppUpdateTime", strYear + "." + strMonth + "." + strDay);
								theBundle.putInt("AppID",nAppID);
								theBundle.putInt("CurrentState", nCurrentState);
								theBundle.putInt("CurrentPregress", nCurrentPregress);
								theBundle.putString("IconLocalPath", strImageLocalPath);
								theBundle.putString("AppDetailUrl", strDetailUrl);
								theBundle.putString("AppTitle", strTitle);
								theBundle.putString("PackageID", strPackageID);
								theBundle.putString("AppLocalPath", strAppLocalPath);
								theBundle.putBoolean("CurrentInstallState",isInstalled);
								Intent intent = new Intent(MarketMainScreen.this,AppIntroduce.class);
								intent.putExtras(theBundle);
								MarketMainScreen.this.startActivity(intent);
							}
						}
					}
						System.out
								.println("public void onItemClick(AdapterView<?> parent, View view,"
										+ tempView.getText());
				}
			});
			return convertView;
		}
	}

	/**
	 * Caches the row's icon, name and container views so reused rows skip findViewById.
	 */
	private final class ViewHolder
	{
		ImageView m_imageIcon;
		TextView m_textAppIntro;
		RelativeLayout m_relaItem;
	}
	/**
	 * Binds the auto-complete box to m_OriginalValues, which enables RefreshAdapter. Both
	 * listeners only cast the view, so the view must be a SearchAutoCompleteTextView.
	 */
	private void InitAutoComplete(AutoCompleteTextView auto)
	{
		m_AutoAdapter = new AutoCompleteAdapter(this, m_OriginalValues);
		auto.setAdapter(m_AutoAdapter);
		auto.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				SearchAutoCompleteTextView view = (SearchAutoCompleteTextView) v;
			}
		});
		auto.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SearchAutoCompleteTextView view = (SearchAutoCompleteTextView) v;
			}
		});
	}

	/**
	 * Returns the instance stored in onCreate, or null if none has been created.
	 */
	public static Context GetContext()
	{
		return m_Context;
	}
	public static ImageView GetImageSearchBack()
	{
		return m_imageSearchBack;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// Only logs the current orientation; the base class still handles the change.
		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			System.out.println("Configuration.ORIENTATION_PORTRAIT");
		}
		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			System.out.println("Configuration.ORIENTATION_LANDSCAPE");
		}
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Builds one two-column grid per page inside m_ScrollLayout and sets the page label to
	 * "1/total", for example "1/3" for 13 categories. It then attaches the search listeners.
	 * InitData must have run first to set m_ScreenData and m_nPageCount.
	 */
	public void InitViews()
	{
		// A local copy of the field, read once for the check below.
		int m_nScreenElementIndex = this.m_nScreenElementIndex;
		try
		{
			if (m_nScreenElementIndex == 0)
			{
				int nSize = m_ScreenData.size();
				System.out.println("theDataCount = " + nSize
						+ "\r\n" + "theTotalItemCount = " + m_nPageCount);
				m_textPageInfo = (TextView) this.findViewById(R.id.page_info);
				m_textPageInfo.setText("1/" + m_nPageCount);
				// With a single page the label is hidden, but it keeps its space as INVISIBLE.
				if (m_nPageCount == 1)
				{
					m_textPageInfo.setVisibility(View.INVISIBLE);
				}
				for (int i = 0; i < this.m_nPageCount; i++)
				{
					MyGirdView m_AppPage = new MyGirdView(this);
					m_AppPage.setPadding((int) m_resource.getDimension( R.dimen.market_screen_girdview_left_pix),
							(int) m_resource.getDimension(R.dimen.market_screen_girdview_top_pix),
							(int) m_resource.getDimension(R.dimen.market_screen_girdview_right_pix),
							(int) m_resource.getDimension(R.dimen.market_screen_girdview_bottom_pix));
					// Each page's adapter receives the whole category list plus its page index i.
					m_AppPage.setAdapter(new AppAdapter(this, m_ScreenData, i));
					m_AppPage.setSelector(R.layout.grid_light);
					m_AppPage.setHorizontalSpacing((int) m_resource.getDimension(R.dimen.gird_view_horizontal_space));
					m_AppPage.setVerticalSpacing((int) m_resource.getDimension(R.dimen.gird_view_vertical_space));
					m_AppPage.setNumColumns(2);
					// Every page shares the same category click listener.
					m_AppPage.setOnItemClickListener(listener);
					m_ScrollLayout.addView(m_AppPage);
					m_AppPage.invalidate();
					System.out.println("=====================>>>>>m_ScrollLayout"+ m_ScrollLayout.getChildCount());
					m_AppPage.setOnTouchListener(new View.OnTouchListener()
					{
						@Override
						public boolean onTouch(View v, MotionEvent event)
						{
							return false;
						}
					});
					m_ScrollLayout.invalidate();
				}
				
				m_imageSearch.setOnClickListener(theListener);
				theRelLayout.setOnClickListener(theListener);
				m_imageSearchDelete.setOnClickListener(theListener);
				return;
			}
		} catch (Exception e1)
		{System.out.println("public void InitViews()");}
	}
	
	/**
	 * Compares the edit box's layout width with the saved width. It then posts
	 * search_pop_move_count step messages, 5 ms apart from a background thread, as IN when they
	 * differ or OUT when equal. The OUT case first hides both titles.
	 */
	private void StartAnim(View v)
	{
		if (m_editSearch.getLayoutParams().width != m_nOldEditSearchWidth)
		{
			System.out.println("private void startAnim(View v)\r\n=====>>>>"
					+ "if(m_editSearch.getLayoutParams().width != m_nOldEditSearchWidth) \r\n"
					+ "=====>>>>handler.sendEmptyMessage(0);m_nOldEditSearchWidth==>>" + m_nOldEditSearchWidth);
			
			new Thread()
			{
				public void run()
				{
					// The dimension is cast to int and used as a number of steps, not as a size.
					int nCount = (int)m_resource.getDimension(R.dimen.search_pop_move_count);
					for (int i = 0; i < nCount; i++)
					{
						try
						{
							sleep(5);
						} catch (InterruptedException e)
						{
							e.printStackTrace();
						}
						EditSearchFreshHandle.sendEmptyMessage(EDIT_SEARCH_POP_IN);
					}
					try
					{
						// This sleep comes after the last message, so it does not delay any step.
						Thread.sleep(300);
					} catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				};
			}.start();
		} else
		{
			if (m_textTitle.getVisibility() == View.VISIBLE)
				m_textTitle.setVisibility(View.INVISIBLE);
			if (m_imageTitle.getVisibility() == View.VISIBLE)
				m_imageTitle.setVisibility(View.INVISIBLE);
			new Thread()
			{
				public void run()
				{int nCount = (int)m_resource.getDimension(R.dimen.search_pop_move_count);
					for (int i = 0; i < nCount; i++)
					{
						try
						{
							sleep(5);
						} catch (InterruptedException e)
						{
							e.printStackTrace();
						}
						EditSearchFreshHandle.sendEmptyMessage(EDIT_SEARCH_POP_OUT);
					}
					try
					{
						Thread.sleep(300);
					} catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				};
			}.start();
		}
	}
	
	 /**
	  * Created on the UI thread with the activity, so the step messages from StartAnim's threads
	  * are handled on that thread.
	  */
	 final Handler EditSearchFreshHandle = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == EDIT_SEARCH_POP_OUT)
			{
				m_nAnimationCount++;
				System.out.println("Handel.msg == 0Handel.msg == 1===>>>m_nAnimationCount====>>>>" + m_nAnimationCount);
				int nCount = (int)m_resource.getDimension(R.dimen.search_pop_move_count);
				// With 20 steps, for example: step 1 enables input, steps 2 to 19 disable it, and
				// step 20 re-enables it, resets the count and shows the keyboard 100 ms later.
				if (m_nAnimationCount == nCount)
				{
					m_imageSearch.setClickable(true);
					m_editSearch.setEnabled(true);
					Timer timer =new Timer();
					timer.schedule(new TimerTask()
					{
						@Override
						public void run()
						{
							InputMethodManager inputManager = (InputMethodManager)m_editSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
					        inputManager.showSoftInput(m_editSearch, 0);  
							// Cancels the task after its single run.
							cancel();  
						}
					},100);
					m_nAnimationCount = 0;
				} else if (m_nAnimationCount == 0 || m_nAnimationCount == 1)
				{
					m_imageSearch.setClickable(true);
					m_editSearch.setEnabled(true);
				} else
				{
					m_imageSearch.setClickable(false);
					m_editSearch.setEnabled(false);
				}
			} else
			{
				// IN steps only count up and reset at the step total, leaving input state
				// unchanged.
				m_nAnimationCount++;
				System.out.println("Handel.msg == 0Handel.msg == 0===>>>m_nAnimationCount====>>>>" + m_nAnimationCount);
				int nCount = (int)m_resource.getDimension(R.dimen.search_pop_move_count);
				if (m_nAnimationCount == nCount)
				{
					m_nAnimationCount = 0;
				}
			}
		}
	};

	/**
	 * Shows and focuses the edit box, then grows it from 30% width while fading it in over 300 ms.
	 * The same opaque-to-clear fade runs on both titles for 600 ms, and fillAfter keeps them
	 * hidden afterwards.
	 */
	public void AnimSearchEditOut()
	{
		m_ScaleOutAnimation.setDuration(300);
		m_ScaleOutAnimation.setFillAfter(true);
		AlphaAnimation theAl = new AlphaAnimation(0.0f, 1.0f);
		theAl.setDuration(300);
		theAl.setFillAfter(true);
		AnimationSet am = new AnimationSet(false);
		am.addAnimation(m_ScaleOutAnimation);
		am.addAnimation(theAl);
		m_editSearch.setVisibility(View.VISIBLE);
		m_editSearch.setFocusable(true);
		m_editSearch.setFocusableInTouchMode(true);
		m_editSearch.requestFocus();
		m_editSearch.startAnimation(am);
		m_AlphaShowAnimation.setDuration(600);
		m_AlphaShowAnimation.setFillAfter(true);
		m_textTitle.startAnimation(m_AlphaShowAnimation);
		m_AlphaShowAnimation.setDuration(600);
		m_AlphaShowAnimation.setFillAfter(true);
		m_imageTitle.startAnimation(m_AlphaShowAnimation);
	}

	/**
	 * Reverses AnimSearchEditOut: the box shrinks to 30% width and fades over 300 ms, then is
	 * marked INVISIBLE, and both titles fade back in over 700 ms.
	 */
	public void AnimSearchEditIn()
	{
		m_ScaleInAnimation.setDuration(300);
		AlphaAnimation theAlpha = new AlphaAnimation(1.0f, 0.0f);
		theAlpha.setDuration(300);
		theAlpha.setFillAfter(true);
		AnimationSet theAni = new AnimationSet(false);
		theAni.addAnimation(m_ScaleInAnimation);
		theAni.addAnimation(theAlpha);
		m_editSearch.startAnimation(theAni);
		m_editSearch.setVisibility(View.INVISIBLE);
		m_AlphaHideAnimation.setDuration(700);
		m_AlphaHideAnimation.setFillAfter(true);
		m_textTitle.startAnimation(m_AlphaHideAnimation);
		m_AlphaHideAnimation.setDuration(700);
		m_AlphaHideAnimation.setFillAfter(true);
		m_imageTitle.startAnimation(m_AlphaHideAnimation);
	}
	
	/**
	 * Returns the sub-class flag of the first category whose name matches, or false when there is
	 * none or the list is empty. The names are compared with ==, so a match needs the same String
	 * object; InitData copies these objects from m_listResult into m_ScreenData.
	 */
	public boolean SearchIsHaveSubClassByName(String strItemNameParam)
	{
		if (m_listResult.size() > 0)
		{
			for (int i = 0; i < m_listResult.size(); i++)
			{
				if (m_listResult.get(i).mstrName == strItemNameParam)
				{
					return m_listResult.get(i).mbHasSubClass;
				}
			}
			return false;
		} else
		{
			return false;
		}
	}

	/**
	 * Same lookup as SearchIsHaveSubClassByName, returning the category id or -1 when nothing
	 * matches.
	 */
	public int SearchItemIdByName(String strItemNameParam)
	{
		if (m_listResult.size() > 0)
		{
			for (int i = 0; i < m_listResult.size(); i++)
			{
				if (m_listResult.get(i).mstrName == strItemNameParam)
				{
					return m_listResult.get(i).miID;
				}
			}
			return -1;
		} else
		{
			return -1;
		}
	}

	/**
	 * Opens ClickCategory for categories that have sub-classes and ShowCategoryContent for those
	 * that do not, passing the whole list as "SubClassTwo" and using a zoom-in transition. Any
	 * exception is caught and only logged.
	 */
	public AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id)
		{
			ScreenItem scrItemTemp;
			try
			{
				scrItemTemp = (ScreenItem) parent.getItemAtPosition(position);
				System.out
						.println("public OnItemClickListener listener = new OnItemClickListener()"
								+ " + scrItemTemp.m_strName\r\n"
								+ scrItemTemp.m_strName);
				boolean isHaveSubClass = SearchIsHaveSubClassByName(scrItemTemp.m_strName);
				if (isHaveSubClass)
				{
					Bundle theBundle = new Bundle();
					theBundle.putString("ScreenItemName",
							scrItemTemp.m_strName);
					theBundle.putInt("CountPerGet", m_nAppCountPerGet);
					int nResId = SearchItemIdByName(scrItemTemp.m_strName);
					theBundle.putInt("ScreenItemID", nResId);
					theBundle.putBoolean("ScreenIsHaveSubClass",
							isHaveSubClass);
					Intent intent = new Intent(MarketMainScreen.this,ClickCategory.class);
					intent.putExtra("SubClassTwo", m_listResult);
					intent.putExtras(theBundle);
					startActivity(intent);
					overridePendingTransition(R.anim.activity_zoomin, 0);
				} else
				{
					// 没有下一级
					Bundle theBundle = new Bundle();
					theBundle.putString("ScreenItemName",
							scrItemTemp.m_strName);
					int nResId = SearchItemIdByName(scrItemTemp.m_strName);
					theBundle.putInt("ScreenItemID", nResId);
					theBundle.putInt("CountPerGet", m_nAppCountPerGet);
					// "AppCount" is written for each category with that id, so the last match
					// wins. It stays absent when none matches, such as an id of -1.
					for (MarketClassInfo info : m_listResult)
						if (info.miID == nResId)
							theBundle.putInt("AppCount", info.miAppCount);
					theBundle.putBoolean("ScreenIsHaveSubClass",
							isHaveSubClass);
					Intent intent = new Intent(MarketMainScreen.this,ShowCategoryContent.class);
					intent.putExtra("SubClassTwo", m_listResult);
					intent.putExtras(theBundle);
					startActivity(intent);
					overridePendingTransition(R.anim.activity_zoomin, 0);
				}
			} catch (Exception e)
			{
				System.out
						.println("theBundle.putSerializable");
			}
		}
	};

	/**
	 * Sets m_nItemCount to the number of categories and m_nPageCount to ceil(count / 6): 13 gives
	 * 3 and 0 gives 0. It then makes one ScreenItem per category with the app_icon placeholder.
	 */
	public void InitData()
	{
		int m_nScreenElementIndex = this.m_nScreenElementIndex;
		try
		{
			if (m_nScreenElementIndex == 0)
			{
				m_ScrollLayout = (ScrollLayout) findViewById(R.id.ScrollLayoutTest);
				m_nItemCount = GetScreenPageCount();
				m_nPageCount = (int) Math.ceil(m_nItemCount / 6.0);
				if (m_nPageCount == 0)
					m_textPageInfo.setVisibility(View.GONE);
				m_ScreenData = new ArrayList<ScreenItem>();
				for (int i = 0; i < m_nItemCount; i++)
				{
					ScreenItem theTemp = new ScreenItem();
					theTemp.m_strName = m_listResult.get(i).mstrName;
					theTemp.m_theDrawable = getResources().getDrawable(
							R.drawable.app_icon);
					m_ScreenData.add(theTemp);
				}
				return;
			}
		} catch (Exception e1)
		{System.out.println("public void InitData()");}
	}

	/**
	 * BitmapFactory treats an inSampleSize of 1 or less as 1, so the file decodes at full size. An
	 * unreadable file gives a drawable with no bitmap instead of an exception.
	 */
	public Drawable ConverPathImageToDrawable(String strFilePathParam)
	{
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 0;
		Bitmap bm = BitmapFactory.decodeFile(strFilePathParam, opts);
		BitmapDrawable bd = new BitmapDrawable(getResources(), bm);
		return bd;
	}

	public void CallSearchFunction()
	{
		System.out.println("public void CallSearchFunction()");
	}

	/**
	 * Takes a zero-based page index and shows it one-based, so index 2 of 3 pages shows "3/3" and
	 * returns 1. An index equal to the page count returns 0 and changes nothing.
	 */
	public int SetPageInfo(int nCurrentPage)
	{
		if (nCurrentPage == m_nPageCount)
			return 0;
		else
		{
			m_nCurrentPage = nCurrentPage + 1;
			m_textPageInfo.setText(m_nCurrentPage + "/" + m_nPageCount);
		}
		return 1;
	}

	/** ScrollLayout翻页后更新页码 */
	@Override
	public void onViewChange(int view)
	{
		SetPageInfo(view);
	}

	/**
	 * The number of categories, not the number of pages; InitData derives the pages from it.
	 */
	public int GetScreenPageCount()
	{
		int nTemp = m_listResult.size();
		return nTemp;
	}
 
	/**
	 * Handles all three DSManager result types: the category list builds the grid and requests the
	 * icons, a search result refills the search names and icons, and an image result swaps a
	 * downloaded icon into the grid or the search rows.
	 */
	@SuppressWarnings("unused")
	@Override
	public void OnCallBack(IDSManager.DS_TYPE aiType, DSResult aoResult)
	{
		switch (aiType)
		{
		case E_DS_MARKETCLASS:
			MarketClassResult theTempResult = (MarketClassResult) aoResult;
			LinearLayout theLoading = (LinearLayout) this.findViewById(R.id.market_loading);
			m_listResult = theTempResult.mClassList;
			// A null list leaves the loading view visible and builds nothing.
			if(m_listResult != null)
				theLoading.setVisibility(View.GONE);
			else
				break;
			System.out.println("===============>>>>>>>>MarketClassResult theTemp::Count===>>>" + m_listResult.size());
			InitData();
			InitViews();
			// Requests every category icon; each reply comes back separately as E_DS_IMAGE.
			for (int i = 0; i < m_listResult.size(); i++)
			{
				MarketClassInfo theTempInfo = m_listResult.get(i);
				DSManager.Instance().GetImage(theTempInfo.mstrIconWebUrl, this);
				System.out.println(">>>>>>>>====================>>>"
						+ theTempInfo.mstrName + "\r\n" + theTempInfo.miID);
				m_setImageUrl.add(theTempInfo.mstrIconWebUrl);
			}
			System.out.println(">>>>>>>>========== m_setImageUrl.size()):==========>>>" + m_setImageUrl.size());
			break;
		case E_DS_SEARCH:
			SearchResult theResult = (SearchResult) aoResult;
			m_arraylistSearchResult = theResult.mAppList;
			System.out.println("theResult.mAppList.size()===>>>" + theResult.mAppList.size());
			if (m_OriginalValues.size() > 0)
			{
				m_OriginalValues.clear();
			}
			System.out.println("theResult.mAppList.size()===>>>" + m_OriginalValues.size());
			// Each name first gets the app_icon placeholder, and its icon request is matched back
			// to the name through m_mapImageUrlName.
			for (int i = 0; i < theResult.mAppList.size(); i++)
			{
				m_OriginalValues.add(theResult.mAppList.get(i).mstrName);
				m_mapImageUrlName.put(theResult.mAppList.get(i).mstrIconUrl,theResult.mAppList.get(i).mstrName);
				m_mapNameDrawable.put(theResult.mAppList.get(i).mstrName,getResources().getDrawable(R.drawable.app_icon));
				DSManager.Instance().GetImage(theResult.mAppList.get(i).mstrIconUrl,this);
			}
			RefreshAdapter();
			RefreshSearchList();
			break;
		case E_DS_IMAGE:
			ImageResult imageReturn = (ImageResult) aoResult;
			String strImageUrlPath = imageReturn.mstrDownUrl;
			String strImagePath = imageReturn.mstrLocalPath;
			System.out.println(">>>>>>>>====================>>>" + strImagePath + "\r\n" + strImageUrlPath);
			m_mapImageResult.put(imageReturn.mstrDownUrl, imageReturn);
			System.out.println(">>>>>>>>==========m_mapImageResult.put(imageReturn.mstrDownUrl , imageReturn) : ==========>>>"+ m_mapImageResult.size());
			for (int i = 0; i < m_listResult.size(); i++)
			{
				// Empty URLs are skipped. For each category with this icon URL, the same-named
				// grid item takes the image when the file exists, and its page's adapter is
				// refreshed.
				if (strImageUrlPath.length() > 0
						&& strImageUrlPath.equals(m_listResult.get(i).mstrIconWebUrl))
				{
					String strItemName = m_listResult.get(i).mstrName;
					for (int n = 0; n < m_ScreenData.size(); n++)
					{
						if (strItemName.equals(m_ScreenData.get(n).m_strName))
						{
							//下载的图片已经存在了，加载目标图片
							File theFile = new File(strImagePath);
							if(theFile.exists())
							{
								m_ScreenData.get(n).m_theDrawable = ConverPathImageToDrawable(strImagePath);
							}
							// The grid page holding item n is child n / PAGE_SIZE, so item 7 is
							// refreshed on page 1.
							BaseAdapter theA = (BaseAdapter) ((GridView) m_ScrollLayout.getChildAt(n / PAGE_SIZE)).getAdapter();
							theA.notifyDataSetChanged();
						}
					}
				}
			}
			// Only URLs that came from a search map to a name, so category icons stop here.
			String strName = m_mapImageUrlName.get(strImageUrlPath);
			m_mapImageUrlLocalPath.put(strImageUrlPath, strImagePath);
			if(strName != null)
			{
				Drawable theDrawable = ConverPathImageToDrawable(strImagePath);
				m_mapNameDrawable.put(strName, theDrawable);
				RefreshAdapter();
			}
			break;
		}
	}

	/**
	 * Sets up an alternative wrap-content result popup with the dialog animation. It replaces
	 * m_SearchAdapter and m_listSearchResult with new ones bound to the same name list.
	 */
	public void InitSearchPopupWindow()
	{
		View view = LayoutInflater.from(this).inflate(R.layout.pop_search_result, null);
		m_SearchAdapter = new SearchResultAdapter(this);
		m_listSearchResult = (ListView) view.findViewById(R.id.list_search_result);
		m_listSearchResult.setAdapter(m_SearchAdapter);
		m_popSearchResult = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		m_popSearchResult.setAnimationStyle(android.R.style.Animation_Dialog);
		m_popSearchResult.update();
	}
	
	/**
	 * 异步刷新
	 */
	public class RefreshAsyncTask extends AsyncTask<String, Integer, String>
	{
		@Override
		protected String doInBackground(String... params)
		{
			return null;
		}
		@Override
		protected void onPostExecute(String result)
		{
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}
	}
	
	/**
	 * Draws an anti-aliased rounded rectangle with a radius of 35 pixels into a new ARGB_8888
	 * bitmap of the same size. The source is then drawn with SRC_IN, so it shows only inside that
	 * shape and the corners stay transparent.
	 */
	private Bitmap GetRoundCornerImage(Bitmap bitmap)
	{
		Bitmap oldBitmap = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(oldBitmap);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(),bitmap.getHeight());
		RectF rectf = new RectF(rect);
		paint.setAntiAlias(true);
		canvas.drawRoundRect(rectf, 35, 35, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, null, rect, paint);
		return oldBitmap;
	}
}
