// Stand-in for the app store's in-app billing service: there is no store here, so no product is
// owned unless a test's own call says so, and every purchase request answers unpaid.
package billing;

import java.util.HashSet;
import java.util.Set;

/**
 * Answers which products the user owns and takes purchase requests.
 */
public class BillingService {

	private static final Set<String> owned = new HashSet<String>();

	public static synchronized boolean isPurchased(String product) {
		return owned.contains(product);
	}

	/**
	 * Records the product as owned or not. Only a test's own call does this.
	 */
	public static synchronized void setPurchased(String product, boolean isOwned) {
		if (isOwned) {
			owned.add(product);
		} else {
			owned.remove(product);
		}
	}

	/**
	 * Asks the store to sell the product; true when it was paid, which never happens here.
	 */
	public static boolean requestPurchase(String product) {
		return false;
	}
}
