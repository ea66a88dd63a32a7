package com.zalralor.models;

import android.support.v4.view.MenuItem;
import android.view.View;

import com.zalralor.userActions.MoroActionListener;

/**
 * An action-bar option: title, icon, the action its click runs and, optionally, a view shown in
 * its place. MenuHelper.addMenuOption puts it in a menu and hands it the created item.
 */
public class MoroMenuItem {
	private final String title;
	private final int icon;
	private final MoroActionListener listener;
	/**
	 * These two are not final. Both are set after construction; the view must be set before the
	 * option goes into a menu.
	 */
	private View view;
	private MenuItem menuItem;

	public MoroMenuItem(String title, int icon, MoroActionListener listener) {
		this.title = title;
		this.icon = icon;
		this.listener = listener;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}

	public MoroActionListener getListener() {
		return listener;
	}

	public View getView() {
		return view;
	}

	/**
	 * The view becomes the item's action view when the option is added to a menu.
	 */
	public void setView(View view) {
		this.view = view;
	}

	/**
	 * The item in the menu; null until the option has been added to one.
	 */
	public MenuItem getMenuItem() {
		return menuItem;
	}

	/**
	 * Set when the option is put in a menu.
	 */
	public void setMenuItem(MenuItem menuItem) {
		this.menuItem = menuItem;
	}
}
