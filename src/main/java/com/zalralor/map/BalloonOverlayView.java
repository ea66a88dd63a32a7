/*
 * Map balloon for a fanwall comment. The constructor builds a frame holding an inflated balloon
 * (title, snippet, rounded avatar, close button). setData fills it from an overlay item and a
 * comment row and wires its taps: the avatar goes to the author's listener, while the balloon body
 * opens CommentsReplies with the comment's fields. Close only hides the inner layout, and setData
 * shows it again, so one view can be reused across markers.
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

import com.actionbarsherlock.R;
import com.google.android.maps.OverlayItem;
import com.zalralor.app_1126.CommentsReplies;
import com.zalralor.app_1126.OnAvatarClickListener;
import com.zalralor.constants.IntentExtras;
import com.zalralor.helpers.Utils;
import com.zalralor.models.DataRow;
import com.zalralor.views.ThreadedImageView;

public class BalloonOverlayView extends FrameLayout {
	public static final String TAG = BalloonOverlayView.class.getName();

	private Context context;
	private LinearLayout layout;
	private TextView title, snippet;
	private ThreadedImageView avatar;
	
	public BalloonOverlayView(Context context, int balloonBottomOffset) {

		super(context);
		
		this.context = context;
		// The bottom padding comes from balloonBottomOffset, so the balloon sits that far above
		// its anchor point.
		setPadding(10, 0, 10, balloonBottomOffset);

		layout = new LinearLayout(context);
		layout.setVisibility(VISIBLE);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing layout as root attaches the inflated views to it and returns layout itself, so
		// the lookups below search inside it.
		View v = inflater.inflate(R.layout.map_balloon_overlay, layout);

		title 		= (TextView) v.findViewById(R.id.balloon_item_title);
		snippet 	= (TextView) v.findViewById(R.id.balloon_item_snippet);
		avatar 		= (ThreadedImageView) v.findViewById(R.id.avatar);
		avatar.setRoundedCorner(5);
		avatar.init(null, null, 50, 50);
		
		ImageView close = (ImageView) v.findViewById(R.id.close_img_button);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only the inner layout is hidden; the frame stays attached and the next setData
				// makes the balloon visible again.
				layout.setVisibility(GONE);
			}
		});

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.NO_GRAVITY;
		addView(layout, params);
	}

	/**
	 * @param item The overlay item containing the relevant view data (title and snippet.)
	 * @param row The comment data (avatar, author and comment details.)
	 */
	public void setData(OverlayItem item, DataRow row) {
		// Re-shown here because a close tap on an earlier item may have hidden it.
		layout.setVisibility(VISIBLE);

		// Set the image 
		String val = row.getValue("profile_image");
		// With no profile image the avatar is left untouched, keeping whatever image and listener
		// an earlier setData gave it.
		if(!Utils.isEmpty(val)) {
			avatar.setImageUrl(val);
			avatar.setOnClickListener(new OnAvatarClickListener(
					row.getValue("device_id"), 
					row.getValue("nickname")));
		}

		// Set the title
		if(!Utils.isEmpty(item.getTitle())) {
			// An empty title or snippet hides its view, so the balloon shrinks to the parts
			// present.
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
					// The replies screen gets the comment's fields from the row directly, with the
					// comment type always "fanwall".
					Intent intent = new Intent(BalloonOverlayView.this.context, CommentsReplies.class);
					intent.putExtra(IntentExtras.get("itemId"), row.getValue("item_id"));
					intent.putExtra(IntentExtras.get("commentId"), row.getValue("id"));
					intent.putExtra(IntentExtras.get("comment_type"), "fanwall");
					intent.putExtra(IntentExtras.get("userId"), row.getValue("user_id"));
					intent.putExtra(IntentExtras.get("body"), row.getValue("body"));
					intent.putExtra(IntentExtras.get("nickname"), row.getValue("nickname"));
					intent.putExtra(IntentExtras.get("created"), row.getValue("created"));
					intent.putExtra(IntentExtras.get("profileImage"), row.getValue("profile_image"));

					// Started from the context given to the constructor.
					BalloonOverlayView.this.context.startActivity(intent);
				}
			}
		);

	}
}
