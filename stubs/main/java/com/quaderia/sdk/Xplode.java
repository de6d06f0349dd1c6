/*
 * Stand-in for the Xplode ad SDK, whose offers come from its servers, which this host cannot
 * reach. It keeps the app's handle, logs monetization, and shows the more-apps offer as a dialog
 * holding the SDK's auto-paging RecommendedAppsViewPager, with no recommended apps to page.
 */
package com.quaderia.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import com.quaderia.sdk.internal.views.recommended_apps.RecommendedAppsViewPager;

public class Xplode {

	private static final String TAG = "Xplode";
	private static String sAppHandle;

	public static void initialize(Context context, String appHandle, String appSecret) {
		sAppHandle = appHandle;
		Log.d(TAG, "initialized for " + appHandle);
	}

	public static void logMonetization(Context context, String sku) {
		Log.d(TAG, sAppHandle + " sold " + sku);
	}

	public static void showMoreApps(Activity activity) {
		RecommendedAppsViewPager pager = new RecommendedAppsViewPager(activity);
		new AlertDialog.Builder(activity)
				.setTitle("More apps")
				.setView(pager)
				.setPositiveButton("Close", null)
				.show();
		pager.scheduleNextPage();
	}
}
