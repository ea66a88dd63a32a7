/*
 * Shows a paged list of fan wall comments and leaves the list view and its adapter to subclasses
 * through createList. onCreate builds the "more" footer, calls createList and then getComments,
 * which asks DataAccess for a page with this activity as the callback. onDataReady and onDataError
 * update the shared comments list and currPage, then post the dataReady or error runnable to
 * handler. Those runnables hand rows to the adapter and switch the progress indicators, the empty
 * view and the "more" button. createList must assign listAdapter, because onCreate uses it right
 * after the call.
 */
package com.zalralor.app_1126;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zalralor.cache.DataAccess;
import com.zalralor.constants.AppSections;
import com.zalralor.constants.IntentExtras;
import com.zalralor.framework.AbstractAdmobListActivity;
import com.zalralor.helpers.Logger;
import com.zalralor.helpers.StringHelper;
import com.zalralor.helpers.ThemeManager;
import com.zalralor.helpers.Utils;
import com.zalralor.helpers.ViewBuilder;
import com.zalralor.models.CommentsModel;
import com.zalralor.models.DataRow;
import com.zalralor.views.EmptyView;

import java.util.ArrayList;
import java.util.List;

public abstract class FanWallListAbstract extends AbstractAdmobListActivity {

	public static final String TAG_ABSTRACT = FanWallListAbstract.class.getName();

	public static final int DIALOG_IMAGE_PREVIEW = 101;

	/**
	 * Date sorting pages through results. Location sorting sends its sort code in place of a page
	 * number and never shows the "more" button.
	 */
	public static final int SORTING_BY_DATE = 1;
	public static final int SORTING_BY_LOCATION = -1;
	

	protected RelativeLayout footerView;
	private RelativeLayout progress;
	protected FanWallListAdapterAbstract listAdapter;
	/**
	 * Rows gathered from every loaded page. They are cleared on a refresh and when page 1 arrives,
	 * and the field is set to null in onDestroy.
	 */
	private List<DataRow> comments = new ArrayList<DataRow>();
	private FanWall fanWall;
	/**
	 * Set by each getComments call. When true, dataReady scrolls the list back to the first row.
	 */
	private boolean isRefresh;
	private Button more;
	private EmptyView emptyView;
	

	private int sortingType = SORTING_BY_DATE;
	/**
	 * One-based page number. The "more" button raises it before a request, and a failed request
	 * lowers it again if it is above 1.
	 */
	private int currPage = 1;
	
	/**
	 * Becomes true after the first successful dataReady. From then on operationRunning leaves the
	 * large progress view alone, and later loads show only the action bar progress.
	 */
	protected boolean initialized;

	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_admob);
		
		// A missing key gives 0 from getInt. That matches neither constant, so the list behaves as
		// with date sorting: the page number is sent and the "more" button can show.
		sortingType = extras.getInt(IntentExtras.get("sortingType"));
		progress = (RelativeLayout) findViewById(R.id.progress_component_large);
		footerView = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.list_footer_morebutton, null);
		footerView.setBackgroundDrawable(ThemeManager.getListColorStates(Color.TRANSPARENT, 170, true));

		// May be null if nothing is registered under FanWall.TAG, which is why each use below
		// checks for null first.
		fanWall = (FanWall) FanWall.GROUP.get(FanWall.TAG);
		more = (Button) footerView.findViewById(R.id.footer_button);
		more = ViewBuilder.button(more, getString(R.string.more));
		// Raises currPage before loading without a refresh, so the new page is appended to the
		// rows already shown.
		more.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if(fanWall != null){
					fanWall.updateActionBarProgress(true);
				}
				currPage++;
				getComments(false);
			}
		});

		// listAdapter is null until this call returns.
		createList();
		listAdapter.setListHasBackground(hasBackgroundImage());
		getListView().setFooterDividersEnabled(false);
		super.initAdmob();
		getComments(false);

	}
	
	/**
	 * On a refresh the list is emptied and paging restarts at 1; otherwise the current currPage is
	 * asked for. For example, after two taps on "more" currPage is 3, and a refresh resets it to
	 * 1.
	 */
	public void getComments(boolean pIsRefreshButton) {
		isRefresh = pIsRefreshButton;
		operationRunning(true);
		
		if(isRefresh){
			comments.clear();
			currPage = 1;
		}
		
		// Location sorting passes sortingType (-1) where date sorting passes the page number, so a
		// location request is the same for every page.
		if(sortingType == SORTING_BY_LOCATION){
			serviceUrl = confMan.getCommentsUrl("fanwall", confMan.getBandId(), "0", sortingType);
		}else{
			serviceUrl = confMan.getCommentsUrl("fanwall", confMan.getBandId(), "0", currPage);			
		}
		// Always loaded from the server; the page may be served again from the cache for one
		// minute.
		DataAccess.getInstance().getData(serviceUrl, true, AppSections.FAN_WALL, this, 60000);
		
	}

	/**
	 * shows an overlayed View in the middle of the screen informing the user that
	 * an error occured
	 */
	private void showEmptyView() {
		// The view is built and added to the content only once; later calls just make it visible
		// again.
		if (emptyView == null) {
			emptyView = new EmptyView(this);
			emptyView.setTitle(getString(R.string.empty_fanwall_title));
			emptyView.setBody(getString(R.string.empty_fanwall_body));
			emptyView.setIcon(R.drawable.activity_icon);
			emptyView.setPostButton(true);
			emptyView.init();
			emptyView.setPostButtonText(context.getString(R.string.post_comment));
			emptyView.setPostButtonListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reaches the comment action on FanWall, two activity levels up.
					getCoreActivity().getOnCommentClickListener().execute();
				}
			});
			emptyView.init();
			addContentView(emptyView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		}
		emptyView.setVisibility(View.VISIBLE);
	}

	protected abstract void createList();
	
	/**
	 * Called before and after each load. It hides the empty view, disables "more" while a load
	 * runs, and toggles the large progress view only until the first data has been shown.
	 */
	private void operationRunning(boolean running) {
		if(emptyView != null){
			emptyView.setVisibility(View.GONE);
		}
		if (!initialized) {
			progress.setVisibility(running ? View.VISIBLE : View.GONE);
		}
		more.setEnabled(!running);
		if(fanWall != null){
			fanWall.updateActionBarProgress(running);
		}
	}

	@Override
	public boolean hasBackgroundImage() {
		// The parent must be a FanWallActivity, or the cast throws a ClassCastException.
		FanWallActivity parent = (FanWallActivity) getParent();
		return parent.hasBackgroundImage();
	}
	
	@Override
	public boolean onSearchRequested() {
		FanWallActivity parent = (FanWallActivity) getParent();
		return parent.onSearchRequested();
	}
	

	@Override
	protected void onDestroy() {
		comments.clear();
		// A late onDataReady call finds the null list and drops its data.
		comments = null;
		listAdapter.clearItems();
		fanWall = null;
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		Logger.logi(TAG_ABSTRACT,
				StringHelper.build(
						"onLowMemory() callback for -> ",
						getClass().getSimpleName()));
		super.onLowMemory();
		// Frees the images the adapter has kept, after the superclass has handled the callback.
		listAdapter.recycleBitmaps();
	}
	
	/**
	 * Walks two levels up: the FanWallActivity parent, then its FanWall parent.
	 */
	private FanWall getCoreActivity(){
		FanWallActivity parent = (FanWallActivity) getParent();
		return (FanWall) parent.getParent();
	}
	
	@Override
	public void onDataError(Exception e) {
		// The failed page is asked for again by the next tap on "more".
		if(currPage > 1){
			// For example, if page 3 fails, currPage drops to 2 and the next tap asks for 3 again.
			// A failure on page 1 leaves it at 1.
			currPage--;
		}
		handler.post(error);
	}
	
	@Override
	public void onDataReady(Object data) {
		if(comments == null){
			return;
		}
		CommentsModel dataModel = (CommentsModel) data;
		// Page 1 replaces the rows, which covers both the first load and a refresh; later pages
		// are appended.
		if(currPage == 1){
			comments.clear();
		}
		comments.addAll(dataModel.getData());
		// An empty page after earlier pages still posts dataReady, because the list as a whole is
		// not empty.
		if (!Utils.isEmpty(comments)) {
			handler.post(dataReady);
		} else {
			handler.post(error);
		}
	}
	
	private Runnable dataReady = new Runnable() {

		@Override
		public void run() {
			// the adapter uses its own sorting codes
			if(sortingType == SORTING_BY_LOCATION){
				listAdapter.setSortingType(-2);
			}else{
				listAdapter.setSortingType(-3);
			}
			
			listAdapter.setComments(comments);
			if(isRefresh) {
				getListView().setSelection(0);
			}
			operationRunning(false);
			if(fanWall != null){
				fanWall.updateActionBarProgress(false);
			}
			// "more" stays only for date sorting and fewer than 1000 adapter rows; at 1000 rows it
			// is hidden.
			showMoreButton(sortingType !=  SORTING_BY_LOCATION && (listAdapter.getCount() < 1000 ));
			requestAd.run();
			// Set last, so the large progress view is still hidden by the operationRunning call
			// above on the first load.
			initialized = true;
		}
	};
	private Runnable error = new Runnable() {

		@Override
		public void run() {
			operationRunning(false);
			// Comments already shown stay visible when a further page fails.
			if (Utils.isEmpty(comments)) {
				showEmptyView();
			}
		}
	};
	
	/**
	 * sets the visibility of the "more results" button
	 */
	private void showMoreButton(boolean show) {
		// Hiding uses INVISIBLE and a height of 1, so the footer stays attached to the list. When
		// the footer has no layout params yet, only its visibility changes.
		ViewGroup.LayoutParams lp = footerView.getLayoutParams();

		if (show) {
			footerView.setVisibility(View.VISIBLE);
			if (lp != null) {
				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}

		} else {
			footerView.setVisibility(View.INVISIBLE);
			if (lp != null) {
				lp.height = 1;
			}
		}
		getListView().setFooterDividersEnabled(show);
	}
}
