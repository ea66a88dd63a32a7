/*
 * Checks that NavigationBar builds five buttons in the given container: the first four sections
 * plus More. A section button opens its activity with its title, and More opens a list of the
 * remaining sections whose rows start the chosen section through the current activity.
 */
package com.zalralor.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalralor.TestServer;
import com.zalralor.app_1126.Biography;
import com.zalralor.app_1126.More;
import com.zalralor.app_1126.R;
import com.zalralor.app_1126.TopUsers;
import com.zalralor.constants.AppSections;
import com.zalralor.constants.IntentExtras;
import com.zalralor.helpers.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationBarTest {

	@Test
	public void buttonsOpenTheFirstFourSectionsAndMoreListsTheRest() throws Exception {
		TestServer.start();
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		AppContext.set(home.getApplicationContext());
		AppContext.setCurrentActivity(home);
		LinearLayout container = new LinearLayout(home);
		// The constructor adds the bar to the container as its first child, and the test finds it
		// from there.
		new NavigationBar(home, AppSections.HOME, container);

		ViewGroup bar = (ViewGroup) container.getChildAt(0);
		// Four section buttons plus the More button.
		assertEquals(5, bar.getChildCount());
		assertEquals("Biography", ((TextView) bar.getChildAt(0).findViewById(R.id.text)).getText().toString());
		((ViewGroup) bar.getChildAt(0)).getChildAt(0).performClick();
		Intent biography = shadowOf(home).getNextStartedActivity();
		assertEquals(Biography.class.getName(), biography.getComponent().getClassName());
		assertEquals("Biography", biography.getStringExtra(IntentExtras.get("title")));

		((ViewGroup) bar.getChildAt(4)).getChildAt(0).performClick();
		Intent more = shadowOf(home).getNextStartedActivity();
		assertEquals(More.class.getName(), more.getComponent().getClassName());
		More list = Robolectric.buildActivity(More.class, more).setup().get();
		// Three sections did not fit on the bar, and the first of them is Top Fans.
		assertEquals(3, list.getListAdapter().getCount());
		assertEquals("Top Fans", list.getListAdapter().getItem(0));
		shadowOf(list.getListView()).performItemClick(0);
		// The section is started from home, the current activity, not from the More list, so
		// home's shadow records it.
		assertEquals(TopUsers.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
