/*
 * Stand-in for the Mivavio ad SDK's ad listener.
 */
package com.mivavio;

public interface AdListener {
	public void onAdLoaded();
	public void onAdFailed();
	public void onAdCached();
	public void onAdClicked();
	public void onAdClosed();
}
