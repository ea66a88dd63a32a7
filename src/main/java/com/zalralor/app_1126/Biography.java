/*
 * Shows the band biography screen. It reads the band's data row from confMan and shows a header
 * image whose scaling depends on orientation and device height. It then puts a transparent WebView
 * into a wrapper layout and posts a runnable that loads the page built from the row's "bio" text.
 * The options menu holds a Like item wired to this activity, and a successful like makes the share
 * listener run with "like". The row must be read before setBioImage and getBiography use it, and
 * the WebView must exist before bioReady runs.
 */
package com.zalralor.app_1126;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalralor.framework.AbstractFragmentActivity;
import com.zalralor.helpers.GraphicsHelper;
import com.zalralor.helpers.LikeActionHelper;
import com.zalralor.helpers.ShareActionHelper;
import com.zalralor.helpers.StringHelper;
import com.zalralor.helpers.Utils;
import com.zalralor.helpers.Versions;
import com.zalralor.helpers.ViewBuilder;
import com.zalralor.helpers.WebHelper;
import com.zalralor.models.DataRow;
import com.zalralor.models.MoroMenuItem;
import com.zalralor.userActions.OnLikeClickListener;
import com.zalralor.userActions.OnShareClickListener;
import com.zalralor.userActions.OnUserActionLiked;
import com.zalralor.views.MoroWebViewClient;
import com.zalralor.views.ThreadedImageView;

public class Biography extends AbstractFragmentActivity implements OnUserActionLiked{
	public static final String TAG = Biography.class.getName();

	private WebView webView;
	private RelativeLayout webViewWrapper;
	private String bioText;
	private DataRow row;
	private ThreadedImageView bioImage;
	private OnShareClickListener shareClickListener;
	private RelativeLayout progress;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biography);

		ViewBuilder.windowBackground(findViewById(R.id.window_container));
		
		progress = (RelativeLayout)findViewById(R.id.progress_component_large);

		// Must come before setBioImage and getBiography, which both read image and text values
		// from this row.
		row = confMan.getBandData();

		bioImage = (ThreadedImageView)findViewById(R.id.bio_logo);
		bioImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

		setBioImage();

        configActionBar();
        
        serviceUrl = StringHelper.build(confMan.getBandId(), ":", confMan.getDeviceId());
        shareClickListener = new OnShareClickListener(confMan.getBandId());
		shareClickListener.setItemTitle(confMan.getAppName());
		shareClickListener.setMessageBody(ShareActionHelper.makeShareEmailBody(""));
        
        // Creates the WebView before getBiography posts bioReady, which loads the page into it.
        createWebView();
        
		getBiography();
    }

	@Override
	protected void handleConfigurationChange() {
		setBioImage();
	}

	/**
	 * Runs on the handler. With empty bio text the WebView is hidden. If the built page is empty,
	 * nothing is loaded but the WebView stays visible. In both cases the progress spinner is
	 * hidden.
	 */
	private Runnable bioReady = new Runnable(){
		public void run(){
			if(!Utils.isEmpty(bioText)){
				String str = WebHelper.constructWebDetail(context, bioText, confMan);
				if(!Utils.isEmpty(str))
					WebHelper.loadWebPage(webView, str);
			}else{
				webView.setVisibility(View.GONE);
			}
			
			progress.setVisibility(View.GONE);
		}
	};
	
	private void getBiography(){
		bioText = row.getValue("bio");
		// The text is read synchronously, but loading it is queued on the handler rather than done
		// inside onCreate.
		handler.post(bioReady);
	}
	
	/**
	 * Also runs on each configuration change, so old child views are cleared first. Portrait uses
	 * FIT_XY and landscape uses CENTER_CROP only when the device height is over 600. For example,
	 * landscape with height 480 sets doScale false, so the image is hidden even when "bio_img" is
	 * set.
	 */
	private void setBioImage(){
		bioImage.removeAllViews();

		int devHeight = Utils.getDeviceHeight(context);
		boolean doScale = true;
		boolean hasImage = !Utils.isEmpty(row.getValue("bio_img"));
		boolean isPortrait = !Utils.isLandscapeMode(context);
		
		if(isPortrait)
			bioImage.setScaleType(ImageView.ScaleType.FIT_XY);
		else if(!isPortrait && devHeight > 600)
			bioImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		else
			doScale = false;
		
		if(hasImage && doScale){
			// The image fills the width at the preview avatar height for factor .28.
			bioImage.initFillHorizontal(null, null, Utils.getPreviewAvatarHeight(.28f));
			bioImage.setImageUrl(row.getValue("bio_img"));
			bioImage.setVisibility(View.VISIBLE);
		}else{
			bioImage.setVisibility(View.GONE);
		}
	}

	private void createWebView(){
		webView = new WebView(context);
		webView.setWebViewClient(new MoroWebViewClient());
		
		// Software layer rendering is used only where Versions.minHoneycomb() holds.
		if(Versions.minHoneycomb())
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			
		webViewWrapper = (RelativeLayout)findViewById(R.id.webview_wrapper);
		
		// With a background image, the window color is redrawn at alpha 170 of 255 so the image
		// shows through. Because the WebView itself is transparent, this wrapper color is what
		// appears behind the text.
		if(hasBackgroundImage())
			webViewWrapper.setBackgroundColor(GraphicsHelper.changeAlpha(confMan.getWindowBackground(), 170));
		else
			webViewWrapper.setBackgroundColor(confMan.getWindowBackground());
		
		webView.setBackgroundColor(Color.TRANSPARENT);
		webViewWrapper.addView(webView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));		
	}

	@Override
	public void onLikedSuccess(String serverResponse) {
		// Called after the like request succeeds, and starts the share flow with "like".
		shareClickListener.execute("like");
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		String idReference = confMan.getBandId();
		String controller = "BioViewController";
		
		// The like listener reports back through onLikedSuccess, because this activity is passed
		// as its OnUserActionLiked callback.
		OnLikeClickListener likeListener = new OnLikeClickListener(idReference, controller, this);

		MoroMenuItem moroMenuItem = new MoroMenuItem(getString(R.string.like), R.drawable.ab_like_icon, likeListener);
		
		LikeActionHelper likeActionHelper = new LikeActionHelper(idReference, controller, likeListener);
		moroMenuItem.setView(likeActionHelper.getView());
		
		menuHelper.addMenuOption(menu, moroMenuItem);
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before super.onDestroy and the reference is cleared. This
		// relies on createWebView having run in onCreate.
		webView.destroy();
		webView = null;
		super.onDestroy();
	}
}
