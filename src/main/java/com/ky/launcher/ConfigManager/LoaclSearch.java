/*
 * Opens the quick search box's search activity with the global search action, and logs the stack
 * trace instead of crashing when that activity is absent.
 */
package com.ky.launcher.ConfigManager;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public class LoaclSearch {
    
    /**
     * 跳转系统搜索
     * @param context 必须为Activity
     */
    public static void startLocalSearch(Context context) {
        Intent intent = new Intent();
    	intent.setAction("android.search.action.GLOBAL_SEARCH");
    	// The explicit class name means only this one activity can handle the intent.
    	intent.setClassName("com.android.quicksearchbox", "com.android.quicksearchbox.SearchActivity");
    	try {
    		context.startActivity(intent);
    	} catch (ActivityNotFoundException e) {
    		e.printStackTrace();
    	}
    }
}
