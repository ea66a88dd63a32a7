/*
 * Holds the rows shared by both fan wall adapters and handles taps on them. A tap on a row or its
 * reply bubble opens CommentsReplies for that comment, and a thumbnail tap opens ImagePreview with
 * the full-size image.
 */
package com.zalralor.app_1126;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zalralor.cache.BitmapManager;
import com.zalralor.constants.AppSections;
import com.zalralor.constants.IntentExtras;
import com.zalralor.framework.AbstractListAdapter;
import com.zalralor.helpers.AppContext;
import com.zalralor.models.DataRow;

import java.util.List;

public abstract class FanWallListAdapterAbstract extends AbstractListAdapter {
	
	public static final String TAG_ABSTRACT = FanWallListAdapterAbstract.class.getName();
	/**
	 * Left null here; the subclasses look it up lazily in getView.
	 */
	protected BitmapManager bitmapMgr;
	/**
	 * Only forwarded to CommentsReplies. The list activity sets it to -2 or -3 before each
	 * setComments call.
	 */
	private int sortingType;
	

	public FanWallListAdapterAbstract(Context context) {
		super(context);
	}

	public void setSortingType(int sortingType) {
		this.sortingType = sortingType;
	}
	
	
	/**
	 * Replaces all adapter rows with the given ones and asks the list to redraw.
	 */
	public void setComments(List<DataRow> items) {
		this.items.clear();
		this.items.addAll(items);
		notifyDataSetChanged();
	}
	
	/**
	 * Sends the row's id, item_id and the current sorting code. The intent is started from the
	 * current activity rather than from the adapter's context.
	 */
	private void showComments(int position) {
		DataRow row = items.get(position);
		Intent intent = new Intent(context, CommentsReplies.class);
		intent.putExtra(IntentExtras.get("comment_type"), "fanwall");
		intent.putExtra(IntentExtras.get("commentId"), row.getValue("id"));
		intent.putExtra(IntentExtras.get("itemId"), row.getValue("item_id"));
		intent.putExtra(IntentExtras.get("sortingType"), sortingType);
		AppContext.currentActivity().startActivity(intent);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		showComments(position);	
	}

	/**
	 * Keeps the row position from bind time, so the reply bubble opens the comment it was drawn
	 * for.
	 */
	protected class CommentBubbleRunnable implements Runnable {
		private int position;

		public CommentBubbleRunnable(int position) {
			this.position = position;
		}

		@Override
		public void run() {
			showComments(position);
		}
	}
	

	protected class OnThumbnailClickListener implements View.OnClickListener {

		private int position;

		public OnThumbnailClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Uses the row's body as the preview title.
			DataRow row = items.get(position);
			Intent intent = new Intent(context, ImagePreview.class);
			intent.putExtra(IntentExtras.get("thumbnail"), row.getValue("fullsize"));
			intent.putExtra(IntentExtras.get("id"), "");
			intent.putExtra(IntentExtras.get("title"), row.getValue("body"));
			intent.putExtra(IntentExtras.get("initiator"), AppSections.FAN_WALL);
			AppContext.currentActivity().startActivity(intent);
		}
	}
}
