// Stand-in for ActionBarSherlock 3.x's support Menu: the platform menu under the support type.
package android.support.v4.view;

/**
 * Options menu handed to FragmentActivity.onCreateOptionsMenu(Menu); adds nothing to the
 * platform menu.
 */
public interface Menu extends android.view.Menu {
}
