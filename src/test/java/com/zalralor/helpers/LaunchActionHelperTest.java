package com.zalralor.helpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zalralor.app_1126.Categories;
import com.zalralor.constants.AppSections;
import com.zalralor.constants.IntentExtras;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchActionHelperTest {

	@Test
	public void eachLinkKindGoesToItsHandler() {
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		AppContext.set(home.getApplicationContext());
		AppContext.setCurrentActivity(home);
		String[][] links = { { "https://example.com/tour", Intent.ACTION_VIEW }, { "mailto:band@example.com", Intent.ACTION_SENDTO },
				{ "tel:5550100", Intent.ACTION_DIAL } };
		for (String[] link : links) {
			new LaunchActionHelper(home, link[0], AppSections.HOME, "Link");
			Intent started = shadowOf(home).getNextStartedActivity();
			assertEquals(link[1], started.getAction());
			assertEquals(link[0], started.getDataString());
		}

		new LaunchActionHelper(home, "moro://MRMusicCategoriesController?category_id=7", AppSections.HOME, "Live");
		Intent section = shadowOf(home).getNextStartedActivity();
		assertEquals(Categories.class.getName(), section.getComponent().getClassName());
		assertEquals("7", section.getStringExtra(IntentExtras.get("categoryId")));
		assertEquals("Live", section.getStringExtra(IntentExtras.get("title")));
	}
}
