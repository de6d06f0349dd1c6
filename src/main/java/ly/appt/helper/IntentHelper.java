/*
 * Opens the app's social profile pages in Twitter, Instagram or Facebook. Twitter and Facebook
 * build an ACTION_VIEW intent through getIntent, which picks the native app URI only when that
 * package is installed and otherwise the web URL. Instagram first tries its web URL restricted to
 * the Instagram package, and falls back to the plain web intent when no activity takes it.
 */
package ly.appt.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class IntentHelper {
	
	private static final String TWITTER_ID = "0000000000";
	private static final String FACEBOOK_ID = "000000000000000";	
	
	private static final String FACEBOOK_BROWSER_ID = "ExampleFamily";
	private static final String TWITTER_BROWSER_ID = "examplefam";
	private static final String INSTAGRAM_BROWSER_ID = "exampleapp";
	
	public static void startTwitterIntent(Context context) {
		
		Intent twitterIntent = null;
		
		final String packageName = "com.twitter.android";
		
		final String appUri = "twitter://user?user_id=" + TWITTER_ID;	
		
		final String browserUri = "https://twitter.com/" + TWITTER_BROWSER_ID;
		
		twitterIntent = getIntent(context, packageName, appUri, browserUri);			
		
		context.startActivity(twitterIntent);
		
	}
	
	public static void startInstagramIntent(Context context) {
		final String appUri = null;		
		final String browserUri = "https://instagram.com/" + 
		 INSTAGRAM_BROWSER_ID;
		
        Uri uri = Uri.parse(browserUri);
        Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);
        // Restricting the package makes the link open only in the Instagram app. If no activity
        // there handles it, the exception path sends the same URL without that restriction.
        instagramIntent.setPackage("com.instagram.android");

        try {
            context.startActivity(instagramIntent);
        } catch (ActivityNotFoundException e) {
        	// With a null package and a null app URI, getIntent always returns the browser intent.
        	Intent intent = getIntent(context, null, appUri, browserUri);
            context.startActivity(intent);
        }
		
	}
	
	public static void startFacebookIntent(Context context) {
		
		final String packageName = "com.facebook.katana";
		
		final String appUri = "fb://page/" + FACEBOOK_ID;	
		
		final String browserUri = "https://www.facebook.com/" + FACEBOOK_BROWSER_ID;
		
		Intent facebookIntent = getIntent(context, packageName, appUri, browserUri);
		
		context.startActivity(facebookIntent);
		
	}
	
	private static Intent getIntent(Context context, String packageName, String appUri, String browserUri) {
		
		Intent intent = null;
		
		try {
			
			// app URI only if the app is installed, otherwise fall back to the browser
			if (appUri != null && packageName != null) {
				// The package lookup serves only as an installation check: it throws
				// NameNotFoundException when the app is missing, which leads to the browser URL.
				context.getPackageManager().getPackageInfo(packageName, 0);
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUri));
			} else {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(browserUri));
			}

		} catch (PackageManager.NameNotFoundException e) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(browserUri));
		}		
		
		return intent;
	}
	
}
