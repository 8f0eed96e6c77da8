/*
 * One page of search hits for a keyword, with count, total and range fields.
 */
package com.ky.launcher.DSManager;

import com.ky.launcher.data.AppBaseInfo;

import java.util.ArrayList;

public class SearchResult extends DSResult
{
	public String mstrKeyWord;
	public int miCount;
	public ArrayList<AppBaseInfo> mAppList;
	public int miTotal;
	public int miBegin;
	public int miEnd;
	
	/**
	 * Starts with an empty keyword, an empty list and every count at zero, so an unfilled result
	 * reads as no hits.
	 */
	public SearchResult()
	{
		mstrKeyWord = "";
		miCount = 0;
		mAppList = new ArrayList<AppBaseInfo>();
		miTotal = 0;
		miBegin = 0;
		miEnd = 0;
	}
}
