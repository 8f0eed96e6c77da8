/*
 * Shows a pullable list of apps, either one market category or a set of search results, and lets
 * the user download, stop, resume and install each app from its row. onCreate reads the launching
 * extras, builds the list view and asks DSManager for the first page, unless the extras already
 * carry a search result. OnCallBack receives list pages, icons, download progress and install
 * events; it writes each change into the row maps of m_listData and posts REFRESH, which makes
 * AppListAdapter redraw every visible row from those maps. GetData appends each page to the shared
 * m_list, and m_listData is then that same list, so rows build up across pages. The download and
 * install listeners are added in onCreate and removed in onDestroy, and the polling thread is
 * interrupted in both places.
 */
package com.ky.launcher.Ninthscreen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ky.launcher.BaseActivity;
import com.ky.launcher.ConfigManager.AbstractDialog;
import com.ky.launcher.ConfigManager.ConfigManager;
import com.ky.launcher.DSManager.AppListResult;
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

import java.io.File;
import java.math.BigDecimal;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShowCategoryContent extends BaseActivity implements IDSCallBack{
	
	/**
	 * Page step for loading more rows: both ends of the request window move forward by this much
	 * on each pull-down. The same value is the threshold that decides whether pull views or the
	 * "no data" footer are shown.
	 */
	public static final int REFRESH_COUNT_ONE_TIME  = 11;
	public String  m_strScreenItemName;
	public Boolean m_isUp;
	public Button  m_btnReturn;
	public PullListView          m_listCategoryContent;
	public int                   m_nScreenItemID;
	public boolean               m_isHaveSubClass;
	public AppListAdapter        m_AppListadapter;
	public Thread                m_threadDown;
	public String                m_strSearchKey;
	boolean                      m_isFromSearch = false;
	public TextView              m_textTitle;
	public LayoutInflater        inflater;
	/**
	 * Latest page of apps, set from the launching extras or from a list or search callback. Each
	 * callback replaces it rather than appending; GetData copies its entries into rows.
	 */
	public ArrayList<AppBaseInfo>  m_arraylistAppList;
	/**
	 * Keyed by the app's KYID written as a decimal string; GetData fills it for every entry,
	 * duplicates included.
	 */
	public HashMap<String, AppBaseInfo> m_mapAppBase = new HashMap<String, AppBaseInfo>();
	public ViewHolder            m_CurrentViewHolder = new ViewHolder();
	/**
	 * Keyed by KYID string; getView keeps the first holder it sees for an ID and never replaces
	 * it.
	 */
	public HashMap<String, ViewHolder> m_mapViewHolder = new HashMap<String, ViewHolder>();
	public ArrayList<ViewHolder> m_arrayTotalViewHolder = new ArrayList<ViewHolder>();
	public String                m_strWhichAppIsDownload;
	/**
	 * Gates the pull-down listener: when false, pulling down requests nothing.
	 */
	public boolean               m_isGetMore = true; //true  will get more
	HashMap<String , String> m_hashSearchResult = new HashMap<String, String>();
	/**
	 * Taken from the "CountPerGet" extra and also used as the first end index of the request
	 * window.
	 */
	public int m_nAppCountPerget = -1;
	public int m_nPage;
	/**
	 * Package IDs already turned into rows; GetData skips any package found here, so a package
	 * appears at most once. Every value stored is false.
	 */
	public HashMap<String,Boolean> m_hashData = new HashMap<String, Boolean>();
	private LinearForLoading  m_linearLoading;
	private List<Map<String, Object>> m_listData;
	public final int MSG_REFRESH_LIST = 1;
	public final int MSG_DOWN_LIST    = 2;
	private final int LOAD_MORE_SUCCESS = 3; 
	private final int LOAD_NEW_INFO = 5;
	private LinearLayout m_linearSearchNull;
	ViewHolder                   m_holderTemp = null;
	/**
	 * Request window passed to GetMarketAppList and QSSearch. With CountPerGet 11 the first
	 * request is 0..11, the first pull-down asks 11..22 and the next 22..33.
	 */
	public int    m_nDownApplistBegin = 0;
	public int    m_nDownApplistEnd   = -1;
	public final int  m_nDownCount    = 11;
	private String m_strSearch;
	public boolean m_isFirstUpdate = false;
	public boolean m_isStart = false;
	public Bundle m_theBundle;
	List<Map<String, Object>> m_list;
	/**
	 * Counts icon callbacks whose file exists and whose URL matched a row; compared with the
	 * current page size to finish the second refresh step.
	 */
	int m_nCount = 0;
	public Resources m_resource;
	/**
	 * "No data" footer, added in place of the pull footer when a result set is shorter than one
	 * page.
	 */
	public View m_FooterViewIfDataIsLess;
	public View m_viewAfterLoad1;
	public View.OnClickListener m_clickListener;
	/**
	 * Message codes: REFRESH goes to m_handleRefresh; the codes 97 to 99 are not messages but
	 * values stored in a row's "current_item_state" beside the AppDownInfo download states.
	 * Because the adapter switch uses them as case labels next to those states, an equal value
	 * would be rejected as a duplicate label.
	 */
	private static final int REFRESH = 6;
	static final int SHOW_SEARCH_END = 10;
	static final int APP_UNINTALL = 97;
	static final int APP_INSTALL_SUCESS = 98;
	static final int APP_INSTALL_ERROR = 99;
	static final String TAG = "ShowCategoryContent";
	
	// Redraws the list from the current data
	public Handler m_handleRefresh = new Handler()
	{
		 @Override
         public void handleMessage(Message msg)
         {
			 // Only REFRESH is handled; any other code is ignored.
			 if (msg.what == REFRESH)
			 {
				if (m_AppListadapter != null)
				{
					System.out.println("m_handleRefresh===>>>m_AppListadapter.notifyDataSetChanged();");
					// The list is hidden while the adapter notifies, shown again, and then a new
					// layout pass is requested.
					m_listCategoryContent.setVisibility(View.GONE);
			        m_AppListadapter.notifyDataSetChanged();
			        m_listCategoryContent.setVisibility(View.VISIBLE);
			        m_listCategoryContent.requestLayout();
				}
			 }
         }
	};
	
	// Finishes the pull-to-refresh animations of the list
	private Handler myHandler = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			switch (msg.what) 
			{
			case LOAD_MORE_SUCCESS:
				m_handleRefresh.sendEmptyMessage(REFRESH);
				m_listCategoryContent.onDownRefreshComplete();
				break;
			// This case has no break and falls into default, which only breaks, so the result is
			// the same as breaking here.
			case LOAD_NEW_INFO:
				m_handleRefresh.sendEmptyMessage(REFRESH);
				m_listCategoryContent.onUpRefreshComplete();
			default:
				break;
			}
		}
	};
	
	/**
	 * MSG_DOWN_LIST only redraws. MSG_REFRESH_LIST comes from DownRefresh once a list exists; it
	 * interrupts that polling thread and then redraws.
	 */
	Handler handleRefresh = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			if (msg.what == MSG_DOWN_LIST)
			{
				if (m_AppListadapter != null)
				{
					m_handleRefresh.sendEmptyMessage(REFRESH);
				}
		    }
			else if (msg.what == MSG_REFRESH_LIST )
			{
				// m_threadDown is the thread that sent this message, so it is not null here; it
				// has already set its own exit flag before sending.
				m_threadDown.interrupt();
				if (m_AppListadapter != null)
				{
					m_handleRefresh.sendEmptyMessage(REFRESH);
				}
			}
		super.handleMessage(msg);
		}
	 };
	
	// Polls until the app list is available, then triggers one refresh
	public class DownRefresh implements Runnable
	{
		@Override
		public void run() 
		{
			boolean isInterrupt = false;
			Message message;
			while (!isInterrupt)
			{
				try 
				{
					// Wakes every 200 ms. The loop ends after the first message is sent or when
					// the thread is interrupted, which onCreate does when a search list came with
					// the extras and onDestroy does on exit.
					Thread.sleep(200);
					message = new Message();
					message.what = MSG_REFRESH_LIST;
					// m_arraylistAppList is set by OnCallBack or from the extras; until then
					// nothing is sent.
					if (m_arraylistAppList != null )
					{
						handleRefresh.sendMessage(message);
						Log.d("Hello ","public class DownRefresh implements Runnable  is still Run===>>>>");
						isInterrupt = true;
					}
					
				} catch (InterruptedException e) 
				{
					e.printStackTrace();
					isInterrupt = true;
				}
			}
		}
	 };
	
	/**
	 * One holder per inflated row view, stored as that view's tag and reused when the view is
	 * recycled; m_nKyID is rewritten on every bind so click handlers know which app the row shows.
	 */
	public final class ViewHolder 
	{
		 public TextView m_holderTitle;
		 public ImageView m_holerImg;
		 public TextView m_holderInfo;
		 public Button   m_holerImageBtn;
		 public Button   m_holerImageInstallSucess;
		 public Button   m_holerImageBtnUnInstall;
		 public TextView m_holerViewIntroduce;
		 public PregressView m_holerProgressView;
		 public TextView m_hodleDownState;
		 public int      m_nKyID;
	}
	
	public class RefreshThread implements Runnable
	{
		@Override
		public void run() 
		{
		}
	}
	
	@Override
	protected void onDestroy() {
		if (m_threadDown != null)
			m_threadDown.interrupt();
		DSManager.Instance().DeleteMessageListener(IDSManager.DS_TYPE.E_DS_APK_DOWN, this);
		DSManager.Instance().DeleteMessageListener(IDSManager.DS_TYPE.E_DS_APPINSTALL, this);
		super.onDestroy();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.necessary_install_view);
		inflater = getLayoutInflater();
		m_list = new ArrayList<Map<String, Object>>();
		m_listData = new ArrayList<Map<String, Object>>();
		// All of the setup below, including the listener registration, runs only when the intent
		// has extras; without them only the layout and the inflater are set.
		m_theBundle = this.getIntent().getExtras();
		if (null != m_theBundle)
		{
			m_strScreenItemName = m_theBundle.getString("ScreenItemName");
			m_nAppCountPerget = m_theBundle.getInt("CountPerGet");
			// Missing "CountPerGet" gives 0 from Bundle.getInt, so the first window would be 0..0.
			m_nDownApplistEnd = m_nAppCountPerget;
			m_nScreenItemID   = m_theBundle.getInt("ScreenItemID");
			m_isHaveSubClass  = m_theBundle.getBoolean("ScreenIsHaveSubClass");
			m_strSearchKey    = m_theBundle.getString("SearchKey");
			m_isFromSearch    = m_theBundle.getBoolean("isComFromSearch");
			m_btnReturn = (Button) findViewById(R.id.btn_return);
		    m_textTitle = (TextView) findViewById(R.id.txt);
		    m_textTitle.setText(m_strScreenItemName);
		    new Thread(new RefreshThread()).start();
		    // Polls for the app list and triggers one redraw once it is present; see DownRefresh.
		    m_threadDown = new Thread(new DownRefresh());
		    m_threadDown.start();
		    m_linearLoading   = (LinearForLoading)findViewById(R.id.second_list_loading);
		    m_linearSearchNull = (LinearLayout)findViewById(R.id.search_result_null);
		    m_resource = this.getResources();
		    m_FooterViewIfDataIsLess= LayoutInflater.from(this).inflate(R.layout.no_search_data, null);
		    // Return button: finishes the activity with the backward slide animation. A second
		    // listener with the same behaviour is assigned at the end of onCreate, but the button
		    // keeps this one.
		    this.m_clickListener = new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					finish();
					overridePendingTransition(R.anim.activity_back_slide_in, R.anim.activity_back_slide_out);
				}
			};
			try
			{
				m_btnReturn.setOnClickListener(m_clickListener);
				m_listCategoryContent = (PullListView)findViewById(R.id.list_view);
				m_listCategoryContent.setDivider(new ColorDrawable(0));
				m_listCategoryContent.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					public void onItemClick(AdapterView<?> parent, View view,int position, long id)
					{
						// Shift the position past the pull header, if present
						int nItemIndex =  -1;
						// PullListView adds a pull header as a list row, so list positions are one
						// ahead of data rows when it is present. With a header, tapping position 3
						// opens data row 2.
						if (m_listCategoryContent.getHeaderViewsCount() <= 0)
							nItemIndex = position;
						else if ( m_listCategoryContent.getHeaderViewsCount() > 0)
							nItemIndex = (position-1);
						// An index equal to the row count is the footer row. With 11 rows and a
						// header, the footer sits at position 12, which becomes index 11 and is
						// skipped.
						if (nItemIndex != m_listData.size())
						{
							    // Copies every field of the tapped row into extras for
							    // AppIntroduce; the Integer and Boolean casts rely on the types
							    // GetData and OnCallBack put into the map.
							    int nAppID = (Integer)m_listData.get(nItemIndex).get("appid");
							    String strLocalPath = (String)m_listData.get(nItemIndex).get("local_image_path");
							    String strDetailUrl = (String)m_listData.get(nItemIndex).get("net_detail_url");
							    String strAppName   = (String)m_listData.get(nItemIndex).get("title");
							    int    nCurrentDownState = (Integer)m_listData.get(nItemIndex).get("current_item_state");
							    boolean isInstallled = (Boolean)m_listData.get(nItemIndex).get("current_install_state");
							    int  nCurrentDownPregress = (Integer)m_listData.get(nItemIndex).get("current_pregress");
							    String strAppLocalPath   = (String)m_listData.get(nItemIndex).get("app_local_path");
							    String strPackageID      = (String)m_listData.get(nItemIndex).get("current_package_name");
							    Bundle theBundle = new Bundle();
							    theBundle.putInt("AppID", nAppID);
							    theBundle.putInt("CurrentState", nCurrentDownState);
							    theBundle.putInt("CurrentPregress", nCurrentDownPregress);
							    theBundle.putBoolean("CurrentInstallState", isInstallled);
							    theBundle.putInt("ItemID",m_nScreenItemID);
							    theBundle.putString("IconLocalPath", strLocalPath);
							    theBundle.putString("AppDetailUrl", strDetailUrl);
							    theBundle.putString("AppTitle", strAppName);
							    theBundle.putString("AppLocalPath", strAppLocalPath);
							    theBundle.putString("PackageID", strPackageID);
							    theBundle.putString("PopAppVersion", (String)m_listData.get(nItemIndex).get("pop_app_version"));
							    theBundle.putString("PopAppSize", (String)m_listData.get(nItemIndex).get("pop_app_size"));
							    theBundle.putString("PopAppCategory", (String)m_listData.get(nItemIndex).get("pop_app_category"));
							    theBundle.putString("PopAppLanguage", (String)m_listData.get(nItemIndex).get("pop_app_language"));
							    theBundle.putString("PopAppUpdateTime", (String)m_listData.get(nItemIndex).get("pop_app_updatetime"));
							    Intent intent = new Intent(ShowCategoryContent.this, AppIntroduce.class);
							    intent.putExtras(theBundle);
							    ShowCategoryContent.this.startActivity(intent);
							    overridePendingTransition(R.anim.activity_slide_in, R.anim.activity_slide_out);
						}
					}
				});
				
				m_listCategoryContent.setonUpRefreshListener(new PullListView.OnUpRefreshListener() 
				{
					@Override
					public void onUpRefresh() 
					{
						myHandler.sendEmptyMessage(LOAD_NEW_INFO);
					}
	
				});
				
				m_listCategoryContent.setonDownRefreshListener(new PullListView.OnDownRefreshListener() 
				{
					@Override
					public void onDownRefresh() 
					{
						// Loads the next page on a new thread. Both window ends move by 11, so the
						// window keeps its width: 0..11 becomes 11..22. The result arrives through
						// OnCallBack as a market list or a search result.
						if (m_isGetMore)
						{
							new Thread(new Runnable()
							{
								@Override
								public void run()
								{
									try
									{
										Thread.sleep(1);
									} catch (InterruptedException e)
									{
										e.printStackTrace();
									}
									m_nDownApplistBegin +=REFRESH_COUNT_ONE_TIME;
									m_nDownApplistEnd   +=REFRESH_COUNT_ONE_TIME;
									// ScreenItemID -1 means search mode; the pull-down search uses
									// the "SearchKey" extra, while the first search uses
									// "SearchText".
									if (m_nScreenItemID != -1)
										DSManager.Instance().GetMarketAppList(m_nScreenItemID, m_nDownApplistBegin, m_nDownApplistEnd, ShowCategoryContent.this);
									else
									{
										Log.d(TAG, "DSManager.Instance().QSSearch() ===>>> " + m_strSearchKey);
										DSManager.Instance().QSSearch(m_strSearchKey, m_nDownApplistBegin, m_nDownApplistEnd, ShowCategoryContent.this);
									}
								}
							}).start();
						}
					}
				});
				
				// Category mode: pull footer and header are attached only if the "AppCount" extra
				// is at least 11; a smaller or missing count (getInt gives 0) removes them.
				if (m_nScreenItemID != -1)
				{
					     int nAppCount = m_theBundle.getInt("AppCount");
					     if (nAppCount >= REFRESH_COUNT_ONE_TIME)
					     {
						     if (m_listCategoryContent.getFooterViewsCount() <= 0)
						          m_listCategoryContent.AddFooterView();
						     if (m_listCategoryContent.getHeaderViewsCount() <= 0)
						    	 m_listCategoryContent.AddHeaderView();
					     }
					     else
					     {
					    	 if (m_listCategoryContent.getFooterViewsCount() > 0)
					    	     m_listCategoryContent.RemoveFooterView();
					    	 if (m_listCategoryContent.getHeaderViewsCount() > 0)
					    		 m_listCategoryContent.RemoveHeaderView();
					     }
				}
			}
			catch(Exception e)
			{
				System.out.println("=================>>>>>>>catch (Exception e)");
			}
			
			if (m_nScreenItemID != -1)
				DSManager.Instance().GetMarketAppList(m_nScreenItemID, m_nDownApplistBegin, m_nDownApplistEnd, this);
			else
			{
				// Opened from a search
				m_arraylistAppList = (ArrayList)(m_theBundle.get("SearchResult"));
				// No list passed: search by text if it is non-empty. A null text only shows the
				// loading panel; an empty text requests nothing and changes no panel.
				if (m_arraylistAppList == null)
				{
					m_strSearch = m_theBundle.getString("SearchText");
					if (m_strSearch != null)
					{
						if (m_strSearch.length() > 0)
						{
							DSManager.Instance().QSSearch(m_strSearch, m_nDownApplistBegin, m_nDownApplistEnd, this);
						}
					}
					else
					{
						m_linearSearchNull.setVisibility(View.GONE);
						m_linearLoading.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					// An empty passed list is treated like no result yet: the search runs again by
					// text and loading is shown.
					if (m_arraylistAppList.size() <= 0)
					{
						m_isGetMore = true;
						m_strSearch = m_theBundle.getString("SearchText");
						DSManager.Instance().QSSearch(m_strSearch, m_nDownApplistBegin, m_nDownApplistEnd, this);
						m_linearSearchNull.setVisibility(View.GONE);
						m_linearLoading.setVisibility(View.VISIBLE);
					}
					else if (m_arraylistAppList.size() >0 && m_arraylistAppList.size() <REFRESH_COUNT_ONE_TIME)
					{
						m_linearSearchNull.setVisibility(View.GONE);
						m_linearLoading.setVisibility(View.GONE);
						m_isGetMore = false;
						AddFootViewIfListIsLess();
					}
					else if (m_arraylistAppList.size() == REFRESH_COUNT_ONE_TIME)
					{
						m_isGetMore = true;
						m_linearSearchNull.setVisibility(View.GONE);
						m_linearLoading.setVisibility(View.GONE);
						RemoveFootViewIfListIsLess();
						if (m_listCategoryContent.getFooterViewsCount() <= 0)
						    m_listCategoryContent.AddFooterView();
					}
					else
					{
						m_linearLoading.setVisibility(View.GONE);
					}
					// A second pass on the same size: a short list with an "AppCount" other than
					// -1 hides the pull views; a full page makes sure both pull views are present.
					if (m_arraylistAppList.size() < REFRESH_COUNT_ONE_TIME)
				    {
						if (m_theBundle.getInt("AppCount") != -1)
						{
							if (m_listCategoryContent.getFooterViewsCount() >0)
								m_listCategoryContent.m_footView.setVisibility(View.GONE);
							if (m_listCategoryContent.getHeaderViewsCount() > 0)
								m_listCategoryContent.m_headView.setVisibility(View.GONE);
				        }
				    }
					else if (m_arraylistAppList.size() == REFRESH_COUNT_ONE_TIME)
					{	
						if (m_listCategoryContent.getFooterViewsCount() == 0)
							m_listCategoryContent.AddFooterView();
						if (m_listCategoryContent.getHeaderViewsCount() == 0)
							m_listCategoryContent.AddHeaderView();
					}
					// The data is already here, so rows are built now instead of waiting for a
					// list callback.
					m_listData = GetData();
					System.out.println("m_HashMap.size()====>>>>"+ m_mapAppBase.size());
					if (m_listData == null)
						return ;
					// An adapter is created only if none exists; in every path a redraw is posted.
					if (m_listCategoryContent.getAdapter() != null)
					{
						m_handleRefresh.sendEmptyMessage(REFRESH);
					}
					else
					{
						if (m_AppListadapter != null )
						{
							m_handleRefresh.sendEmptyMessage(REFRESH);
						}
						else
						{
							m_AppListadapter = new AppListAdapter(this);
						    m_listCategoryContent.setAdapter(m_AppListadapter);
						    m_handleRefresh.sendEmptyMessage(REFRESH);
						}
						
					}
					// Data already exists, so polling for it is stopped.
					m_threadDown.interrupt();
					if (m_AppListadapter != null )
					{
						m_handleRefresh.sendEmptyMessage(REFRESH);
					}
					// LOAD_MORE_SUCCESS redraws and ends the pull-down animation.
					myHandler.sendEmptyMessage(this.LOAD_MORE_SUCCESS);
					// One icon request per app; each reply arrives as an E_DS_IMAGE callback that
					// stores the file path on the matching row.
					for (int i = 0; i < m_arraylistAppList.size(); i++)
			        {
						DSManager.Instance().GetImage(m_arraylistAppList.get(i).mstrIconUrl,this);
			        }
				}
			}
		    
		    // Download and install events are received in every mode; they are removed again in
		    // onDestroy.
		    DSManager.Instance().AddMessageListener(IDSManager.DS_TYPE.E_DS_APK_DOWN, this);
		    DSManager.Instance().AddMessageListener(IDSManager.DS_TYPE.E_DS_APPINSTALL, this);
		
			this.m_clickListener = new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					finish();
					overridePendingTransition(R.anim.activity_back_slide_in, R.anim.activity_back_slide_out);
				}
			};
	    }
	
	}	
	@Override
	protected void onResume()
	{
		// Redraws rows from the current m_listData each time the screen comes back to the front.
		if (m_AppListadapter != null)
		{
			m_listCategoryContent.setVisibility(View.GONE);
			m_AppListadapter.notifyDataSetChanged();
			m_listCategoryContent.setVisibility(View.VISIBLE);
			
		}
		super.onResume();
	}
	
	public final class  ViewHolderState
	{
		public ViewHolder m_ViewHolder ;
		public int      m_nCurrentState;
	}
	
	/**
	 * Common step after a list or search callback: rebuild rows, create the adapter on first use,
	 * redraw, request icons and end the pull-down animation. Nothing happens when GetData returns
	 * null, that is when no app list is set.
	 */
	public void CallInit()
	{
		m_listData = GetData();
		if (m_listData != null)
		{
			if (m_AppListadapter == null )
			{
				m_AppListadapter = new AppListAdapter(this);
				m_listCategoryContent.setAdapter(m_AppListadapter);
				m_handleRefresh.sendEmptyMessage(REFRESH);
			}
			else
			{
				m_handleRefresh.sendEmptyMessage(REFRESH);
			}
			System.out.println("m_HashMap.size()====>>>>"+ m_mapAppBase.size());
			
			// m_listData holds rows from every page so far, so the "no result" panel shows only
			// while no page has produced any row.
			if (m_listData.size() <= 0)
			{
				m_linearSearchNull.setVisibility(View.VISIBLE);
			}
			for (int i = 0; i < m_arraylistAppList.size(); i++)
            {
				DSManager.Instance().GetImage(m_arraylistAppList.get(i).mstrIconUrl,this);
            }
			myHandler.sendEmptyMessage(LOAD_MORE_SUCCESS);
			
		}
	}
	/**
	 * Converts a byte count to megabytes cut down (not rounded) to two decimals. Example:
	 * 5,500,000 bytes is 5.2452 MB, which becomes "5.24". A null size throws on unboxing.
	 */
	public String GetStringAppSize(Integer intParam)
	{
		float fSize =(float)(intParam.floatValue()/1024.0/1024.0);
		String str = String.valueOf( (  new BigDecimal(fSize) ).setScale(2,BigDecimal.ROUND_DOWN).floatValue() );
		return str;
	}
	
	/**
	 * Turns each entry of the latest page into a row map and appends it to m_list, then returns
	 * m_list itself, so callers that store the result share one growing list. Returns null only
	 * when no app list is set.
	 */
	private List<Map<String, Object>> GetData() 
	{
		if (m_arraylistAppList != null)
		{
			for (int i = 0; i < m_arraylistAppList.size(); i ++)
			{
				Map<String, Object> map = new HashMap<String, Object>();
				String strName = m_arraylistAppList.get(i).mstrName;
				map.put("title", m_arraylistAppList.get(i).mstrName);
				// Every row gets the same fixed text for "info".
				map.put("info", "Google");
				map.put("appid", m_arraylistAppList.get(i).miKYID);
				// "img" stays null until an icon callback produces a rounded bitmap for this row;
				// getView then shows the default icon.
				map.put("img", null);
				map.put("app_introduce", m_arraylistAppList.get(i).mstrIntro);
				map.put("local_image_path", m_arraylistAppList.get(i).mstrIconLocalUrl);
				map.put("net_detail_url", m_arraylistAppList.get(i).mstrDetailInfoUrl);
				map.put("current_package_name", m_arraylistAppList.get(i).mstrPakageID); 
				
				
				map.put("pop_app_version", m_arraylistAppList.get(i).mstrVersion);
				map.put("pop_app_size", GetStringAppSize(m_arraylistAppList.get(i).miSize));
				map.put("pop_app_category", this.m_strScreenItemName);
				map.put("pop_app_language", m_arraylistAppList.get(i).mstrLanguage);
				
				// Release time is in seconds; shown as "MM.dd"
				long nTime = m_arraylistAppList.get(i).miReleaseTime;
				// The seconds value is multiplied by 1000 to milliseconds and formatted in the
				// default time zone as day, dot, month, slash, year. The text is then cut at the
				// dot and at the slash, and the day and month are put back together in the order
				// month, dot, day.
				SimpleDateFormat sdf = new SimpleDateFormat("dd.MM/yyyy");
				String strDate = sdf.format(new Date(nTime*1000));
				int xPos = strDate.indexOf(".");
				int zPos = strDate.indexOf("/");
				String strDay = strDate.substring(0,xPos);
				String strMonth = strDate.substring(xPos+1,zPos);
				map.put("pop_app_updatetime", strMonth+"."+strDay);
				
				int  nState = m_arraylistAppList.get(i).mAppDownType;
				Log.d("Hello world=====>>>>>"," "+nState+"===>>>"+strName);
				// State, progress and install flag are copied from the app data and later updated
				// in place by OnCallBack and by the adapter.
				map.put("current_item_state", m_arraylistAppList.get(i).mAppDownType); 
				map.put("current_pregress", m_arraylistAppList.get(i).miProgress);
				map.put("current_install_state", m_arraylistAppList.get(i).mbInstalled);
				map.put("app_local_path",m_arraylistAppList.get(i).mstrLocalUrl);
				map.put("icon_down_url",m_arraylistAppList.get(i).mstrIconUrl);
				String strTemp = ""+m_arraylistAppList.get(i).miKYID;
				// Stored before the duplicate check, so m_mapAppBase also holds apps whose package
				// was already listed.
				m_mapAppBase.put(strTemp, m_arraylistAppList.get(i));
				// Each package is added to the list only once
				if (!this.m_hashData.containsKey(m_arraylistAppList.get(i).mstrPakageID))
				{
					m_hashData.put(m_arraylistAppList.get(i).mstrPakageID, false);
					m_list.add(map);
				}
			}
			return m_list;
		}
		return null;
	}
	
	

    /**
     * Draws rows from listTemp, a list refilled from m_listData on every getCount. Because the
     * copy holds the same map objects, a change made to a map in listTemp is also seen through
     * m_listData. getItem and getItemId return fixed values; row taps are handled by the activity
     * from m_listData.
     */
    public class AppListAdapter extends BaseAdapter 
    {
        private LayoutInflater mInflater;
        public AppListAdapter(Context context)
        {
            mInflater = LayoutInflater.from(context);
        }
        
        private List<Map<String, Object>> listTemp  =  new ArrayList<Map<String, Object>>();
        
        public int getCount() 
        {
            if (listTemp != null)
            {
            	// The copy is rebuilt on each count query, so getView always indexes the data as
            	// it was at that moment. m_listData must not be null here; the adapter is only set
            	// after GetData returned a list.
            	listTemp.clear();
                listTemp.addAll(m_listData);
                return listTemp.size();
            }
            return 0;
        }
         
        public Object getItem(int arg0) 
        {
            return null;
        }
 
        public long getItemId(int arg0)
        {
             return 0;
        }
 
        public View getView(int position, View convertView, ViewGroup parent)
        {
        	ViewHolder holder ;
            // A new row inflates category_list and stores its holder as the tag; a recycled row
            // takes its holder back from the tag.
            if (convertView == null) 
            {
                holder = new ViewHolder();  
                try 
                {
                	convertView  = mInflater.inflate(R.layout.category_list, null);
                 
				} catch (Exception e) 
				{
					e.printStackTrace();
				}
                holder.m_holerImg = (ImageView)convertView.findViewById(R.id.img);  
                holder.m_holderTitle = (TextView)convertView.findViewById(R.id.title);  
                holder.m_holderInfo = (TextView)convertView.findViewById(R.id.info);  
                holder.m_hodleDownState  = (TextView)convertView.findViewById(R.id.app_down_info);
                holder.m_holerImageBtn  = (Button)convertView.findViewById(R.id.view_btn);
                holder.m_holerImageInstallSucess = (Button)convertView.findViewById(R.id.view_btn_install_sucess);
                holder.m_holerImageBtnUnInstall = (Button)convertView.findViewById(R.id.view_btn_un_install);
                holder.m_holerViewIntroduce = (TextView)convertView.findViewById(R.id.app_introduce);
                holder.m_holerProgressView = (PregressView)convertView.findViewById(R.id.item_progress);
                holder.m_holerProgressView.setBackgroundColor(Color.TRANSPARENT);
                convertView.setTag(holder);  
            }		
            else
            {  
                 holder = (ViewHolder)convertView.getTag();  
            }  
            m_holderTemp = holder;
             
            holder.m_nKyID = (Integer)listTemp.get(position).get("appid");
            // "img" holds a local icon path only after a successful icon callback; the file is
            // decoded with inSampleSize 3 into a reduced bitmap, then cut to round corners.
            String strImagePath = (String)listTemp.get(position).get("img");
            BitmapFactory.Options opts = new BitmapFactory.Options();  
            opts.inSampleSize = 3;   
            opts.inPurgeable = true;  
            opts.inInputShareable = true;
            if (strImagePath != null)  
            {
            	Bitmap theBitTemp = BitmapFactory.decodeFile(strImagePath, opts);
            	if (theBitTemp != null)
            	{
            		    Bitmap theBitResult = GetRoundCornerImage(theBitTemp);
            		    if (theBitResult != null)
            		    {
            			    holder.m_holerImg.setImageBitmap(theBitResult);
            		    }
            	}
            	
            }
            else 
			{
            	holder.m_holerImg.setImageResource(R.drawable.app_icon);
			}  
            
            holder.m_holderTitle.setText((String)listTemp.get(position).get("title"));  
            holder.m_holderInfo.setText((String)listTemp.get(position).get("info")); 
            holder.m_holerViewIntroduce.setText((String)listTemp.get(position).get("app_introduce"));
            
            // Show the controls matching the download / install state
            int nState = (Integer)listTemp.get(position).get("current_item_state");
            boolean  isCurrentInstalled = (Boolean)listTemp.get(position).get("current_install_state");
            // Each state chooses which of the three buttons, the progress bar, the state text and
            // the intro text are shown.
            switch (nState)
            {
            // Not downloaded: only the download button and the intro text are shown.
            case AppDownInfo.DOWN_NORMAL:
            	holder.m_holerImageBtn.setVisibility(View.VISIBLE);
	            holder.m_holerImageInstallSucess.setVisibility(View.GONE);
				holder.m_holerImageBtnUnInstall.setVisibility(View.GONE);
            	holder.m_holerProgressView.setVisibility(View.GONE);
            	holder.m_hodleDownState.setVisibility(View.GONE);
            	holder.m_holerViewIntroduce.setVisibility(View.VISIBLE);
            	break;
            // Downloading: the progress bar runs and the state text ends with the percent value.
            case AppDownInfo.DOWN_PROGRESS:
            	int nPregress = (Integer)listTemp.get(position).get("current_pregress") ;
            	holder.m_holerImageBtn.setVisibility(View.GONE);
	            holder.m_holerImageInstallSucess.setVisibility(View.GONE);
				holder.m_holerImageBtnUnInstall.setVisibility(View.GONE);
            	holder.m_holerProgressView.setVisibility(View.VISIBLE);
            	holder.m_holerProgressView.SetWaitState(false);
            	holder.m_holerProgressView.SetIsStop(false);
            	holder.m_holerProgressView.SetCurrentPregress(nPregress);
            	holder.m_hodleDownState.setVisibility(View.VISIBLE);
            	holder.m_holerViewIntroduce.setVisibility(View.GONE);
            	holder.m_hodleDownState.setText(m_resource.getString(R.string.app_down_progress)+nPregress+"%");
            	break;
            // Downloaded: an installed app shows the installed button; otherwise
            // m_holerImageBtnUnInstall is shown, whose click handler installs the file.
            case AppDownInfo.DOWN_SUCCESS:
            	if (isCurrentInstalled)
            	{
            		holder.m_holerImageBtn.setVisibility(View.GONE);
    				holder.m_holerImageBtnUnInstall.setVisibility(View.GONE);
            		holder.m_holerImageInstallSucess.setVisibility(View.VISIBLE);
            	}
            	else
            	{
            		holder.m_holerImageBtnUnInstall.setVisibility(View.VISIBLE);
            		holder.m_holerImageBtn.setVisibility(View.GONE);
            		holder.m_holerImageInstallSucess.setVisibility(View.GONE);
            	}
            	holder.m_holerProgressView.setVisibility(View.GONE);
            	holder.m_holerProgressView.SetWaitState(false);
             	holder.m_holerProgressView.SetIsStop(false);
             	holder.m_hodleDownState.setVisibility(View.GONE);
             	holder.m_holerViewIntroduce.setVisibility(View.VISIBLE);
            	holder.m_hodleDownState.setText(m_resource.getString(R.string.app_down_normal));
            	break;
            // Stopped: the bar keeps its progress and is drawn in its stopped state.
            case AppDownInfo.DOWN_STOP:
            	int  nPregress2 = (Integer)listTemp.get(position).get("current_pregress") ;
            	holder.m_holerImageBtn.setVisibility(View.GONE);
	            holder.m_holerImageInstallSucess.setVisibility(View.GONE);
				holder.m_holerImageBtnUnInstall.setVisibility(View.GONE);
            	holder.m_holerProgressView.setVisibility(View.VISIBLE);
            	holder.m_holerProgressView.SetWaitState(false);
            	holder.m_holerProgressView.SetIsStop(true);
            	holder.m_holerProgressView.SetCurrentPregress(nPregress2);
            	holder.m_hodleDownState.setVisibility(View.VISIBLE);
            	holder.m_holerViewIntroduce.setVisibility(View.GONE);
            	holder.m_hodleDownState.setText(m_resource.getString(R.string.app_down_stop));
            	break;
            // Download failed: m_holerImageBtnUnInstall is shown, and its click handler retries
            // the download for this state.
            case AppDownInfo.DOWN_ERROR:
            	holder.m_holerImageBtn.setVisibility(View.GONE);
	            holder.m_holerImageInstallSucess.setVisibility(View.GONE);
				holder.m_holerImageBtnUnInstall.setVisibility(View.VISIBLE);
            	holder.m_holerProgressView.setVisibility(View.GONE);
            	holder.m_holerProgressView.SetWaitState(false);
            	holder.m_holerProgressView.SetIsStop(false);
            	holder.m_hodleDownState.setVisibility(View.VISIBLE);
            	holder.m_holerViewIntroduce.setVisibility(View.GONE);
            	holder.m_hodleDownState.setText(m_resource.getString(R.string.app_down_error));
            	break;
            case AppDownInfo.DOWN_START:
            	holder.m_holerImageBtn.setVisibility(View.GONE);
	            holder.m_holerImageInstallSucess.setVisibility(View.GONE);
				holder.m_holerImageBtnUnInstall.setVisibility(View.GONE);
            	holder.m_holerProgressView.setVisibility(View.VISIBLE);
            	holder.m_holerProgressView.SetIsStop(false);
            	holder.m_holerProgressView.SetWaitState(false);
            	holder.m_hodleDownState.setVisibility(View.VISIBLE);
            	holder.m_holerViewIntroduce.setVisibility(View.GONE);
            	holder.m_hodleDownState.setText(m_resource.getString(R.string.app_down_start));
            	break;
            case AppDownInfo.DOWN_WAIT:
            	holder.m_holerImageBtn.setVisibility(View.GONE);
	            holder.m_holerImageInstallSucess.setVisibility(View.GONE);
				holder.m_holerImageBtnUnInstall.setVisibility(View.GONE);
            	holder.m_holerProgressView.setVisibility(View.VISIBLE);
            	holder.m_holerProgressView.SetIsStop(false);
            	holder.m_holerProgressView.SetWaitState(true);
            	holder.m_hodleDownState.setVisibility(View.VISIBLE);
            	holder.m_holerViewIntroduce.setVisibility(View.GONE);
            	holder.m_hodleDownState.setText(ShowCategoryContent.this.m_resource.getString(R.string.app_down_wait));
            	break;
            // Set by the uninstall event. The row map is switched back to DOWN_NORMAL; since the
            // map is shared with m_listData, later draws use the normal case.
            case APP_UNINTALL:
            {
            	holder.m_holerImageBtn.setVisibility(View.VISIBLE);
	            holder.m_holerImageInstallSucess.setVisibility(View.GONE);
				holder.m_holerImageBtnUnInstall.setVisibility(View.GONE);
            	holder.m_holerProgressView.setVisibility(View.GONE);
            	holder.m_holerProgressView.SetWaitState(false);
            	holder.m_holerProgressView.SetIsStop(false);
            	Map<String,Object> theMap = listTemp.get(position);
            	theMap.put("current_item_state", AppDownInfo.DOWN_NORMAL);
            	listTemp.set(position, theMap);
            	break;
            }
            case ShowCategoryContent.APP_INSTALL_SUCESS:
            	holder.m_holerImageBtn.setVisibility(View.GONE);
	            holder.m_holerImageInstallSucess.setVisibility(View.VISIBLE);
				holder.m_holerImageBtnUnInstall.setVisibility(View.GONE);
            	holder.m_holerProgressView.setVisibility(View.GONE);
            	holder.m_holerProgressView.SetWaitState(false);
            	holder.m_holerProgressView.SetIsStop(false);
            	holder.m_holerViewIntroduce.setVisibility(View.VISIBLE);
            	holder.m_hodleDownState.setVisibility(View.GONE);
            	break;
            case ShowCategoryContent.APP_INSTALL_ERROR:
            	holder.m_holerImageBtn.setVisibility(View.GONE);
	            holder.m_holerImageInstallSucess.setVisibility(View.GONE);
				holder.m_holerImageBtnUnInstall.setVisibility(View.VISIBLE);
            	holder.m_holerProgressView.setVisibility(View.GONE);
            	holder.m_holerProgressView.SetWaitState(false);
            	holder.m_holerProgressView.SetIsStop(false);
            	break;
            }
            // The installed flag wins over the state chosen above: an installed app always shows
            // only the installed button.
            if (isCurrentInstalled)
            {
            	holder.m_holerImageBtn.setVisibility(View.GONE);
	            holder.m_holerImageInstallSucess.setVisibility(View.VISIBLE);
				holder.m_holerImageBtnUnInstall.setVisibility(View.GONE);
            	holder.m_holerProgressView.setVisibility(View.GONE);
            	holder.m_holerProgressView.SetWaitState(false);
            	holder.m_holerProgressView.SetIsStop(false);
            }
            
            String strTemp = ""+holder.m_nKyID;
            if ( m_mapViewHolder != null )
            {
            	if (!m_mapViewHolder.containsKey(strTemp))
            		m_mapViewHolder.put(strTemp, holder);
            }
            
            holder.m_holerImageInstallSucess.setOnClickListener(new View.OnClickListener()
            {
				@Override
				public void onClick(View v)
				{
				}
            });
            
            // Walks three parents up from the button to the row view that carries the holder tag,
            // so it depends on the nesting depth in category_list. The Integer from the map is
            // unboxed, so the ID comparison is by value.
            holder.m_holerImageBtnUnInstall.setOnClickListener(new View.OnClickListener() 
            {
			 @Override
            public void onClick(final View v)
             {
				 System.out.println("============<>>>>>>>m_holderTemp.m_holerImageBtn.setOnClickListener(new View.OnClickListener()");
                 View vParent = (View)v.getParent().getParent().getParent();
				 ViewHolder holder = (ViewHolder)vParent.getTag();
				 m_CurrentViewHolder = holder;
				 m_strWhichAppIsDownload = (String)holder.m_holderTitle.getText();
				 for (int i = 0; i < listTemp.size(); i++ )
				 {
					if( (Integer)listTemp.get(i).get("appid") == holder.m_nKyID)
					{
						// Not downloaded: start the download and show the bar in its waiting
						// state; PopNetAlarm handles the StartDown result.
						if ((Integer)listTemp.get(i).get("current_item_state") == AppDownInfo.DOWN_NORMAL)
						{
							 int nRes = DSManager.Instance().StartDown(holder.m_nKyID);
							 PopNetAlarm(nRes,holder.m_nKyID);
							 holder.m_holerImageBtn.setVisibility(View.GONE);
						     holder.m_holerImageInstallSucess.setVisibility(View.GONE);
							 holder.m_holerImageBtnUnInstall.setVisibility(View.GONE);
							 holder.m_holerProgressView.setVisibility(View.VISIBLE);
							 holder.m_holerProgressView.SetWaitState(true);
							 holder.m_holerProgressView.SetIsStop(false);
						}
						else if ( !(Boolean)listTemp.get(i).get("current_install_state") )
						{
						     if ((Integer)listTemp.get(i).get("current_item_state") == AppDownInfo.DOWN_ERROR)
						     {
						    	 int  nRes = DSManager.Instance().StartDown(holder.m_nKyID);
								 PopNetAlarm(nRes,holder.m_nKyID);
								 holder.m_holerImageBtn.setVisibility(View.GONE);
								 holder.m_holerImageInstallSucess.setVisibility(View.GONE);
								 holder.m_holerImageBtnUnInstall.setVisibility(View.GONE);
								 holder.m_holerProgressView.setVisibility(View.VISIBLE);
								 holder.m_holerProgressView.SetWaitState(true);
								 holder.m_holerProgressView.SetIsStop(false);
						     }
						     else
						     {
						    	 int nID = (Integer)listTemp.get(i).get("appid");
						    	 InstallApk((String)listTemp.get(i).get("app_local_path"),nID);
						     }
						}
					}
				 }
                 
             }
         });
            
            // Starts the download for the tapped app. The row keeps its normal look here; download
            // events then change the state and redraw.
            holder.m_holerImageBtn.setOnClickListener(new View.OnClickListener() 
            {
                @Override
                public void onClick(final View v)
                 {
                	 System.out.println("============<>>>>>>>m_holderTemp.m_holerImageBtn.setOnClickListener(new View.OnClickListener()");
                     View vParent = (View)v.getParent().getParent().getParent();
                     ViewHolder holder = (ViewHolder)vParent.getTag();
                     m_CurrentViewHolder = holder;
    				 m_strWhichAppIsDownload = (String)holder.m_holderTitle.getText();
    				 for (int i = 0; i < listTemp.size(); i++ )
    				 {
    					if( (Integer)listTemp.get(i).get("appid") == holder.m_nKyID)
    					{
    						 int nRes = DSManager.Instance().StartDown(holder.m_nKyID);
    						 PopNetAlarm(nRes,holder.m_nKyID);
    						 
    						 holder.m_holerImageBtn.setVisibility(View.VISIBLE);
    					     holder.m_holerImageInstallSucess.setVisibility(View.GONE);
    						 holder.m_holerImageBtnUnInstall.setVisibility(View.GONE);
    						 holder.m_holerProgressView.setVisibility(View.GONE);
    						 holder.m_holerProgressView.SetWaitState(false);
    						 holder.m_holerProgressView.SetIsStop(false);
    					}
    				 }
                    
                 }
             });
            
           // Tapping the bar toggles the download: running, starting or waiting stops it, a
           // stopped one resumes it. Other states are ignored.
           holder.m_holerProgressView.setOnClickListener(new View.OnClickListener()
           {
			@Override
			public void onClick(final View v) 
			{
				 View vParent = (View)v.getParent().getParent().getParent();
                 ViewHolder holder = (ViewHolder)vParent.getTag();
                 System.out.println("============>>>>>>>>"+holder.m_holderTitle.getText());
                 for (int i = 0; i < listTemp.size(); i++ )
				 {
					if( (Integer)listTemp.get(i).get("appid") == holder.m_nKyID)
					{  
						int nCurrentState = (Integer)listTemp.get(i).get("current_item_state");
						switch (nCurrentState)
						{
						// Downloading, starting or waiting: stop the download
						case AppDownInfo.DOWN_PROGRESS:
						case AppDownInfo.DOWN_START:
						case AppDownInfo.DOWN_WAIT:
						{
							holder.m_holerImageBtn.setVisibility(View.GONE);
	        				holder.m_holerImageInstallSucess.setVisibility(View.GONE);
	        				holder.m_holerImageBtnUnInstall.setVisibility(View.GONE);
	        				holder.m_holerProgressView.setVisibility(View.VISIBLE);
	        				holder.m_holerProgressView.SetWaitState(false);
	        				holder.m_holerProgressView.SetIsStop(true);
	        				int nPregress = (Integer)listTemp.get(i).get("current_pregress") ;
	                    	holder.m_holerProgressView.SetCurrentPregress(nPregress);
        			        // The row map is not changed here; the DOWN_STOP event from DSManager
        			        // updates it.
        			        DSManager.Instance().StopDown(holder.m_nKyID);
							break;
						}
						// Stopped: resume the download
						case AppDownInfo.DOWN_STOP:
						{
							holder.m_holerImageBtn.setVisibility(View.GONE);
	        				holder.m_holerImageInstallSucess.setVisibility(View.GONE);
	        				holder.m_holerImageBtnUnInstall.setVisibility(View.GONE);
	        				holder.m_holerProgressView.setVisibility(View.VISIBLE);
	        				holder.m_holerProgressView.SetWaitState(false);
	        				holder.m_holerProgressView.SetIsStop(false);
	        				int nPregress = (Integer)listTemp.get(i).get("current_pregress") ;
	        				holder.m_holerProgressView.SetCurrentPregress(nPregress);
        			        int  n = DSManager.Instance().StartDown(holder.m_nKyID);
        			        PopNetAlarm(n,holder.m_nKyID);
							break;
						}
						}	
					}
				 }
			}
           });
            return convertView;
        }
    }

	/**
	 * Handles the result of an activity that returns the app ID under KEY_KYID. Cancel or
	 * RESULT_FIRST_USER marks the row as an install error, RESULT_OK marks it installed, and any
	 * other code changes nothing. A null intent returns before the super call.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		int nAppID  = 0;
		if (null == data )
		{
			return ;
		}
		// A missing ID gives 0, which matches no row unless an app has ID 0.
		nAppID = data.getIntExtra(KEY_KYID, 0);
		for (int i = 0 ; i < m_listData.size(); i++)
		 {
			if( (Integer)m_listData.get(i).get("appid") == nAppID)
			{
				if (resultCode == RESULT_CANCELED || resultCode == RESULT_FIRST_USER)
				{
					Map<String, Object> theMap = m_listData.get(i);
					theMap.put("current_item_state", ShowCategoryContent.APP_INSTALL_ERROR);
					m_listData.set(i, theMap);
					m_handleRefresh.sendEmptyMessage(REFRESH);
					break;
				}
				else if (resultCode == RESULT_OK)
				{
					Map<String,Object> theMap = m_listData.get(i);
					theMap.put("current_item_state", ShowCategoryContent.APP_INSTALL_SUCESS);
					m_listData.set(i, theMap);
					m_handleRefresh.sendEmptyMessage(REFRESH);
					break;
				}
			}
		 }
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shows a dialog with the given text and one button that only closes it.
	 */
	public void ShowInfo(String strParam)
	{
		new AlertDialog.Builder(this).setTitle("Category AppList!").setMessage("Introduce:"+strParam)
		 .setPositiveButton("End", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
			}
		})
		.show();
	
	}
	// Asks before downloading over a metered connection
	void PopNetAlarm(int nResParam, int nKyIDParam)
	{
		final int nID = nKyIDParam;
		final int nRes = nResParam;
		// Only a StartDown result of 2 opens the dialog; any other value needs nothing here.
		// "isFirstDown" is cleared as soon as the dialog is built.
		if (nRes == 2)
		{
			ConfigManager.Instance().setValue("isFirstDown", false);
			AbstractDialog dialog = new AbstractDialog()
			{
	   			@Override
	   			public void onDialogClick(DialogInterface dialog, int which)
	   			{
	   				switch(which)
	   				{
	   				// Continue stores the permission and calls StartDown again for the same app;
	   				// cancel stores the refusal and starts nothing.
	   				case DialogInterface.BUTTON_POSITIVE:
	   				{
	   					ConfigManager.Instance().setValue("isAllowDownload", true);
	   					DSManager.Instance().StartDown(nID);
	   					break;
	   				}
	   				case DialogInterface.BUTTON_NEGATIVE:
	   				{
	   					ConfigManager.Instance().setValue("isAllowDownload", false);
	   					break;
	   				}
	   				}
	   			}
			};
	   	    dialog.create(this,null, m_resource.getString(R.string.note_traffic_consumption),0,m_resource.getString(R.string.continue_download),m_resource.getString(R.string.download_cancel));
		}
	
	}
	/**
	 * Returns -1 for every name.
	 */
	public int FindKyIdByName(String strAppName)
	{
		int nID = -1;
		return nID;
	}
	
	/**
	 * Draws a rounded rectangle as a mask, then draws the bitmap with SRC_IN so only pixels inside
	 * the mask remain. Corner radii are one fifth of width and height by integer division: a 90 by
	 * 90 icon gets radius 18.
	 */
	private Bitmap GetRoundCornerImage(Bitmap bitmap)
	{
		 Bitmap output = null;
         try
         {
        	 output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888 );
         } catch(OutOfMemoryError e)
         {
        	 // After an out-of-memory error, garbage collection and finalization run before each
        	 // new attempt, for as long as the allocation gives null.
        	 while ( output == null)
        	 {
        		 System.gc();
                 System.runFinalization();
                 output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888 );
        	 }
         }
        
	     Canvas canvas = new Canvas(output);
         final Paint paint = new Paint();
         Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
         RectF rectF = new RectF(rect);
        
         paint.setAntiAlias(true);
         canvas.drawRoundRect(rectF, bitmap.getWidth()/5, bitmap.getHeight()/5, paint);
         paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
         canvas.drawBitmap(bitmap, null, rect, paint);
         
         return output;
	}
	@Override
	public void OnCallBack(IDSManager.DS_TYPE aiType, DSResult aoResult) 
	{
		// Single entry point for all DSManager results: requests made with this activity as
		// callback and the two registered event types. Other types fall through with no effect.
		switch (aiType) 
		{
		case E_DS_MARKETAPP:
		{
			AppListResult theResult = (AppListResult)(aoResult);
			m_arraylistAppList = theResult.mAppList;
			// A null list leaves the loading panel visible and does nothing else.
			if (m_arraylistAppList != null)
				m_linearLoading.setVisibility(View.GONE);
			else
				break;
			System.out.println("AppListResult theResult = (AppListResult)(aoResult)========>>>>>>"+theResult.miAppCount);
			System.out.println("ArrayList<AppBaseInfo> theAppList.size========>>>>>>"+m_arraylistAppList.size());
			CallInit();
			break;
		}
		case E_DS_SEARCH:
		{
			SearchResult theResult = (SearchResult)(aoResult);
			m_arraylistAppList = theResult.mAppList;
			// A total under 11 means a single short page: pull-down is disabled and the "no data"
			// footer is added. Otherwise the pull footer is shown and the header hidden.
			if (theResult.miTotal < 11 )
			{
				m_isGetMore = false;
				AddFootViewIfListIsLess();
			}
			else
			{
				m_listCategoryContent.m_footView.setVisibility(View.VISIBLE);
				m_listCategoryContent.m_headView.setVisibility(View.GONE);
			}
			m_linearLoading.setVisibility(View.GONE);
			// The "no result" panel is hidden here only when the page has apps; CallInit shows it
			// when there are no rows at all.
			if (m_arraylistAppList.size() > 0)
				m_linearSearchNull.setVisibility(View.GONE);
			CallInit();
			// No rows after this page: both footers are removed.
			if (m_listData.size() == 0)
			{
				RemoveFootViewIfListIsLess();
			}
			break;
		}
		case E_DS_IMAGE:
		{
			ImageResult imageReturn = (ImageResult)aoResult;
			String strImageUrlPath = imageReturn.mstrDownUrl;
			String strImagePath = imageReturn.mstrLocalPath;
			System.out.println(">>>>>>>>====================>>>"+strImagePath+"\r\n"+strImageUrlPath);
			// An icon is matched to rows by its download URL. "img" is set only if the file
			// decodes and rounds; the bitmap built here is dropped, and getView decodes the file
			// again.
			for (int i = 0; i < m_listData.size(); i++)
			{
				if ( m_listData.get(i).get("icon_down_url").equals(strImageUrlPath) )
				{
					File file = new File(strImagePath);
					if (file.exists())
					{
						BitmapFactory.Options opts = new BitmapFactory.Options();  
		            	opts.inSampleSize = 3;   
		            	opts.inPurgeable = true;  
		            	opts.inInputShareable = true;
		            	Bitmap theBitTemp = BitmapFactory.decodeFile(strImagePath, opts);
		            	if (theBitTemp != null)
		            	{
		            		  Bitmap theBitResult = GetRoundCornerImage(theBitTemp);
		            		  if (theBitResult != null)
		            		  {
		            			    m_listData.get(i).put("img", strImagePath);
		            		  }
		            	}
						// The local path is stored whenever the file exists, even when decoding
						// failed.
						m_listData.get(i).put("local_image_path", strImagePath);
						m_nCount++;
						// All icons of the current list are loaded
						if (  m_nCount == m_arraylistAppList.size() && this.m_listCategoryContent != null)
						{
							m_listCategoryContent.onDownRefreshCompleteSecond();
						}
						m_handleRefresh.sendEmptyMessage(REFRESH);
					}
				}
			}
			break;
			
		}
		case E_DS_APPINSTALL:
		{
			InstallResult theResult = (InstallResult)(aoResult);
			String  strPackageName = theResult.mstrPakageID;
			for (int i = 0; i < m_listData.size(); i++)
			{
				// Install events mark the row with the package as installed or failed by
				// mbSuccess. Uninstall events store APP_UNINTALL, which getView later turns back
				// into DOWN_NORMAL.
				if (theResult.mbIsInstall)
				{
					if (m_listData.get(i).get("current_package_name").equals(strPackageName))
					{
						Map<String, Object> theMap = m_listData.get(i);
						if (theResult.mbSuccess)
					    theMap.put("current_item_state", ShowCategoryContent.APP_INSTALL_SUCESS);
						else
						theMap.put("current_item_state", ShowCategoryContent.APP_INSTALL_ERROR);	
				    
						m_listData.set(i, theMap);
						m_handleRefresh.sendEmptyMessage(REFRESH);
						
						Log.d("Hello world=====>>>>>"," "+theResult.mstrPakageID+"===>>>"+theResult.mbIsInstall);
					}
				}
				else
				{
					if (m_listData.get(i).get("current_package_name").equals(strPackageName))
					{
						Map<String,Object> theMap = m_listData.get(i);
			        	theMap.put("current_item_state",ShowCategoryContent.APP_UNINTALL);
			        			
			        	m_listData.set(i, theMap);
			        	m_handleRefresh.sendEmptyMessage(REFRESH);
			        			
					    Log.d("Hello world=====>>>>>"," "+theResult.mstrPakageID+"===>>>"+theResult.mbIsInstall);
					    
					}
				}
				
			}
		break;
		}
		
		case E_DS_APK_DOWN:
		{
			DSDownResult theResult = (DSDownResult)(aoResult);
			System.out.println("DSDownResult theResult = (DSDownResult)aoResult;");
			// Each download state copies its type and progress into the first row with that KYID,
			// then redraws whether or not a row matched. Download types not listed change nothing.
			switch (theResult.miDownType)
			{
			case AppDownInfo.DOWN_PROGRESS:
			{
				Log.d("SearchActivity", "ShowCategoryContent ===>>> E_DS_APK_DOWN ===>>> DOWN_PROGRESS");
				for (int i = 0; i < m_listData.size(); i++)
				{
					int nID = (Integer)m_listData.get(i).get("appid");
					if ( nID == theResult.miKyid)
				    { 
				    	  Map<String,Object> theMap = m_listData.get(i);
				    	  theMap.put("current_item_state", theResult.miDownType);
				    	  theMap.put("current_pregress", theResult.miProgress);
				    	  m_listData.set(i, theMap);
				    	  break;
				    }
				}
				m_handleRefresh.sendEmptyMessage(REFRESH);
				System.out.println("case AppDownInfo.DOWN_PROGRESS:");
				break;
			}
			case AppDownInfo.DOWN_SUCCESS:
			{
				Log.d("SearchActivity", "ShowCategoryContent ===>>> E_DS_APK_DOWN ===>>> DOWN_SUCCESS");
				for (int i = 0; i < m_listData.size(); i++)
				{
					int nID = (Integer)m_listData.get(i).get("appid");
					if ( nID == theResult.miKyid)
				    { 
						Map<String,Object> theMap = m_listData.get(i);
			        	theMap.put("current_item_state",theResult.miDownType);
			        	theMap.put("current_pregress",theResult.miProgress);
			        	// The downloaded file path is stored so that the row's install button can
			        	// pass it to InstallApk.
			        	theMap.put("app_local_path",theResult.mstrLocalPath);
			        	
						m_listData.set(i, theMap);
									
						break;
				    }
				}
				m_handleRefresh.sendEmptyMessage(REFRESH);
				break;
			}
			case AppDownInfo.DOWN_STOP:
			{
				Log.d("SearchActivity", "ShowCategoryContent ===>>> E_DS_APK_DOWN ===>>> DOWN_STOP");
				for (int i = 0; i < m_listData.size(); i++)
				{
					int nID = (Integer)m_listData.get(i).get("appid");
					if ( nID == theResult.miKyid)
				    { 
						Map<String,Object> theMap = m_listData.get(i);
						theMap.put("current_item_state",theResult.miDownType);
						theMap.put("current_pregress",theResult.miProgress);
						m_listData.set(i, theMap);
						
						break;
				    }
				}
				m_handleRefresh.sendEmptyMessage(REFRESH);
				break;
			}
			case AppDownInfo.DOWN_ERROR:
			{
				Log.d("SearchActivity", "ShowCategoryContent ===>>> E_DS_APK_DOWN ===>>> DOWN_ERROR");
				for (int i = 0; i < m_listData.size(); i++)
				{
					int nID = (Integer)m_listData.get(i).get("appid");
					if ( nID == theResult.miKyid)
				    { 
						Map<String,Object> theMap = m_listData.get(i);
						theMap.put("current_item_state",theResult.miDownType);
						theMap.put("current_pregress",theResult.miProgress);
						m_listData.set(i, theMap);
			        
						break;
				    }
				}
				m_handleRefresh.sendEmptyMessage(REFRESH);
				break;
			}
			case AppDownInfo.DOWN_START:
			{
				Log.d("SearchActivity", "ShowCategoryContent ===>>> E_DS_APK_DOWN ===>>> DOWN_START");
				for (int i = 0; i < m_listData.size(); i++)
				{
					int nID = (Integer)m_listData.get(i).get("appid");
					if ( nID == theResult.miKyid)
				    { 
						Map<String,Object> theMap = m_listData.get(i);
						theMap.put("current_item_state",theResult.miDownType);
						theMap.put("current_pregress",theResult.miProgress);
						m_listData.set(i, theMap);
			        			
			        	break;
				    }
				}
				m_handleRefresh.sendEmptyMessage(REFRESH);
				break;
			}
			case AppDownInfo.DOWN_WAIT:
			{
				Log.d("SearchActivity", "ShowCategoryContent ===>>> E_DS_APK_DOWN ===>>> DOWN_WAIT");
				for (int i = 0; i < m_listData.size(); i++)
				{
					int nID = (Integer)m_listData.get(i).get("appid");
					if ( nID == theResult.miKyid)
				    { 
						Map<String,Object> theMap = m_listData.get(i);
						theMap.put("current_item_state",theResult.miDownType);
						theMap.put("current_pregress",theResult.miProgress);
						m_listData.set(i, theMap);
			        			
			            break;
				    }
				}
				m_handleRefresh.sendEmptyMessage(REFRESH);
				break;
			}
		    }
		}
		}
	}
	/**
	 * If any footer is attached, the list's own footer is removed first, then the "no data" view
	 * is added in its place.
	 */
	public void AddFootViewIfListIsLess()
	{
		if (m_listCategoryContent.getFooterViewsCount() > 0)
		{
			m_listCategoryContent.RemoveFooterView();
		}
		m_listCategoryContent.addFooterView(m_FooterViewIfDataIsLess);
	}
	
	/**
	 * Removes both the list's own footer and the "no data" view.
	 */
	public void RemoveFootViewIfListIsLess()
	{
		m_listCategoryContent.RemoveFooterView();
		m_listCategoryContent.removeFooterView(m_FooterViewIfDataIsLess);
	}
	
}
