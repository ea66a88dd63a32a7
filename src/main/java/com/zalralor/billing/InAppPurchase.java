package com.zalralor.billing;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalralor.app_1126.R;
import com.zalralor.constants.IntentExtras;
import com.zalralor.helpers.ConfigurationManager;
import com.zalralor.views.MoroToast;

import java.util.Hashtable;

import billing.BillingService;

/**
 * Offers the purchase that unlocks a section: its title (the "title" extra) and a buy button for
 * the product configured under its link (the "url" extra). A paid purchase closes the screen.
 */
public class InAppPurchase extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The "url" extra must be a link configured under getInAppPurchase(), whose value is a
		// table of Strings with a "product" key.
		@SuppressWarnings("unchecked")
		final Hashtable<String, String> product = (Hashtable<String, String>) ConfigurationManager.getConfig(this)
				.getInAppPurchase().get(getIntent().getStringExtra(IntentExtras.get("url")));

		TextView title = new TextView(this);
		title.setText(getIntent().getStringExtra(IntentExtras.get("title")));
		Button buy = new Button(this);
		buy.setText(R.string.BUY);
		buy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A paid purchase closes the screen; otherwise a toast shows and the screen stays
				// for another try.
				if (BillingService.requestPurchase(product.get("product"))) {
					finish();
				} else {
					MoroToast.makeText(R.string.purchase_unpaid, Toast.LENGTH_SHORT);
				}
			}
		});

		// The screen is built in code, with no layout file.
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(title);
		layout.addView(buy);
		setContentView(layout);
	}
}
