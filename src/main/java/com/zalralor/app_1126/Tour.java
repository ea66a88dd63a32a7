/*
 * Loads the tour for categoryId and shows its shows in up to two tabs, upcoming and past, each
 * hosting a TourList activity. onCreate sets up the background and tab host, creates the refresh
 * listener and calls getTours. DataAccess answers through onDataReady, which stores the TourModel
 * and posts showsReady to build the tabs, or through onDataError, which posts error. The
 * initialized flag separates the first load, shown with a large spinner, from refreshes, which
 * show progress only on the action bar item. The refresh action runs only after a load has
 * finished, and getTourDataModel exposes the last model received.
 */
package com.zalralor.app_1126;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.Menu;
import android.support.v4.view.MenuItem;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalralor.cache.DataAccess;
import com.zalralor.constants.AppSections;
import com.zalralor.constants.IntentExtras;
import com.zalralor.framework.AbstractFragmentTabActivity;
import com.zalralor.helpers.Utils;
import com.zalralor.helpers.ViewBuilder;
import com.zalralor.models.MoroMenuItem;
import com.zalralor.models.TourModel;
import com.zalralor.userActions.MoroActionListener;
import com.zalralor.views.MediaPlayerLayout;
import com.zalralor.views.TabView;

public class Tour extends AbstractFragmentTabActivity {
    
    public static final String TAG = Tour.class.getName();
    
    private RelativeLayout progress;
    private MediaPlayerLayout mediaPlayer;
    
    private TourModel dataModel;
    
    /**
     * Must exist before the first getTours, because progressVisibility calls it at once; its menu
     * item is attached later, in onCreateOptionsMenu.
     */
    private OnRefreshClickListener refreshListener;
    
    /**
     * False until the first load succeeds or fails; after that the large spinner is no longer used
     * and refresh is allowed.
     */
    private boolean initialized;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_layout_full);
		
		//customize action bar
		configActionBar();
		
		ViewBuilder.windowBackground(findViewById(R.id.window_container));
		super.initBackground();
		
		super.initTabHost();
		
		createListeners();
		
		progress = (RelativeLayout) findViewById(R.id.progress_component_large);
		mediaPlayer = (MediaPlayerLayout) findViewById(R.id.media_player);
		
		getTours(false);
	}

	/**
	 * isFresh is false on the first load and true when the refresh action calls this.
	 */
	private void getTours(boolean isFresh) {
		progressVisibility(true);	
		
		serviceUrl = confMan.getToursUrl(categoryId);
		// The answer arrives through onDataReady or onDataError on this activity.
		DataAccess.getInstance().getData(serviceUrl, isFresh, AppSections.TOUR, this, 60000L);		
	}
	
	private void createTabs() {		
	    
	    mTabHost.setCurrentTab(0);
        mTabHost.clearAllTabs();	        
        // A refresh makes the lists anew: the platform would hand back the old ones for the same
        // tags and intents.
        activities.destroyActivity(getString(R.string.upcoming_shows), true);
        activities.destroyActivity(getString(R.string.past_shows), true);

        // Counts the tabs added, which decides below whether tab indicators or an action bar title
        // are shown.
        int tabCnt = 0;
        TabView upcomming = null;
        TabView past = null;
        
        // Starts from title, and each added tab appends " - " and its caption, so one upcoming tab
        // gives title, " - ", then the upcoming caption.
        StringBuffer fullTitle = new StringBuffer(title);
        
        String caption;
        
        // The upcoming intent carries type 1 in its extras; the past intent below carries no type
        // extra.
        if(dataModel.hasFutureShows()){
            //tour list upcoming
            Intent futureShows = new Intent(context, TourList.class);
            futureShows.putExtra(IntentExtras.get("type"), 1);
            futureShows.putExtra(IntentExtras.get("categoryId"), categoryId);
            futureShows.putExtra(IntentExtras.get("title"), title);
            
            //custom TabView
            upcomming = new TabView(this);
            // The indicator stays hidden unless both tabs end up being added.
            upcomming.setVisibility(View.GONE);
            caption = getString(R.string.upcoming_shows);
            fullTitle.append(" - ").append(caption);
            upcomming.init(caption, 0);           
            mTabHost.addTab(mTabHost.newTabSpec(caption)
                    .setIndicator(upcomming)
                    .setContent(futureShows));
                        
            tabCnt++;
        }
        
        if(dataModel.hasPastShows()){
            //tour list past
            Intent pastShows = new Intent(context, TourList.class);        
            pastShows.putExtra(IntentExtras.get("categoryId"), categoryId);
            pastShows.putExtra(IntentExtras.get("title"), title);
            
            //custom TabView
            past = new TabView(this);
            past.setVisibility(View.GONE);
            caption = getString(R.string.past_shows);
            fullTitle.append(" - ").append(caption);
            past.init(caption, 1);           
            mTabHost.addTab(mTabHost.newTabSpec(caption)
                    .setIndicator(past)
                    .setContent(pastShows));
            
            tabCnt++;
        }
        
        // Only two increments exist, so both tab views are non-null here. With one tab or none,
        // the indicators stay hidden and the action bar shows fullTitle instead: either with the
        // single caption appended, or the plain title when neither list has shows.
        if(tabCnt > 1){
            upcomming.setVisibility(View.VISIBLE);
            past.setVisibility(View.VISIBLE);
            
            mTabHost.setCurrentTab(0);
        }else {
            //show title in action bar
            getSupportActionBar().setTitle(fullTitle.toString());
        }
	}
	
	/**
	 * The large spinner appears only for the first load; once initialized, a call with true still
	 * hides it and only the action bar item shows progress.
	 */
	private void progressVisibility(boolean visible){
	    refreshListener.updateProgress(visible);
	    if(!initialized && visible)
	        progress.setVisibility(View.VISIBLE);
	    else
	        progress.setVisibility(View.GONE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if(mediaPlayer != null)
		    mediaPlayer.reattach();
		
	}
	
	@Override
    protected void onDestroy() {
	    super.onDestroy();
	    
	    if(mediaPlayer != null)
	        mediaPlayer.cleanup();
	    
    }
	
	private void createListeners(){
        // The guard lets onCreate and onCreateOptionsMenu share one listener, whichever of them
        // runs first.
        if(refreshListener == null)
            refreshListener = new OnRefreshClickListener();
    }
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
	    createListeners();
	    
	    MoroMenuItem item = new MoroMenuItem(getString(R.string.refresh), R.drawable.ab_refresh_icon, refreshListener);	    
	    menuHelper.addMenuOption(menu, item);
	    // From here, updateProgress can swap the item's action view; before this, its calls do
	    // nothing because menuItem is null.
	    refreshListener.setMenuItem(item.getMenuItem());
	       	    
	    return super.onCreateOptionsMenu(menu);     
    }

	@Override
	protected String getBackgroundImageUrl() {
		return confMan.getEventsBackgroundUrl();
	}
	
	@Override
    public void onDataError(Exception e) {
	    handler.post(error);
    }
	
	public TourModel getTourDataModel(){
		return dataModel;
	}
	
	/**
	 * Runs on the handler after each load, first or refresh, so the tabs are rebuilt every time.
	 */
	private Runnable showsReady = new Runnable() {		
		@Override
		public void run() {
			createTabs();
			progressVisibility(false);
			initialized = true;
		}
	};
	
	private Runnable error = new Runnable() {		
		@Override
		public void run() {
			progressVisibility(false);
			// A failed first load also counts as completed, so refresh can retry it.
			initialized = true;
		}
	};
    
    @Override
    public void onDataReady(Object data) {
        dataModel = (TourModel) data;
        handler.post(showsReady);
    }
    
    private class OnRefreshClickListener extends MoroActionListener {
        
        private MenuItem menuItem;
        private LinearLayout progressView;
        
        public void setMenuItem(MenuItem item){
            menuItem = item;
            
            final LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated once per setMenuItem call and reused for every progress period after it.
            progressView = (LinearLayout)inflater.inflate(R.layout.progress_action_bar, null);
        }
        
        public void updateProgress(boolean progressOn){
            if(menuItem != null){
                // While progress is on, the item shows the inflated spinner view and is disabled,
                // so a refresh can't start again until the load ends.
                if(progressOn)
                    menuItem.setActionView(progressView);
                else
                    menuItem.setActionView(null);
                
                menuItem.setEnabled(!progressOn);
            }
        }

        @Override
        public void execute() {
            // Ignored offline or before the first load has finished; otherwise it calls getTours
            // with isFresh true.
            if(Utils.isNetworkUp() && initialized){
                updateProgress(true);
                getTours(true);
            }
        }
        
    }
}
