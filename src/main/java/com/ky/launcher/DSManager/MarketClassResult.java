/*
 * Result carrying market class entries in a list the constructor creates empty.
 */
package com.ky.launcher.DSManager;

import com.ky.launcher.data.MarketClassInfo;

import java.util.ArrayList;

public class MarketClassResult extends DSResult {
	public ArrayList<MarketClassInfo> mClassList;
	public MarketClassResult() {
		mClassList = new ArrayList<MarketClassInfo>();
	}	
}
