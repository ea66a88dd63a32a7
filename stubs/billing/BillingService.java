// Stand-in for the app store's in-app billing service: there is no store here, so no product is
// owned unless a test's own call says so, and a purchase request answers unpaid unless a test's own
// call says it is paid.
package billing;

import java.util.HashSet;
import java.util.Set;

/**
 * Answers which products the user owns and takes purchase requests.
 */
public class BillingService {

	private static final Set<String> owned = new HashSet<String>();
	private static boolean paying;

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
	 * Whether purchase requests are paid from now on. Only a test's own call does this.
	 */
	public static synchronized void setPaying(boolean isPaying) {
		paying = isPaying;
	}

	/**
	 * Asks the store to sell the product; true when it was paid, and the product is then owned.
	 */
	public static synchronized boolean requestPurchase(String product) {
		if (paying) owned.add(product);
		return paying;
	}
}
