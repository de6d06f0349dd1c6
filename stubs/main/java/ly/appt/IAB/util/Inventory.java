/*
 * Stand-in for Google Play billing's helper code (ly.appt.IAB.util): what the store says this
 * user owns. It reads the stand-in store's own record, so a purchase or a consumption shows at
 * once.
 */
package ly.appt.IAB.util;

import android.content.SharedPreferences;

import org.json.JSONException;

public class Inventory {
	private final SharedPreferences mOwned;

	Inventory(SharedPreferences owned) {
		mOwned = owned;
	}

	/**
	 * Prices come from the store's product list, which this stand-in does not have.
	 */
	public SkuDetails getSkuDetails(String sku) {
		return null;
	}

	/**
	 * Null when the SKU is not owned.
	 */
	public Purchase getPurchase(String sku) {
		try {
			String purchaseData = mOwned.getString(sku, null);
			return purchaseData == null ? null : new Purchase(purchaseData);
		} catch (JSONException e) {
			return null;
		}
	}
}
