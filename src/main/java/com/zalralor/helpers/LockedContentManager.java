package com.zalralor.helpers;

import billing.BillingService;

/**
 * Tells whether the in-app purchase that unlocks a section has been bought.
 */
public class LockedContentManager {
	/**
	 * Created when the class loads, so getInstance needs no locking.
	 */
	private static final LockedContentManager instance = new LockedContentManager();

	public static LockedContentManager getInstance() {
		return instance;
	}

	private LockedContentManager() { }

	/**
	 * Whether the store says the product is owned; the term (how long a purchase lasts) is the
	 * store's to keep.
	 */
	public boolean isIapUnlocked(String product, String term) {
		return BillingService.isPurchased(product);
	}
}
