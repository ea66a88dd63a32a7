/*
 * Map balloon for a location, built like the comment balloon but with a square icon instead of a
 * rounded avatar. setData shows the icon only when the row has a usable icon URL. It fills the
 * title and snippet from the overlay item and makes both the icon and the balloon body open the
 * location preview. showPreview opens LocationsPreview with the row's id, or shows a toast when
 * the id is empty.
 */
package com.zalralor.map;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.R;
import com.google.android.maps.OverlayItem;
import com.zalralor.app_1126.LocationsPreview;
import com.zalralor.constants.IntentExtras;
import com.zalralor.helpers.Utils;
import com.zalralor.models.DataRow;
import com.zalralor.views.MoroToast;
import com.zalralor.views.ThreadedImageView;

public class LocationsBalloonOverlayView extends FrameLayout {
	public static final String TAG = LocationsBalloonOverlayView.class.getName();

	private Context context;
	private LinearLayout layout;
	private TextView title, snippet;
	private ThreadedImageView icon;
	
	public LocationsBalloonOverlayView(Context context, int balloonBottomOffset) {

		super(context);
		
		this.context = context;
		// The bottom padding comes from balloonBottomOffset, lifting the balloon above its anchor.
		setPadding(10, 0, 10, balloonBottomOffset);

		layout = new LinearLayout(context);
		layout.setVisibility(VISIBLE);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating into layout attaches the views and returns layout, so findViewById looks
		// within it.
		View v = inflater.inflate(R.layout.map_balloon_overlay, layout);

		title 		= (TextView) v.findViewById(R.id.balloon_item_title);
		snippet 	= (TextView) v.findViewById(R.id.balloon_item_snippet);
		icon 		= (ThreadedImageView) v.findViewById(R.id.avatar);
		icon.init(null, null, 50, 50);
		
		ImageView close = (ImageView) v.findViewById(R.id.close_img_button);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Hides only the inner layout; setData shows it again.
				layout.setVisibility(GONE);
			}
		});

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.NO_GRAVITY;
		addView(layout, params);
	}

	/**
	 * 
	 * @param item The overlay item containing the relevant view data (title and snippet.)
	 * @param d The location data (icon and id.)
	 */
	public void setData(OverlayItem item, final DataRow d) {
		layout.setVisibility(VISIBLE);

		// setting the icon 
		String iconUrl = d.getValue("icon_imgurl");
		// An icon URL of "0" is treated like an empty one, so the icon is hidden rather than
		// loaded.
		if(!Utils.isEmpty(iconUrl) && !iconUrl.equals("0")) {
			icon.setVisibility(VISIBLE);
			icon.setImageUrl(iconUrl);
			icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPreview(d);
				}
			});
		} else
			icon.setVisibility(GONE);

		// Set the title
		if(!Utils.isEmpty(item.getTitle())) {
			// An empty title or snippet hides its view.
			title.setVisibility(VISIBLE);
			title.setText(item.getTitle());
		} else
			title.setVisibility(GONE);

		// Set the snippet
		if(!Utils.isEmpty(item.getSnippet())){
			snippet.setVisibility(VISIBLE);
			snippet.setText(item.getSnippet());
		} else
			snippet.setVisibility(GONE);

		// Set the item's onclick listener
		layout.setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The whole balloon and the icon lead to the same preview, so either tap
					// behaves the same.
					showPreview(d);
				}
			}
			
		);

	}

	/**
	 * Shows the details of the location
	 * @param d The location data
	 */
	private void showPreview(DataRow d) {
		String id = d.getValue("id");
		// An empty id opens nothing and shows a short toast from the link_dead string instead.
		if (!Utils.isEmpty(id)) {
			Intent intent = new Intent(context, LocationsPreview.class);
			// The location id travels under the "guid" extra key.
			intent.putExtra(IntentExtras.get("guid"), id);
			context.startActivity(intent);
		} else {
			MoroToast.makeText(R.string.link_dead, Toast.LENGTH_SHORT);
		}
	}
}
