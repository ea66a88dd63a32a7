/*
 * Shows a ranking of users for the filter passed in the intent extras, page by page, inside a
 * parent TopUsers activity. onCreate builds the list and a More footer, then getTopUsers asks
 * DataAccess for page currPage. The result comes back through onDataReady or onDataError, which
 * post dataReady or error to the handler for the view work. Pages build up in items, and dataReady
 * hands the whole list to TopUsersListAdapter each time.
 */
package com.zalralor.app_1126;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zalralor.cache.DataAccess;
import com.zalralor.constants.AppSections;
import com.zalralor.constants.IntentExtras;
import com.zalralor.framework.AbstractAdmobListActivity;
import com.zalralor.helpers.Logger;
import com.zalralor.helpers.StringHelper;
import com.zalralor.helpers.ThemeManager;
import com.zalralor.helpers.ViewBuilder;
import com.zalralor.models.DataRow;
import com.zalralor.models.TopUsersModel;

import java.util.ArrayList;
import java.util.List;

public class TopUsersList extends AbstractAdmobListActivity {
    
    public static final String TAG = TopUsersList.class.getName();
    
    private TopUsersListAdapter listAdapter;
    
    private ListView lv;
    private RelativeLayout progress;
    private RelativeLayout footerView;
    private Button more;
    
    /**
     * Page number starting at 1; page 1 replaces items, and any later page is appended to them.
     */
    private int currPage = 1;
    
    private List<DataRow> items = new ArrayList<DataRow>();
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_admob);
		
		// Registers this list in the parent's group under the filter value, so one TopUsers can
		// hold a list per filter.
		TopUsers.GROUP.add(extras.getString(IntentExtras.get("filter")), this);
		
		progress = (RelativeLayout) findViewById(R.id.progress_component_large);
		
		createFooter();
		
		listAdapter = new TopUsersListAdapter(context);
		listAdapter.setListHasBackground(hasBackgroundImage());
		
		lv = getListView();	
		
		// The footer is selectable but starts GONE from createFooter until the first page result
		// shows or hides it.
		lv.addFooterView(footerView, null, true);
		lv.setFooterDividersEnabled(false);
		
		ViewBuilder.listView(lv, listAdapter);
		
		super.initAdmob();
		
		getTopUsers();
    }
	
	private void getTopUsers(){
		// Shows the spinner and disables More, so a second click can't advance currPage while a
		// page is still loading.
		operationRunning(true);
		
		serviceUrl = confMan.getTopUsersUrl(extras.getString(IntentExtras.get("filter")), currPage);		
		DataAccess.getInstance().getData(serviceUrl, false, AppSections.TOP_USERS, this);
	}
	
	private void createFooter(){
		footerView = (RelativeLayout) getLayoutInflater().inflate(R.layout.list_footer_morebutton, null);
		footerView.setBackgroundDrawable(ThemeManager.getListColorStates(Color.TRANSPARENT, 170, true));
		footerView.setVisibility(View.GONE);
		
		more = (Button) footerView.findViewById(R.id.footer_button);
		more = ViewBuilder.button(more, getString(R.string.more));
		more.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Each click asks for the next page, for example page 1 to page 2, and onDataReady
				// appends those rows.
				currPage++;
				getTopUsers();
			}
		});
	}
	
	private void showMoreButton(boolean show){
		ViewGroup.LayoutParams lp = footerView.getLayoutParams();
		if(show){
			footerView.setVisibility(View.VISIBLE);
			if(lp != null)
				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}else{
			// Hidden by collapsing it to a 1-pixel height; lp is null before the footer is laid
			// out, and then only the visibility changes.
			footerView.setVisibility(View.INVISIBLE);
			if(lp != null)
				lp.height = 1;	
		}
		
		lv.setFooterDividersEnabled(show);
	}
	
	@Override
	public boolean hasBackgroundImage(){
		// Works only while hosted in a TopUsers activity; any other parent throws
		// ClassCastException at this cast.
		final TopUsers parent = (TopUsers) getParent();
		return parent.hasBackgroundImage();
	}
	
	private void operationRunning(boolean running){
		progress.setVisibility(running ? View.VISIBLE: View.GONE);
		more.setEnabled(!running);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		listAdapter.recycleBitmaps();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// After the first load, reposts dataReady so the adapter rebinds its rows and reloads the
		// thumbnails that onPause recycled.
		if(initialized)
			handler.post(dataReady);
	}
	
	@Override
	public void onLowMemory() {
		Logger.logi(TAG, StringHelper.build("onLowMemory() callback for -> ", getClass().getSimpleName()));
		super.onLowMemory();
		listAdapter.recycleBitmaps();
	}
	
	private Runnable dataReady = new Runnable() {		
		@Override
		public void run() {
			listAdapter.setItems(items);
			operationRunning(false);
			// The footer stays while fewer than 1000 rows are shown: 40 rows keep More visible,
			// and 1000 rows hide it.
			showMoreButton(listAdapter.getCount() < 1000);
			
			requestAd.run();
			
			// From here on, onResume may repost this runnable.
			initialized = true;
		}
	};
	
	private Runnable error = new Runnable() {		
		@Override
		public void run() {
			operationRunning(false);
			// After a failed page the footer is hidden, so More offers no retry for that page.
			showMoreButton(false);
		}
	};
	
	@Override
	public void onDataError(Exception e) {
		handler.post(error);
	}
	
	@Override
	public void onDataReady(Object data) {
		TopUsersModel dataModel = (TopUsersModel) data;
		
		// Page 1 with 20 rows gives 20 items; page 2 with 20 more gives 40, and all 40 go to the
		// adapter.
		if(currPage == 1)
			items.clear();
		
		items.addAll(dataModel.getData());
		
		handler.post(dataReady);
	}
}
