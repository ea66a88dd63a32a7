/*
 * Binds the full-width video rows. A new row sizes its thumbnail once, and every bind sets the
 * overlay icon, thumbnail, tap action, title, comment bubble and buy button for the row's current
 * lock state.
 */
package com.zalralor.app_1126;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalralor.helpers.Utils;
import com.zalralor.helpers.ViewBuilder;
import com.zalralor.models.DataRow;
import com.zalralor.views.ThreadedImageView;

/**
 * Rows in the full-screen style (MRMoviePreviewStyleFullscreen): the thumbnail across the list
 * with the title over it; a tap on it opens the preview.
 */
public class VideosListAdapterEnhanced extends VideosListAdapterAbstract {

	public VideosListAdapterEnhanced(Context context, VideosList activity) {
		super(context, activity);
	}

	@Override
	public View getView(final int position, View row, ViewGroup parent) {
		if (row == null) {
			row = mInflater.inflate(R.layout.videos_item_enhanced, parent, false);
			ThreadedImageView avatar = (ThreadedImageView) row.findViewById(R.id.avatar);
			avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The height is 9/16 of the device width in integer pixels; for example, 720 wide
			// gives 405.
			avatar.initFillHorizontal(null, null, Utils.getDeviceWidth(context) * 9 / 16);
		}
		final DataRow item = items.get(position);
		final int state = getState(item);

		ThreadedImageView avatar = (ThreadedImageView) row.findViewById(R.id.avatar);
		// States 0 and 2 (unlocked by QR code) both get the play icon; only state 1 shows the
		// lock.
		avatar.setChildImage(state == 1 ? R.drawable.lock_icon : R.drawable.play_circle_icon);
		avatar.setImageUrl(item.getValue(R.string.K_THUMBNAIL));
		avatar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The state is read again at tap time instead of taken from the bound value, so a
				// purchase finished since binding opens the preview.
				if (getState(item) == 1) handleLockedItem(item);
				else openPreview(position);
			}
		});

		ViewBuilder.titleText((TextView) row.findViewById(R.id.title), item.getValue(R.string.K_TITLE));
		ViewBuilder.commentBubble((RelativeLayout) row.findViewById(R.id.comment_bubble_control),
				item.getValue(R.string.K_TOTAL_COMMENTS), new CommentBubbleRunnable(position));

		Button buy = ViewBuilder.button((Button) row.findViewById(R.id.video_buy_button), context.getString(R.string.BUY), new BuyVideoRunnable(position));
		// Set both ways on each bind because rows are reused; the button is hidden while the row
		// is locked or has no buy url.
		buy.setVisibility(state == 1 || Utils.isEmpty(item.getValue(R.string.K_BUY_URL)) ? View.GONE : View.VISIBLE);
		return row;
	}
}
