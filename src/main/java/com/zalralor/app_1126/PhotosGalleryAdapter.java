package com.zalralor.app_1126;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalralor.cache.BitmapManager;
import com.zalralor.helpers.Utils;
import com.zalralor.helpers.ViewBuilder;
import com.zalralor.models.DataRow;
import com.zalralor.views.MoroGallery;
import com.zalralor.views.TouchImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Gallery pages: each row's image (under the image url key) as a zoomable TouchImageView filling
 * the gallery, with the row's caption (under the caption key) at its foot.
 */
public class PhotosGalleryAdapter extends BaseAdapter {
	private final BitmapManager bitmapManager = new BitmapManager();
	private List<DataRow> items = new ArrayList<DataRow>();
	private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
	private String imageUrlKey, captionKey;
	/**
	 * The last parent getView was called with; getCurrentView and recycle work through it.
	 */
	private ViewGroup parent;

	/**
	 * One page; when its gallery selects it, the gallery's zoom and pan go to its image.
	 */
	public static class Page extends FrameLayout {
		private final TouchImageView image;
		private final TextView caption;

		Page(Context context) {
			super(context);
			image = new TouchImageView(context);
			addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			caption = new TextView(context);
			caption.setGravity(Gravity.CENTER);
			// Black at alpha 0x80 (128 of 255, about half) behind the caption, so the text reads
			// over the image.
			caption.setBackgroundColor(0x80000000);
			int pad = Utils.dpsToPixels(context, 8);
			caption.setPadding(pad, pad, pad, pad);
			addView(caption, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		}

		public TouchImageView getTouchImageView() {
			return image;
		}

		/**
		 * Only a newly selected page: the gallery selects its page again on each layout.
		 */
		@Override
		public void setSelected(boolean selected) {
			// Checked before super.setSelected, while isSelected still holds the old state.
			if (selected && !isSelected() && getParent() instanceof MoroGallery) ((MoroGallery) getParent()).setCurrentSelectedImage(image);
			super.setSelected(selected);
		}
	}

	public void setScaleType(ImageView.ScaleType scaleType) {
		this.scaleType = scaleType;
	}

	public void setImageUrlKey(String imageUrlKey) {
		this.imageUrlKey = imageUrlKey;
	}

	public void setCaptionKey(String captionKey) {
		this.captionKey = captionKey;
	}

	/**
	 * The list is kept, not copied; later changes to it show only after another notify.
	 */
	public void setItems(List<DataRow> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public DataRow getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		this.parent = parent;
		// convertView is never reused: each call builds a new page and starts a new image load.
		final Page page = new Page(parent.getContext());
		page.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
		page.image.setScaleType(scaleType);
		final String caption = getItem(position).getValue(captionKey);
		// A missing or empty caption hides the caption bar.
		ViewBuilder.bodyText(page.caption, caption).setVisibility(Utils.isEmpty(caption) ? View.GONE : View.VISIBLE);
		// The bitmap arrives later; until then the page shows no image.
		bitmapManager.loadBitmap(new BitmapManager.Parameters(getItem(position).getValue(imageUrlKey), page.image));
		return page;
	}

	/**
	 * The page the gallery shows, or null before it shows one.
	 */
	public Page getCurrentView() {
		// Null before the first getView, or when the parent is not a Gallery.
		return parent instanceof Gallery ? (Page) ((Gallery) parent).getSelectedView() : null;
	}

	/**
	 * Drops the waiting loads and the shown images; with recycleBitmaps their bitmaps are
	 * recycled too.
	 */
	public void recycle(boolean recycleBitmaps) {
		bitmapManager.cancelAllTasks();
		// Nothing to clear before the first getView. Each child is cast to Page, since getView
		// only creates pages.
		for (int i = 0; parent != null && i < parent.getChildCount(); i++) {
			final ImageView image = ((Page) parent.getChildAt(i)).image;
			final Drawable drawable = image.getDrawable();
			// Cleared before recycling, so the view never draws a recycled bitmap.
			image.setImageDrawable(null);
			if (recycleBitmaps && drawable instanceof BitmapDrawable) ((BitmapDrawable) drawable).getBitmap().recycle();
		}
	}
}
