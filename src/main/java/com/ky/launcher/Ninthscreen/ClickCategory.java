/*
 * Shows the sub-categories of one market category picked on an earlier screen, and opens a content
 * screen for the one tapped. onCreate reads the category name, id, sub-class flag and per-fetch
 * count from the intent extras, plus the serialized category list. It finds the entry whose name
 * matches and fills m_listMap with one row per sub-class, using a default icon. CallInitWebData
 * then asks the DSManager singleton for each sub-class icon, and OnCallBack rounds each downloaded
 * icon and puts it into the matching row. A tap maps the row title back to a sub-class and starts
 * ShowCategoryContent with that sub-class's id and app count.
 */
package com.ky.launcher.Ninthscreen;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ky.launcher.BaseActivity;
import com.ky.launcher.DSManager.AppListResult;
import com.ky.launcher.DSManager.DSManager;
import com.ky.launcher.DSManager.DSResult;
import com.ky.launcher.DSManager.IDSCallBack;
import com.ky.launcher.DSManager.IDSManager;
import com.ky.launcher.DSManager.ImageResult;
import com.ky.launcher.R;
import com.ky.launcher.data.AppBaseInfo;
import com.ky.launcher.data.MarketClassInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClickCategory extends BaseActivity implements IDSCallBack
{
	public TextView m_text;
	public Button m_btnNecessary;
	public View.OnClickListener m_clickListener;
	public ListView theListView;
	public ArrayList<AppBaseInfo> m_AppList;

	/**
	 * Category list from the "SubClassTwo" extra. onCreate, the click listener and the image
	 * callback each search it by name for the current screen's sub-class list.
	 */
	private ArrayList<MarketClassInfo> m_arraylist;

	SimpleAdapter m_adapter;
	public boolean m_isHaveSubClass = false;
	public String m_strClickedItemName;
	public String m_strScreenItemName;
	public int m_nScreenItemID;
	public Bundle m_theBundle;
	/**
	 * Stays -1 until a sub-class is clicked. While it is -1, OnCallBack ignores app-list results.
	 */
	public int m_nID = -1;
	public int m_nAppCount = -1;
	public int m_nAppCountPerGet = -1;

	/**
	 * Rows backing m_adapter. Row i matches entry i of the sub-class list, and the image callback
	 * relies on that order when it puts icons in.
	 */
	List<Map<String, Object>> m_listMap;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_necessary_for_install);

		m_btnNecessary = (Button) findViewById(R.id.btn_return);
		m_arraylist = (ArrayList<MarketClassInfo>) getIntent().getSerializableExtra("SubClassTwo");

		m_listMap = new ArrayList<Map<String, Object>>();

		m_theBundle = getIntent().getExtras();
		m_strScreenItemName = m_theBundle.getString("ScreenItemName");
		m_nScreenItemID = m_theBundle.getInt("ScreenItemID");
		m_isHaveSubClass = m_theBundle.getBoolean("ScreenIsHaveSubClass");
		m_nAppCountPerGet = m_theBundle.getInt("CountPerGet");
		System.out.println("m_strScreenItemName = m_theBundle.getString(ScreenItemName)==========>>>>" + m_strScreenItemName + "\r\n" + m_nScreenItemID);

		m_text = (TextView) findViewById(R.id.txt);
		m_text.setText(m_strScreenItemName);

		m_clickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ClickCategory.this.finish();
				overridePendingTransition(0, R.anim.activity_zoomout);
			}
		};
		m_btnNecessary.setOnClickListener(m_clickListener);

		theListView = (ListView) findViewById(R.id.last_screen_list);
		theListView.setDivider(new ColorDrawable(0));

		// Stays null when the screen has no sub-classes or no category name matches.
		ArrayList<MarketClassInfo> theTemp = null;
		if (m_isHaveSubClass)
		{
			for (int i = 0; i < m_arraylist.size(); i++)
			{

				if (true == m_arraylist.get(i).mstrName.equals(m_strScreenItemName))
				{
					theTemp = m_arraylist.get(i).mstrSubClassList;
					break;
				}
			}

			if (theTemp == null)
			{
				// Returning here skips the adapter, the click listener and the icon requests, so
				// the loading view stays visible.
				return;
			}

			((LinearLayout) findViewById(R.id.market_loading_first_list)).setVisibility(View.GONE);

			for (int i = 0; i < theTemp.size(); i++)
			{
				Map<String, Object> map = new HashMap<String, Object>();

				// A sub-class "Games" with 12 apps shows as "Games( 12 )". ItemClickListener cuts
				// the name back out at the "(".
				String strTempName = "( " + theTemp.get(i).miAppCount + " )";
				map.put("title", theTemp.get(i).mstrName + strTempName);
				map.put("info", theTemp.get(i).miAppCount);

				// Placeholder icon that OnCallBack replaces once the download for this row
				// arrives.
				map.put("img", BitmapFactory.decodeResource(this.getResources(), R.drawable.app_icon));

				m_listMap.add(map);
			}
		}
		else
		{
			System.out.println("m_isHaveSubClass ==============>>>>FALSE");
		}

		m_adapter = new SimpleAdapter(this, m_listMap, R.layout.last_screen_list_item, new String[] { "title", "info", "img" }, new int[] { R.id.title, R.id.info, R.id.img });

		theListView.setAdapter(m_adapter);

		// SimpleAdapter does not bind a Bitmap to an ImageView by itself. Returning true marks the
		// view as handled, and false lets the default text binding run for the title and info
		// columns.
		m_adapter.setViewBinder(new SimpleAdapter.ViewBinder()
		{
			@Override
			public boolean setViewValue(View view, Object data, String textRepresentation)
			{
				boolean bool = false;
				if (view instanceof ImageView & data instanceof Bitmap)
				{
					ImageView iv = (ImageView) view;
					Bitmap bm = (Bitmap) data;
					iv.setImageBitmap(bm);
					bool = true;
				}
				return bool;
			}
		});

		theListView.setOnItemClickListener(new ItemClickListener());

		// Called after the list is set up so that icon results arriving in OnCallBack find both
		// m_listMap and m_adapter ready.
		CallInitWebData(theTemp);
	}

	public void CallInitWebData(ArrayList<MarketClassInfo> theParam)
	{
		// No sub class list when the screen item has no sub classes
		if (theParam == null)
		{
			return;
		}

		for (int i = 0; i < theParam.size(); i++)
		{
			// Entries with a null or empty icon URL keep the placeholder. Each request passes this
			// activity as the callback.
			if (theParam.get(i).mstrIconWebUrl != null && false == theParam.get(i).mstrIconWebUrl.equals(""))
			{
				DSManager.Instance().GetImage(theParam.get(i).mstrIconWebUrl, this);
			}
			else
				continue;
		}
	}

	/**
	 * Puts a new adapter on the list with the same row layout and keys. It sets no ViewBinder, and
	 * m_adapter and m_listMap are left unchanged.
	 */
	public void SetListData(List<Map<String, Object>> listParam)
	{
		SimpleAdapter adapter = new SimpleAdapter(this, listParam, R.layout.last_screen_list_item, new String[] { "title", "info", "img" }, new int[] { R.id.title, R.id.info, R.id.img });
		theListView.setAdapter(adapter);
	}

	/**
	 * Paints an anti-aliased rounded rectangle with corner radii of one fifth of each side. It
	 * then draws the bitmap with SRC_IN, so only pixels inside that shape are kept. For a 100x80
	 * bitmap the radii are 20 and 16. A null input gives null.
	 */
	private Bitmap getRoundCornerImage(Bitmap bitmap)
	{
		Bitmap output = null;
		if (bitmap != null)
		{
			output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);

			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			final RectF rectF = new RectF(rect);

			paint.setAntiAlias(true);
			canvas.drawRoundRect(rectF, bitmap.getWidth() / 5, bitmap.getHeight() / 5, paint);

			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, null, rect, paint);
		}

		return output;
	}

	class ItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			@SuppressWarnings("unchecked")
			HashMap<String, Object> item = (HashMap<String, Object>) parent.getItemAtPosition(position);
			m_strClickedItemName = (String) item.get("title");
			System.out.println("String strClickedItemName====>>>>" + m_strClickedItemName);

			// Example: "Games( 12 )" becomes "Games(12)", and indexOf finds "(" at 5, leaving
			// "Games". Spaces inside names are removed too, so sub-class names are compared with
			// their spaces removed.
			m_strClickedItemName = m_strClickedItemName.replaceAll(" ", "");
			System.out.println("String strClickedItemName====>>>>" + m_strClickedItemName);

			// A title with no "(" does nothing.
			int nIndex = m_strClickedItemName.indexOf("(");
			if (nIndex != -1)
			{
				m_strClickedItemName = m_strClickedItemName.substring(0, nIndex);
				System.out.println("String strClickedItemName====>>>>" + m_strClickedItemName);

				// No loop breaks here, so each sub-class whose space-stripped name matches
				// triggers its own StartNextActivity.
				for (int i = 0; i < m_arraylist.size(); i++)
				{
					if (true == m_arraylist.get(i).mstrName.equals(m_strScreenItemName))
					{
						ArrayList<MarketClassInfo> theTemp = m_arraylist.get(i).mstrSubClassList;
						for (int n = 0; n < theTemp.size(); n++)
						{
							if (m_strClickedItemName.equals(theTemp.get(n).mstrName.replaceAll(" ", "")))
							{
								m_nID = theTemp.get(n).miID;
								m_nAppCount = theTemp.get(n).miAppCount;
								StartNextActivity();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Forwards the space-stripped clicked name, the chosen sub-class id and count, and the
	 * per-fetch count taken from this screen's extras.
	 */
	public void StartNextActivity()
	{
		Bundle theBundle = new Bundle();
		theBundle.putString("ScreenItemName", m_strClickedItemName);
		theBundle.putInt("ScreenItemID", m_nID);
		theBundle.putInt("CountPerGet", m_nAppCountPerGet);
		// Marks the next screen as having no further sub-class level.
		theBundle.putBoolean("ScreenIsHaveSubClass", false);
		theBundle.putInt("AppCount", m_nAppCount);
		Intent intent = new Intent(ClickCategory.this, ShowCategoryContent.class);
		intent.putExtras(theBundle);
		startActivity(intent);
		this.overridePendingTransition(R.anim.activity_slide_in, R.anim.activity_slide_out);
	}

	@Override
	public void OnCallBack(IDSManager.DS_TYPE aiType, DSResult aoResult)
	{
		switch (aiType)
		{
			case E_DS_MARKETAPP:
			{
				AppListResult theResult = (AppListResult) aoResult;
				// A list is stored only when its class id equals the clicked sub-class id. The
				// loading view is hidden once any list is held.
				if (-1 != m_nID)
				{
					if (m_nID == theResult.miClassID)
					{
						m_AppList = theResult.mAppList;
						
					}

					if (m_AppList != null)
					{
						((LinearLayout) findViewById(R.id.market_loading_first_list)).setVisibility(View.GONE);
					}
				}
			}
				break;
			case E_DS_IMAGE:
			{
				ImageResult imageReturn = (ImageResult) aoResult;
				String strImageUrlPath = imageReturn.mstrDownUrl;
				String strImagePath = imageReturn.mstrLocalPath;
				System.out.println(">>>>>>>>====================>>>" + strImagePath + "\r\n" + strImageUrlPath);

				// Finds the sub-class list again by screen name, as onCreate did.
				ArrayList<MarketClassInfo> theTemp = null;
				if (m_isHaveSubClass)
				{
					for (int i = 0; i < m_arraylist.size(); i++)
					{

						if (true == m_arraylist.get(i).mstrName.equals(m_strScreenItemName))
						{
							theTemp = m_arraylist.get(i).mstrSubClassList;
							break;
						}
					}

					if (theTemp != null)
					{
						for (int i = 0; i < theTemp.size(); i++)
						{
							// The match index i is also used as the m_listMap row index, which
							// holds because both follow the same sub-class order.
							if (true == strImageUrlPath.equals(theTemp.get(i).mstrIconWebUrl))
							{
								File FileTemp = new File(strImagePath);
								if (FileTemp.exists())
								{
									BitmapFactory.Options opts = new BitmapFactory.Options();
									// BitmapFactory treats a sample size below 1 as 1, so the file
									// is decoded at full size.
									opts.inSampleSize = 0;
									Bitmap theBitTemp = getRoundCornerImage(BitmapFactory.decodeFile(strImagePath,opts));
									if (theBitTemp != null)
									{
										// If decoding or rounding fails, the placeholder stays.
										m_listMap.get(i).put("img", theBitTemp);
									}
								}

								// The list is refreshed even when the file was missing. If no
								// adapter exists yet, one is built over m_listMap.
								if (m_adapter != null)
								{
									m_adapter.notifyDataSetChanged();
								}
								else
								{
									m_adapter = new SimpleAdapter(this, m_listMap, R.layout.last_screen_list_item, new String[] { "title", "info", "img" }, new int[] { R.id.title, R.id.info, R.id.img });

									theListView.setAdapter(m_adapter);
									m_adapter.notifyDataSetChanged();
								}

							}
						}

					}
				}
			}
				break;
			default:
				break;
		}
	}
}
