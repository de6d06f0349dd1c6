package ly.appt;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.parse.ParseTestReset;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import ly.appt.IAB.IABSupport;
import ly.appt.IAB.util.IabHelper;
import ly.appt.datamanager.StorageHelper;
import ly.appt.model.AppEffectFactory;

/**
 * Runs the app in Robolectric: the manifest's application class, its resources, the engine and
 * GL host stand-ins. Undoes the statics the app keeps, since every test starts a new app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /** Two hours after a full moon (2000-01-21), for the engine stand-in's clock. */
    public static final long FULL_MOON_MS = 948429600000L + 2 * 3600 * 1000L;
    public static final long DAY_MS = 24 * 3600 * 1000L;

    /** The sounds are short and play. */
    @Before
    public void soundsPlay() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    @After
    public void resetAppStatics() throws Exception {
        ParseTestReset.destroy();
        setStatic(IABSupport.class, "sIABSupport", null);
        setStatic(AppEffectFactory.class, "effects", null);
        StorageHelper.setFinishedCopying(false);
        setStatic(DebouncingOnClickListener.class, "enabled", true);
    }

    /** A tap, then the frame after it, which lets the debounced buttons take the next tap. */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the store sends back to the activity once the user has paid for the item. */
    public static Intent paid(String sku, String token) {
        return new Intent().putExtra(IabHelper.RESPONSE_INAPP_PURCHASE_DATA,
                "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token + "\"}");
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Runs the main looper, letting background threads and the GL stand-in work, until the
     * condition holds; fails after ten seconds.
     */
    public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            mainLooper.idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
            mainLooper.idleFor(java.time.Duration.ofMillis(20));
        }
    }

    /**
     * One line per visible view: its class, its id's name and, for text views, the text.
     */
    public static String describeScreen(View view) {
        StringBuilder screen = new StringBuilder();
        describe(view, "", screen);
        return screen.toString();
    }

    private static void describe(View view, String indent, StringBuilder screen) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        screen.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                screen.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception e) {
                screen.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            screen.append(" \"").append(((TextView) view).getText()).append('"');
        }
        screen.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), indent + "  ", screen);
            }
        }
    }
}
