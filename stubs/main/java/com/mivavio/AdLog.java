/*
 * Stand-in for the Mivavio ad SDK's logger: writes to the platform log under "Mivavio".
 */
package com.mivavio;

import android.util.Log;

public class AdLog {
	public static void d(String tag, String message) {
		Log.d("Mivavio" + tag, message);
	}

	public static void i(String tag, String message) {
		Log.i("Mivavio" + tag, message);
	}
}
