/*
 * Draws fan wall comments as plain rows of avatar, nickname, body, elapsed time and reply bubble,
 * reusing views through a FullAvatarRowViewHolder kept in each row's tag. The avatar loads through
 * the BitmapManager of the FanWallActivity registered in FanWall.GROUP.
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
import com.zalralor.helpers.DateUtil;
import com.zalralor.helpers.Logger;
import com.zalralor.helpers.ViewBuilder;
import com.zalralor.models.DataRow;
import com.zalralor.viewHolders.FullAvatarRowViewHolder;
import com.zalralor.views.ThreadedImageView;

import java.lang.ref.WeakReference;

public class FanWallListAdapterSimple extends FanWallListAdapterAbstract {
	
	public static final String TAG = FanWallListAdapterSimple.class.getName();
	

	public FanWallListAdapterSimple(Context context) {
		super(context);
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		try{
			// When no FanWallActivity is registered the exception is logged and bitmapMgr stays
			// null. The avatar is then not loaded, and the lookup repeats on the next bind.
			if ( bitmapMgr == null ) bitmapMgr = ((FanWallActivity) FanWall.GROUP.get(FanWallActivity.TAG)).getBitmapManager();
		}
		catch (NullPointerException e) {
			Logger.loge(TAG, e.toString());
		}

		
		View rowView = convertView;
		// get the views references
		FullAvatarRowViewHolder holder;
		if (rowView == null) {
			holder = new FullAvatarRowViewHolder();
			rowView = makeView(parent,holder);
		} else {
			// The recycled row's old avatar is hidden and the progress shown until the new image
			// arrives.
			holder = (FullAvatarRowViewHolder) rowView.getTag();
			holder.avatar.setImageVisible(View.INVISIBLE);
			holder.avatar.setProgressVisibility(View.VISIBLE);
		}
		DataRow row = items.get(position);

		holder.avatar.setOnClickListener(new OnAvatarClickListener(row.getValue("user_id")));
		String val = row.getValue("profile_image");
		BitmapManager.Parameters params = new BitmapManager.Parameters(val, holder.avatar.getImageView());
		params.roundedCorner = 7f;
		params.size = new Point(50, 50);
		if (bitmapMgr != null) {
			final FullAvatarRowViewHolder capturedHolder = holder;
			// Keeps a weak reference to the loaded avatar in bitmaps and hides the progress
			// indicator.
			params.imageFinished = new Runnable() {
				@Override
				public void run() {
					bitmaps.add(new WeakReference<Bitmap>(capturedHolder.avatar.getBitmap()));
					capturedHolder.avatar.setProgressVisibility(View.INVISIBLE);
				}
			};
			bitmapMgr.loadBitmap(params);
		}
		ViewBuilder.RtlText(ViewBuilder.titleText(holder.title, row.getValue("nickname")));
		ViewBuilder.RtlText(ViewBuilder.bodyText(holder.body, row.getValue("body")));
		ViewBuilder.RtlText(ViewBuilder.timeAgoText(holder.timeago, DateUtil
				.getTimeElapsed(row.getValue("created"))));

		val = row.getValue("replies");
		// The reply bubble opens the replies for this row's position.
		ViewBuilder.commentBubble(holder.commentControl, val, new CommentBubbleRunnable(position));
		// Row styling uses the position and listHasBackground, which is read on every bind.
		ViewBuilder.listViewRow(rowView, position, listHasBackground, null);

		return rowView;
	}

	private View makeView(ViewGroup parent, FullAvatarRowViewHolder holder) {
		View rowView = mInflater.inflate(R.layout.full_avatar_row, parent, false);
		holder.avatar = (ThreadedImageView) rowView.findViewById(R.id.avatar);
		holder.avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
		holder.avatar.init(null, null, 50, 50);
		holder.avatar.setPadding(2, 5, 2, 3);
		holder.title = (TextView) rowView.findViewById(R.id.title);
		holder.body = (TextView) rowView.findViewById(R.id.body);
		holder.timeago = (TextView) rowView.findViewById(R.id.timeago);
		holder.commentControl = (RelativeLayout) rowView.findViewById(R.id.comment_bubble_control);
		rowView.setTag(holder);
		return rowView;
	}
}
