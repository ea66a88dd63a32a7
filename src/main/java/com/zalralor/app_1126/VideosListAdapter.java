/*
 * Binds each video DataRow to a classic row: a threaded thumbnail with a play or lock overlay, a
 * lock status line, a comment bubble, the title and an optional buy button. Rows are reused
 * through a ViewHolder stored as the view's tag. Every inflated row is also kept in views, so
 * recycle() can release all thumbnails. Item state, locked handling and playback are reached
 * through getState, handleLockedItem and playVideo. The comment and buy actions run through the
 * runnables given to ViewBuilder.
 */
package com.zalralor.app_1126;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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

public class VideosListAdapter extends VideosListAdapterAbstract
{
	public static final String TAG_CLASSIC =  VideosListAdapter.class.getName();
	
	private Drawable avatarFrame;
	private BitmapDrawable playIcon;
	private BitmapDrawable lockIcon;
	
	
	public VideosListAdapter(Context context, VideosList activity) {
		super(context, activity);
		initDrawables();
	}
	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		final ViewHolder holder;
		if (rowView == null) {
			holder = new ViewHolder();
			rowView = makeView(parent, holder);
		} else {
			// A reused row still shows the previous item's thumbnail. It is hidden and the
			// progress indicator shown before the new URL is set.
			holder = (ViewHolder) rowView.getTag();
			holder.avatar.setImageVisible(View.INVISIBLE);
			holder.avatar.setProgressVisibility(View.VISIBLE);
		}
		
		DataRow row 	= items.get(position);
		int state		= getState(row);
		
		// The status text is reset first, so every state starts from an empty message.
		ViewBuilder.infoText(holder.lockStatusMsg, "", true);
		// 0 = unlocked, 1 = locked, 2 = unlocked by QR code
		switch (state) {
			case 0:
				holder.avatar.setChildImage(playIcon.getBitmap());
				holder.lockStatusContainer.setVisibility(View.GONE);
				break;
			// Locked rows clear any QR icon left over from reuse and drop the padding that state 2
			// adds beside it.
			case 1:
				holder.avatar.setChildImage(lockIcon.getBitmap());
				holder.lockStatusContainer.setVisibility(View.VISIBLE);
				holder.lockStatusIcon.setBackgroundResource(0);
				holder.lockStatusMsg.setText(context.getString(R.string.video_locked));
				holder.lockStatusMsg.setPadding(0, 0, 0, 0);
				break;
			case 2:
				holder.avatar.setChildImage(playIcon.getBitmap());
				holder.lockStatusContainer.setVisibility(View.VISIBLE);
				// The QR icon is set here and cleared for the locked state; case 0 hides the whole
				// container.
				holder.lockStatusIcon.setBackgroundResource(R.drawable.qriconsmall);
				holder.lockStatusMsg.setText(context.getString(R.string.video_unlocked));
				holder.lockStatusMsg.setPadding(5, 0, 0, 0);
				break;
		}
		
		String val = row.getValue(R.string.K_THUMBNAIL);
		holder.avatar.setImageUrl(val);
		// A new listener per bind captures this row's position. Preview is false here, so a click
		// on an unlocked item plays it.
		holder.avatar.setOnClickListener( new OnAvatarClickListener(position, false) );
		
		val = row.getValue(R.string.K_TOTAL_COMMENTS);
		ViewBuilder.commentBubble(holder.commentControl, val, new CommentBubbleRunnable(position));
		
		ViewBuilder.titleText(holder.title, row.getValue(R.string.K_TITLE));
		
		String buyUrl = row.getValue(R.string.K_BUY_URL);
		// Buy appears for states 0 and 2 with a non-empty buy URL. A locked row (state 1) hides it
		// even when a URL exists.
		if(!Utils.isEmpty(buyUrl) && state != 1 ){
			ViewBuilder.button(holder.buyBtn, context.getString(R.string.BUY), new BuyVideoRunnable(position) );
			holder.buyBtn.setVisibility(View.VISIBLE);
		} else {
			holder.buyBtn.setVisibility(View.GONE);
		}
		
		ViewBuilder.listViewRow(rowView, position, listHasBackground, null);
		
		return rowView;
	}
	
	
	private View makeView(ViewGroup parent, ViewHolder holder){
		View rowView = mInflater.inflate(R.layout.videos_item_row, parent, false);
		holder.title 	= (TextView)rowView.findViewById(R.id.title);
		
		holder.avatar = (ThreadedImageView) rowView.findViewById(R.id.avatar);
		holder.avatar.setScaleType(ImageView.ScaleType.FIT_XY);
		// The 35x35 child image is the play or lock overlay that getView sets for each row.
		holder.avatar.setChildImageSize(35,35);
		holder.avatar.init(null, null,
				95,
				63);
		
		holder.frame  = (ImageView)rowView.findViewById(R.id.avatar_frame);
		// All rows share the single frame drawable loaded in initDrawables.
		holder.frame.setBackgroundDrawable(avatarFrame);
		
		holder.commentControl = (RelativeLayout) rowView.findViewById(R.id.comment_bubble_control);
		
		holder.buyBtn= (Button)rowView.findViewById(R.id.video_buy_button);
		
		holder.lockStatusContainer	= (RelativeLayout)rowView.findViewById(R.id.lock_status_container);
		holder.lockStatusMsg	= (TextView)rowView.findViewById(R.id.lock_status_text);
		holder.lockStatusIcon	= (ImageView)rowView.findViewById(R.id.lock_status_image);
		
		rowView.setTag(holder);
		// Added only when inflated, so views holds each row object once even as ListView reuses
		// it.
		views.add(rowView);
		
		return rowView;
	}
	
	
	private static class ViewHolder{
		TextView title;
		RelativeLayout commentControl;
		ImageView frame;
		Button buyBtn;
		RelativeLayout lockStatusContainer;
		TextView lockStatusMsg;
		ImageView lockStatusIcon;
		ThreadedImageView avatar; 
	}
	
	
	/**
	 * Looks up the item when clicked, so the lock check uses the state at that moment rather than
	 * at bind time.
	 */
	private class OnAvatarClickListener implements View.OnClickListener{
		private int position;
		private boolean preview;

		public OnAvatarClickListener(int position, boolean openPreviewScreen) {
			this.position = position;
			this.preview = openPreviewScreen;
		}

		@Override
		public void onClick(View v) {
			DataRow row 	= items.get(position);
			
			if(getState(row) == 1){
				handleLockedItem( row );
			} else {
				if(preview){
					openPreview(position);
				} else {
					playVideo(position);
				}
			}
		}
	}
	
	
	/**
	 * Walks every row ever inflated, not just the visible ones, and recycles each thumbnail.
	 */
	public void recycle(){
		for (View view : views) {
			ViewHolder vh = (ViewHolder)view.getTag();
			vh.avatar.recycle(true);
		}
	}
	
	
	private void initDrawables(){
		Resources rez = context.getResources();
		avatarFrame = rez.getDrawable(R.drawable.frame_overlay_with_gloss2x);
		// Cast to BitmapDrawable because getView passes their bitmaps to setChildImage. The frame
		// is only a background, so it stays a plain Drawable.
		playIcon	= (BitmapDrawable) rez.getDrawable(R.drawable.play_circle_icon);
		lockIcon	= (BitmapDrawable) rez.getDrawable(R.drawable.lock_icon);
	}
	
	
}
