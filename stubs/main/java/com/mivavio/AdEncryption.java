/*
 * Stand-in for the Mivavio ad SDK's AdEncryption. The SDK keeps its strings encoded behind B(...);
 * this stand-in decodes nothing and hands the argument back.
 */
package com.mivavio;

public class AdEncryption {
	public static String B(String encoded) {
		return encoded;
	}
}
