/*
 * Builds a vertical column in code: a threaded image loaded from the "thumbnail" extra, with a
 * body text of the title below it.
 */
package com.zalralor.app_1126;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalralor.constants.IntentExtras;
import com.zalralor.framework.AbstractFragmentActivity;
import com.zalralor.helpers.ViewBuilder;
import com.zalralor.views.ThreadedImageView;

/**
 * An image at full size ("thumbnail" extra) over its text ("title" extra).
 */
public class ImagePreview extends AbstractFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		ThreadedImageView image = new ThreadedImageView(this);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setImageUrl(extras.getString(IntentExtras.get("thumbnail")));
		// A height of 0 with weight 1 gives the image all the height the text below leaves free.
		layout.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		// title is not declared here; it comes from the base activity, not from this screen's
		// extras.
		layout.addView(ViewBuilder.bodyText(new TextView(this), title));
		setContentView(layout);
	}
}
