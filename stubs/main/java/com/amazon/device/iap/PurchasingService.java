/*
 * Stand-in for the Amazon Appstore's purchasing service. The Appstore is not on this host, so a
 * purchase request is answered unpaid: nothing is recorded as bought.
 */
package com.amazon.device.iap;

import android.util.Log;

import java.util.UUID;

public final class PurchasingService {

	/**
	 * Returns the request's id.
	 */
	public static String purchase(String sku) {
		Log.i("PurchasingService", "No Appstore here: " + sku + " stays unpaid");
		return UUID.randomUUID().toString();
	}
}
