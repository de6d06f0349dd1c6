/*
 * Stand-in for the Mivavio ad SDK's AdController. Its ads come from the SDK's servers, which this
 * host cannot reach: a request finds no ad, and the listener hears so on the main thread.
 */
package com.mivavio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AdController {
	private final AdListener mListener;

	public AdController(Context context, String variant) {
		this(context, variant, null);
	}

	public AdController(Context context, String variant, AdListener listener) {
		mListener = listener;
	}

	public void loadAd() {
		if (mListener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					mListener.onAdFailed();
				}
			});
		}
	}

	public void loadReEngagement() {
		loadAd();
	}
}
