/*
 * Supplies suggestions for an auto-complete field from a list of names, each shown with a
 * round-cornered icon looked up by name. SetAutoCompleteAdapter installs the name list and the
 * name-to-drawable map. The filter then builds a new list of names that start with the typed
 * prefix, and publishResults swaps that list into m_Objects, which getCount, getItem and getView
 * read. Filtering never changes the original list.
 */
package com.ky.launcher.Ninthscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.ky.launcher.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AutoCompleteAdapter extends BaseAdapter implements Filterable {
		
	/**
	 * Maps each displayed name to its icon; getView casts the icon it finds to BitmapDrawable.
	 */
	public HashMap<String, Drawable> m_mapNameDrawable = new HashMap<String, Drawable>();
		private Context m_Context;
		private ArrayList<String> m_OriginalValues;
	    /**
	     * Currently displayed names; null until SetAutoCompleteAdapter or a published filter
	     * result sets it, so getCount needs one of those to run first.
	     */
	    private List<String> m_Objects;
	    private final Object m_Lock = new Object();
	    private ArrayFilter m_Filter;
    
	    public AutoCompleteAdapter(Context context,ArrayList<String> mOriginalValues) {
	    
	    	m_Context = context;
	    	m_OriginalValues = mOriginalValues;
	    	
	    }
	    /**
	     * Points the original and displayed lists at the same list object, so the full list shows
	     * until the first filter result replaces m_Objects.
	     */
	    public void SetAutoCompleteAdapter(ArrayList<String> mOriginalValues,HashMap<String, Drawable> mapParam) {
	
	    	m_OriginalValues = mOriginalValues;
	    	m_Objects = mOriginalValues;
	    	m_mapNameDrawable = mapParam;
		}

	    
		/**
		 * Created once on first request and reused for every later filter call.
		 */
		public Filter getFilter() {
			        if (m_Filter == null) {
			            m_Filter = new ArrayFilter();
			        }
			        return m_Filter;
			    }
	    private class ArrayFilter extends Filter {
	        @Override
			protected FilterResults performFiltering(CharSequence prefix) {
	            FilterResults results = new FilterResults();

	            // A null or empty prefix yields a new copy of all names, so publishing it never
	            // makes m_OriginalValues itself the displayed list.
	            if (prefix == null || prefix.length() == 0) {
	              synchronized (m_Lock) {
	                Log.i("tag", "mOriginalValues.size="+m_OriginalValues.size());
	          
	                ArrayList<String> list = new ArrayList<String>(m_OriginalValues);
	                results.values = list;
	                results.count = list.size();
	              }
	            } else {
	                // Matching is a case-insensitive prefix test using the default locale's lower
	                // case: with prefix "Ca", "camera" and "Calendar" match but "Clock" does not.
	                String prefixString = prefix.toString().toLowerCase();

	                int count = m_OriginalValues.size();
	                ArrayList<String> newValues = new ArrayList<String>(count);

	                for (int i = 0; i < count; i++) {
	                    final String value = m_OriginalValues.get(i);
	                    final String valueText = value.toLowerCase();
	                    if (valueText.startsWith(prefixString)) {
	                        newValues.add(value);
	                    }
	                }

	                results.values = newValues;
	                results.count = newValues.size();
	                
	                notifyDataSetChanged();
	            }
	            return results;
	        }
	        
	        @Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
	            m_Objects = (List<String>) results.values;
	            // A non-empty result refreshes the views; an empty one marks the data invalid.
	            if (results.count > 0) {
	                notifyDataSetChanged();	             	              
	            } else {
	                notifyDataSetInvalidated();
	            }
	        }
	    }



	
	@Override
	public int getCount() {
		 return m_Objects.size();
	}

	@Override
	public Object getItem(int position) {
		return m_Objects.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		
		if (convertView == null) {

			if (position == 0) {
				holder = new ViewHolder();
				convertView = ((LayoutInflater) m_Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.search_list_item_for_autocomplete, null);
				holder.tv = (TextView) convertView.findViewById(R.id.search_list_item_textview);
				holder.iv = (ImageView) convertView.findViewById(R.id.search_list_item_imageview);
				convertView.setTag(holder);
			} else {
				holder = new ViewHolder();
				convertView = ((LayoutInflater) m_Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.search_list_item_for_autocomplete, null);
				holder.tv = (TextView) convertView.findViewById(R.id.search_list_item_textview);
				holder.iv = (ImageView) convertView.findViewById(R.id.search_list_item_imageview);
				convertView.setTag(holder);
			}
		} else{
			holder = (ViewHolder) convertView.getTag();
		}
		
			String strTemp = m_Objects.get(position);
			// The icon is looked up by the displayed text, so names and map keys must match
			// exactly.
			Drawable theDrawable = m_mapNameDrawable.get(strTemp);
			
			System.out.println(strTemp);
			
			holder.tv.setText(m_Objects.get(position));
			BitmapDrawable bitDrawable = (BitmapDrawable)theDrawable ;
			
			Bitmap bitmap = bitDrawable.getBitmap(); 
			if(bitmap != null){
				// Each bind creates a new rounded bitmap from the icon's bitmap.
				Bitmap bitmapResult = this.GetRoundCornerImage(bitmap);
				
				holder.iv.setImageBitmap(bitmapResult);
			}

		return convertView;
	}


	class ViewHolder{
		ImageView iv;
		TextView tv;
	}
	
	
	/**
	 * Draws an anti-aliased rounded rectangle with 25-pixel corner radii into a blank ARGB bitmap
	 * of the same size. It then draws the source with SRC_IN, which keeps source pixels only where
	 * the rectangle was painted. On a 100 by 100 icon, the four corners outside the 25-pixel arcs
	 * come out transparent.
	 */
	private Bitmap GetRoundCornerImage(Bitmap bitmap){

		Bitmap oldBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(oldBitmap);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectf = new RectF(rect);
		paint.setAntiAlias(true);
		canvas.drawRoundRect(rectf, 25f, 25f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, null, rect, paint);

		return oldBitmap;
		
	}
	
	
	 /**
	  * Returns the live original list, not a copy.
	  */
	 public ArrayList<String> getAllItems()
	    {
		return m_OriginalValues;
	    }
}
