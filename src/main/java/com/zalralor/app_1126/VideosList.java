/*
 * Lists one tab's videos. It requests either a playlist (when a group id is supplied) or the
 * category's video feed through DataAccess. The result arrives in onDataReady or onDataError,
 * which post a Runnable to the handler that updates the adapter and the progress indicators. It
 * depends on its parent being Videos, whose BitmapManager it pauses and whose refresh menu item
 * mirrors this list's loading state. The enhanced adapter is used only when the parent uses the
 * enhanced style and no group id is set.
 */
package com.zalralor.app_1126;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zalralor.cache.DataAccess;
import com.zalralor.constants.AppSections;
import com.zalralor.constants.IntentExtras;
import com.zalralor.framework.AbstractAdmobListActivity;
import com.zalralor.helpers.Logger;
import com.zalralor.helpers.StringHelper;
import com.zalralor.helpers.Utils;
import com.zalralor.helpers.ViewBuilder;
import com.zalralor.models.DataRow;
import com.zalralor.models.PlaylistModel;
import com.zalralor.models.VideosModel;

import java.util.ArrayList;
import java.util.List;

public class VideosList extends AbstractAdmobListActivity
{
	public static final String TAG = VideosList.class.getName();
	
	public static final int REQUEST_UNLOCK = 0;
	
	private int sorting;
	private RelativeLayout progress;
	private String groupId;  // aka playlist id
	
	private boolean showHeader;
	private boolean isEnhancedView;

	private List<DataRow> videos = new ArrayList<DataRow>();
	private VideosListAdapterAbstract listAdapter;
	
	/**
	 * Does nothing once onDestroy has nulled the adapter. Setting initialized makes later loads
	 * show only the menu item's progress, not the large spinner.
	 */
	private Runnable videosReady = new Runnable(){
		@Override
		public void run() {
			if(listAdapter != null){
				listAdapter.setGroupId(groupId);
				listAdapter.setItems(videos);
				progressVisibility(false);
				requestAd.run();
				initialized = true;
			}
		}
	};
	 
	
	private Runnable error = new Runnable(){
		@Override
		public void run() {
			progressVisibility(false);	
		}				
	};
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_admob);

        if (extras != null) {
        	// A missing sortingType reads as 0, which is what a group tab receives.
        	sorting = extras.getInt(IntentExtras.get("sortingType"));
        	groupId = extras.getString(IntentExtras.get("groupId"));
        	showHeader = extras.getBoolean(IntentExtras.get("displayHeader"), false);
        }
        
        // The sorting value is the registry key, so two lists with equal sorting share a key.
        Videos.GROUP.add(String.valueOf(sorting), this);
        
        progress = (RelativeLayout)findViewById(R.id.progress_component_large);
        
        super.initAdmob();
        
        Activity parent = getParent();
        if(parent instanceof Videos && ((Videos)parent).isEnhancedView() && Utils.isEmpty(groupId)){
        	listAdapter = new VideosListAdapterEnhanced(context,this);
        	isEnhancedView = true;
        	listAdapter.setListHasBackground(hasBackgroundImage());
        	ListView lv = ViewBuilder.listView(getListView(), listAdapter);
        	lv.setDividerHeight(0);
        } else {
        	listAdapter = new VideosListAdapter(context,this);
        	listAdapter.setListHasBackground(hasBackgroundImage());
        	ViewBuilder.listView(getListView(), listAdapter);
        }
        
        getVideos(false);
        
    }
	
	
	private void getVideos(boolean force){
		progressVisibility(true);
		// The playlist request ignores force, so refresh() on a group tab repeats the non-forced
		// first request.
		if(!Utils.isEmpty(groupId)){
			serviceUrl = confMan.getPlaylistUrl();
			DataAccess.getInstance().getData(serviceUrl, false, AppSections.PLAYLIST, this);
		} else {
			serviceUrl = confMan.getVideosUrl(categoryId);
	        DataAccess.getInstance().getData(serviceUrl, force, AppSections.VIDEOS, this, 60000L);
		}
	}
	
	public void refresh(){
		getVideos(true);
	}
	
	
	private void progressVisibility(boolean progressOn){
		((Videos)getParent()).updateRefreshProgress(progressOn);
		// The large spinner appears only during the first load. Once videosReady sets initialized,
		// both states hide it and only the parent's menu item shows progress.
		if(!initialized && progressOn){
			progress.setVisibility(View.VISIBLE);
		} else {
			progress.setVisibility(View.GONE);
		}
	}


	
	@Override
	public boolean hasBackgroundImage(){
		Activity parent = getParent();
		// With a header, this list checks its own background URL. Otherwise it follows the parent
		// Videos, or returns false if the parent is some other activity.
		return  showHeader 
				? !Utils.isEmpty( getBackgroundImageUrl() ) 
				: parent instanceof Videos ? ((Videos)parent).hasBackgroundImage() : false;
	}
	
	
	@Override
	protected String getBackgroundImageUrl(){
		return confMan.getVideosBackgroundUrl();
	}
	
	
	@Override
	public void onDataError(Exception e) {
		handler.post(error);
	}
	
	
	@Override
    protected void onPause(){
        super.onPause();
        ((Videos)getParent()).getBitmapManager().cancelAllTasks();
        listAdapter.recycleBitmaps();
    }
	
	
	@Override
    protected void onResume(){
        super.onResume();
        // In the enhanced style, this rebinds the loaded items after onPause recycled their
        // bitmaps. It is skipped until the first load has finished.
        if(isEnhancedView && initialized) handler.post(videosReady);
    }
	
	
	@Override
	protected void onDestroy() {
		videos.clear();
		listAdapter.clearItems();
		// Nulling the adapter turns any videosReady still queued into a no-op.
		listAdapter = null;
		super.onDestroy();
	}
	
	
	@Override
	public void onLowMemory(){
		Logger.logi(TAG, StringHelper.build("onLowMemory() callback for -> ", this.getClass().getSimpleName()) );
		super.onLowMemory();
		listAdapter.recycleBitmaps();
	}
	
	
	@Override
	public void onDataReady(Object data){
		// Data of any other type keeps the previous list, yet videosReady is still posted.
		if(data instanceof PlaylistModel){
			PlaylistModel playlistModel  = (PlaylistModel)data;			
			videos = playlistModel.getPlaylist(groupId);
		} else if(data instanceof VideosModel){
			VideosModel videosModel  = (VideosModel)data;
			videos = videosModel.getVideos(sorting);
		}
		handler.post(videosReady);
	}
}
