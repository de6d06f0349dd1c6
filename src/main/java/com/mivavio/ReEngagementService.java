/*
 * On each start command, stores a true flag in the app's private shared preferences and asks an
 * AdController to load the re-engagement ad for the variant in the intent's extras. It then
 * releases the AdWakeLock however the handling ends. It offers no binding.
 */
package com.mivavio;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

public class ReEngagementService extends Service {

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		handleIntent(intent);
		// START_STICKY lets the system restart the service after it is killed, possibly with a
		// null intent, which handleIntent skips.
		return Service.START_STICKY;
	}

	@Override
	public IBinder onBind(final Intent intent) {
		return null;
	}

	/**
	 * Stores the re-engagement flag and loads the re-engagement ad for the given variant
	 * 
	 * @param intent
	 *            intent containing the variant id
	 */
	private void handleIntent(final Intent intent) {
		try {
			if (intent != null) {
				// If the intent has no extras, getExtras returns null and this throws; the catch
				// below then skips the preference write and the ad load.
				final String variant = intent.getExtras().getString(AdEncryption.B(""));
				AdLog.d("", AdJSInterface.B("") + variant);
				SharedPreferences sharedPrefs = this.getApplicationContext().getSharedPreferences(AdEncryption.B(""), MODE_PRIVATE);
				final SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.putBoolean(AdJSInterface.B(""), true);
				AdUtils.apply(editor);
				final AdController adController = new AdController(this.getApplicationContext(), variant);
				adController.loadReEngagement();
			}
		} catch (final Exception ex) {
		} finally {
			// Runs in finally, so the lock is released after success, after any exception and for
			// a null intent.
			AdWakeLock.release();
		}
	}
}
