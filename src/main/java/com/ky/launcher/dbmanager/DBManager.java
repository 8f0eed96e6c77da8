/*
 * Stores a launcher's app records in three SQLite tables: download records keyed by kyid, local
 * app records keyed by appid, and a recent-apps list whose rows carry a pos column. The
 * constructor opens a writable database, and onCreate builds all three tables. Most public methods
 * synchronize on the lock string for their table, fetch the database again with
 * getWritableDatabase, and swallow exceptions by returning 0 or null. Class-id lists are stored as
 * comma-joined text. The recent list keeps its positions contiguous from 0 by shifting
 * neighbouring rows whenever a row is inserted, deleted or moved.
 */
package com.ky.launcher.dbmanager;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ky.launcher.data.AppDownInfo;
import com.ky.launcher.data.AppRecentInfo;

import java.util.ArrayList;

public class DBManager extends ToSDCardSQLiteOpenHelper{
	/**
	 * Table names are used both in the CREATE statements and in every query, so renaming one here
	 * renames the stored table.
	 */
	private static final String DOWNLOAD_TABLE="downloadtable";
	private static final String LOCALAPP_TABLE="localtable";
	private static final String RECENT_TABLE="recenttable";
	
	//数据库锁
	private String mstrDownLock="DownLocak";
	/**
	 * Each table has its own monitor, so work on different tables does not block. Java monitors
	 * are reentrant, so a locked method may call another method that takes the same lock.
	 */
	private String mstrLocalLock="LocalLock";
	private String mstrRecentLock="RecentLock";
	//数据库实例
	public SQLiteDatabase mDB=null;
	/**
	 * The database is opened eagerly. If that fails the error is ignored and mDB stays null, but
	 * every data method calls getWritableDatabase again before using it.
	 */
	public DBManager(String aPath,String name,SQLiteDatabase.CursorFactory factory,int version) {
		super(aPath,name, factory, version);
		try{
			//创建
			mDB=getWritableDatabase();
		}catch(Exception e){
			
		}
	}
	//关闭数据库
	public void Close(){
		// Only closes a database that was actually opened; a later data call reopens it through
		// getWritableDatabase.
		if(mDB!=null)
			mDB.close();
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each Create method catches its own exception, so a failure in one table does not stop
		// the others from being created.
		try{
			//创建下载 和 最近使用表
			CreateDownLoadTable(db);
			CreateLocalAppTable(db);
			CreateRecentTable(db);
		}catch(Exception e){

		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	//创建下载表
	private void CreateDownLoadTable(SQLiteDatabase adb){
		try{
			// Rows are written in the column order of GetDownAppInfoCursorTableString and read
			// back by index in GetAppDownInfoCursor, so these three places must change together.
			String sql="create table "+DOWNLOAD_TABLE+" (id integer primary key autoincrement,"+
													   "kyid integer,"+
													   "appid text,"+
													   "name text,"+
													   "localurl text,"+
													   "downurl text,"+
													   "iconlocal text,"+
													   "iconurl text,"+
													   "downsize numeric,"+
													   "size numeric,"+
													   "state integer,"+
													   "classtype integer,"+
													   "classid text,"+
													   "version text,"+
													   "displayversion text,"+
													   "md5 text)";
			adb.execSQL(sql);
		}catch(Exception e){
		}
		
	}
	//创建本地应用数据表
	private void CreateLocalAppTable(SQLiteDatabase adb){
		try{
		// One row per installed app, matched by appid. The newversion and downurl columns start
		// empty and are filled by UpdateLocalAppInfo.
		String sql="create table "+LOCALAPP_TABLE+" (id integer primary key autoincrement,"+
													   "kyid integer,"+
													   "appid text,"+
													   "classid text,"+
													   "newversion text,"+
													   "downurl text)";
		adb.execSQL(sql);
		}catch(Exception e){
		}
	}
	//创建最近内置应用表
	private void CreateRecentTable(SQLiteDatabase adb){
		try{
		// pos is the display order of the recent list. Rows are identified by the appid and
		// classname pair, not by id.
		String sql="create table "+RECENT_TABLE+" (id integer primary key autoincrement,"+
													   "appid text,"+
													   "classname text,"+
													   "pos integer,"+
													   "name text)";
		adb.execSQL(sql);
		}catch(Exception e){
		}
	}
	//本地应用表的列
	private String[] GetLocalAppInfoCursorTable(){
		return new String[]{"kyid","appid","classid","newversion ","downurl"};
	}
	//下载表的列表
	private String[] GetDownAppInfoCursorTable(){
		// Order must match GetAppDownInfoCursor, which reads columns by position starting at 0.
		return new String[]{"kyid","appid","name","localurl","downurl","iconlocal","iconurl","downsize","size","state","classtype","classid","version","displayversion","md5"};
		}
	//最近内置列表
	private String[] GetRecentAppInfoCursorTable(){
		return new String[]{"appid","classname","pos","name"};
	}
	//本地游戏字符串
	private String GetLocalAppInfoCursorTableString(){
		// Used for SELECT and INSERT column lists; the value order of the insert in
		// AddLocalAppInfo follows it.
		return "kyid,appid,classid,newversion,downurl";
	}
	//下载表的字符串
	private String GetDownAppInfoCursorTableString(){
		return "kyid,appid,name,localurl,downurl,iconlocal,iconurl,downsize,size,state,classtype,classid,version,displayversion,md5";
	}
	//最近内置字符串
	private String GetRecentAppInfoCursorTableString(){
		return "appid,classname,pos,name";
	}
	//所属分类列表转字符串
	private String ChangeClassIDsToString(ArrayList<Integer>aoList){
		// Joins the ids with commas and no trailing separator: [3,7,12] gives "3,7,12", and an
		// empty list gives "".
		String lstr="";
		for(int i=0;i<aoList.size();i++){
			if(i==aoList.size()-1){
			lstr+=aoList.get(i).toString();
			}else
			{
				lstr+=aoList.get(i).toString();
				lstr+=",";
			}
		}
		return lstr;
	}
	//所属分类字符串转列表
	private ArrayList<Integer> ChangeIDsStringToList(String astrIDs){
		ArrayList<Integer> lIDsList=new ArrayList<Integer>();
		// An empty string gives an empty list. "3,7,12" gives [3,7,12]. A non-numeric entry throws
		// NumberFormatException, which the calling read method catches and turns into a null
		// result.
		if(!astrIDs.equals("")&&astrIDs!=null)
		{
			String[] IDs=astrIDs.split(",");
			if(IDs!=null&&IDs.length>0){
				for(int i=0;i<IDs.length;i++){
					lIDsList.add(Integer.parseInt(IDs[i]));
				}
			}
		}
		return lIDsList;
	}
	//增加本地应用条目
	public long AddLocalAppInfo(String astrPakageID,int aiKyid,ArrayList<Integer> aClassids){
		// Inserts without checking for an existing appid, so repeated calls create duplicate rows.
		// GetLocalAppInfo then returns only the first match. The method always returns 0.
		synchronized ( mstrLocalLock ) {
			try{
			//获取数据库
			mDB=getWritableDatabase();
			String lstrIDS=this.ChangeClassIDsToString(aClassids);
	          mDB.execSQL("INSERT INTO localtable ("+GetLocalAppInfoCursorTableString()+
		      		") VALUES (?,?,?,?,?)",
		      		new Object[]{
		      		String.valueOf(aiKyid),
		      		String.valueOf(astrPakageID),
		      		lstrIDS,
		      		"",
		      		""});
			}catch(Exception e){
			}
		}
		return 0;
	}
	//增加下载条目
	public long AddAppDownInfo(AppDownInfo aoInfo){
		synchronized ( mstrDownLock ) {
			//如果不存在则插入
			AppDownInfo loInfo=GetDownAppInfo(aoInfo.miKYID);
		if(loInfo==null)
		{
			try{
			//获取数据库
			mDB=getWritableDatabase();
			String lstrIDS=this.ChangeClassIDsToString(aoInfo.mstrClassIDs);
			// All values are bound as strings; SQLite's column affinity stores the numeric ones as
			// numbers. The class-id text goes into the classtype column and a constant 100 into
			// classid. GetAppDownInfoCursor reads them back the same way and skips classid.
			mDB.execSQL("INSERT INTO downloadtable ("+GetDownAppInfoCursorTableString()+
					") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[]{
					String.valueOf(aoInfo.miKYID),
					String.valueOf(aoInfo.mstrPakageID),
					String.valueOf(aoInfo.mstrName),
					String.valueOf(aoInfo.mstrLocalUrl),
					String.valueOf(aoInfo.mstrDownUrl),
					String.valueOf(aoInfo.mstrIconLocalUrl),
					String.valueOf(aoInfo.mstrIconUrl),
					String.valueOf(aoInfo.miDownSize),
					String.valueOf(aoInfo.miFileSize),String.format("%d", aoInfo.mAppDownType),
					lstrIDS,
					"100",
					String.valueOf(aoInfo.mstrVersion),
					String.valueOf(aoInfo.mstrDisplayVersion),
					String.valueOf(aoInfo.mstrPakageMD5)});
			}catch(Exception e){
			}
		}
		}
		return 0;
	}
	//增加最近使用列表
	public long AddRecentInfoList(ArrayList<AppRecentInfo>aoList){
		//表为空时才插入
		ArrayList<AppRecentInfo> loList=GetAllRecentAppInfo();
		// Seeds the list only when the table is empty. A failed query returns null, and then
		// nothing is inserted. Seeded positions are the list indexes 0..n-1.
		if(loList!=null&&loList.size()<=0)
		{
			synchronized ( mstrRecentLock ) {
			try{
			//获取数据库
				mDB=getWritableDatabase();
				for(int i=0;i<aoList.size();i++){
					AppRecentInfo loInfo=aoList.get(i);
		            mDB.execSQL("INSERT INTO recenttable ("+GetRecentAppInfoCursorTableString()+
				      		") VALUES (?,?,?,?)",
				      		new Object[]{
				      		String.valueOf(loInfo.mstrPakageID),
				      		String.valueOf(loInfo.mstrActivitiName),
				      		String.valueOf(i),
							String.valueOf(loInfo.mstrName)});
					}
				}catch(Exception e){
				}
			}
		}
		return 0;
	}
	
	/**
	 * Removes the first row matching both package and class name. DeleteRecentAppInfo then moves
	 * the rows after it up by one.
	 */
	public long DeleteRecentInfo(String mstrPakage,String mstrClassname){
		ArrayList<AppRecentInfo> loList=GetAllRecentAppInfo();
		for(int i=0;loList!=null&&i<loList.size();i++)
		{
			AppRecentInfo loInfo=loList.get(i);
			if(loInfo.mstrPakageID.equals(mstrPakage)&&loInfo.mstrActivitiName.equals(mstrClassname)){
				DeleteRecentAppInfo(loInfo.miPos);
				break;
			}
		}
		return 0;
	}
	//将新App增加最近使用表,如果数量大于aiTotle 删除最后一项
	public long AddRecentInfo(String pakageid,String mstrClassName,String name,int aiTotle){
		// Example with aiTotle=8 and rows at 0..7: a new app shifts them to 1..8, is inserted at
		// 0, and the ninth row at pos 8 is deleted. An app already in the list is moved to 0 and
		// the method returns without trimming.
		ArrayList<AppRecentInfo> loList=GetAllRecentAppInfo();
		//查找是否已经存在最近使用 如果存在，将它移动到第一个
		if(loList!=null){
			for(int i=0;i<loList.size();i++)
			{
				AppRecentInfo loInfo=loList.get(i);
				if(loInfo.mstrPakageID.equals(pakageid)&&loInfo.mstrActivitiName.equals(mstrClassName)){
					ChangeAppPos(loInfo.miPos,0);
					return 0;
				}		
			}
			//所有列表向后递增
			for(int i=0;i<loList.size();i++)
			{
				AppRecentInfo loInfo=loList.get(i);
				// Updates are keyed by appid and classname, not by pos, so shifting every row up
				// by one never collides with another row's old position.
				UpdateRecentAppPos(loInfo.mstrPakageID,loInfo.mstrActivitiName,loInfo.miPos+1);		
			}
		}
		synchronized ( mstrRecentLock ) {
			try{
			//获取数据库
			mDB=getWritableDatabase();
          	int liDefaultPos=0;
            mDB.execSQL("INSERT INTO recenttable ("+GetRecentAppInfoCursorTableString()+
	      		") VALUES (?,?,?,?)",
	      		new Object[]{
	      		String.valueOf(pakageid),
	      		String.valueOf(mstrClassName),
	      		String.valueOf(liDefaultPos),
	      		String.valueOf(name)});
			}catch(Exception e){
			}
		}	
		//如果最近使用的多于aiTotle个 将最后一个删除
		loList=GetAllRecentAppInfo();
		if(loList!=null){
			if(loList.size()>aiTotle)
			{
				// Positions run from 0 to size-1, so pos aiTotle is the last row whenever the size
				// exceeds aiTotle by one.
				DeleteRecentAppInfo(aiTotle);
			}
		}
		return 0;
	}
	//从光标中获取本地应用表条目
	private DBLocalAppInfo GetLocalAppInfoCursor(Cursor cursor) {
		DBLocalAppInfo loInfo=new DBLocalAppInfo();
		int liColumn=0;
		// Reads by column index in the order of GetLocalAppInfoCursorTableString; a cursor with a
		// different column order yields wrong fields.
		loInfo.miKyid=cursor.getInt(liColumn++);
		loInfo.mstrPakageID=cursor.getString(liColumn++);
		String lstrClassIDs=cursor.getString(liColumn++);
		loInfo.mstrClassIDs=ChangeIDsStringToList(lstrClassIDs);
		loInfo.mstrNewVersion=cursor.getString(liColumn++);
		loInfo.mstrDownUrl=cursor.getString(liColumn++);
		return loInfo;
	}
	private AppRecentInfo GetAppRecentInfoCursor(Cursor cursor) {
		AppRecentInfo loInfo=new AppRecentInfo();
		int liColumn=0;
		loInfo.mstrPakageID=cursor.getString(liColumn++);
		loInfo.mstrActivitiName=cursor.getString(liColumn++);
		loInfo.miPos=cursor.getInt(liColumn++);
		loInfo.mstrName=cursor.getString(liColumn++);
		return loInfo;
	}
	
	private AppDownInfo GetAppDownInfoCursor(Cursor cursor) {
		AppDownInfo loInfo=new AppDownInfo();
		int liColumn=0;
		loInfo.miKYID=cursor.getInt(liColumn++);
		loInfo.mstrPakageID=cursor.getString(liColumn++);
		loInfo.mstrName=cursor.getString(liColumn++);
		loInfo.mstrLocalUrl=cursor.getString(liColumn++);
		loInfo.mstrDownUrl=cursor.getString(liColumn++);
		loInfo.mstrIconLocalUrl=cursor.getString(liColumn++);
		loInfo.mstrIconUrl=cursor.getString(liColumn++);
		long liDownSize=cursor.getLong(liColumn++);
		long liSize=cursor.getLong(liColumn++);
		loInfo.miDownSize=(int) liDownSize;
		loInfo.miFileSize=(int)liSize;
		// Progress is a percentage computed in whole thousands. Example: downsize 2,500,000 and
		// size 10,000,000 give 2500*100/10000 = 25. Any size whose thousands truncate to 0 or -1
		// gives 0, which avoids division by zero.
		if(liSize/1000==0||liSize/1000==-1)
			loInfo.miProgress=0;
		else
		loInfo.miProgress=(int)(liDownSize/1000*100/(liSize/1000));
		// The state column is read into mAppDownType, and the classtype column that follows it
		// holds the class-id text.
		loInfo.mAppDownType=cursor.getInt(liColumn++);
		String lstrClassIDs=cursor.getString(liColumn++);
		loInfo.mstrClassIDs=ChangeIDsStringToList(lstrClassIDs);
		//跳过classid列
		liColumn++;
		loInfo.mstrVersion=cursor.getString(liColumn++);
		loInfo.mstrDisplayVersion=cursor.getString(liColumn++);
		loInfo.mstrPakageMD5=cursor.getString(liColumn++);
		return loInfo;
	}
	//获取本地应游列表
	public ArrayList<DBLocalAppInfo> GetALlLocalAppInfo(){
		synchronized ( mstrLocalLock) {
			try{
				// Returns an empty list for an empty table and null if the query or any row
				// conversion throws.
				String lsql="SELECT "+this.GetLocalAppInfoCursorTableString()+" FROM "+LOCALAPP_TABLE;
			mDB=getWritableDatabase();
			Cursor cursor=mDB.rawQuery(lsql, null);
			ArrayList<DBLocalAppInfo> llist=new ArrayList<DBLocalAppInfo>();
			while(cursor.moveToNext()){
				llist.add(GetLocalAppInfoCursor(cursor));
			}
			cursor.close();
			return llist;
			}catch(Exception e){
				return null;
			}
		}
	}
	//获取所有下载游戏列表
	public ArrayList<AppDownInfo> GetAllDownAppInfo(){
		synchronized ( mstrDownLock) {
		try{
			String lsql="SELECT "+this.GetDownAppInfoCursorTableString()+" FROM "+DOWNLOAD_TABLE;
		mDB=getWritableDatabase();
		Cursor cursor=mDB.rawQuery(lsql, null);
		ArrayList<AppDownInfo> llist=new ArrayList<AppDownInfo>();
		while(cursor.moveToNext()){
			llist.add(GetAppDownInfoCursor(cursor));
		}
		cursor.close();
		return llist;
		}catch(Exception e){
			return null;
		}
		}
	}
	//获取最近使用列表
	public ArrayList<AppRecentInfo> GetAllRecentAppInfo(){
		synchronized ( mstrRecentLock) {
		try{
			// ORDER BY pos makes list order match display order, which DeleteRecentInfo and
			// AddRecentInfo rely on when they scan for the first match.
			String lsql="SELECT "+this.GetRecentAppInfoCursorTableString()+" FROM "+RECENT_TABLE+" ORDER BY pos";
		mDB=getWritableDatabase();
		Cursor cursor=mDB.rawQuery(lsql, null);
		ArrayList<AppRecentInfo> llist=new ArrayList<AppRecentInfo>();
		while(cursor.moveToNext()){
			llist.add(GetAppRecentInfoCursor(cursor));
		}
		cursor.close();
		return llist;
		}catch(Exception e){
			return null;
		}
		}
	}
	//获取本地应用项目
	public DBLocalAppInfo GetLocalAppInfo(String astrPakageID){
		synchronized ( mstrLocalLock) {
		try{
			mDB=getWritableDatabase();
			// Returns the first row for the appid, or null when there is none or on any error.
			Cursor cursor=mDB.query(LOCALAPP_TABLE, this.GetLocalAppInfoCursorTable(), "appid=?",
		    		  new String[]{astrPakageID},null, null, null);
			if((cursor==null)||(cursor.getCount()==0)){
				if(cursor!=null)
					cursor.close();
				return null;
			}
			cursor.moveToFirst();
			DBLocalAppInfo loInfo=GetLocalAppInfoCursor(cursor);
			cursor.close();		    
			return loInfo;
		}catch(Exception e){
			return null;
		}
		}
	}
	/**
	 * Returns null when no row has this kyid; AddAppDownInfo depends on that to decide whether to
	 * insert.
	 */
	public AppDownInfo GetDownAppInfo(int aKyid){
		synchronized (mstrDownLock) {
			try{
				mDB=getWritableDatabase();
				Cursor cursor=mDB.query(DOWNLOAD_TABLE, this.GetDownAppInfoCursorTable(), "kyid=?",
			    		  new String[]{String.valueOf(aKyid)},null, null, null);
				if(cursor.getCount()==0){
					cursor.close();
					return null;
				}
				cursor.moveToFirst();
				AppDownInfo loInfo=GetAppDownInfoCursor(cursor);
				cursor.close();
				return loInfo;
			}catch(Exception e){
				return null;
			}
		}
	}
	//获取最近使用项目
	private AppRecentInfo GetRecentAppInfo(int pos){
		try{
			mDB=getWritableDatabase();
			Cursor cursor=mDB.query(RECENT_TABLE, this.GetRecentAppInfoCursorTable(), "pos=?",
		    		  new String[]{String.valueOf(pos)},null, null, null);
			if((cursor==null)||(cursor.getCount()==0)){
				if(cursor!=null)
					cursor.close();
				return null;
			}
			cursor.moveToFirst();
			AppRecentInfo loInfo=GetAppRecentInfoCursor(cursor);
			cursor.close();
			return loInfo;
		}catch(Exception e){
			return null;
		}	
	}
	
	public long DeleteLocalAppInfo(String astrPakageID){
		synchronized (mstrLocalLock) {
			try{
				mDB=getWritableDatabase();
				if(mDB.isOpen()){
					// Deletes every row with this appid and returns the count; 0 means no match, a
					// closed database, or an error.
					int result=mDB.delete(LOCALAPP_TABLE, "appid=?", new String[]{String.valueOf(astrPakageID)});
					return result;
				}
				return 0;
			}catch(Exception e){
				return 0;
			}
		}
	}
	public long DeleteDownAppInfo(int aiKyid){
		synchronized (mstrDownLock) {
			//删除一项下载项目
			try{
				mDB=getWritableDatabase();
				if(mDB.isOpen()){
					// Returns the number of rows removed for this kyid, or 0 when nothing matched
					// or on error.
					int result=mDB.delete(DOWNLOAD_TABLE, "kyid=?", new String[]{String.valueOf(aiKyid)});
					return result;
				}
				return 0;
			}catch(Exception e){
				return 0;
			}
		}
	}
	//删除最近使用某一项
	public long DeleteRecentAppInfo(int aiPos){
		try{
		mDB=getWritableDatabase();
		if(mDB.isOpen()){
			// The row is looked up first so a missing position returns 0 without shifting
			// anything.
			AppRecentInfo loDeleteInfo=GetRecentAppInfo(aiPos);
			if(loDeleteInfo!=null){
			int result=mDB.delete(RECENT_TABLE, "pos=?", new String[]{String.valueOf(aiPos)});
			//将后面的列表前移
			int liDeletPos=loDeleteInfo.miPos;
			String.format(" %d",liDeletPos);
			ArrayList<AppRecentInfo>loList=GetAllRecentAppInfo();
			ArrayList<AppRecentInfo>loChangeList=new ArrayList<AppRecentInfo>();
			// Example: positions 0..4 and aiPos=2. After the delete, rows 3 and 4 become 2 and 3,
			// so the list stays contiguous.
			for(int i=0;i<loList.size();i++)
			{
				AppRecentInfo loInfo=loList.get(i);
				if(loInfo.miPos>liDeletPos){
					loChangeList.add(loInfo);
				}
			}
			for(int i=0;i<loChangeList.size();i++)
			{
				AppRecentInfo loInfo=loChangeList.get(i);
				UpdateRecentAppPos(loInfo.mstrPakageID,loInfo.mstrActivitiName, loInfo.miPos-1);
			}
			return result;
		}else
			return 0;
		}
		return 0;
		}catch(Exception e){
			return 0;
		}
	}
	
	

	public void UpdateLocalAppInfo(int aiKyid,String astrPakageID ,ArrayList<Integer> aIDList,String astrNewVersion,String astrDownUrl){
		synchronized ( mstrLocalLock ) {
			//更新本地应游数据
		try{
			mDB=getWritableDatabase();
			if(mDB.isOpen()){
				String lstrClassIDs=this.ChangeClassIDsToString(aIDList);
				// Updates every row with this appid. The class-id list is joined again with
				// ChangeClassIDsToString so that reads can split it.
				mDB.execSQL("update "+LOCALAPP_TABLE+" set kyid=? , classid=?,newversion=?,downurl=? where appid=?", 
		    			  new Object[]{aiKyid,lstrClassIDs,astrNewVersion,astrDownUrl,astrPakageID});
			}
		}catch(Exception e){
			return;
		}
		}
	}	
	public void UpdateDownAppInfo(int aiKyid,int aiState,long aiSize,long aiDownSize){
		//更新下载项的状态，下载的状态和文件的大小
		synchronized ( mstrDownLock ) {
		try{
			mDB=getWritableDatabase();
			if(mDB.isOpen()){
				// The progress that GetAppDownInfoCursor shows is derived from the size and
				// downsize written here.
				mDB.execSQL("update "+DOWNLOAD_TABLE+" set state=? , size=? , downsize=? where kyid=?", 
		    			  new Object[]{aiState,aiSize,aiDownSize,aiKyid});
			}
		}catch(Exception e){
		}
		}
	}
	public void UpdateDownAppState(int aiKyid,int aiState){
		synchronized ( mstrDownLock ) {
			//更新下载项的状态
			try{
				mDB=getWritableDatabase();
				if(mDB.isOpen()){
					mDB.execSQL("update "+DOWNLOAD_TABLE+" set state=? where kyid=?", 
							new Object[]{aiState,aiKyid});
				}
			}catch(Exception e){
			}
		}
	}
	//更新最近使用客户列表位置
	private void UpdateRecentAppPos(String astrPakageID,String astrClassName,int aiPos){
		try{
			mDB=getWritableDatabase();
			if(mDB.isOpen()){
				// Matches on appid and classname; any other row that shares both values also gets
				// the new pos.
				mDB.execSQL("update "+RECENT_TABLE+" set pos=? where appid=? and classname=?", 
		    			  new Object[]{aiPos,astrPakageID,astrClassName});
			}
		}catch(Exception e){
			return;
		}
	}
	//改变App最近使用的客户位置从 pos1-->pos2
	public void ChangeAppPos(int aiFrom,int aiTo){
		// loList is read before any update, so the shifts use the original positions. Moving 3 to
		// 0 shifts rows 0..2 to 1..3 and then sets the moved row to 0. Moving 1 to 4 shifts rows
		// 2..4 to 1..3 and sets the moved row to 4. When aiFrom equals aiTo no other row changes.
		synchronized ( mstrRecentLock ) {
		try{
			mDB=getWritableDatabase();
			ArrayList<AppRecentInfo>loList=GetAllRecentAppInfo();
			AppRecentInfo loFromInfo=GetRecentAppInfo(aiFrom);
			if(loFromInfo==null)
			{
				String.format("%d",aiFrom);
				return;
			}
			ArrayList<AppRecentInfo>loChangeList=new ArrayList<AppRecentInfo>();
			if(aiFrom<aiTo)
			{
				for(int i=0;i<loList.size();i++)
				{
					AppRecentInfo loInfo=loList.get(i);
					if(loInfo.miPos>aiFrom&&loInfo.miPos<=aiTo){
						loChangeList.add(loInfo);
					}
				}
				for(int i=0;i<loChangeList.size();i++)
				{
					AppRecentInfo loInfo=loChangeList.get(i);
					UpdateRecentAppPos(loInfo.mstrPakageID,loInfo.mstrActivitiName, loInfo.miPos-1);
				}
				//更新app的位置
				UpdateRecentAppPos(loFromInfo.mstrPakageID,loFromInfo.mstrActivitiName,aiTo);
			}else{
				for(int i=0;i<loList.size();i++)
				{
					AppRecentInfo loInfo=loList.get(i);
					if(loInfo.miPos>=aiTo&&loInfo.miPos<aiFrom){
						loChangeList.add(loInfo);
					}
				}
				for(int i=0;i<loChangeList.size();i++)
				{
					AppRecentInfo loInfo=loChangeList.get(i);
					UpdateRecentAppPos(loInfo.mstrPakageID, loInfo.mstrActivitiName,loInfo.miPos+1);
				}
				//更新app的位置
				UpdateRecentAppPos(loFromInfo.mstrPakageID,loFromInfo.mstrActivitiName,aiTo);
			}
		}catch(Exception e){
		}
		}
	}
}
