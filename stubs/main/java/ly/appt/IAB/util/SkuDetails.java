/*
 * Stand-in for Google Play billing's helper code (ly.appt.IAB.util): a product's store listing.
 */
package ly.appt.IAB.util;

public class SkuDetails {
	private final String mPrice;

	public SkuDetails(String price) {
		mPrice = price;
	}

	public String getPrice() {
		return mPrice;
	}
}
