/*
 * Groups the navigation entries of one page under a page id, kept in a synchronized list, with a
 * lookup of a group by its navi id.
 */
package com.ky.launcher.dataThing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class Info_PageDetails extends Info_Base {

	public int mPageId = 0;
	public List<Info_NaviDetails> listNaviDetails = null;
	
	public Info_PageDetails() {
		listNaviDetails = Collections.synchronizedList(new ArrayList<Info_NaviDetails>());
	}
	
	public Info_PageDetails(int nPageId) {
		this.mPageId = nPageId;
		listNaviDetails = Collections.synchronizedList(new ArrayList<Info_NaviDetails>());
	}
	
	/**
	 * 通过NaviID获取Info_NaviDetails
	 * @param nNaviId
	 * @return
	 */
	public Info_NaviDetails getInfo_NaviDetailsById(int nNaviId){
		// Linear scan returning the first group whose mNaviId matches, or null if none does.
		Info_NaviDetails list = null;
		Iterator<Info_NaviDetails> iterator = listNaviDetails.iterator();
		while(iterator.hasNext()){
			Info_NaviDetails naviInfo = iterator.next();
			if(nNaviId == naviInfo.mNaviId) 
				return naviInfo;
		}
		return list;
	}
	
}
