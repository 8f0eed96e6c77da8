/*
 * Supplies the cells for one page of a launcher grid from a navigation category. The page's
 * positions run over the category's local apps first and then its net apps, and net apps are left
 * out while a drag is running. getCount, getItemId and getItemByPosition turn page positions into
 * absolute list indexes. getView and updateItem then size each cell for the current screen and
 * fill in its label, icon and download state. Clicks are routed by app type to launching,
 * installing, recording recent use, or starting and stopping downloads through DSManager, with
 * dialogs in front of the first net download. setDragableGridView must be called before any click
 * or any single-cell refresh, because both read the grid.
 */
package com.ky.launcher.Adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ky.launcher.ConfigManager.AbstractDialog;
import com.ky.launcher.ConfigManager.ConfigManager;
import com.ky.launcher.ConfigManager.ScreenMetrics;
import com.ky.launcher.ConfigManager.getScreenMetricsUtils;
import com.ky.launcher.DSManager.DSManager;
import com.ky.launcher.Launcher;
import com.ky.launcher.R;
import com.ky.launcher.data.AppDownInfo;
import com.ky.launcher.dataThing.Info_BaseApps;
import com.ky.launcher.dataThing.Info_LocalApps;
import com.ky.launcher.dataThing.Info_NaviDetails;
import com.ky.launcher.dataThing.Info_NetApps;
import com.ky.launcher.dataThing.Info_RecentMask;
import com.ky.launcher.dataThing.LogicLayer;
import com.ky.launcher.dragThing.DragableGridView;
import com.ky.launcher.viewThing.NetDownloadProgress;

import java.util.ArrayList;
import java.util.List;

public class BaseGridAdapter extends BaseAdapter implements OnClickListener {
    public static final String TAG = "BaseGridAdapter"; //$NON-NLS-1$
	private static final int MAX_COUNT_PER_PAGE = 16;
    /**
     * Zero-based page index. Multiplying it by the launcher's per-page count gives the absolute
     * index of this page's first cell.
     */
    public int mIndex = 0; 
    /**
     * Page-relative position of the last net-app click that got past the canItemMove guard in
     * onClick.
     */
    public int mPosition;

    /**
     * Page position that exchange last dropped an item on. While dragging, updateItem hides the
     * cell at this position. The value -1 means no cell is held.
     */
    public int mHoldPostion;
    
    public Info_NaviDetails mNavi;
    public Launcher mLauncher;
    private DragableGridView mGridView;

    public int mLayoutId;
    /**
     * Local-list index that isReturnOfGetView leaves out of its check. The value -1 leaves none
     * out.
     */
    public int m_nCurrentDownItem = -1;
    /**
     * Guard for net-app clicks. onClick clears it and, in this class, only onClickWhenNet sets it
     * again, so later net clicks are ignored until a download has been started.
     */
    public boolean canItemMove = true;
    
  	private ArrayList< Integer > mListPosNeedToRefresh;

	/**
	 * True when the cell layout is the folder item layout. setParamsForNaviAndFolder then uses the
	 * folder top and bottom margins.
	 */
	private boolean m_isfolder=false;
    public int mClassId;
    /**
     * View holder kept as the tag of each cell, so a recycled cell can be rebound without calling
     * findViewById again.
     */
    class Holder {
        public TextView mText;
        public NetDownloadProgress mImage;
        Holder(TextView text, NetDownloadProgress image) {
            mText = text;
            mImage = image;
        }
    }

    /**
     * The context is cast to Launcher, so any other context throws ClassCastException. navi must
     * be non-null because its id is read right away.
     */
    public BaseGridAdapter(Context context, Info_NaviDetails navi,int index,int layout_id) {
    	mIndex = index;
        mLauncher = (Launcher) context;
        mNavi = navi;
        mClassId = mNavi.mNaviId;
        mLayoutId = layout_id;
        mHoldPostion = -1;
        if(mLayoutId==R.layout.foolder_item_layout)
        	m_isfolder=true;
    }

    @Override
    public int getCount() {
    	// Cells on this page are the lesser of the per-page count and what is left after earlier
    	// pages. For example, 20 apps at 16 per page give 16 cells on page 0 and 4 on page 1.
    	int nRes;
        if (mLauncher.isDragging()) {
        	// While dragging only the local list is counted, which matches getItemByPosition
        	// returning null for net indexes during a drag.
        	int allCount = mNavi.getLocalList().size();
        	int remainCount = allCount - mIndex * mLauncher.GetAppCountPerPage();
        	if (remainCount < mLauncher.GetAppCountPerPage()) {
        		nRes = remainCount;
        	}
        	else {
        		nRes = mLauncher.GetAppCountPerPage();
        	}          
        }
        else {
        	int allCount = mNavi.getAllAppsCount();
        	int remainCount = allCount - mIndex * mLauncher.GetAppCountPerPage();
        	if (remainCount < mLauncher.GetAppCountPerPage()) {
        		nRes = remainCount;
        	}
        	else {
        		nRes = mLauncher.GetAppCountPerPage();
        	}
        }
        
        return nRes;
    }

    @Override
    public Object getItem(int position) {
        // getItemId gives the absolute index that getItemByPosition expects.
        return getItemByPosition((int) getItemId(position));
    }

    @Override
    public long getItemId(int position) {
        // For example, page 2 at 16 per page with position 3 gives 35.
        return mIndex * mLauncher.GetAppCountPerPage() + position;
    }
    
    /**
     * Stores a refresh flag on the entry at absolute index nPosition. Indexes past the local list
     * are moved into the net list, and the net list is only used when no drag is running.
     */
    public void SetIsItemCanFresh(boolean isCanFresh , int nPosition){
    	if(mNavi!=null && mNavi.getLocalList()!=null){
    		List<Info_LocalApps> listLocal = mNavi.getLocalList();
    		if( nPosition<listLocal.size()){
    			Info_LocalApps theLocal = listLocal.get(nPosition);
    			theLocal.m_isLocalItemCanFresh = isCanFresh;
    			mNavi.getLocalList().set(nPosition, theLocal);
    		}
    		else{
    			// Rebases the index onto the net list. For example, with 5 local apps, index 6
    			// becomes net index 1.
    			nPosition=nPosition-listLocal.size();
    		}
    	}
    	if(!mLauncher.isDragging() && mNavi.getNetList()!=null){
    		List<Info_NetApps> listNet = mNavi.getNetList();
    		if(nPosition<listNet.size()){
    			Info_NetApps theNet=listNet.get(nPosition);
    			theNet.m_isNetItemCanFresh = isCanFresh;
    			mNavi.getNetList().set(nPosition, theNet);
    		}
    	}
    }

    /**
     * Resolves an absolute index against the local list first and the net list second. The list's
     * own refresh flag is copied into the returned item's m_isCanFresh. It returns null when navi
     * is null, when the index is past both lists, or when a drag is running and the index is past
     * the local list.
     */
    public Info_BaseApps getItemByPosition(int pos) {
    	if (mNavi != null) { 
            List<Info_LocalApps> listLocal = null;
            List<Info_NetApps> listNet = null;
            Info_BaseApps apps = null;
            if (mNavi.getLocalList() != null) {

             listLocal= mNavi.getLocalList();
            	if (pos < listLocal.size()) {
            		boolean isCanFresh = listLocal.get(pos).m_isLocalItemCanFresh;
            		apps = listLocal.get(pos);
            		apps.m_isCanFresh = isCanFresh;
            		return apps;
            }
            	else {
            		pos -= listLocal.size();
            	}
            }
            
            if (!mLauncher.isDragging()) {
            if (mNavi.getNetList() != null) {
            	listNet = mNavi.getNetList();
                if (pos < listNet.size()) 
                {
                	boolean isCanFresh = listNet.get(pos).m_isNetItemCanFresh;
                	apps = listNet.get(pos);
                	apps.m_isCanFresh = isCanFresh;
                	return apps;
                }
            }
        }
        }
        
        return null;
    }
    
    /**
     * Returns true only when no local item other than m_nCurrentDownItem, and no net item, has its
     * refresh flag set. Both lists must be non-null because both are read without a check.
     */
    public boolean isReturnOfGetView(){
    	for (int i = 0; i < mNavi.getLocalList().size(); ++i) {
    		boolean isCanFresh = mNavi.getLocalList().get(i).m_isLocalItemCanFresh;
    		if (isCanFresh && m_nCurrentDownItem != i) {
				return false;
			}
		}
    	for (int i = 0; i < mNavi.getNetList().size(); ++i) {
    		boolean isCanFresh = mNavi.getNetList().get(i).m_isNetItemCanFresh;
    		if (isCanFresh ) {
				return false;
			}
		}
    	
    	return true;
    	
    }

    /**
     * Rebinds a recycled cell when one is given; otherwise it inflates and sizes a new one.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView != null)
            return updateItem(position, convertView);
        
        return initItem(position);
    }
    
    /**
     * Moves a local app within the local list. Both positions are checked against the local list
     * size, and out-of-range positions do nothing.
     */
    public void exchange(int startPosition, int endPosition) {
    	int size = mNavi.getLocalList().size();
        if( startPosition < size &&  startPosition >= 0 && endPosition < size && endPosition>= 0){
        	
        	// The target cell stays hidden while the drag goes on, because updateItem hides
        	// mHoldPostion during a drag.
        	mHoldPostion = endPosition;
        	
            int start = startPosition;
            int end = endPosition;
            if(mLauncher.isFolderShowing()) {
            	// When a folder is showing, only the target index is shifted to the page start.
            	// The source index is shifted inside getItem.
            	end += mIndex * mLauncher.GetAppCountPerPage();
            }
            
            Info_LocalApps startObject = (Info_LocalApps) getItem(start); 
            if (startPosition < endPosition) {       
                // Removing first shifts the later items down, so adding at end leaves the item at
                // index end. For example, [A,B,C,D] with start 0 and end 2 gives [B,C,A,D].
                mNavi.getLocalList().remove(startObject);
                mNavi.getLocalList().add(end, startObject);
            } 
            else {
                mNavi.getLocalList().remove(startObject);
                mNavi.getLocalList().add(end, startObject);
            }        
            refresh();
            Log.d("NotifyDataChanged","BaseGirdAdapter-->>exchange -->> notifyDataSetChanged -->> 583");
        }
    }
    
    private void setListPosNeedToRefresh( ArrayList< Integer > pos)
    {
    	mListPosNeedToRefresh = pos;
    }
    
    /**
     * Rebuilds every visible cell through getView.
     */
    public void refresh() {
    	notifyDataSetChanged();
    }

    public void refresh(int pos) {	
        // The upper bound is this page's real cell count. For example, 20 apps at 16 per page on
        // page 1 allow positions 0 to 3. The bound counts net apps even while a drag is running.
        if (pos < 0 || pos >= Math.min(mLauncher.GetAppCountPerPage(), (mNavi.getAllAppsCount() - mIndex*mLauncher.GetAppCountPerPage())))
            return;

            updateItem(pos);
    }

    /**
     * Refreshes an inclusive range, and the two ends may be passed in either order.
     */
    public void refresh(int startPosition, int endPosition) {
        int begin = Math.min(startPosition, endPosition);
        int end = Math.max(startPosition, endPosition);

        for (int i = begin; i <= end; ++i) {
            refresh(i);
        }
    }
    /**
     * Inflates the layout with no parent, puts a Holder in the tag, draws the cell on a software
     * layer, sizes the cell and then binds it.
     */
    protected View initItem(int pos) {
 
        View convertView = Launcher.mInflater.inflate(
                                    mLayoutId, null);
        TextView text = (TextView)convertView.findViewById(R.id.v_name);
        NetDownloadProgress image = (NetDownloadProgress)convertView.findViewById(R.id.fl);
        Holder holder = new Holder(text, image);
        convertView.setTag(holder);
        convertView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
         
    	ScreenMetrics screenMetrics = getScreenMetricsUtils.getScreenMetrics(mLauncher);
    	setParamsForNaviAndFolder(screenMetrics, image,text , m_isfolder);
        
        return updateItem(pos, convertView);
    }
    
    protected View updateItem(int position) {
		// Changes the adapter position into a child index by subtracting the first visible
		// position. It returns null when that cell is not on screen.
		View convertView = mGridView.getChildAt(position - mGridView.getFirstVisiblePosition());
		if(convertView == null) {
			return null;
		}
		else {
			return updateItem(position, convertView);
		}
	}

    /**
     * Re-applies sizing on every bind, then sets visibility, background alpha, corner flag,
     * progress, label and icon. For local apps the label is then replaced according to download
     * status.
     */
    protected View updateItem(int position, View convertView) {    	

       Holder holder = (Holder)convertView.getTag();
					
     	ScreenMetrics screenMetrics = getScreenMetricsUtils.getScreenMetrics(mLauncher);
     	

    		setParamsForNaviAndFolder(screenMetrics, holder.mImage,holder.mText , m_isfolder);
    	
        // When getItem returns null, the cell is returned with only its sizing reapplied. Its old
        // content, visibility and listener stay as they were.
        Info_BaseApps info = (Info_BaseApps) getItem(position);

        if (info != null) {
        	if (position == mHoldPostion && mLauncher.isDragging()) {
                convertView.setVisibility(View.INVISIBLE);
            }
            else {
                convertView.setVisibility(View.VISIBLE);
            }       
            
            // Local apps get a transparent background and hidden local background. Other apps get
            // a fully opaque background.
            if(info.isLocalApps())
            {
              	holder.mImage.setBackgroundAlpha(0f);
            	holder.mImage.setLocalBgVisablity(View.INVISIBLE);

            }
            else{
            	
            	 holder.mImage.setBackgroundAlpha(1f);
            	 holder.mImage.setBackgroundAlphaForStop(0);
                
            }
            // Net apps show the corner flag and no progress. Every other type is cast to
            // Info_LocalApps.
            if (info.getAppsType() == Info_BaseApps.APPS_TYPE_NET_APP) {
            	holder.mImage.setCornerFlagVisible(View.VISIBLE);
            	holder.mImage.setBackgroundAlphaForStop(0);
            	holder.mImage.setProgressVisible(View.GONE);           	      	
            	
            }
            else {
            	holder.mImage.setCornerFlagVisible(View.GONE);
            	holder.mImage.setBackgroundAlphaForStop(255);
            	Info_LocalApps local = (Info_LocalApps) info;
            	// The progress animation is shown for downloading items in normal, progress, stop,
            	// start or wait state, but not in success or error state.
            	if (local.getStatus() == Info_LocalApps.STATUS_DOWNLOADING) {
            		if (local.m_nDownloadStatus == AppDownInfo.DOWN_NORMAL 
            				|| local.m_nDownloadStatus == AppDownInfo.DOWN_PROGRESS
            				|| local.m_nDownloadStatus == AppDownInfo.DOWN_STOP
            				|| local.m_nDownloadStatus == AppDownInfo.DOWN_START
            				|| local.m_nDownloadStatus == AppDownInfo.DOWN_WAIT) {
            			holder.mImage.setProgressAnition(View.VISIBLE);
            		}
                }
            }
           
            holder.mText.setText(info.getLabel());

            Drawable draw = info.getIcon();

            // Without its own icon the cell shows the launcher icon.
            if (draw != null)
                holder.mImage.setImageDrawable(draw);
            else {
                holder.mImage.setImageResource(R.drawable.ic_launcher);
            }
         
            // For local apps the icon is set again, the progress is bound to the item, and the
            // label becomes a status text.
            if (info.getAppsType() == Info_BaseApps.APPS_TYPE_LOCAL_APP) {
                Info_LocalApps local = (Info_LocalApps) info;
                if (info.getIcon() != null) {
                    holder.mImage.setImageDrawable(info.getIcon());
                } 
                else {
                    holder.mImage.setImageResource(R.drawable.ic_launcher);
                }
               	holder.mImage.setProgress(local);
               	
               	 String szFormat = null;
                    // Installed apps keep their label. Downloaded but uninstalled apps show the
                    // success text with no progress. Downloading apps pick their text from the
                    // download sub-status.
                    switch(local.getStatus()){
                    case Info_LocalApps.STATUS_INSTALLED:
                    	szFormat= info.getLabel(); 
                    	holder.mImage.setProgressVisible(View.GONE);
                        break;
                    case Info_LocalApps.STATUS_DOWNLOADED_UNINSTALLED:
                    	szFormat=mLauncher.getResources().getString(R.string.download_success);
                    	holder.mImage.setProgressVisible(View.GONE);	
                    	holder.mImage.setBackgroundAlphaForStop(0);

                        break;
                    case Info_LocalApps.STATUS_DOWNLOADING:
                    	switch (local.m_nDownloadStatus) {
                    	case AppDownInfo.DOWN_NORMAL:
                    		szFormat= info.getLabel();
                    		break;
                    	case AppDownInfo.DOWN_SUCCESS:
                    		szFormat=mLauncher.getResources().getString(R.string.download_success);
                    		break;
                    	case AppDownInfo.DOWN_STOP:
                    		szFormat=mLauncher.getResources().getString(R.string.download_pause);
                    		holder.mImage.setProgressVisible(View.VISIBLE);
                    		holder.mImage.setbackgroundAlphawhenClick(0);
                    		break;
                    	case AppDownInfo.DOWN_ERROR:
                    		szFormat=mLauncher.getResources().getString(R.string.download_error);
                        	holder.mImage.setProgressVisible(View.GONE);
                    		break;
                    	// The animation is started once, guarded by isAnimStarted. The case then
                    	// shares the percentage text with DOWN_PROGRESS. For example, progress 42
                    	// is formatted into download_percent as 42.
                    	case AppDownInfo.DOWN_START:
                    		holder.mImage.setbackgroundAlphawhenClick(0);
                    		if (!holder.mImage.isAnimStarted) {
                    			holder.mImage.startAnim();
                    		}
                    		// falls through to show the percentage
                    	case AppDownInfo.DOWN_PROGRESS:
                    		szFormat=String.format(mLauncher.getResources().getString(R.string.download_percent),
                    				Integer.valueOf(local.m_nProgress));
                        	holder.mImage.setProgressVisible(View.VISIBLE);
                    		break;
                    	case AppDownInfo.DOWN_WAIT:
                    		szFormat=mLauncher.getResources().getString(R.string.download_wait);
                        	holder.mImage.setProgressVisible(View.VISIBLE);
            				holder.mImage.setbackgroundAlphawhenClick(0);
                    		break;
                    	// An unlisted sub-status leaves szFormat null, and TextView shows null
                    	// text as empty.
                    	default:
                    		break;
                    	}
                    	
                        break;
                    default:
                    	szFormat= info.getLabel();
                    	break;
                    }
                    holder.mText.setText(szFormat);
            }
            
            // Every bound cell sends its clicks to this adapter's onClick.
            convertView.setOnClickListener(this);
            
        }

        return convertView;
    }
    protected void setupItemEvent(View v) {
        v.setOnClickListener(this);
    }

    /**
     * Must be called before onClick or updateItem(int), because both read mGridView.
     */
    public void setDragableGridView(DragableGridView v) {
        mGridView = v;
    }

    @Override
    public void onClick(View v) {
        // The clicked cell's child index in the grid is used as its page position, and the value
        // -1 means the view is not a child.
        int position = mGridView.indexOfChild(v);
        if (position != -1) {
            Info_BaseApps info = (Info_BaseApps) getItem(position);
//得到这个点击应用的相关信息
            switch (info.getAppsType()) {
                case Info_BaseApps.APPS_TYPE_LOCAL_APP: {
                    onClickWhenLocal((Info_LocalApps) info, (Holder) v.getTag());
                    break;
                }
                case Info_BaseApps.APPS_TYPE_NET_APP: {
                	// The guard is cleared before any dialog appears, so further net clicks are
                	// ignored until onClickWhenNet runs.
                	if (canItemMove) {
                		canItemMove = false;
                		mPosition = position;
                		String isfirstClickNet_App = mLauncher.getResources().getString( R.string.firstClickNetApp_consumption );
                		// The config value whose key is the firstClickNetApp_consumption string
                		// defaults to false. When it is false the confirmation dialog is shown;
                		// otherwise the download starts at once.
                		boolean isNeedShowAlert = (Boolean) ConfigManager.Instance().getValueFromConfigFile( isfirstClickNet_App , false);
                		
                		if (!isNeedShowAlert) {
                			firstClickNet_App(info, this );
    					}
                		else {
                			onClickWhenNet(info);
						}
					}
                    break;
                }
                case Info_BaseApps.APPS_TYPE_RECENT_APP: {
                    Info_RecentMask recent = (Info_RecentMask) info;
                    onClickWhenRecent(recent);
                    break;
                }
                default:
                    break;
            }
        }
    }
    
    private void onClickWhenRecent(Info_RecentMask recent) {
    	 // A null start intent makes the click do nothing. Otherwise the app is recorded as recent
    	 // unless its package is in the hot seat, and then it is launched.
    	 Intent i = recent.getStartIntent();
         if (i != null) {
        	 if(!LogicLayer.Instance(null).mAllList.isPackageNameInHotSeat(recent.getPkgName()))
        	     DSManager.Instance().AddToRecentDB(recent.getPkgName(), recent.getActivityName(), recent.getLabel(),mLauncher.GetAppCountPerPage());
             mLauncher.startActivity(i);
         }
    }
    
    private void onClickWhenLocal(Info_LocalApps local, Holder holder) {
    	// Installed apps and shortcuts are launched, downloaded APKs are installed, and
    	// downloading items are toggled by their sub-status.
    	switch (local.getStatus()) {
        case Info_LocalApps.STATUS_INSTALLED:
        case Info_LocalApps.STATUS_SHORTCUT:
            try {
                Intent i = local.getStartIntent();
                if (i != null) {
                	// Launches are recorded in the recent database only when the package is not in
                	// the hot seat and is not the settings entry.
                	if(!LogicLayer.Instance(null).mAllList.isPackageNameInHotSeat(local.getPkgName())
                			&& !LogicLayer.Instance(null).mAllList.isNameOfSetting(local.getPkgName(), local.getActivityName()))
                		DSManager.Instance().AddToRecentDB(local.getPkgName(), local.getActivityName(), local.getLabel(),mLauncher.GetAppCountPerPage());
                    mLauncher.startActivity(i);
                }
            } catch (ActivityNotFoundException e) {
                // nothing to launch; ignore the click
            }
            break;
        case Info_LocalApps.STATUS_DOWNLOADED_UNINSTALLED:
            mLauncher.InstallApk(local.m_strApkPath, local.getKYId());
            break;
        case Info_LocalApps.STATUS_DOWNLOADING:{
        	// Running or waiting downloads are stopped. Finished downloads are installed. Stopped
        	// or failed downloads are started again.
        	switch (local.m_nDownloadStatus) {
			case AppDownInfo.DOWN_PROGRESS:
			case AppDownInfo.DOWN_START:
			case AppDownInfo.DOWN_WAIT:
				DSManager.Instance().StopDown(local.getKYId());
				break;
			case AppDownInfo.DOWN_SUCCESS:
				mLauncher.InstallApk(local.m_strApkPath, local.getKYId());
				break;
			case AppDownInfo.DOWN_STOP:
				// A stopped download marks the cell's animation as started before it falls through
				// to the restart.
				holder.mImage.isAnimStarted(true);
				// falls through to restart the download
			case AppDownInfo.DOWN_ERROR: {
        	    int nRess = DSManager.Instance().StartDown(local.getKYId());					
            	// A StartDown result of 2 opens the traffic notice dialog. Other results are not
            	// acted on here.
            	if(nRess == 2) {
            		notifyWifiType(local.getKYId());
            	}
				break;
			}
			default:
				break;
			}
        }
            break;
        default:
            break;
    }
    }
    
    private void onClickWhenNet(Info_BaseApps info) {
    	// Starts the download, lets net clicks through again, and shows the traffic notice when
    	// StartDown returns 2.
    	int nRes = DSManager.Instance().StartDown(info.getKYId());
    	canItemMove = true;
    	if(nRes == 2) {
    		notifyWifiType(info.getKYId());	
    	}
    }
    
    private void notifyWifiType(final int kyid) {
    	// isFirstDown is stored as false as soon as the notice is built, whatever the user then
    	// picks.
    	ConfigManager.Instance().setValue("isFirstDown", false);

    	String strTitle = mLauncher.getResources().getString(R.string.traffic_consumption);
		String strContent = mLauncher.getResources().getString(R.string.note_traffic_consumption);
		String str_continue_download = mLauncher.getResources().getString(R.string.continue_download);
		String str_download_cancel = mLauncher.getResources().getString(R.string.download_cancel);
		AbstractDialog dlg = new AbstractDialog(){
			@Override
			public void onDialogClick(DialogInterface dialog,int which) {
				// The negative button stores that downloads are not allowed. The positive button
				// stores that they are and calls StartDown again for the captured id. Any other
				// outcome changes nothing.
				switch (which) {
				case DialogInterface.BUTTON_NEGATIVE: {
					ConfigManager.Instance().setValue("isAllowDownload",
							false);
					break;
				}
				case DialogInterface.BUTTON_POSITIVE: {
					ConfigManager.Instance().setValue("isAllowDownload",
							true);
					DSManager.Instance().StartDown(kyid); 
					break;
				}
				default:
					break;
				}
			}
		};
		dlg.create(mLauncher, strTitle, strContent, R.drawable.ic_launcher,
				str_continue_download, str_download_cancel);
    }
    //接收导航第一次网络应用确定吗？检测的监听
	public void firstClickNet_App(final Info_BaseApps info , final BaseGridAdapter adapter)
	{
		// Builds the first-click confirmation for a net app and hands this adapter to the dialog.
		// The two button labels are passed in cancel-then-continue order, the reverse of
		// notifyWifiType.
		String strTitle = mLauncher.getResources().getString(R.string.firstClickNetApp_consumption);
		String strContent = mLauncher.getResources().getString(R.string.note_firstClickNetApp_consumption);
		String str_continue_download =  mLauncher.getResources().getString(R.string.continue_firstClickNetApp);
		String str_download_cancel = mLauncher.getResources().getString(R.string.cancel_firstClickNetApp);
		AbstractDialog dlg = new AbstractDialog(){
			@Override
			public void onDialogClick(DialogInterface dialog,int which) {
				switch (which) {
				// Only the negative button starts the download, through onClickWhenNet, which also
				// sets canItemMove again.
				case DialogInterface.BUTTON_NEGATIVE:
					onClickWhenNet(info);
					break;
				default:
					break;
				}
			}
		};
		dlg.createClickNetAppDialog(mLauncher, strTitle, strContent, R.drawable.ic_launcher,
				str_download_cancel, str_continue_download,adapter);
	}

/**
 * Picks icon, background circle, net flag, real icon and label sizes and margins for one screen
 * class, then writes them into the cell's layout params. The first family covers displays of 160
 * to 240 dpi with at least 700x1024 physical pixels. Every other display is split by the width
 * from ScreenMetrics. The folder layout changes the icon's top margin and the label's bottom
 * margin.
 */
public void setParamsForNaviAndFolder(ScreenMetrics screenMetrics, NetDownloadProgress view,TextView text,boolean isfolder){
	int iv_app_icon_width = 0;
	int iv_app_icon_height = 0;
	
	int circle_width = 0;
	int circle_height = 0;
	
	int net_flag_circle_width = 0;
	int net_flag_circle_height = 0;
	
	int iv_real_width = 0;
	int iv_real_height = 0;
		
  	int ivmargintop = 0;							//marginTop of ic_Icon
  	int iv_app_icon_margin_left = 0;
  	int viewNetBg_margin_left = 0;
	int viewNetBg_margin_top = 0;
	
	int viewNetBg_margin_right = 0;
	int viewNetBg_margin_bottom = 0;
	
	// The label always takes a fifth of the screen width, for example 216 at a width of 1080.
	int tv_app_name_width = screenMetrics.getWidth()/5;
	int tv_app_name_margin_bottom = 0;	
	int paramstext_marginleft=0;
	
	LinearLayout.LayoutParams paramstext;
	LinearLayout.LayoutParams params;
	FrameLayout.LayoutParams viewNetBg_params;
	
	// Reads the physical display metrics. These decide the first family, while all sizes come from
	// ScreenMetrics.
	DisplayMetrics dm = new DisplayMetrics();  
	mLauncher.getWindowManager().getDefaultDisplay().getMetrics(dm);

	// If this family matches but the ScreenMetrics width is under 720, no inner branch runs and
	// every size and margin stays 0.
	if((dm.densityDpi>=160&&dm.densityDpi<=240)&&(dm.widthPixels>=700&&dm.heightPixels>=1024)){
		
			if(screenMetrics.getWidth()>=800){
			
				if(screenMetrics.getHeight()>=1280){
				// For example, a width of 800 gives an 88 square icon box and circle and an 80
				// square real icon.
				iv_app_icon_width = screenMetrics.getWidth()/9;
				iv_app_icon_height = screenMetrics.getWidth()/9;
					circle_width = screenMetrics.getWidth()/9;
					circle_height = screenMetrics.getWidth()/9;
					net_flag_circle_width = screenMetrics.getWidth()/9;
					net_flag_circle_height = screenMetrics.getWidth()/9;
					
					iv_real_width = screenMetrics.getWidth()/10;
					iv_real_height = screenMetrics.getWidth()/10;
					
					viewNetBg_margin_left = 0;
					viewNetBg_margin_top = 0;
					viewNetBg_margin_right = 2;	
					
					ivmargintop = screenMetrics.getStatusBarHeight()/3;
					tv_app_name_margin_bottom = screenMetrics.getStatusBarHeight()/2;	
					paramstext_marginleft=screenMetrics.getWidth()/90;
					iv_app_icon_margin_left=screenMetrics.getWidth()/13;
					if(isfolder){
						ivmargintop = screenMetrics.getStatusBarHeight();
						tv_app_name_margin_bottom =0;
						}
				}
				else if(screenMetrics.getHeight()<1280){
				iv_app_icon_width = screenMetrics.getWidth()/9;
				iv_app_icon_height = screenMetrics.getWidth()/9;
					circle_width = screenMetrics.getWidth()/9;
					circle_height = screenMetrics.getWidth()/9;
					net_flag_circle_width = screenMetrics.getWidth()/9;
					net_flag_circle_height = screenMetrics.getWidth()/9;
					
					iv_real_width = screenMetrics.getWidth()/10;
					iv_real_height = screenMetrics.getWidth()/10;
					
					viewNetBg_margin_left = 0;
					viewNetBg_margin_top = 0;
					viewNetBg_margin_right = 2;	
					
					tv_app_name_margin_bottom = screenMetrics.getStatusBarHeight()*3/4;
			
					ivmargintop = 0;
					// 800/400 gives a label left margin of 2.
					paramstext_marginleft=screenMetrics.getWidth()/400;
					iv_app_icon_margin_left=screenMetrics.getWidth()/14;
					if(isfolder){
						ivmargintop = screenMetrics.getStatusBarHeight()*3/4;
						tv_app_name_margin_bottom =screenMetrics.getStatusBarHeight()/4;
						}
				}
				
			}
			else if(screenMetrics.getWidth()>=720&&screenMetrics.getWidth()<800){
			
			// For example, a width of 720 gives a 90 box and circle and an 80 real icon.
			iv_app_icon_width = screenMetrics.getWidth()/8;
			iv_app_icon_height = screenMetrics.getWidth()/8;
				circle_width = screenMetrics.getWidth()/8;
				circle_height = screenMetrics.getWidth()/8;
				net_flag_circle_width = screenMetrics.getWidth()/8;
				net_flag_circle_height = screenMetrics.getWidth()/8;
				
				iv_real_width = screenMetrics.getWidth()/9;
				iv_real_height = screenMetrics.getWidth()/9;
				
				viewNetBg_margin_left = 0;
				viewNetBg_margin_top = 0;
				
				ivmargintop = screenMetrics.getStatusBarHeight()/4;
				tv_app_name_margin_bottom = screenMetrics.getStatusBarHeight()/2;	
				paramstext_marginleft=screenMetrics.getWidth()/90;
				iv_app_icon_margin_left=screenMetrics.getWidth()/14;
				if(isfolder){
					ivmargintop = screenMetrics.getStatusBarHeight()*3/4;
					tv_app_name_margin_bottom =screenMetrics.getStatusBarHeight()/4;
					}
				
			}		
	}
	
	else {		
		// Exactly 1080 wide. For example, the icon box is 180 wide by 180-18=162 high, the circle
		// is 154+5=159, the real icon is 154-12=142 and the left margin is 46.
		if(screenMetrics.getWidth()==1080){
			text.setTextSize(13);
			if(screenMetrics.getHeight()>=1176 && screenMetrics.getHeight()<1920){
				iv_app_icon_width = screenMetrics.getWidth()/6;
				// Integer division makes the height about 90 percent of the width.
				iv_app_icon_height = iv_app_icon_width-(iv_app_icon_width/10);
				
				circle_width = screenMetrics.getWidth()/7 +5;
				circle_height = screenMetrics.getWidth()/7 +5;
				
				net_flag_circle_width = screenMetrics.getWidth()/7 +5;
				net_flag_circle_height = screenMetrics.getWidth()/7 +5;
				
				iv_real_width = screenMetrics.getWidth()/7 -(screenMetrics.getWidth()/85);
				iv_real_height = screenMetrics.getWidth()/7 -(screenMetrics.getWidth()/85);
				
				tv_app_name_margin_bottom = screenMetrics.getStatusBarHeight()/2;
				
				viewNetBg_margin_left = screenMetrics.getWidth()/100;
				
				viewNetBg_margin_top = screenMetrics.getWidth()/400;
				
				paramstext_marginleft=screenMetrics.getWidth()/400;
				
				iv_app_icon_margin_left=screenMetrics.getWidth()/23;
				ivmargintop = screenMetrics.getStatusBarHeight()/3;
				if(isfolder){
					ivmargintop = screenMetrics.getStatusBarHeight()*3/4;
					tv_app_name_margin_bottom =screenMetrics.getStatusBarHeight()/4;
					}
				
			}
			else{
				
				iv_app_icon_width = screenMetrics.getWidth()/6;
				iv_app_icon_height = iv_app_icon_width-(iv_app_icon_width/10);
				
				circle_width = screenMetrics.getWidth()/7 +5;
				circle_height = screenMetrics.getWidth()/7 +5;
				
				net_flag_circle_width = screenMetrics.getWidth()/7 +5;
				net_flag_circle_height = screenMetrics.getWidth()/7 +5;
				
				iv_real_width = screenMetrics.getWidth()/7 -(screenMetrics.getWidth()/85);
				iv_real_height = screenMetrics.getWidth()/7 -(screenMetrics.getWidth()/85);
				
				tv_app_name_margin_bottom = screenMetrics.getStatusBarHeight()/2;
				
				viewNetBg_margin_left = screenMetrics.getWidth()/100;
				
				viewNetBg_margin_top = screenMetrics.getWidth()/400;
				
				paramstext_marginleft=screenMetrics.getWidth()/400;
				
				iv_app_icon_margin_left=screenMetrics.getWidth()/23;
				ivmargintop = screenMetrics.getStatusBarHeight()/3;
				if(isfolder){
					// The folder top margin is the status bar height plus an eighth of it. For
					// example, a status bar of 72 gives 81.
					ivmargintop = screenMetrics.getStatusBarHeight()+screenMetrics.getStatusBarHeight()/8;
					tv_app_name_margin_bottom =0;
					}
			}
		}
		else if(screenMetrics.getWidth()>=800&&screenMetrics.getWidth()<1080){
			text.setTextSize(13);
			
			iv_app_icon_width = screenMetrics.getWidth()/6;
			iv_app_icon_height = iv_app_icon_width-(iv_app_icon_width/10);
			
			circle_width = screenMetrics.getWidth()/7 +5;
			circle_height = screenMetrics.getWidth()/7 +5;
			
			net_flag_circle_width = screenMetrics.getWidth()/7 +5;
			net_flag_circle_height = screenMetrics.getWidth()/7 +5;
			
			iv_real_width = screenMetrics.getWidth()/7 -(screenMetrics.getWidth()/85);
			iv_real_height = screenMetrics.getWidth()/7 -(screenMetrics.getWidth()/85);
			
			tv_app_name_margin_bottom = screenMetrics.getStatusBarHeight()/2;
			
			viewNetBg_margin_left = screenMetrics.getWidth()/100;
			
			viewNetBg_margin_top = 0;			
			paramstext_marginleft=0;
			
			iv_app_icon_margin_left=screenMetrics.getWidth()/23;
			ivmargintop = screenMetrics.getStatusBarHeight()/3;
			if(isfolder){
				ivmargintop = screenMetrics.getStatusBarHeight()*3/5;
				tv_app_name_margin_bottom =screenMetrics.getStatusBarHeight()/3;
				}
			
		}
		else if(screenMetrics.getWidth()>=720&&screenMetrics.getWidth()<768){
			text.setTextSize(13);
			
			iv_app_icon_width = screenMetrics.getWidth()/5;
			iv_app_icon_height = iv_app_icon_width-(iv_app_icon_width/8);
			
			circle_width = screenMetrics.getWidth()/6 +5;
			circle_height = screenMetrics.getWidth()/6 +5;
			
			net_flag_circle_width = screenMetrics.getWidth()/6 +5;
			net_flag_circle_height = screenMetrics.getWidth()/6 +5;
			
			iv_real_width = screenMetrics.getWidth()/6 -(screenMetrics.getWidth()/85);
			iv_real_height = screenMetrics.getWidth()/6 -(screenMetrics.getWidth()/85);
			
			tv_app_name_margin_bottom = screenMetrics.getStatusBarHeight()/2;
			
			viewNetBg_margin_left = screenMetrics.getWidth()/70;
			
			viewNetBg_margin_top = screenMetrics.getWidth()/400;			
			paramstext_marginleft=screenMetrics.getWidth()/200;
			iv_app_icon_margin_left=screenMetrics.getWidth()/35;
			ivmargintop = screenMetrics.getStatusBarHeight()/3;
			if(isfolder){
				ivmargintop = screenMetrics.getStatusBarHeight()*3/4;
				tv_app_name_margin_bottom =screenMetrics.getStatusBarHeight()/4;
				}
			
		}
		else if(screenMetrics.getWidth()>=768&&screenMetrics.getWidth()<800){
			text.setTextSize(13);
			
			iv_app_icon_width = screenMetrics.getWidth()/6;
			iv_app_icon_height = iv_app_icon_width-(iv_app_icon_width/10);
			
			circle_width = screenMetrics.getWidth()/7 +5;
			circle_height = screenMetrics.getWidth()/7 +5;
			
			net_flag_circle_width = screenMetrics.getWidth()/7 +5;
			net_flag_circle_height = screenMetrics.getWidth()/7 +5;
			
			iv_real_width = screenMetrics.getWidth()/7 -(screenMetrics.getWidth()/85);
			iv_real_height = screenMetrics.getWidth()/7 -(screenMetrics.getWidth()/85);
			
			tv_app_name_margin_bottom = screenMetrics.getStatusBarHeight()/2;
			
			viewNetBg_margin_left = screenMetrics.getWidth()/100;
			
			viewNetBg_margin_top = screenMetrics.getWidth()/400;			
			paramstext_marginleft=screenMetrics.getWidth()/200;
			
			iv_app_icon_margin_left=screenMetrics.getWidth()/22;
			ivmargintop = screenMetrics.getStatusBarHeight()/3;
			if(isfolder){
				ivmargintop = screenMetrics.getStatusBarHeight()/2;
				tv_app_name_margin_bottom =screenMetrics.getStatusBarHeight()/2;
				}
			
		}
		else if(screenMetrics.getWidth()>=480&&screenMetrics.getWidth()<540&&screenMetrics.getHeight()>=854&&screenMetrics.getHeight()<960){
			text.setTextSize(12);
		
		iv_app_icon_width = screenMetrics.getWidth()/6;
		iv_app_icon_height = iv_app_icon_width-(iv_app_icon_width/15);
		
		circle_width = screenMetrics.getWidth()/7 +5;
		circle_height = screenMetrics.getWidth()/7 +5;
		
		net_flag_circle_width = screenMetrics.getWidth()/7 +5;
		net_flag_circle_height = screenMetrics.getWidth()/7 +5;
		
		iv_real_width = screenMetrics.getWidth()/7 -(screenMetrics.getWidth()/85);
		iv_real_height = screenMetrics.getWidth()/7 -(screenMetrics.getWidth()/85);
		
		tv_app_name_margin_bottom = screenMetrics.getStatusBarHeight()/2;
		
		viewNetBg_margin_left = screenMetrics.getWidth()/100;
		
		viewNetBg_margin_top = screenMetrics.getWidth()/200;			
		paramstext_marginleft=0;
		iv_app_icon_margin_left=screenMetrics.getWidth()/25;
		ivmargintop = screenMetrics.getStatusBarHeight()/3;
		if(isfolder){
			ivmargintop = screenMetrics.getStatusBarHeight();
			tv_app_name_margin_bottom =0;
			}
		
	}
		else if(screenMetrics.getWidth()>=540&&screenMetrics.getWidth()<768){
				text.setTextSize(12);
			
			iv_app_icon_width = screenMetrics.getWidth()/6;
			iv_app_icon_height = iv_app_icon_width-(iv_app_icon_width/15);
			
			circle_width = screenMetrics.getWidth()/7 +5;
			circle_height = screenMetrics.getWidth()/7 +5;
			
			net_flag_circle_width = screenMetrics.getWidth()/7 +5;
			net_flag_circle_height = screenMetrics.getWidth()/7 +5;
			
			iv_real_width = screenMetrics.getWidth()/7 -(screenMetrics.getWidth()/85);
			iv_real_height = screenMetrics.getWidth()/7 -(screenMetrics.getWidth()/85);
			
			tv_app_name_margin_bottom = screenMetrics.getStatusBarHeight()/2;
			
			viewNetBg_margin_left = screenMetrics.getWidth()/150;
			
			viewNetBg_margin_top = screenMetrics.getWidth()/300;			
			paramstext_marginleft=0;
			
			iv_app_icon_margin_left=screenMetrics.getWidth()/25;
			ivmargintop = screenMetrics.getStatusBarHeight()/3;
			if(isfolder){
				ivmargintop = screenMetrics.getStatusBarHeight();
				tv_app_name_margin_bottom =0;
				}
			
		}
		else{
				text.setTextSize(12);
			
			iv_app_icon_width = screenMetrics.getWidth()/6;
			iv_app_icon_height = iv_app_icon_width-(iv_app_icon_width/15);
			
			circle_width = screenMetrics.getWidth()/7 +5;
			circle_height = screenMetrics.getWidth()/7 +5;
			
			net_flag_circle_width = screenMetrics.getWidth()/7 +5;
			net_flag_circle_height = screenMetrics.getWidth()/7 +5;
			
			iv_real_width = screenMetrics.getWidth()/7 -(screenMetrics.getWidth()/85);
			iv_real_height = screenMetrics.getWidth()/7 -(screenMetrics.getWidth()/85);
			
			tv_app_name_margin_bottom = screenMetrics.getStatusBarHeight()/2;
			
			viewNetBg_margin_left = screenMetrics.getWidth()/150;
			
			viewNetBg_margin_top = screenMetrics.getWidth()/300;			
			paramstext_marginleft=0;
			
			iv_app_icon_margin_left=screenMetrics.getWidth()/20;
			ivmargintop = screenMetrics.getStatusBarHeight()/3;
			if(isfolder){
				ivmargintop = screenMetrics.getStatusBarHeight()*3/4;
				tv_app_name_margin_bottom =0;
				}
		}
		
	}
	
     // The icon container's parent must be a LinearLayout, or this cast throws ClassCastException.
     params = (LinearLayout.LayoutParams) view.getLayoutParams();
    
     params.width = iv_app_icon_width;
     params.height = iv_app_icon_height;
     params.setMargins(iv_app_icon_margin_left, ivmargintop, 0, 0);
     
     // Each child of the icon container must sit in a FrameLayout. Child 0 gets the circle size
     // and margins, child 2 gets the net flag size, and every other child gets the real icon size
     // with no margins.
     for (int i=0; i< view.getChildCount(); i++)  
 	{  
          View localView = view.getChildAt(i);  
          viewNetBg_params = (FrameLayout.LayoutParams) localView.getLayoutParams();
          	if (i == 0) {
          		// viewNetBg_margin_right is 2 only in the first family at widths of 800 or more,
          		// and the bottom margin stays 0 in every branch.
          		viewNetBg_params.setMargins(viewNetBg_margin_left, viewNetBg_margin_top, viewNetBg_margin_right, 0);
          		viewNetBg_params.width = circle_width;
          		viewNetBg_params.height = circle_height;
			}
          	else if (i == 2) {
          		viewNetBg_params.width = net_flag_circle_width;
          		viewNetBg_params.height = net_flag_circle_height;
          		viewNetBg_params.setMargins(0, viewNetBg_margin_top, viewNetBg_margin_right, viewNetBg_margin_bottom);
			}
          	else {
          		viewNetBg_params.width = iv_real_width;
          		viewNetBg_params.height = iv_real_height;
          		viewNetBg_params.setMargins(0, 0, 0, 0);
          		}
          
	}
     
     paramstext = (LinearLayout.LayoutParams) text.getLayoutParams();
    
     paramstext.width = tv_app_name_width;
     // The label keeps a fixed width with a height that wraps its text, and its bottom margin
     // leaves room under the name.
     paramstext.height = LinearLayout.LayoutParams.WRAP_CONTENT;
     paramstext.setMargins(paramstext_marginleft, 0, 0, tv_app_name_margin_bottom);
     
   // Records that sizing has run at least once for this adapter.
   isSetParams = true;
}	
	private boolean isSetParams = false;
	
}
