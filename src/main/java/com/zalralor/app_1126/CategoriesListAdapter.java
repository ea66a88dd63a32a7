/*
 * Builds one padded title row per entry of the inherited items list, reusing the recycled view
 * only when it is already a TextView and otherwise creating a new one.
 */
package com.zalralor.app_1126;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalralor.framework.AbstractListAdapter;
import com.zalralor.helpers.ViewBuilder;

/**
 * The rows of the Categories screen: one title row per category.
 */
public class CategoriesListAdapter extends AbstractListAdapter {

	public CategoriesListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		// Converts 12 dp to pixels: at a density of 2.0 the padding is 24 px on every side.
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		row.setPadding(padding, padding, padding, padding);
		ViewBuilder.titleText(row, items.get(position).getValue("name"));
		// Row styling is left to ViewBuilder, which gets the row's position and the inherited
		// listHasBackground flag.
		ViewBuilder.listViewRow(row, position, listHasBackground, null);
		return row;
	}
}
