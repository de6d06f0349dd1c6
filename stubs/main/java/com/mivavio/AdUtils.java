/*
 * Stand-in for the Mivavio ad SDK's AdUtils: stores preference edits.
 */
package com.mivavio;

import android.content.SharedPreferences;

public class AdUtils {
	public static void apply(SharedPreferences.Editor editor) {
		editor.apply();
	}
}
