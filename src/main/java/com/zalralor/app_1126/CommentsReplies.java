package com.zalralor.app_1126;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalralor.cache.BitmapManager;
import com.zalralor.cache.DataAccess;
import com.zalralor.constants.IntentExtras;
import com.zalralor.factory.ThreadFactory;
import com.zalralor.framework.AbstractListActivity;
import com.zalralor.helpers.DateUtil;
import com.zalralor.helpers.Logger;
import com.zalralor.helpers.ViewBuilder;
import com.zalralor.models.DataRow;
import com.zalralor.viewHolders.FullAvatarRowViewHolder;
import com.zalralor.views.ThreadedImageView;

import java.util.List;

/**
 * A comment from the server ("comment_type", "commentId" and "itemId" extras, or a "guid") over its replies,
 * the comments whose item_id is its id; without a comment id or guid, the item's comments.
 */
public class CommentsReplies extends AbstractListActivity {
	public static final String TAG = CommentsReplies.class.getName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final FullAvatarRowViewHolder head = new FullAvatarRowViewHolder();
		View header = getLayoutInflater().inflate(R.layout.full_avatar_row, getListView(), false);
		head.avatar = (ThreadedImageView) header.findViewById(R.id.avatar);
		head.avatar.init(null, null, 50, 50);
		head.title = (TextView) header.findViewById(R.id.title);
		head.body = (TextView) header.findViewById(R.id.body);
		head.timeago = (TextView) header.findViewById(R.id.timeago);
		final FanWallListAdapterSimple adapter = new FanWallListAdapterSimple(this);
		// Opened from outside the fan wall too, where no fan wall activity has a bitmap manager.
		adapter.bitmapMgr = new BitmapManager();

		final String type = extras.getString(IntentExtras.get("comment_type"));
		// A link to the comment (the widget's, "moro://MRCommentController?id=..") gives only its id, as guid.
		final String id = extras.getString(IntentExtras.get("commentId"), extras.getString(IntentExtras.get("guid")));
		// Without a comment, the item's comments show, with no head comment.
		if (id == null) ViewBuilder.listView(getListView(), adapter);
		else ViewBuilder.listViewWithHeader(getListView(), adapter, header, false);
		// The server filters by any field, so the comment is asked for by its id too.
		final String commentUrl = confMan.getCommentsUrl(type, confMan.getBandId(), extras.getString(IntentExtras.get("itemId")), 1) + "&id=" + id;
		// With a comment id, the replies are the comments filed under that id; without one, the
		// item's own comments.
		final String repliesUrl = confMan.getCommentsUrl(type, confMan.getBandId(), id == null ? extras.getString(IntentExtras.get("itemId")) : id, 1);
		ThreadFactory.newThread(new Runnable() {
			public void run() {
				try {
					// Only the first row becomes the head. An empty answer makes get(0) throw,
					// which is only logged, so neither the head nor the list fills.
					final DataRow comment = id == null ? null : DataAccess.getRows(commentUrl).get(0);
					final List<DataRow> replies = DataAccess.getRows(repliesUrl);
					// The views are set through the handler, and only after both requests have
					// returned.
					handler.post(new Runnable() {
						public void run() {
							// Null only when no id was given; the header was then never added to
							// the list.
							if (comment != null) {
								head.avatar.setImageUrl(comment.getValue("profile_image"));
								ViewBuilder.titleText(head.title, comment.getValue("nickname"));
								ViewBuilder.bodyText(head.body, comment.getValue("body"));
								ViewBuilder.timeAgoText(head.timeago, DateUtil.getTimeElapsed(comment.getValue("created")));
							}
							adapter.setComments(replies);
						}
					});
				} catch (Exception e) {
					// A failure leaves the header and list empty, with nothing shown to the user.
					Logger.loge(TAG, e.toString());
				}
			}
		}, TAG).start();
	}
}
