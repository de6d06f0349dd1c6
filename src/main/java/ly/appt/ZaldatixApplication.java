/*
 * Stores the application context for static access. Unless the device product is google_sdk, it
 * then sets up Parse and Xplode for the flavor chosen by package name. Finally it saves the Parse
 * installation and subscribes it to push.
 */
package ly.appt;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.quaderia.sdk.Xplode;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParsePush;
import com.parse.SaveCallback;
import com.zaldatix.glJni.Constants;

public class ZaldatixApplication extends Application {

    private static final String TAG = ZaldatixApplication.class.getSimpleName();
    /**
     * Set in onCreate and null until then, so ALAppController and isAmazonApp depend on onCreate
     * having run.
     */
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();

        // Must come before getGenMode, which reads the package name through this context.
        context = getApplicationContext();

        if (!"google_sdk".equals(Build.PRODUCT)) {
            // Enable Local Datastore.
            Parse.enableLocalDatastore(this);

            // Initialize the Parse SDK.
            int genMode = ALAppController.getGenMode();
            // A package that maps to -1 matches no case, so neither SDK is initialized for it. The
            // installation save and the subscription below still run.
            switch (genMode) {
                case Constants.OLDIFY:
                    Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID_OLDIFY", "YOUR_PARSE_CLIENT_KEY_OLDIFY");
                    Xplode.initialize(this, "YOUR_XPLODE_APP_HANDLE_OLDIFY", "YOUR_XPLODE_APP_SECRET_OLDIFY");
                    break;
                case Constants.WOLFIFY:
                    Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID_WOLFIFY", "YOUR_PARSE_CLIENT_KEY_WOLFIFY");
                    Xplode.initialize(this, "YOUR_XPLODE_APP_HANDLE_WOLFIFY", "YOUR_XPLODE_APP_SECRET_WOLFIFY");
                    break;
                case Constants.ZOMBIFY:
                    Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID_ZOMBIFY", "YOUR_PARSE_CLIENT_KEY_ZOMBIFY");
                    Xplode.initialize(this, "YOUR_XPLODE_APP_HANDLE_ZOMBIFY", "YOUR_XPLODE_APP_SECRET_ZOMBIFY");
                    break;
                case Constants.FATIFY:
                    Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID_FATIFY", "YOUR_PARSE_CLIENT_KEY_FATIFY");
                    Xplode.initialize(this, "YOUR_XPLODE_APP_HANDLE_FATIFY", "YOUR_XPLODE_APP_SECRET_FATIFY");
                    break;
            }
            // Save the current Installation to Parse.
            ParseInstallation.getCurrentInstallation().saveInBackground();
            // The callback only logs whether the subscription succeeded or failed.
            ParsePush.subscribeInBackground("", new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    if (e == null) {
                        Log.d("com.parse.push", "successfully subscribed to the broadcast channel.");
                    } else {
                        Log.e("com.parse.push", "failed to subscribe for push", e);
                    }
                }
            });
        }
    }

    public static Context context() {
        return context;
    }

    public static boolean isAmazonApp() {
        // The installer name is null when the package manager has no installer on record, and that
        // case counts as not Amazon.
        String installerPackageName = ZaldatixApplication.context().getPackageManager().getInstallerPackageName(ZaldatixApplication.context().getPackageName());
        // startsWith accepts any installer package under com.amazon.
        return ((installerPackageName != null) && (installerPackageName.startsWith("com.amazon")));
    }
}
