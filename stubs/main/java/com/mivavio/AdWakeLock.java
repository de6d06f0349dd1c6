/*
 * Stand-in for the Mivavio ad SDK's AdWakeLock. The SDK keeps its strings encoded behind B(...);
 * this stand-in decodes nothing and hands the argument back. It takes no wake lock, so there is
 * none to release.
 */
package com.mivavio;

public class AdWakeLock {
	public static String B(String encoded) {
		return encoded;
	}

	public static void release() {
	}
}
