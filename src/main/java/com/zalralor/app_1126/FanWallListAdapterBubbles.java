/*
 * Draws fan wall comments as chat bubbles that swap sides from row to row, reusing row views
 * through a ViewHolder stored in each view's tag. Each bind places the avatar, arrow and bubble by
 * the parity of the row, then fills in the title, body, time and reply count. The avatar and an
 * optional thumbnail load through the BitmapManager of the FanWallActivity found in FanWall.GROUP.
 */
package com.zalralor.app_1126;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalralor.cache.BitmapManager;
import com.zalralor.helpers.ConfigurationManager;
import com.zalralor.helpers.DateUtil;
import com.zalralor.helpers.GraphicsHelper;
import com.zalralor.helpers.Logger;
import com.zalralor.helpers.ThemeManager;
import com.zalralor.helpers.Utils;
import com.zalralor.helpers.ViewBuilder;
import com.zalralor.models.DataRow;
import com.zalralor.views.ThreadedImageView;

import java.lang.ref.WeakReference;

public class FanWallListAdapterBubbles extends FanWallListAdapterAbstract {

	public static final String TAG = FanWallListAdapterBubbles.class.getName();

	/**
	 * Only assigned in the constructor, so a later change to listHasBackground does not affect it.
	 * It is true for a window background brighter than 235 when the list has no background image.
	 */
	private boolean whiteBackground;

	public FanWallListAdapterBubbles(Context context) {
		super(context);
		int bgColor = ConfigurationManager.getConfig(context).getWindowBackground();
		whiteBackground = !listHasBackground
				&& GraphicsHelper.getBrightness(bgColor) > 235;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// If the FanWallActivity is not registered, the NullPointerException is logged and
		// bitmapMgr stays null. No images load for that row, and the lookup is tried again on the
		// next bind.
		try {
			if (bitmapMgr == null)
				bitmapMgr = ((FanWallActivity) FanWall.GROUP.get(FanWallActivity.TAG)).getBitmapManager();
		} catch (NullPointerException e) {
			Logger.loge(TAG, e.toString());
		}

		View rowView = convertView;
		// get the views references
		ViewHolder holder;
		if (rowView == null) {
			holder = new ViewHolder();
			rowView = makeView(parent, holder);
		} else {
			// A recycled row still holds the previous row's images, so they are hidden and the
			// progress shown until the new ones arrive.
			holder = (ViewHolder) rowView.getTag();
			holder.avatar.setImageVisible(View.INVISIBLE);
			holder.detailAvatar.setImageVisible(View.INVISIBLE);
			holder.avatar.setProgressVisibility(View.VISIBLE);
			holder.detailAvatar.setProgressVisibility(View.VISIBLE);
		}
		DataRow row = items.get(position);
		// Run on each bind, because a recycled view may come from a row of the other parity.
		setLayout(position, holder);

		// bubble container and arrow background
		holder.bubbleContainer
				.setBackgroundDrawable(ThemeManager.ListBubble.backgroundColorStates(whiteBackground));

		// The arrow drawable also depends on parity, since it points toward the avatar on either
		// side.
		holder.bubbleArrow.setBackgroundDrawable(ThemeManager.ListBubble
				.arrowColorStates((position % 2 == 0), whiteBackground));

		holder.avatar.setOnClickListener(new OnAvatarClickListener(row
				.getValue("user_id")));
		String val = row.getValue("profile_image");
		BitmapManager.Parameters params = new BitmapManager.Parameters(val,
				holder.avatar.getImageView());
		params.roundedCorner = 7.0f;
		params.size = new Point(50, 50);
		if (bitmapMgr != null) {
			final ViewHolder capturedHolder = holder;
			// Keeps a weak reference to the loaded avatar and hides both progress indicators. The
			// thumbnail load below sets no callback of its own, so its progress is hidden here
			// too.
			params.imageFinished = new Runnable() {

				@Override
				public void run() {
					bitmaps.add(new WeakReference<Bitmap>(capturedHolder.avatar
							.getBitmap()));
					capturedHolder.avatar.setProgressVisibility(View.INVISIBLE);
					capturedHolder.detailAvatar
							.setProgressVisibility(View.INVISIBLE);
				}
			};
			bitmapMgr.loadBitmap(params);
		}

		// Bubble
		holder.title = ViewBuilder.RtlText(ViewBuilder.titleText(holder.title, row.getValue("nickname")));
		holder.title.setTextColor(ThemeManager.ListBubble.textColorTitle());

		val = row.getValue("thumbnail");
		// Rows without a thumbnail use GONE, so the image takes no space in the bubble.
		if (!Utils.isEmpty(val)) {
			holder.detailAvatar.setVisibility(View.VISIBLE);
			holder.detailAvatar.setOnClickListener(new OnThumbnailClickListener(position));

			BitmapManager.Parameters thumbParams = new BitmapManager.Parameters(
					val, holder.detailAvatar.getImageView());
			thumbParams.roundedCorner = 10f;
			thumbParams.size = new Point(72, 72);
			if (bitmapMgr != null) {
				bitmapMgr.loadBitmap(thumbParams);
			}
		} else {
			holder.detailAvatar.setVisibility(View.GONE);
		}

		holder.body = ViewBuilder.RtlText(ViewBuilder.bodyText(holder.body, row.getValue("body")));
		holder.body.setTextColor(ThemeManager.ListBubble.textColorBody());

		ViewBuilder.RtlText(ViewBuilder.timeAgoText(holder.timeago, DateUtil.getTimeElapsed(row
				.getValue("created"))));

		val = row.getValue("replies");
		// The reply count is drawn on the bubble control, and tapping it opens the replies for
		// this position.
		ViewBuilder.commentBubble(holder.commentControl, val,
				new CommentBubbleRunnable(position));
		return rowView;
	}

	/**
	 * Builds a new row and wires every child view into the holder once, so later binds skip
	 * findViewById.
	 */
	private View makeView(ViewGroup parent, ViewHolder holder) {

		View rowView = mInflater.inflate(R.layout.fanwall_bubble_row, parent,
				false);

		holder.avatar = (ThreadedImageView) rowView.findViewById(R.id.avatar);
		holder.avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
		holder.avatar.init(null, null, 50, 50);

		holder.bubbleContainer = (RelativeLayout) rowView
				.findViewById(R.id.bubble_container);
		holder.bubbleArrow = (RelativeLayout) rowView
				.findViewById(R.id.bubble_arrow);
		holder.title = (TextView) rowView.findViewById(R.id.title);
		holder.detailAvatar = (ThreadedImageView) rowView
				.findViewById(R.id.detail_avatar);
		holder.detailAvatar.init(null, null, 72, 72);

		holder.body = (TextView) rowView.findViewById(R.id.body);
		holder.timeago = (TextView) rowView.findViewById(R.id.timeago);
		holder.commentControl = (RelativeLayout) rowView
				.findViewById(R.id.comment_bubble_control);

		rowView.setTag(holder);

		return rowView;
	}

	/**
	 * Even rows put the avatar on the right with the arrow and bubble to its left; odd rows mirror
	 * this. For example, position 3 is odd, so its avatar aligns to the parent's left and the
	 * arrow sits 18 pixels right of it.
	 */
	private void setLayout(int position, ViewHolder holder) {
		// bubble layout depending on position. left or right
		// position == 0, 2, 4, 6
		boolean isEven = (position % 2 == 0);

		RelativeLayout.LayoutParams paramsAvatar = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsAvatar.addRule(RelativeLayout.CENTER_VERTICAL);

		RelativeLayout.LayoutParams paramsContainer = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsContainer.addRule(RelativeLayout.CENTER_VERTICAL);
		RelativeLayout.LayoutParams paramsArrow = new RelativeLayout.LayoutParams(
				15, 30);
		paramsArrow.addRule(RelativeLayout.CENTER_VERTICAL);

		if (isEven) {
			paramsAvatar.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			paramsArrow.addRule(RelativeLayout.LEFT_OF, R.id.avatar);
			paramsContainer.addRule(RelativeLayout.LEFT_OF, R.id.bubble_arrow);
			paramsAvatar.leftMargin = 18;

		} else {
			paramsAvatar.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			paramsArrow.addRule(RelativeLayout.RIGHT_OF, R.id.avatar);
			paramsContainer.addRule(RelativeLayout.RIGHT_OF, R.id.bubble_arrow);
			paramsArrow.leftMargin = 18;
		}
		holder.avatar.setLayoutParams(paramsAvatar);
		holder.bubbleContainer.setLayoutParams(paramsContainer);
		holder.bubbleArrow.setLayoutParams(paramsArrow);
	}

	/**
	 * Child views of one bubble row, kept in the row's tag.
	 */
	private static class ViewHolder {

		public ThreadedImageView avatar;
		public TextView body;
		public TextView title;
		public ThreadedImageView detailAvatar;
		public TextView timeago;
		public RelativeLayout commentControl;
		public RelativeLayout bubbleContainer;
		public RelativeLayout bubbleArrow;
	}
}
