/*
 * Drives the effects strip on the photo screen through the potion store and the full moon. The
 * store is a fragment that slides in over a dark cover; tests open it from the strip, close it by
 * the cover or a back press, and buy potions through IabHelper, answering its purchase screen with
 * a cancelled or paid result. The full moon starts from the strip or from a saved photo, and the
 * clock set through ShadowGL2JNILib decides whether its dialog offers a free transformation, a
 * paid one, or the store. Helpers wait for slides, dialogs and toasts because these finish after
 * the triggering call returns.
 */
package ly.appt.wolfify;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import ly.appt.AppTestCase;
import ly.appt.IAB.IABSupport;
import ly.appt.IAB.util.IabHelper;
import ly.appt.R;
import ly.appt.Screens;
import ly.appt.blazar.EffectFile;
import ly.appt.blazar.Model;
import ly.appt.effectpicker.EffectsHorizontalScrollView;
import ly.appt.host.ShadowGL2JNILib;
import ly.appt.newphoto.NewPhotoActivity;
import ly.appt.wolfify.effects.Cub;
import ly.appt.wolfify.slidingfragments.StoreFragment;

public class StoreAndFullMoonTest extends AppTestCase {

    static View row(Activity activity, int index) {
        // Children of the strip's container are in strip order; in these tests index 0 is the full
        // moon and index 10 the store.
        EffectsHorizontalScrollView strip = (EffectsHorizontalScrollView) activity.findViewById(R.id.effects_scroll_view);
        return strip.getContainer().getChildAt(index);
    }

    static void tap(Activity activity, int index) {
        click(row(activity, index).findViewById(R.id.overlay));
    }

    static boolean storeShown(Activity activity) {
        // Shown needs both the store fragment in the container and the dark cover visible; either
        // one alone does not count.
        return activity.getFragmentManager().findFragmentById(R.id.move_to_back_container) instanceof StoreFragment
                && activity.findViewById(R.id.dark_hover_view).getVisibility() == View.VISIBLE;
    }

    static void waitForStore(final Activity activity, final boolean shown) throws Exception {
        // Hidden also needs the cover GONE, not merely INVISIBLE. Waiting for mIsAnimating to
        // clear afterwards matters because a tap during a slide is ignored, as the potion store
        // test shows.
        waitUntil("the store to slide", () -> storeShown(activity) == shown
                && (shown || activity.findViewById(R.id.dark_hover_view).getVisibility() == View.GONE));
        // the slide has ended
        waitUntil("the slide to end", () -> !model(activity).mIsAnimating);
    }

    static WolfifyModel model(Activity activity) {
        // Works only on a NewPhotoActivity that is showing effects; the cast holds for the model
        // behind its strip.
        return (WolfifyModel) Screens.effects((NewPhotoActivity) activity).getModel();
    }

    static boolean controlsShown(NewPhotoActivity activity) {
        // Controls count as shown only when both the action bar and the effect tab are visible.
        return activity.getSupportActionBar().isShowing() && activity.findViewById(R.id.effect_tab).getVisibility() == View.VISIBLE;
    }

    /** The face alone shows until a tap on it ends the transformation; then the controls come back. */
    static void tapToEndTheTransformation(final NewPhotoActivity activity) throws Exception {
        // The transformation announces itself with a Tap! toast and hides the controls while it
        // runs.
        waitUntil("the tap prompt", () -> "Tap!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Screens.engine(activity).isFullMoonStarted());
        assertFalse(controlsShown(activity));
        // A single down event on the GL view, at (10, 10), is the tap that ends it.
        activity.findViewById(R.id.glTestView).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        waitUntil("the end of the transformation", () -> controlsShown(activity));
    }

    static AlertDialog fullMoonDialog(String title, String yes) throws Exception {
        // The title is matched as well, since the latest dialog may be an older one.
        waitUntil("the full moon dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing() && title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button names the branch: Transform! charges potions or nothing, while Get
        // Potions! opens the store.
        assertEquals(yes, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        return dialog;
    }

    @Test
    public void potionStoreSlidesInAndOutAndSellsPotions() throws Exception {
        final NewPhotoActivity activity = Screens.newPhotoEffects();

        tap(activity, 10);
        waitForStore(activity, true);
        assertEquals("Buy", ((TextView) activity.findViewById(R.id.price_bottle)).getText());
        // Clicking the dark cover closes the store.
        click(activity.findViewById(R.id.dark_hover_view));
        waitForStore(activity, false);

        // Forcing the slide flag imitates a slide in progress, so the tap must open nothing.
        model(activity).mIsAnimating = true;
        tap(activity, 10);
        assertFalse("a tap while it slides does nothing", storeShown(activity));
        model(activity).mIsAnimating = false;
        tap(activity, 10);
        waitForStore(activity, true);
        // A back press closes an open store instead of leaving the screen.
        activity.onBackPressed();
        waitForStore(activity, false);

        tap(activity, 10);
        waitForStore(activity, true);
        click(activity.findViewById(R.id.btn_potion_bottle));
        IntentForResult purchase = shadowOf(activity).getNextStartedActivityForResult();
        // The purchase screen is a started activity whose intent carries the SKU; answering it
        // through receiveResult completes or cancels the flow.
        assertEquals("potion_bottle", purchase.intent.getStringExtra(IabHelper.ITEM_SKU));
        // A cancelled purchase adds nothing and leaves the store open.
        shadowOf(activity).receiveResult(purchase.intent, Activity.RESULT_CANCELED, null);
        assertEquals("unpaid", 0, Model.getNumberOfPotions());
        assertTrue(storeShown(activity));

        click(activity.findViewById(R.id.btn_potion_bottle));
        purchase = shadowOf(activity).getNextStartedActivityForResult();
        // A paid result for potion_bottle adds 200 potions, which the store row's text shows; then
        // the store closes and the purchase is consumed, emptying its inventory record.
        shadowOf(activity).receiveResult(purchase.intent, Activity.RESULT_OK, paid("potion_bottle", "t1"));
        assertEquals(200, Model.getNumberOfPotions());
        assertEquals("200", ((TextView) row(activity, 10).findViewById(R.id.effect_text)).getText());
        assertEquals("You can now use potions to transform into werewolf!", ShadowToast.getTextOfLatestToast());
        waitForStore(activity, false);
        waitUntil("the bottle to be consumed", () -> IABSupport.getInstance()
                .getHelperInventory().getPurchase("potion_bottle") == null);
    }

    @Test
    public void potionPacksAreConsumedSoTheyCanBeBoughtAgain() throws Exception {
        final NewPhotoActivity activity = Screens.newPhotoEffects();
        // Two jug purchases in turn. IabHelper refuses to start a purchase for a SKU still held
        // unconsumed, so the second one reaches the store screen only if the first jug was
        // consumed; two jugs at 600 each give 1200.
        for (int bought = 1; bought <= 2; bought++) {
            tap(activity, 10);
            waitForStore(activity, true);
            click(activity.findViewById(R.id.btn_potion_jug));
            IntentForResult purchase = shadowOf(activity).getNextStartedActivityForResult();
            assertNotNull("purchase " + bought + " reaches the store", purchase);
            shadowOf(activity).receiveResult(purchase.intent, Activity.RESULT_OK, paid("potion_jug", "j" + bought));
            waitForStore(activity, false);
            waitUntil("the jug to be consumed", () -> IABSupport.getInstance()
                    .getHelperInventory().getPurchase("potion_jug") == null);
        }
        assertEquals(1200, Model.getNumberOfPotions());
    }

    @Test
    public void fullMoonFromTheStripIsFreeOnItsDay() throws Exception {
        // The clock is set to the full moon itself.
        ShadowGL2JNILib.setNow(FULL_MOON_MS);
        final NewPhotoActivity activity = Screens.newPhotoEffects();
        tap(activity, 0);
        // The full moon starts on the tap, before the dialog is answered.
        assertTrue(Screens.engine(activity).isFullMoonStarted());

        click(fullMoonDialog("It's the full moon!", "Transform!").getButton(AlertDialog.BUTTON_POSITIVE));
        tapToEndTheTransformation(activity);
        // On its day the transformation costs nothing, so the count stays at 0.
        assertEquals(0, Model.getNumberOfPotions());
    }

    @Test
    public void fullMoonOnOtherDaysCostsPotionsOrOpensTheStore() throws Exception {
        // Three days past the full moon, the dialog counts 27 days to the next one.
        ShadowGL2JNILib.setNow(FULL_MOON_MS + 3 * DAY_MS);
        final NewPhotoActivity activity = Screens.newPhotoEffects();

        tap(activity, 0);
        // With no potions the positive button is Get Potions!, which opens the store.
        click(fullMoonDialog("Full moon in 27 days!", "Get Potions!").getButton(AlertDialog.BUTTON_POSITIVE));
        waitForStore(activity, true);
        activity.onBackPressed();
        waitForStore(activity, false);

        // With 25 potions the same tap offers Transform!, which charges 10 and leaves 15; toasts
        // are reset first so the Tap! wait below sees only toasts from this transformation.
        Model.addNumberOfPotions(25);
        ShadowToast.reset();
        tap(activity, 0);
        click(fullMoonDialog("Full moon in 27 days!", "Transform!").getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(15, Model.getNumberOfPotions());
        waitUntil("the tap prompt", () -> "Tap!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void homeDialogExtrasTransformStraightAway() throws Exception {
        File dir = Screens.savedPhoto("2025-03-04_09-00-00_22");
        // A saved photo with a Cub effect file; opening it with transform starts the
        // transformation at once, charging 10 of the 25 potions.
        new EffectFile(new Cub(), true).writeFile(dir + "/effect");
        Model.addNumberOfPotions(25);
        final NewPhotoActivity activity = Screens.saved(dir, "transform");

        tapToEndTheTransformation(activity);
        assertEquals(15, Model.getNumberOfPotions());
        assertEquals("never recreated by a turn, which would charge again", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
                activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).screenOrientation);
    }

    @Test
    public void potionsNeverGoBelowZero() {
        // 5 minus 10 is clamped to 0, not -5.
        Model.addNumberOfPotions(5);
        Model.addNumberOfPotions(-10);
        assertEquals(0, Model.getNumberOfPotions());
    }

    @Test
    public void amazonInstallsFollowTheirOwnPurchases() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The installer is set to another store's package, and that store's own preferences mark
        // ghostwolf as bought.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.amazon.venezia");
        app.getSharedPreferences("ly.appt.wolfifyamazon.iap", Context.MODE_PRIVATE).edit().putBoolean("ghostwolf", true).commit();
        NewPhotoActivity activity = Screens.newPhotoEffects();

        // Row 4 keeps its top-left badge while row 8 has none; the taps below show row 4 unusable
        // and row 8 usable.
        assertEquals(View.VISIBLE, row(activity, 4).findViewById(R.id.effect_image_badge_topleft).getVisibility());
        assertEquals(View.GONE, row(activity, 8).findViewById(R.id.effect_image_badge_topleft).getVisibility());

        // Drains any activity started during setup, so the null check below sees only what the tap
        // on row 4 started.
        shadowOf(activity).getNextStartedActivityForResult();
        tap(activity, 4);
        // An effect that is not bought is not applied and, on this installer, starts no Play
        // purchase.
        assertEquals("not bought: not applied", 0, Screens.engine(activity).getWolfMode());
        assertNull("no Play purchase", shadowOf(activity).getNextStartedActivityForResult());

        tap(activity, 8);
        assertEquals(11, Screens.engine(activity).getWolfMode());
    }
}
