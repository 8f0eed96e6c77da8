/*
 * Holds the apps of one navigation group on a page: a list of local apps followed by a list of
 * network apps, both wrapped as synchronized lists, plus paging state for fetching more network
 * apps. Callers find items by KY id, by package name, or by a flat position in which local apps
 * come first and network positions start right after the last local one. Adding or removing a
 * local app also updates or deletes its entry in the position store through PosDataBaseHelper,
 * while network apps change in memory only. getMaxCount, getNetAppsBegin and getNetAppsEnd combine
 * m_nNetPos and miAppsTotalCountInNavi to size the grid and the next network request.
 */
package com.ky.launcher.dataThing;

import com.ky.launcher.data.NaviInfo;
import com.ky.launcher.dragThing.DragableGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class Info_NaviDetails extends Info_Base {

	/**
	 * 默认申请多少个网络应用
	 */
	public static final int REQUEST_NET_APPS_NUMS = 8;
	
	public int mNaviId = 0;
	public String mstrNaviName = null;
	private int miFlag = 0;
	private int miShowType = 0;
	private int miShowOrder = 0;
	private int mNaviPos = 0;
	public int mPageId = 0;
	
	/**
	 * Total number of apps the group reports; getMaxCount adds the part not yet requested (this
	 * minus m_nNetPos) to the loaded count.
	 */
	public int miAppsTotalCountInNavi = 0;
	
	/**
	 * 请求网络的位置
	 */
	public int 	m_nNetPos = 0;
	/**
	 * Grid view that shows this group; not read by any method here.
	 */
	public DragableGridView gridView = null;
	
	/**
	 * Synchronized wrappers make single calls thread-safe, but iteration still needs a lock on the
	 * list itself, which only some methods here take.
	 */
	private List<Info_LocalApps> mListLocalAppsInfo =  Collections.synchronizedList(new ArrayList<Info_LocalApps>());;
	private List<Info_NetApps> mListNetAppsInfo =  Collections.synchronizedList(new ArrayList<Info_NetApps>());;


	
	public Info_NaviDetails() {
		
	}
	
	/**
	 * Copies id, name, show order, show type and flag from the NaviInfo; nPos is this group's
	 * position and nPageId the page that owns it.
	 */
	public Info_NaviDetails(int nPageId, NaviInfo naviInfo, int nPos) {
		this.mNaviId = naviInfo.miNaviID;
		this.mstrNaviName = naviInfo.mstrNaviName;
		this.miShowOrder = naviInfo.miShowOrder;
		this.miShowType = naviInfo.miShowType;
		this.miFlag = naviInfo.miFlag;
		this.mPageId = nPageId;
		this.mNaviPos = nPos;
	}
	
	/**
	 * 根据Ky ID去取得应用信息，包括本地应用和网络应用(有头像和名称)
	 * @param nKyId
	 * @return
	 */
	public Info_BaseApps getInfo_BaseAppsById(int nKyId){
		// Searches local apps first and returns the first KY id match, then falls back to
		// getNetAppsInfoById; returns null if neither list has the id.
		Info_BaseApps list = null;
		Iterator<Info_LocalApps> iterator = mListLocalAppsInfo.iterator();
		while(iterator.hasNext()){
			Info_LocalApps appInfos = iterator.next();
			if(appInfos.getKYId() == nKyId) return appInfos;
		}
		list = getNetAppsInfoById(nKyId);
		return list;
	}
	
	/**
	 * 按位置取出应用信息（先本地应用，后网络应用），并设置是否可以刷新
	 * @param nPos
	 * @return
	 */
	public Info_BaseApps getInfo_BaseAppsByPosition(int nPos){
		// nPos is a flat index: with 5 local apps, nPos 3 returns local item 3, while nPos 7
		// becomes net index 2. The item's own per-type freshness flag is copied into the shared
		// m_isCanFresh before returning. Returns null when nPos is past both lists.
		Info_BaseApps list = null;
		if(getLocalList() != null){
			List<Info_LocalApps> listLoc = getLocalList();

			if(nPos < listLoc.size()) {
				boolean i = listLoc.get(nPos).m_isLocalItemCanFresh;
				list = listLoc.get(nPos);
				list.m_isCanFresh = i;
				return list;
			}
			nPos -= listLoc.size();
		}
		
		if(getNetList() != null){
			List<Info_NetApps> listNet = getNetList();
			
			if(nPos < listNet.size()) {
				boolean i = listNet.get(nPos).m_isNetItemCanFresh;
				list = listNet.get(nPos);
				list.m_isCanFresh = i;
			}
		}
			
		return list;
	}
	
	/**
	 * 根据包名去取得应用信息，只包括本地应用
	 * @param pkgName
	 * @return
	 */
	public Info_LocalApps getInfo_LocalAppsByPkgname(String pkgName){
		// Matches by comparing each item's hashCode() with the package name's hashCode(), and
		// holds the local list's lock while iterating; returns the first match or null.
		Info_LocalApps list = null;
		synchronized (getLocalList()) {
			if(getLocalList() != null){
				Iterator<Info_LocalApps> iterator = mListLocalAppsInfo.iterator();
				while(iterator.hasNext()){
					Info_LocalApps appInfos = iterator.next();
					if(appInfos.hashCode() == pkgName.hashCode()) {
						list = appInfos;
						return list;
					}
				}
			}
		}
		return list;
	}
	
	/**
	 * Same hash-based match as getInfo_LocalAppsByPkgname, but tries the local list first and then
	 * the network list, each under its own list lock.
	 */
	public Info_BaseApps getInfo_BaseAppsByPkgname(String pkgName){
		Info_BaseApps list = null;
		synchronized (getLocalList()) {
			if(getLocalList() != null){
				Iterator<Info_LocalApps> iterator = mListLocalAppsInfo.iterator();
				while(iterator.hasNext()){
					Info_LocalApps appInfos = iterator.next();
					if(appInfos.hashCode() == pkgName.hashCode()) {
						list = appInfos;
						return list;
					}
				}
			}
		}

			
		synchronized (getNetList()) {
			if(getNetList() != null){
				Iterator<Info_NetApps> iterator = mListNetAppsInfo.iterator();
				while(iterator.hasNext()){
					Info_NetApps appInfos = iterator.next();
					if(appInfos.hashCode() == pkgName.hashCode()) {
						list = appInfos;
						return list;
					}
				}
			}				
		}
			
		return list;
	}
	

	/**
	 * 根据Ky ID去取得本地应用信息，只包括本地应用
	 * @param nKyId
	 * @return
	 */
	public Info_LocalApps getLocalAppsInfoById(int nKyId){
		// Returns the first local app with the given KY id, or null; network apps are not
		// searched.
		Info_LocalApps list = null;
		Iterator<Info_LocalApps> iterator = mListLocalAppsInfo.iterator();
		while(iterator.hasNext()){
			Info_LocalApps appInfos = iterator.next();
			if(appInfos.getKYId() == nKyId) return appInfos;
		}
		return list;
	}
	
	/**
	 * 根据Ky ID去取得网络应用信息，只包括网络应用
	 * @param nKyId
	 * @return
	 */
	public Info_NetApps getNetAppsInfoById(int nKyId){
		Info_NetApps list = null;
		Iterator<Info_NetApps> iterator = mListNetAppsInfo.iterator();
		while(iterator.hasNext()){
			Info_NetApps appInfos = iterator.next();
			if(appInfos.getKYId() == nKyId) return appInfos;
		}
		return list;
	}
	
	/**
	 * 本地和网络全部APP
	 * @return
	 */
	public int getAllAppsCount(){
		// A null list counts as zero.
		int nReslut = 0;
		if(mListLocalAppsInfo != null )
			nReslut += mListLocalAppsInfo.size();
		if(mListNetAppsInfo != null )
			nReslut += mListNetAppsInfo.size();
		
		return nReslut;
	}
	
	public int GetNetAppsCount() {
		int nReslut = 0;
		
		if( mListNetAppsInfo != null ) {
			nReslut += mListNetAppsInfo.size();
		}
		
		return nReslut;
	}
	
	/**
	 * A negative navi id sizes the grid by local apps only. Otherwise, with miAppsTotalCountInNavi
	 * 40, m_nNetPos 15, 5 local and 15 net loaded: 40 - 15 = 25 not yet requested, plus 20 loaded,
	 * gives 45. If m_nNetPos has reached the total, only loaded apps count.
	 */
	public int getMaxCount(){
		int nReslut;
		if(mNaviId < 0){
			nReslut = getLocalList().size();
		}else{
			nReslut = 0;
			if(m_nNetPos < miAppsTotalCountInNavi){
				nReslut = miAppsTotalCountInNavi - m_nNetPos;
			}
			nReslut +=  getAllAppsCount();
		}
		
		return nReslut;
	}
	
	/**
	 * 每次请求的网络应用数量
	 * @return
	 */
	private int calcRequestNetAppsCount(){
		return 15;
	}
	
	/**
	 * 计算请求网络App的开始位置
	 * @return
	 */
	public int getNetAppsBegin() {
		return m_nNetPos;
	}
	
	/**
	 * 计算请求网络App的结束位置
	 * @param nCountPerPage
	 * @return
	 */
	public int getNetAppsEnd(int nCountPerPage) {
		// The end is inclusive: m_nNetPos 15 with nCountPerPage 15 gives 29, so the request covers
		// positions 15 through 29.
		int nNetAppEnd = m_nNetPos + nCountPerPage - 1;
		return nNetAppEnd;
	}
	
	/**
	 * 判断应用是否在本分组内(根据ID判断)
	 * @param nKyId
	 * @return
	 */
	public boolean isAppExistInNavi(int nKyId){
		// Checks local apps by KY id, then defers to isAppExistInNetList.
		Iterator<Info_LocalApps> iteratorLocal = mListLocalAppsInfo.iterator();
		while(iteratorLocal.hasNext()){
			Info_LocalApps infoTmp = iteratorLocal.next();
			if(nKyId == infoTmp.getKYId()){
				return true;
			}
		}
		
		return isAppExistInNetList(nKyId);
	}
	
	public boolean isAppExistInNetList(int nKyId){
			
		Iterator<Info_NetApps> iterator = mListNetAppsInfo.iterator();
		while(iterator.hasNext()){
			Info_NetApps infoTmp = iterator.next();
			if(nKyId == infoTmp.getKYId()){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 根据包名获取本地应用信息，只检索本地应用
	 * @param strPkgName
	 * @return
	 */
	public Info_LocalApps getLocalAppsInfoByPkgName(String strPkgName){
		// Null or empty list returns null at once; otherwise the match is by hashCode, as in
		// getInfo_LocalAppsByPkgname.
		if(mListLocalAppsInfo == null || mListLocalAppsInfo.size() == 0) return null;
		Iterator<Info_LocalApps> iteratorLocal = mListLocalAppsInfo.iterator();
		while(iteratorLocal.hasNext()){
			Info_LocalApps infoTmp = iteratorLocal.next();
			if(infoTmp.hashCode() == strPkgName.hashCode()){
				return infoTmp;
			}
		}
		return null;
	}
	
	/**
	 * 判断应用是否在本分组内(与本地应用的标签比较)
	 * @param PackageName
	 * @return
	 */
	public boolean isAppExistInNaviByPackageName(String PackageName){
		// Unlike the hash-based lookups, this compares with equals on getPkgName and checks local
		// apps only.
		Iterator<Info_LocalApps> iteratorLocal = mListLocalAppsInfo.iterator();
		while(iteratorLocal.hasNext()){
			Info_LocalApps infoTmp = iteratorLocal.next();
			if(PackageName.equals(infoTmp.getPkgName())){
				return true;
			}
		}
		return false;
	}

	
	public synchronized List<Info_LocalApps> getLocalList(){
		return mListLocalAppsInfo;
	}
	
	/**
	 * Replaces the list reference; later calls use whatever list is passed, synchronized or not.
	 */
	public synchronized void setLocalList(List<Info_LocalApps> list){
		mListLocalAppsInfo = list;
	}
	
	public synchronized List<Info_NetApps> getNetList(){
		return mListNetAppsInfo;
	}
	
	/**
	 * Moves an item to position: an existing copy is removed first, so position applies to the
	 * shrunk list. A local app also drops any other entry with a matching package hash. If
	 * position is out of range, add throws IndexOutOfBoundsException and the item is appended
	 * instead. Only local apps are then saved with this group's navi and page ids.
	 */
	public <T>void addItemToList(T iconInfo, int position) {
		if (iconInfo instanceof Info_LocalApps) {
			Info_LocalApps c = (Info_LocalApps)iconInfo;
			
			try {
				if (getLocalList().indexOf(c) != -1) {
					getLocalList().remove(c);
				}
				Info_LocalApps info = getInfo_LocalAppsByPkgname(c.getPkgName());
				if(info != null){
					getLocalList().remove(info);
				}
				getLocalList().add(position, c);
			} catch (IndexOutOfBoundsException e) {
				getLocalList().add(c);
			}
			PosDataBaseHelper.getInstance().updateAppsInfo(c, this,mNaviId,mPageId);
		} else if (iconInfo instanceof Info_NetApps) {
			Info_NetApps c = (Info_NetApps)iconInfo;
			try {
				if (getNetList().indexOf(c) != -1) {
					getNetList().remove(c);
				}
				getNetList().add(position, c);
			} catch (IndexOutOfBoundsException e) {
				getNetList().add(c);
			}
		}

	}
	
	/**
	 * Local apps that are not recent-app entries are also deleted from the position store, because
	 * recent apps are not kept there; network apps are only removed from memory.
	 */
	public <T>void removeItemFromList(T iconInfo) {
		if (iconInfo instanceof Info_LocalApps) {
			Info_LocalApps c = (Info_LocalApps)iconInfo;
			if(c != null){
				getLocalList().remove(c);
				// 最近使用的应用不在位置表中, 不能删掉它在分类页的位置
				if(c.getAppsType() != Info_BaseApps.APPS_TYPE_RECENT_APP)
					PosDataBaseHelper.getInstance().deleteAppsInfo(c);
			}
		} else if (iconInfo instanceof Info_NetApps) {
			Info_NetApps c = (Info_NetApps)iconInfo;
			if(c !=null)
				getNetList().remove(c);
		}
	}
	
	/**
	 * position is flat: below the local size it picks a local app, otherwise it becomes a net
	 * index, e.g. 5 local apps and position 6 removes net item 1. A position past both lists makes
	 * get throw.
	 */
	public <T>void removeItemFromList(int position) {
		
		if (position < getLocalList().size()) {
			Info_LocalApps c = getLocalList().get(position);
			if(c != null){
				getLocalList().remove(c);
				if(c.getAppsType() != Info_BaseApps.APPS_TYPE_RECENT_APP)
					PosDataBaseHelper.getInstance().deleteAppsInfo(c);
			}
		}
		else {
			Info_NetApps c = getNetList().get(
					position - getLocalList().size());
			if(c != null){
				getNetList().remove(c);
			}
		}
	}
	
	/**
	 * Moves iconInfo to position in any list, removing an existing copy first and appending when
	 * position is out of range.
	 */
	public static <T> void addItemToList(List<T> list, T iconInfo, int position) {
		try {
			if (list.indexOf(iconInfo) != -1) {
				list.remove(iconInfo);
			}
			list.add(position, iconInfo);
		} catch (IndexOutOfBoundsException e) {
			list.add(iconInfo);
		}
	}
	
	/**
	 * Removes by object; an IndexOutOfBoundsException is caught and ignored.
	 */
	public static <T> void removeItemToList(List<T> list, T iconInfo) {
		try {
			list.remove(iconInfo);
		} catch (IndexOutOfBoundsException e) {

		}
	}
	
	/**
	 * @param nKyID
	 * @return 应用在本分组中的位置，找不到时返回-1
	 */
	public int GetPositionByKyId(int nKyID) {
		// Returns a flat position: a local match returns its index directly, while a net match is
		// offset by the local size. The net loop does not stop, so the last matching net entry
		// wins: with 3 local apps and a match at net index 1, the result is 4.
		int nPos = -1;
		
		for (int i = 0; i < mListLocalAppsInfo.size(); i++) {
			if (mListLocalAppsInfo.get(i).getKYId() == nKyID) {
				nPos = i;
				return nPos;
			}
		}
		
		if (nPos == -1) {
			for (int i = 0; i < mListNetAppsInfo.size(); i++) {
				if (mListNetAppsInfo.get(i).getKYId() == nKyID) {
					nPos = i;
				}
			}
		}
		
		if (nPos != -1) {
			nPos += mListLocalAppsInfo.size();
		}
		
		return nPos;
	}
	
	/**
	 * Searches local apps only with equals on the package name; returns -1 when none matches.
	 */
	public int getPositionByPkgName(String PkgName) {
		int pos = -1;
		for (int i = 0; i < mListLocalAppsInfo.size(); i++) {
			if (mListLocalAppsInfo.get(i).getPkgName().equals(PkgName)) {
				pos = i;
				break;
			}
		}
		return pos;
	}
	
	public void removeFromLocalListByPkgname(String pkg) {
		int hashcode = pkg.hashCode();
		// Holding the list's lock while iterating and removing through the iterator lets every
		// item whose hashCode equals the package name's hash be removed in one pass.
		synchronized (getLocalList()) {
			Iterator<Info_LocalApps> iterator = getLocalList().iterator();
			for(;iterator.hasNext();){
				Info_LocalApps item = iterator.next();
				if(item.hashCode() == hashcode){
					iterator.remove();
				}
			}
		}
	}
}
