/*
 * Builds the coverflow's cells: each getView call makes a new square, center-cropped ImageView and
 * has the shared BitmapManager load the row's imageKey value into it. recycle cancels the pending
 * loads and empties the images of the parent that getView last saw.
 */
package com.zalralor.coverflow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.zalralor.cache.BitmapManager;
import com.zalralor.framework.AbstractListAdapter;
import com.zalralor.helpers.Utils;

/**
 * CoverFlow items: square images of the rows' image urls (under imageKey).
 */
public class SimpleCoverFlowAdapter extends AbstractListAdapter {
	private static final int SIZE_DP = 160;

	private final String imageKey;
	private final BitmapManager bitmapManager = new BitmapManager();
	private ViewGroup parent;

	public SimpleCoverFlowAdapter(Context context, String imageKey) {
		super(context);
		this.imageKey = imageKey;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Kept so recycle can walk the shown cells; recycle does nothing before the first getView.
		this.parent = parent;
		// convertView is never reused, so every call builds a fresh view.
		final ImageView image = new ImageView(context);
		final int size = Utils.dpsToPixels(context, SIZE_DP);
		image.setLayoutParams(new Gallery.LayoutParams(size, size));
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		bitmapManager.loadBitmap(new BitmapManager.Parameters(items.get(position).getValue(imageKey), image));
		return image;
	}

	/**
	 * Drops the waiting loads and the shown images; with recycleBitmaps their bitmaps are
	 * recycled too.
	 */
	public void recycle(boolean recycleBitmaps) {
		bitmapManager.cancelAllTasks();
		for (int i = 0; parent != null && i < parent.getChildCount(); i++) {
			// The cast holds because getView only makes ImageViews.
			final ImageView image = (ImageView) parent.getChildAt(i);
			final Drawable drawable = image.getDrawable();
			// The image is detached before its bitmap is recycled, so the view never draws a
			// recycled bitmap.
			image.setImageDrawable(null);
			if (recycleBitmaps && drawable instanceof BitmapDrawable) ((BitmapDrawable) drawable).getBitmap().recycle();
		}
	}
}
