/*
 * Robolectric tests of the home menu's social links, the push setup done when the application
 * starts, and the ad library's re-engagement service and activity. A menu item opens an app URI
 * when that app's package is installed, and otherwise a web URL. Each test edits the shadow
 * package manager to install packages or add resolvers. The re-engagement tests take their key
 * strings from the library's B helpers rather than from literals, so they follow whatever those
 * helpers return.
 */
package ly.appt.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.Window;

import org.robolectric.fakes.RoboMenu;

import com.mivavio.AdEncryption;
import com.parse.ParseInstallation;
import com.parse.ParseTestReset;
import com.mivavio.AdJSInterface;
import com.mivavio.ReEngagementActivity;
import com.mivavio.ReEngagementService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ly.appt.AppTestCase;
import ly.appt.R;
import ly.appt.Screens;

public class SocialAndAdsTest extends AppTestCase {

    /**
     * Builds a real options menu and runs the create and prepare callbacks that the framework runs
     * before a tap. It then selects the item by id and returns the activity it started; the
     * assertion requires the activity to handle the item.
     */
    static Intent chooseFromMenu(MainActivity main, int id) {
        Menu menu = new RoboMenu(main);
        main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        main.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        assertTrue(main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id)));
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Registers only a package name with the shadow package manager, which is enough for a check
     * for an installed app to find it.
     */
    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void menuOpensTheSocialAppWhenInstalledElseTheBrowser() throws Exception {
        MainActivity main = Screens.home();
        // Drains the camera launch made by the first start.
        shadowOf(main).getNextStartedActivity();

        assertEquals("https://twitter.com/examplefam", chooseFromMenu(main, R.id.action_follow).getDataString());
        assertEquals("https://www.facebook.com/ExampleFamily", chooseFromMenu(main, R.id.action_like).getDataString());

        // Once the social app's package is installed, the follow item switches from the web URL to
        // the app's URI.
        install("com.twitter.android");
        assertEquals("twitter://user?user_id=0000000000", chooseFromMenu(main, R.id.action_follow).getDataString());

        // Instagram's app cannot take the link, so the browser gets it
        Application app = RuntimeEnvironment.getApplication();
        // With checkActivities(true), starting an intent that nothing resolves throws. A browser
        // resolver is therefore registered for the web URL. The started intent keeps the URL and
        // has no package, which shows the app-specific intent was not used.
        shadowOf(app).checkActivities(true);
        String url = "https://instagram.com/exampleapp";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.android.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
        Intent joined = chooseFromMenu(main, R.id.action_join_us);
        assertEquals(url, joined.getDataString());
        assertNull(joined.getPackage());
    }

    @Test
    public void applicationSetsUpPushForTheWolfApp() {
        // Application start-up must initialize push with this app's configured ID and give the
        // current installation an ID.
        assertEquals("YOUR_PARSE_APPLICATION_ID_WOLFIFY", ParseTestReset.applicationId());
        assertNotNull(ParseInstallation.getCurrentInstallation().getInstallationId());
    }

    @Test
    public void reEngagementServiceStoresItsFlagAndAsksForTheAd() {
        // The extra's key and the preferences file name both come from AdEncryption.B, and the
        // stored flag's key comes from AdJSInterface.B.
        Intent intent = new Intent().putExtra(AdEncryption.B(""), "variant");
        // Runs onStartCommand once after create, with flags 0 and start id 1; the flag must be
        // stored in preferences by the time it returns.
        Robolectric.buildService(ReEngagementService.class, intent).create().startCommand(0, 1);

        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app.getSharedPreferences(AdEncryption.B(""), Context.MODE_PRIVATE)
                .getBoolean(AdJSInterface.B(""), false));
    }

    @Test
    public void reEngagementActivityShowsProgressThenFinishesWhenNoAdComes() {
        Intent intent = new Intent().putExtra(AdEncryption.B(""), "variant");
        // Creating the activity shows a ProgressDialog at once.
        Activity activity = Robolectric.buildActivity(ReEngagementActivity.class, intent).create().get();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        assertTrue(progress.isShowing());

        // Running the main looper's pending tasks lets the ad attempt end with no ad, which
        // dismisses the dialog and finishes the activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());
        assertTrue(activity.isFinishing());
    }
}
