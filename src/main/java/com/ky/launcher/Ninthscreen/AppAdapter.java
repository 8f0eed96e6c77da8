/*
 * Adapter showing one page of launcher items. The constructor copies at most PAGE_SIZE entries
 * from the full list into its own list. getView binds each entry's name and drawable into an item
 * view, reusing recycled views.
 */
package com.ky.launcher.Ninthscreen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ky.launcher.R;

import java.util.ArrayList;
import java.util.List;

public class AppAdapter extends BaseAdapter {
	public static final int PAGE_SIZE = 6;
	private ArrayList<ScreenItem> m_ListData;
	private Context m_Context;

	public AppAdapter(Context context,List<ScreenItem> listParam,int nPage)
	{
		m_Context = context;
		// Page nPage covers indices from PAGE_SIZE*nPage up to, but not including, the start of
		// the next page; with 15 items, page 2 takes indices 12 to 14, and a page past the end
		// stays empty.
		int nStart = PAGE_SIZE*nPage;
		int nEnd = nStart + PAGE_SIZE;
		m_ListData = new ArrayList<ScreenItem>();		
		for( int i = nStart ; i < listParam.size() && i < nEnd ; i++)
			m_ListData.add(listParam.get(i));
	}
	@Override
	public int getCount() {
		return m_ListData.size();
	}

	@Override
	public Object getItem(int position) {
		return m_ListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions within this page, not indices into the full list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ScreenItem theTemp = new ScreenItem();
		theTemp.m_strName = m_ListData.get(position).m_strName;
		theTemp.m_theDrawable = m_ListData.get(position).m_theDrawable;
		AppItem theAppItem = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(m_Context).inflate(
					R.layout.app_item, null);

			theAppItem = new AppItem();
			theAppItem.m_ItemIcon = (ImageView) convertView.findViewById(R.id.ivAppIcon);
			theAppItem.m_ItemName = (TextView) convertView.findViewById(R.id.tvAppName);
			// Storing the AppItem as the view's tag lets recycled views skip findViewById.
			convertView.setTag(theAppItem);
		} else {
			theAppItem = (AppItem) convertView.getTag();
		}
		theAppItem.m_ItemIcon.setImageDrawable(theTemp.m_theDrawable);
		theAppItem.m_ItemName.setText(theTemp.m_strName);

		return convertView;
	}

	public static class AppItem {

		TextView 	m_ItemName;
		ImageView 	m_ItemIcon;
		 
	}

}
