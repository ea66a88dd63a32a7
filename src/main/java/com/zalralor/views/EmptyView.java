package com.zalralor.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalralor.app_1126.R;
import com.zalralor.helpers.ViewBuilder;

/**
 * Shown in place of a list that has nothing: an icon, a title, a text and an optional post
 * button, centred. The setters fill the parts; init() lays them out (again).
 */
public class EmptyView extends LinearLayout {
	private final ImageView icon;
	private final TextView title, body;
	private final Button post;
	private boolean hasPost;

	public EmptyView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		icon = new ImageView(context);
		title = new TextView(context);
		body = new TextView(context);
		post = new Button(context);
		// The fixed id lets findViewById find the post button.
		post.setId(R.id.post_button);
	}

	public void setTitle(String text) {
		ViewBuilder.titleText(title, text);
	}

	public void setBody(String text) {
		ViewBuilder.bodyText(body, text);
	}

	public void setIcon(int resId) {
		icon.setImageResource(resId);
	}

	public void setPostButton(boolean show) {
		// Only recorded; it takes effect at the next init().
		hasPost = show;
	}

	public void setPostButtonText(String text) {
		ViewBuilder.button(post, text);
	}

	public void setPostButtonListener(OnClickListener listener) {
		post.setOnClickListener(listener);
	}

	public void init() {
		// Clearing first lets init() run again; re-adding a view that still has a parent would
		// throw.
		removeAllViews();
		addView(icon);
		addView(title);
		addView(body);
		if (hasPost) addView(post);
	}
}
