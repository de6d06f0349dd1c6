/*
 * Stand-in for the Mivavio ad SDK's AdJSInterface. The SDK keeps its strings encoded behind B(...);
 * this stand-in decodes nothing and hands the argument back.
 */
package com.mivavio;

public class AdJSInterface {
	public static String B(String encoded) {
		return encoded;
	}
}
