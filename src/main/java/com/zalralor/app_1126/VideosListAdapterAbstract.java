package com.zalralor.app_1126;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalralor.constants.IntentExtras;
import com.zalralor.framework.AbstractListAdapter;
import com.zalralor.helpers.LockedContentManager;
import com.zalralor.helpers.Utils;
import com.zalralor.models.DataRow;
import com.zalralor.views.MoroToast;
import com.zalralor.views.ThreadedImageView;

import java.util.ArrayList;
import java.util.List;

import billing.BillingService;

/**
 * Base of the video row adapters: a row's lock state, and what its parts open (the video, its
 * preview, its comments, its buy link).
 */
public abstract class VideosListAdapterAbstract extends AbstractListAdapter {
	/**
	 * Every row view inflated, so their images can be recycled.
	 */
	protected List<View> views = new ArrayList<View>();
	protected VideosList activity;
	/**
	 * The playlist shown, empty or null for the section's videos.
	 */
	protected String groupId;

	public VideosListAdapterAbstract(Context context, VideosList activity) {
		super(context);
		this.activity = activity;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	/**
	 * 0 unlocked; 1 locked: "locked" is 1 and the video's "product" is not bought; 2 unlocked by
	 * a scanned QR code: "locked" is "qr".
	 */
	public int getState(DataRow row) {
		String locked = row.getValue("locked");
		// "qr" is checked first, so such a row is state 2 whatever its product.
		if ("qr".equals(locked)) return 2;
		boolean bought = LockedContentManager.getInstance().isIapUnlocked(row.getValue("product"), row.getValue("term"));
		// A null or any other "locked" value gives 0, as does a bought product even when "locked"
		// is "1".
		return "1".equals(locked) && !bought ? 1 : 0;
	}

	/**
	 * Asks for the purchase of the video's product, as InAppPurchase does, and shows the row
	 * unlocked once it is paid; a video without a product unlocks by scanning its QR code.
	 */
	public void handleLockedItem(DataRow row) {
		// Without a product there is nothing to buy, so only the QR code can unlock it.
		if (Utils.isEmpty(row.getValue("product"))) {
			MoroToast.makeText(R.string.video_unlock_qr, Toast.LENGTH_LONG);
		} else if (BillingService.requestPurchase(row.getValue("product"))) {
			// Redrawn so that getState reads the product as bought and the rows show unlocked.
			notifyDataSetChanged();
		} else {
			MoroToast.makeText(R.string.purchase_unpaid, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Plays the video in the system's video player.
	 */
	public void playVideo(int position) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(items.get(position).getValue("url")), "video/*");
		activity.startActivity(intent);
	}

	/**
	 * The video's thumbnail full screen; a tap plays the video.
	 */
	public void openPreview(final int position) {
		// A tab's activity has no window of its own to show a dialog on.
		Activity host = activity.getParent() != null ? activity.getParent() : activity;
		final Dialog preview = new Dialog(host, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		ThreadedImageView image = new ThreadedImageView(host);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setChildImage(R.drawable.play_circle_icon);
		image.setImageUrl(items.get(position).getValue(R.string.K_THUMBNAIL));
		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The preview is closed before the player starts, so it is not left showing behind
				// it.
				preview.dismiss();
				playVideo(position);
			}
		});
		preview.setContentView(image);
		preview.show();
	}

	/**
	 * Opens the video's comments.
	 */
	protected class CommentBubbleRunnable implements Runnable {
		private final int position;

		public CommentBubbleRunnable(int position) {
			// The row's record is looked up by this position only when the runnable runs.
			this.position = position;
		}

		@Override
		public void run() {
			Intent intent = new Intent(context, CommentsReplies.class);
			// CommentsReplies reads the comment type and the video's id from these extras.
			intent.putExtra(IntentExtras.get("comment_type"), "video");
			intent.putExtra(IntentExtras.get("itemId"), items.get(position).getValue("id"));
			activity.startActivity(intent);
		}
	}

	/**
	 * Opens the video's buy link.
	 */
	protected class BuyVideoRunnable implements Runnable {
		private final int position;

		public BuyVideoRunnable(int position) {
			this.position = position;
		}

		@Override
		public void run() {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(items.get(position).getValue(R.string.K_BUY_URL))));
		}
	}
}
