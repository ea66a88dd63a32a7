package com.zalralor.framework;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.Menu;
import android.util.SparseArray;
import android.view.MenuItem;

import com.zalralor.models.MoroMenuItem;

/**
 * Puts MoroMenuItems in an activity's options menu and runs an item's action when it is chosen.
 * The activity hands its onOptionsItemSelected calls to onOptionsItemSelected here.
 */
public class MenuHelper {
	/**
	 * The options by item id; ids follow the order of addition, so a rebuilt menu reuses them.
	 */
	private final SparseArray<MoroMenuItem> options = new SparseArray<MoroMenuItem>();

	public void addMenuOption(Menu menu, MoroMenuItem option) {
		// The first option gets Menu.FIRST. A third option added to a menu of two items gets
		// Menu.FIRST + 2. The count includes items not added through this class.
		int id = Menu.FIRST + menu.size();
		MenuItem item = menu.add(Menu.NONE, id, Menu.NONE, option.getTitle()).setIcon(option.getIcon());
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		if (option.getView() != null) item.setActionView(option.getView());
		option.setMenuItem(FragmentActivity.wrap(item));
		// A rebuilt menu replaces the entry that has the same id.
		options.put(id, option);
	}

	/**
	 * Runs the action of the chosen option; false when the item is not one of the options.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		MoroMenuItem option = options.get(item.getItemId());
		if (option == null) return false;
		option.getListener().execute();
		// True stops the activity's own handling of the item.
		return true;
	}
}
