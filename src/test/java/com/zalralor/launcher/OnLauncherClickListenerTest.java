/*
 * Checks how OnLauncherClickListener routes a launcher tap. A section that the test settings mark
 * as an in-app purchase opens InAppPurchase until BillingService reports the product bought, and
 * after that it opens the section itself. Named controllers and moro links open their own
 * activities. Each test starts the sample server and makes a bare Activity the current one, so its
 * shadow records every intent the listener starts.
 */
package com.zalralor.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalralor.TestServer;
import com.zalralor.TestSettings;
import com.zalralor.app_1126.R;
import com.zalralor.app_1126.TopUsers;
import com.zalralor.billing.InAppPurchase;
import com.zalralor.constants.AppSections;
import com.zalralor.constants.IntentExtras;
import com.zalralor.helpers.AppContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import billing.BillingService;

@RunWith(RobolectricTestRunner.class)
public class OnLauncherClickListenerTest {

	@Test
	public void lockedSectionOpensItsPurchaseUntilBought() throws Exception {
		TestServer.start();
		// Maps the section's moro link to the product top_fans with a lifetime term, which locks
		// that section behind a purchase.
		TestSettings.put("in_app_purchase", "moro://MRTopUsersController", new JSONObject().put("product", "top_fans").put("term", "lifetime"));
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		AppContext.setCurrentActivity(home);
		// The int picks a launcher entry; the title checks below show that it resolves to the Top
		// Fans section.
		OnLauncherClickListener topFans = new OnLauncherClickListener(home, 4);

		topFans.execute();
		// getNextStartedActivity removes intents in the order they were started, so each later
		// read sees only newer ones.
		Intent purchase = shadowOf(home).getNextStartedActivity();
		assertEquals(InAppPurchase.class.getName(), purchase.getComponent().getClassName());
		Activity offer = Robolectric.buildActivity(InAppPurchase.class, purchase).setup().get();
		ViewGroup offerView = (ViewGroup) ((ViewGroup) offer.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("Top Fans", ((TextView) offerView.getChildAt(0)).getText().toString());
		// Child 1 of the offer is tapped as the buy action. With nothing bought it shows the
		// unpaid toast and the offer screen stays open.
		offerView.getChildAt(1).performClick();
		assertEquals(home.getString(R.string.purchase_unpaid), ShadowToast.getTextOfLatestToast());
		assertFalse(offer.isFinishing());

		BillingService.setPurchased("top_fans", true);
		// The purchased flag is static, so the finally block clears it even if execute throws;
		// otherwise it would leak into later tests.
		try {
			topFans.execute();
		} finally {
			BillingService.setPurchased("top_fans", false);
		}
		// The purchase intent was already taken above, so this intent comes from the second
		// execute.
		Intent section = shadowOf(home).getNextStartedActivity();
		assertEquals(TopUsers.class.getName(), section.getComponent().getClassName());
		assertEquals("Top Fans", section.getStringExtra(IntentExtras.get("title")));
	}

	@Test
	public void theArViewAndTheSoundboardOpenByControllerOrLink() throws Exception {
		TestServer.start();
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		AppContext.setCurrentActivity(home);
		new OnLauncherClickListener(home, "MRARViewController", "AR", null, null).execute();
		assertEquals(AppSections.ZEROFRACTAL_AR, shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// The controller name here is the web one, yet the soundboard opens: the moro link decides
		// the target.
		new OnLauncherClickListener(home, "MRWebController", "Soundboard", "moro://PMSoundboardViewController", null).execute();
		assertEquals(AppSections.SOUNDBOARD, shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
