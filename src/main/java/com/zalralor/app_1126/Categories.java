/*
 * Lists the categories of one app section and rotates featured category images above the list. The
 * section's controller comes from the tabType extra. Data arrives through onDataReady, which fills
 * the categories and featured lists and posts UI work to the handler. Featured rows with images
 * rotate in a ViewFlipper through three reused image slots in a ring. Each slot's in-animation
 * moves the active index forward and preloads the following row into the next slot. Tapping a
 * category with more than one child opens a nested Categories screen, and any other category is
 * launched directly.
 */
package com.zalralor.app_1126;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.Menu;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.zalralor.cache.BitmapManager;
import com.zalralor.cache.DataAccess;
import com.zalralor.constants.AppSections;
import com.zalralor.constants.IntentExtras;
import com.zalralor.framework.AbstractFragmentListActivity;
import com.zalralor.helpers.Logger;
import com.zalralor.helpers.StringHelper;
import com.zalralor.helpers.Utils;
import com.zalralor.helpers.Versions;
import com.zalralor.helpers.ViewBuilder;
import com.zalralor.launcher.OnLauncherClickListener;
import com.zalralor.models.CategoriesModel;
import com.zalralor.models.DataRow;
import com.zalralor.models.MoroMenuItem;
import com.zalralor.userActions.MoroActionListener;
import com.zalralor.views.HeaderTextView;
import com.zalralor.views.MediaPlayerLayout;
import com.zalralor.views.MoroToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Categories extends AbstractFragmentListActivity{
	public static final String TAG = Categories.class.getName();
	
	private List<DataRow> categories = new ArrayList<DataRow>();
	private List<DataRow> featured = new ArrayList<DataRow>();
	private CategoriesListAdapter listAdapter;
	private MediaPlayerLayout mediaPlayer;
	private BitmapManager bitmapMgr;
	private RelativeLayout progress;
	
	/**
	 * activity is the second "_" part of tabType, and controller is what confMan maps that section
	 * to.
	 */
	private String activity, controller, tabType;
	
	//Flipper & Image Objects
	private ViewFlipper flipper;
	private LinearLayout browseByLayout;
	/**
	 * The three slots are reused in the ring 1, 2, 3, 1, so only the visible slot and the one
	 * after it hold current images.
	 */
	private CView imageView1, imageView2, imageView3;
	private CView activeImageView;
	/**
	 * Index into featured of the row shown in activeImageView, wrapping to 0 after the last row.
	 */
	private int activeDataRowIdx;
	
	private boolean shouldFlip;
	private boolean isResuming; //Suppresses flipping while the activity resumes
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.categories);

		tabType = extras.getString(IntentExtras.get("tabType"));
		
		if(Utils.isEmpty(categoryId))
			categoryId = "0";
		
		// With no tabType, activity and controller stay null, and getCategoriesUrl receives null.
		if(!Utils.isEmpty(tabType)){
			activity = StringHelper.getSplitStringPart(tabType, "_", 1);
			controller = confMan.getSectionToControllerMap().get(this.activity);
		}

        configActionBar();
		ViewBuilder.windowBackground(findViewById(R.id.window_container));
		super.initBackground();
		
		progress = (RelativeLayout)findViewById(R.id.progress_component_large);
		
		flipper = (ViewFlipper)findViewById(R.id.categories_flipper);
		flipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
		flipper.setAnimateFirstView(false);
		flipper.setAutoStart(false);
		
		//Set Header
		HeaderTextView tv = new HeaderTextView(this, getString(R.string.label_categories_browse));
		
		browseByLayout =  new LinearLayout(this);
		browseByLayout.setOrientation(LinearLayout.VERTICAL);
		browseByLayout.addView(tv);
		
		listAdapter = new CategoriesListAdapter(context);
		listAdapter.setListHasBackground(hasBackgroundImage());

		// The "browse" header sits at list position 0, so item positions are offset by one in
		// onItemClick.
		ListView lv = ViewBuilder.listViewWithHeader(getListView(), listAdapter, browseByLayout, true);
		lv.setOnItemClickListener(new OnCategoryClickListener());
		
		mediaPlayer = (MediaPlayerLayout)findViewById(R.id.media_player);
		
		getCategories();
	}
	
	private void getCategories(){
		progress.setVisibility(View.VISIBLE);

		serviceUrl = confMan.getCategoriesUrl(controller);
		DataAccess.getInstance().getData(serviceUrl, false, AppSections.CATEGORIES, this);
	}

	@Override
    protected String getBackgroundImageUrl() {
		return confMan.getCategoriesBackgroundUrl();
    }

	@Override
	protected void handleConfigurationChange() {
		// Rebuilds the flipper only after data has loaded and featured rows exist, so there is
		// something to show.
		if(initialized && !featured.isEmpty())
			handler.post(initFlipper);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(mediaPlayer != null) mediaPlayer.cleanup();
		if(bitmapMgr != null) bitmapMgr.destroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		isResuming = true;

		// For 1000 ms after resume, CView ignores in-animation starts, so slides do not advance
		// the index during that window.
		handler.postDelayed(new Runnable(){
			public void run(){
				isResuming = false;
			}
		}, 1000);
		
		//Reattach Media Player
		if(mediaPlayer != null)
			mediaPlayer.reattach();
	}
	
	private Runnable categoriesReady = new Runnable(){
		public void run(){
			listAdapter.setItems(Collections.<DataRow>emptyList());
			listAdapter.setItems(categories);
			progress.setVisibility(View.GONE);
			initialized = true;
		}
	};
	
	private Runnable error = new Runnable(){
		public void run(){
			progress.setVisibility(View.GONE);
		}
	};

	@Override
	public void onDataError(Exception e) {
		handler.post(error);
	}
	
	@Override
	public void onDataReady(Object data) {
		CategoriesModel dataModel = (CategoriesModel)data;
		
		categories.clear();
		
		boolean addAllCat = true;
		// A configured in-app purchase value switches off the extra all-categories entry requested
		// from the model.
		if(!Utils.isEmpty(confMan.getInAppPurchase())){
			addAllCat = false;
		}
		categories.addAll(dataModel.getCategories(categoryId, addAllCat));
		featured.clear();
		featured.addAll(dataModel.getFeatured(categoryId));
		
		//Drop featured rows without an image
		List<DataRow> noImages = new ArrayList<DataRow>();
		
		// Rows are gathered first and removed afterwards, because removing inside the for-each
		// loop would throw ConcurrentModificationException. For example, four featured rows with
		// one lacking "featured_image" leave three.
		for(DataRow item : featured)
			if(Utils.isEmpty(item.getValue("featured_image")))
				noImages.add(item);
		
		featured.removeAll(noImages);
		
		shouldFlip = !featured.isEmpty();
		
		// initFlipper is posted before categoriesReady, so on the handler queue the flipper is set
		// up before the list is filled.
		if(shouldFlip)
			handler.post(initFlipper);
		
		handler.post(categoriesReady);
	}
	
	private Runnable initFlipper = new Runnable(){
		public void run(){
			Logger.logd(TAG, "init flipper");
			flipper.removeAllViews();
			// Each rebuild gets a fresh BitmapManager, which onDestroy destroys.
			bitmapMgr = new BitmapManager();
			createImageViews();
		}
	};
	
	private void createImageViews(){
		imageView1 = new CView(this);
		int height = Utils.getPreferredAvatarHeight();
		flipper.addView(imageView1, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
		imageView2 = new CView(this);
		flipper.addView(imageView2, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
		imageView3 = new CView(this);
		flipper.addView(imageView3, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));

		setFirst();
	}
	
	private void setFirst(){
		// Assumes featured is non-empty, which both callers check before posting initFlipper.
		DataRow row = featured.get(0);
		String firstPhotoUrl = row.getValue("featured_image");
		activeImageView = imageView1;
		
		imageView1.setOnClickListener(new OnCategoryClickListener(row));

		BitmapManager.Parameters params = new BitmapManager.Parameters(firstPhotoUrl, imageView1);
		params.scaleType = ImageView.ScaleType.CENTER_CROP;
		params.setImageVisible = false;
		// After the first bitmap loads, automatic flipping starts, the flipper is made visible,
		// and the next row is preloaded into the following slot. With one featured row,
		// getNextIndex returns 0 and the same row is loaded again.
		params.imageFinished = new Runnable(){
			public void run(){
				if(shouldFlip)
					flipper.startFlipping();
				else
					flipper.showNext();
				
				flipper.setVisibility(View.VISIBLE);
				prepareNextView(featured.get(getNextIndex()));
			}
		};
        
		bitmapMgr.loadBitmap(params);
	}
	
	/**
	 * Picks the slot after the active one in the ring, clears its old bitmap, and rebinds its
	 * click to the given row before loading that row's image.
	 */
	private void prepareNextView(DataRow row){
		CView next = null;
		
		if(activeImageView == imageView1)
			next = imageView2;
		else if(activeImageView == imageView2)
			next = imageView3;
		else if(activeImageView == imageView3)
			next = imageView1;
		
		next.setImageBitmap(null);
		next.setOnClickListener(new OnCategoryClickListener(row));

		String url = row.getValue("featured_image");

		BitmapManager.Parameters params = new BitmapManager.Parameters(url, next);
		params.setImageVisible = false;
		params.scaleType = ImageView.ScaleType.CENTER_CROP;
		
		// Compares by image URL with the last featured row. When that row's image finishes
		// loading, the flip interval is set to 5000 ms.
		final boolean isLast = featured.get(featured.size() - 1).getValue("featured_image").equals(url);

		params.imageFinished = new Runnable(){
			public void run(){
				if(isLast)
					flipper.setFlipInterval(5000);
			}
		};

		bitmapMgr.loadBitmap(params);
	}
	
	private int getNextIndex(){
		// Wraps to the start. With three rows, index 2 gives 0 and index 1 gives 2.
		return (activeDataRowIdx == featured.size() - 1) ? 0 : activeDataRowIdx + 1;
	}
	
	private void setActiveIndex(){
		// Moves forward with the same wrap as getNextIndex, so after the move the active index
		// equals the value getNextIndex returned before it.
		if(activeDataRowIdx < (featured.size() - 1)) activeDataRowIdx++;
		else activeDataRowIdx = 0;
	}
	
	private void setActiveImageView(){
		if(activeImageView == imageView1)
			activeImageView = imageView2;
		else if(activeImageView == imageView2)
			activeImageView = imageView3;
		else if(activeImageView == imageView3)
			activeImageView = imageView1;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MoroMenuItem moroMenuItem = new MoroMenuItem(getString(R.string.info), R.drawable.ab_search_icon, new OnSearchClickListener());
		menuHelper.addMenuOption(menu, moroMenuItem);
		
		return super.onCreateOptionsMenu(menu);
	}
	
	private class OnSearchClickListener extends MoroActionListener{
		@Override
		public void execute() {
			if(!Utils.isNetworkUp()){
				MoroToast.makeText(R.string.not_available_offline, Toast.LENGTH_SHORT, 215132);
			}else{
				onSearchRequested();
			}
		}
	}
	
	private class OnCategoryClickListener implements AdapterView.OnItemClickListener, View.OnClickListener {		
		private DataRow row;
		
		public OnCategoryClickListener(){}
		
		public OnCategoryClickListener(DataRow row){
			this.row = row;
		}
		
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			if(position != 0){ //Browse By Header
				// The header offset means list position 1 maps to categories index 0.
				row = categories.get(position - 1);
				execute();
			}
		}
		
		private void execute(){
			String sTitle = row.getValue("name");
			String sUrl = row.getValue("url");
			
			// Only more than one child opens a nested list. A row with exactly 1 child is launched
			// directly, like a leaf.
			if(row.getInt("children") > 1){
				Intent intent = new Intent(context, Categories.class);
				intent.putExtra(IntentExtras.get("tabType"), tabType);
				intent.putExtra(IntentExtras.get("title"), sTitle);
				intent.putExtra(IntentExtras.get("categoryId"), row.getValue("id"));
				startActivity(intent);
			}else{
				try{
					new OnLauncherClickListener(context, controller, sTitle, sUrl, row.getValue("id")).execute();
					
				}catch(Exception e){
					MoroToast.makeText(R.string.link_dead, Toast.LENGTH_SHORT);
				}
			}
		}

		@Override
		public void onClick(View v) {
			execute();
		}
	}
	
	private class CView extends ImageView{
		public CView(Context context) {
			super(context);
		}
		
		@Override
		protected void onAnimationStart() {
			// Reacts only to the flipper's in-animation and only outside the resume window, so the
			// slot sliding in becomes active.
			if(getAnimation() == flipper.getInAnimation() && !isResuming){
				// On Honeycomb and later, a start seen while initialized is still false only sets
				// the flag, so it does not advance the rotation.
				if(!initialized && Versions.minHoneycomb()){ //Ignore the first call
					initialized = true;
				}else{
					// The index and slot advance together, then the row after the new active one
					// is loaded into the following slot.
					setActiveIndex();
					setActiveImageView();
					prepareNextView(featured.get(getNextIndex()));
				}
			}
			
			super.onAnimationStart();
		}
	}
}
