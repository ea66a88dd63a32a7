// Stand-in for ActionBarSherlock 3.x's support MenuItem: the platform item with chained setters
// that keep the support type.
package android.support.v4.view;

import android.view.View;

/**
 * Options menu item; the setters below return this support type.
 */
public interface MenuItem extends android.view.MenuItem {

	/**
	 * Shows the view in the item's place in the action bar; null restores the plain item.
	 */
	@Override
	MenuItem setActionView(View view);

	@Override
	MenuItem setEnabled(boolean enabled);
}
