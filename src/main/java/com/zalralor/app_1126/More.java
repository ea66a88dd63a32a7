package com.zalralor.app_1126;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalralor.helpers.ConfigurationManager;
import com.zalralor.launcher.OnLauncherClickListener;
import com.zalralor.models.DataRow;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabs the bottom navigation has no room for, as a list; a row opens its section.
 */
public class More extends ListActivity {

	/**
	 * The bottom navigation shows the tabs before this index.
	 */
	private static final int FIRST_TAB = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ConfigurationManager confMan = ConfigurationManager.getConfig(this);
		List<DataRow> tabs = confMan.getTabData();
		List<String> titles = new ArrayList<String>();
		// With exactly four tabs the list is empty; with fewer, subList throws.
		for (DataRow tab : tabs.subList(FIRST_TAB, tabs.size())) {
			String title = tab.getValue("kTabDisplayName");
			int resId = confMan.getSectionTitleResId(title);
			// A title with a known section resource shows its string; -1 means none, so the raw
			// title shows.
			titles.add(resId > -1 ? getString(resId) : title);
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
	}

	@Override
	protected void onListItemClick(ListView list, View row, int position, long id) {
		// Rows start after the tabs the bar shows: row 0 opens tab 4.
		new OnLauncherClickListener(this, FIRST_TAB + position).execute();
	}
}
