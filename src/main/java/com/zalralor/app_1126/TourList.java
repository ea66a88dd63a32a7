/*
 * Lists one tab of shows from the model held by the parent Tour activity, choosing the future or
 * past list from the intent extras. Rows show date, venue and place, and a tap on a row with a
 * non-empty url hands that link to whichever app views it.
 */
package com.zalralor.app_1126;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalralor.constants.IntentExtras;
import com.zalralor.framework.AbstractListActivity;
import com.zalralor.framework.AbstractListAdapter;
import com.zalralor.helpers.Utils;
import com.zalralor.helpers.ViewBuilder;
import com.zalralor.models.DataRow;
import com.zalralor.models.TourModel;

/**
 * One tab of Tour: the upcoming shows (type extra 1) or the past ones, taken from the parent
 * Tour; a show with a link opens it.
 */
public class TourList extends AbstractListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires a Tour parent, since the model is shared from it rather than loaded here; the
		// cast fails under any other parent.
		TourModel model = ((Tour) getParent()).getTourDataModel();
		// Null extras, or any type other than 1 (for example 2), give the past shows.
		boolean upcoming = extras != null && extras.getInt(IntentExtras.get("type")) == 1;
		ShowsAdapter adapter = new ShowsAdapter(context);
		adapter.setListHasBackground(hasBackgroundImage());
		adapter.setItems(upcoming ? model.getFutureShows() : model.getPastShows());
		ViewBuilder.listView(getListView(), adapter);
	}

	@Override
	public boolean hasBackgroundImage() {
		return ((Tour) getParent()).hasBackgroundImage();
	}

	private static class ShowsAdapter extends AbstractListAdapter {

		ShowsAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View row, ViewGroup parent) {
			// Recycled rows keep their old views, so every field below is set again for each
			// position.
			if (row == null) row = mInflater.inflate(R.layout.tour_item_row, parent, false);
			DataRow show = items.get(position);
			ViewBuilder.titleText((TextView) row.findViewById(R.id.date), show.getValue("date"));
			ViewBuilder.bodyText((TextView) row.findViewById(R.id.venue), show.getValue("venue"));
			ViewBuilder.infoText((TextView) row.findViewById(R.id.place), show.getValue("place"), true);
			ViewBuilder.listViewRow(row, position, listHasBackground, null);
			return row;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String url = items.get(position).getValue("url");
			// A missing or empty url leaves the tap without effect.
			if (!Utils.isEmpty(url)) context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}
}
