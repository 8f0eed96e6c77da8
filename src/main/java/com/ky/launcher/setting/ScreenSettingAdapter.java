/*
 * Adapter for the screen setting grid. Each cell is inflated fresh and shows a ScreenInfo's text
 * over a background in that entry's color, at the alpha set by setAlphaOfBg. Below full alpha the
 * text takes the tile color; at 1 it turns white. update swaps two items in place and refreshes
 * the grid.
 */
package com.ky.launcher.setting;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ky.launcher.ConfigManager.ConfigManager;
import com.ky.launcher.R;

import java.util.List;

public class ScreenSettingAdapter extends ArrayAdapter{
	private Float f;
	private LayoutInflater mInflater;
	private List<ScreenInfo> listData;

	public ScreenSettingAdapter(Context context, List<ScreenInfo> listData) {
		super(context, 0, listData);
		mInflater = LayoutInflater.from(context);
		this.listData = listData;
		ConfigManager.Instance().init(this.getContext());
	}
	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = mInflater.inflate(R.layout.gv_item_screen_setting_grid, null);
		TextView textView_bg = (TextView) view.findViewById(R.id.tv_bg_drag_list_item_image);
		TextView tv_text = (TextView) view.findViewById(R.id.tv_drag_list_item_image);
		ScreenInfo si = listData.get(position);
		tv_text.setText(si.getText());
		// f is a boxed Float, so setAlphaOfBg must run before the first getView; otherwise
		// unboxing null throws a NullPointerException.
		if(f < 1) {
			tv_text.setTextColor(si.getBgColor());
		}else {
			tv_text.setTextColor(Color.WHITE);
		}
		textView_bg.setAlpha(f);
		textView_bg.setBackgroundColor(si.getBgColor());
		return view;
	}
	public List<ScreenInfo> getList(){
		return listData;
	}
	public void setAlphaOfBg(Float f) {
		this.f = f;
	}
	/**
	 * Example with [A,B,C], src 0 and dst 2: removing A and inserting C at 0 gives [C,B,C];
	 * removing index 2 and inserting A there gives [C,B,A].
	 */
	public void update(int srcPosition,int dstPosition) {
		
		ScreenInfo src = listData.get(srcPosition);
		ScreenInfo dst = listData.get(dstPosition);
		
		
		// remove(Object) drops the first element that equals src.
		listData.remove(src);
		listData.add(srcPosition, dst);
		
		listData.remove(dstPosition);
		listData.add(dstPosition, src);
		
		notifyDataSetChanged();
	}
	

}
