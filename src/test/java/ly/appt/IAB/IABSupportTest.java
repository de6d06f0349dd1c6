/*
 * Checks that a purchase made through IABSupport is stored in its JSON inventory cache under the
 * effect's mSKU, that a fresh start asks that cache before the default preferences, and that
 * consuming the SKU takes the purchase away again.
 */
package ly.appt.IAB;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ly.appt.AppTestCase;
import ly.appt.Screens;
import ly.appt.model.AppEffectFactory;
import ly.appt.model.Effect;
import ly.appt.wolfify.effects.Alpha;
import ly.appt.wolfify.effects.Ghost;

public class IABSupportTest extends AppTestCase {

    @Test
    public void inventoryIsCachedBySkuAndAnswersBeforeThePreferences() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Screens.appStarted();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Effect ghost = null;
        // Keeps the last Ghost among the factory's effects, or null if there is none.
        for (Effect effect : AppEffectFactory.getEffects()) {
            ghost = effect instanceof Ghost ? effect : ghost;
        }
        final boolean[] paid = {false};
        IABSupport.getInstance().purchaseEffect(activity, ghost, new IABSupportCallback() {
            public void success() { paid[0] = true; }
            public void error() { }
        });
        // IABSupport must claim this result and call success; the paid intent names "ghostwolf" as
        // its productId.
        assertTrue(IABSupport.getInstance().handleActivityResult(10001, Activity.RESULT_OK, paid("ghostwolf", "t")));
        assertTrue(paid[0]);
        String cache = app.getSharedPreferences("ly.appt.wolfify.iab", Context.MODE_PRIVATE)
                .getString("ly.appt.wolfify.iab.INVENTORY", "");
        assertTrue(cache, cache.contains("\"mSKU\":\"ghostwolf\""));

        // the next start knows it from the cache before the store answers
        resetAppStatics();
        // ghostwolf is set false here, so the first check passes only if the cached inventory is
        // asked first; alphawolf was never bought, so its true can only come from the preference.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("ghostwolf", false).putBoolean("alphawolf", true).commit();
        IABSupport.getInstance().initialize();
        assertTrue("the inventory wins", IABSupport.getInstance().isPurchased(new Ghost()));
        assertTrue("else the preference answers", IABSupport.getInstance().isPurchased(new Alpha()));

        // Idling runs the work posted by initialize before the consume, and again after it so the
        // consume has finished.
        shadowOf(Looper.getMainLooper()).idle();
        IABSupport.getInstance().consume("ghostwolf");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("consumed", IABSupport.getInstance().isPurchased(new Ghost()));
    }
}
