package com.zalralor.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.zalralor.models.DataRow;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters: one row per DataRow of items. Rows do nothing when clicked unless a
 * subclass overrides onItemClick (ViewBuilder.listView passes row clicks to the adapter).
 */
public abstract class AbstractListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	protected Context context;
	protected LayoutInflater mInflater;
	/**
	 * getCount reads this directly, so it must never be null; setItems must not be given null.
	 */
	protected List<DataRow> items = new ArrayList<DataRow>();
	/**
	 * The list lies over a background image, so rows are drawn see-through.
	 */
	protected boolean listHasBackground;
	/**
	 * Bitmaps the rows loaded, for recycleBitmaps.
	 */
	protected List<WeakReference<Bitmap>> bitmaps = new ArrayList<WeakReference<Bitmap>>();

	public AbstractListAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Shows items; the list is kept, not copied.
	 */
	public void setItems(List<DataRow> items) {
		// Later changes to the caller's list show only after notifyDataSetChanged.
		this.items = items;
		notifyDataSetChanged();
	}

	public void clearItems() {
		// A new list rather than clear(), so a list passed earlier to setItems is left as the
		// caller had it.
		items = new ArrayList<DataRow>();
		notifyDataSetChanged();
	}

	public void setListHasBackground(boolean listHasBackground) {
		this.listHasBackground = listHasBackground;
	}

	/**
	 * Frees the bitmaps the rows loaded, and has the list bind its rows again (so they reload
	 * their images) before it next draws.
	 */
	public void recycleBitmaps() {
		for (WeakReference<Bitmap> ref : bitmaps) {
			// Bitmaps that have already been collected come back as null and are skipped.
			Bitmap bitmap = ref.get();
			if (bitmap != null) bitmap.recycle();
		}
		// From here on, the list holds only bitmaps loaded after this call.
		bitmaps.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids change whenever items change.
		return position;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {}
}
