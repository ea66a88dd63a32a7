package com.zalralor.coverflow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.zalralor.cache.BitmapManager;
import com.zalralor.helpers.Utils;
import com.zalralor.models.DataRow;

import java.util.ArrayList;
import java.util.List;

/**
 * CoverFlow items: square images of the rows' image urls (under imageKey).
 */
public class SimpleCoverFlowAdapter extends BaseAdapter {
	private static final int SIZE_DP = 160;

	private final Context context;
	private final String imageKey;
	private final BitmapManager bitmapManager = new BitmapManager();
	private List<DataRow> items = new ArrayList<DataRow>();
	private ViewGroup parent;

	public SimpleCoverFlowAdapter(Context context, String imageKey) {
		this.context = context;
		this.imageKey = imageKey;
	}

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
		final ImageView image = new ImageView(context);
		final int size = Utils.dpsToPixels(context, SIZE_DP);
		image.setLayoutParams(new Gallery.LayoutParams(size, size));
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		bitmapManager.loadBitmap(new BitmapManager.Parameters(getItem(position).getValue(imageKey), image));
		return image;
	}

	/**
	 * Drops the waiting loads and the shown images; with recycleBitmaps their bitmaps are
	 * recycled too.
	 */
	public void recycle(boolean recycleBitmaps) {
		bitmapManager.cancelAllTasks();
		for (int i = 0; parent != null && i < parent.getChildCount(); i++) {
			final ImageView image = (ImageView) parent.getChildAt(i);
			final Drawable drawable = image.getDrawable();
			image.setImageDrawable(null);
			if (recycleBitmaps && drawable instanceof BitmapDrawable) ((BitmapDrawable) drawable).getBitmap().recycle();
		}
	}
}
