package ly.appt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import ly.appt.home.MainActivity;

/**
 * Starts the app as Android does: the application class, then the launcher activity. Once the
 * splash is done it follows the activity the app started, if any, and prints the screen it
 * reached. Not part of the test run: README's start command runs it by name.
 */
public class AppStart extends AppTestCase {

    @Test
    public void start() throws Exception {
        MainActivity main = Screens.home();

        Activity shown = main;
        Intent next = shadowOf(main).getNextStartedActivity();
        if (next != null) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            shown = Robolectric.buildActivity(type, next).setup().get();
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("Screen: " + shown.getClass().getName());
        System.out.print(describeScreen(shown.getWindow().getDecorView()));
    }
}
