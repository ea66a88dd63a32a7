/*
 * Hosts the video section as a tab activity whose tabs each run a VideosList activity. Normally
 * there is a recent tab and a popular tab for the current category; when the launching extras ask
 * for a group, there is one tab with a hidden indicator. The child lists reach back through
 * getParent() to share this activity's BitmapManager and to drive the refresh menu item's progress
 * through updateRefreshProgress. This activity adds itself to the static GROUP registry on
 * construction, and each list adds itself in its own onCreate.
 */
package com.zalralor.app_1126;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.Menu;
import android.support.v4.view.MenuItem;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalralor.cache.BitmapManager;
import com.zalralor.constants.IntentExtras;
import com.zalralor.framework.AbstractFragmentTabActivity;
import com.zalralor.helpers.AppContext;
import com.zalralor.helpers.MoroActivityGroup;
import com.zalralor.helpers.Utils;
import com.zalralor.helpers.ViewBuilder;
import com.zalralor.models.MoroMenuItem;
import com.zalralor.models.VideosModel;
import com.zalralor.userActions.MoroActionListener;
import com.zalralor.views.MediaPlayerLayout;
import com.zalralor.views.TabView;

public class Videos extends AbstractFragmentTabActivity {
	public static final String TAG =  Videos.class.getName();
	/**
	 * Static and shared with VideosList, which registers under its sorting value; onDestroy calls
	 * clear() on the whole registry.
	 */
	public static MoroActivityGroup GROUP = new MoroActivityGroup();
	
	/**
	 * One cache per Videos activity, handed to the child lists through getBitmapManager and
	 * destroyed in onDestroy.
	 */
	private BitmapManager bitmapMgr = new BitmapManager();
	private MediaPlayerLayout mediaPlayer;
	private OnRefreshClickListener refreshListener;
	
	
	public Videos(){
		super();
		GROUP.add(TAG, this);
	}
	
	
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_layout_full);
        configActionBar();
        
        ViewBuilder.windowBackground(findViewById(R.id.window_container));
        
        if(!isEnhancedView())super.initBackground();
        
        findViewById(R.id.progress_component_large).setVisibility(ViewGroup.GONE);
        
        mediaPlayer = (MediaPlayerLayout)findViewById(R.id.media_player);
        // createListeners is idempotent, so this call and the one in onCreateOptionsMenu yield one
        // shared listener whichever runs first.
        createListeners();
        setQueueRestriction();
        createTabs();
	}
	
	
	private void createTabs(){
		super.initTabHost();
		mTabHost.setCurrentTab(0);
		mTabHost.clearAllTabs();
		
        boolean hideTabs = false;
        String groupId = "";
        if (extras != null){
        	hideTabs = extras.getBoolean(IntentExtras.get("hideTabs"), false);
        	groupId  = extras.getString(IntentExtras.get("groupId"));
        }
                
        Intent intent = new Intent( context, VideosList.class );
        // A group tab carries only the group id, so VideosList reads sortingType as 0 and, when
        // the id is non-empty, loads a playlist instead of category videos.
        if(hideTabs){
        	intent.putExtra(IntentExtras.get("groupId"), groupId);
        } else {
        	intent.putExtra(IntentExtras.get("sortingType"), 1);
        	
        	
        	intent.putExtra(IntentExtras.get("categoryId"), categoryId);
        }
        
        TabView tabView = new TabView(this);
        String caption = getString(R.string.recent);
        tabView.init(caption, 0);
        mTabHost.addTab(mTabHost.newTabSpec( caption ).setIndicator( tabView ).setContent(intent));
        
        if(!hideTabs){
	        intent = new Intent( context, VideosList.class );
	        intent.putExtra(IntentExtras.get("sortingType"), VideosModel.SORTING_POPULAR);
	        intent.putExtra(IntentExtras.get("categoryId"), categoryId);
	       
	        TabView tabView1 = new TabView(this);
	        caption = getString(R.string.popular);
	        tabView1.init(caption, 1);
	        mTabHost.addTab(mTabHost.newTabSpec( caption ).setIndicator( tabView1 ).setContent(intent));
        } else {
        	tabView.setVisibility(ViewGroup.GONE);
        }
        mTabHost.setCurrentTab(0);
        
       
	}
	
	
	public BitmapManager getBitmapManager(){
		return bitmapMgr;
	}
	
	
	private void createListeners(){
		if(refreshListener == null) refreshListener = new OnRefreshClickListener();
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		createListeners();
    	// The listener is then handed the platform MenuItem so updateProgress can swap that item's
    	// action view.
    	MoroMenuItem item = new MoroMenuItem(getString(R.string.refresh), R.drawable.ab_refresh_icon, refreshListener);
    	menuHelper.addMenuOption(menu, item);
    	refreshListener.setMenuItem(item.getMenuItem());
    	return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Only the enhanced style limits the queue: a device height above 800 allows 10 and anything
	 * up to 800 allows 5 (800 gives 5). Otherwise the manager keeps its own setting.
	 */
	private void setQueueRestriction(){
		if(isEnhancedView()){
			if(Utils.getDeviceHeight(AppContext.get())>800){
				bitmapMgr.setQueueRestriction(10);
			} else {
				bitmapMgr.setQueueRestriction(5);
			}
		}
		
	}
	
	
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        setQueueRestriction();
    }
	
    
    public boolean isEnhancedView(){
		return confMan.getValue("MRMoviePreviewStyle").equalsIgnoreCase("MRMoviePreviewStyleFullscreen");
	}
	
    
	@Override
	protected String getBackgroundImageUrl(){
		return confMan.getVideosBackgroundUrl();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mediaPlayer!=null)	mediaPlayer.cleanup();
		bitmapMgr.destroy();
		GROUP.clear();
	}
	
	
	@Override
	protected void onResume(){
		super.onResume();
		if(mediaPlayer!=null)	mediaPlayer.reattach();
	}
	
	
	public void updateRefreshProgress(boolean progressOn){
		if(refreshListener!=null) refreshListener.updateProgress(progressOn);
	}
	
	
	/**
	 * Shows a progress layout in the menu item while the visible list reloads, and disables the
	 * item during the reload.
	 */
	private class OnRefreshClickListener extends MoroActionListener{
    	private LinearLayout progressView;
    	private MenuItem menuItem;
    	
    	
    	public OnRefreshClickListener(){
    	}
    	
    	
    	public void setMenuItem(MenuItem item){
    		this.menuItem = item;
    		progressView = (LinearLayout) LayoutInflater.from(Videos.this.context).inflate(R.layout.progress_action_bar, null);
    	}
    	
    	
    	/**
    	 * Does nothing until setMenuItem has run; turning progress off restores the default view
    	 * and re-enables the item.
    	 */
    	public void updateProgress(boolean progressOn){
    		if(menuItem!=null){
	    		if(progressOn){
	    			menuItem.setActionView(progressView);
	    		} else {
	    			menuItem.setActionView(null);
	    		}
    			menuItem.setEnabled(!progressOn);
    		}
    	}
		
    	
		@Override
		public void execute() {
			// Without a network the tap does nothing. Otherwise the progress shown here is cleared
			// by VideosList when its data or error callback runs.
			if(Utils.isNetworkUp()){
				this.updateProgress(true);
				// Every tab createTabs adds runs VideosList, so the cast matches the visible tab.
				VideosList list = (VideosList)Videos.this.getCurrentActivity();
				list.refresh();
			}
		}
	}
	
	
}
