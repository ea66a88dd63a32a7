package com.zalralor.viewHolders;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalralor.views.ThreadedImageView;

/**
 * The views of a full_avatar_row, kept in the row's tag.
 */
public class FullAvatarRowViewHolder {
	/**
	 * Plain public fields with no logic; whoever builds the row fills them.
	 */
	public ThreadedImageView avatar;
	public TextView title, body, timeago;
	public RelativeLayout commentControl;
}
