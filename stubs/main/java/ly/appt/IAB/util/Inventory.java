/*
 * Stand-in for Google Play billing's helper code (ly.appt.IAB.util): what the store says this
 * user owns.
 */
package ly.appt.IAB.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
	private final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	/**
	 * Prices come from the store's product list, which this stand-in does not have.
	 */
	public SkuDetails getSkuDetails(String sku) {
		return null;
	}

	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	void addPurchase(Purchase purchase) {
		mPurchaseMap.put(purchase.getSku(), purchase);
	}
}
