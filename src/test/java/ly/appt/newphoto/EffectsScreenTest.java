/*
 * Robolectric tests of the effects screen in NewPhotoActivity. They cover how the engine builds a
 * new photo's working files, the effect strip with free and locked effects and in-app purchase,
 * and saving, reopening, deleting, sharing and applying edited face points. Strip rows are read by
 * index: a visible selection view marks the chosen effect and a top-left badge marks a locked one.
 * savedWith seeds a saved folder, Screens opens either a new photo or such a folder, and
 * Screens.engine exposes the engine's wolf mode. Files under DataManager's working path hold the
 * photo being edited.
 */
package ly.appt.newphoto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import ly.appt.AppTestCase;
import ly.appt.GLView;
import ly.appt.IAB.IABSupport;
import ly.appt.IAB.util.IabHelper;
import ly.appt.R;
import ly.appt.Screens;
import ly.appt.blazar.EffectFile;
import ly.appt.blazar.Model;
import ly.appt.datamanager.DataManager;
import ly.appt.effectpicker.EffectView;
import ly.appt.effectpicker.EffectsHorizontalScrollView;
import ly.appt.wolfify.SoundEffects;
import ly.appt.wolfify.effects.Alpha;
import ly.appt.wolfify.effects.Beta;
import ly.appt.wolfify.effects.Cub;
import ly.appt.wolfify.effects.Omega;

public class EffectsScreenTest extends AppTestCase {

    static EffectsHorizontalScrollView strip(Activity activity) {
        return (EffectsHorizontalScrollView) activity.findViewById(R.id.effects_scroll_view);
    }

    /**
     * Rows are the children of the strip's container in strip order. As the tests below show,
     * index 1 is Cub (the default), 2 is Omega, 3 is Beta and 4 is the locked Alpha.
     */
    static EffectView row(Activity activity, int index) {
        return (EffectView) strip(activity).getContainer().getChildAt(index);
    }

    static boolean selected(Activity activity, int index) {
        return row(activity, index).findViewById(R.id.selectionView).getVisibility() == View.VISIBLE;
    }

    static boolean locked(Activity activity, int index) {
        return row(activity, index).findViewById(R.id.effect_image_badge_topleft).getVisibility() == View.VISIBLE;
    }

    static File working(String name) {
        return new File(DataManager.getWorkingImagePath(), name);
    }

    static File savedWith(String name, ly.appt.model.Effect effect, boolean isMale) throws Exception {
        File dir = Screens.savedPhoto(name);
        new EffectFile(effect, isMale).writeFile(dir + "/effect");
        java.nio.file.Files.write(new File(dir, "FaceCoordinates.txt").toPath(), "10\n".getBytes());
        return dir;
    }

    /**
     * Sends the action bar's Up item (android.R.id.home) through the options-menu path, the same
     * way a tap on it would.
     */
    static boolean home(NewPhotoActivity activity) {
        return activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
    }

    @Test
    public void newPhotoIsMadeByTheEngineOnTheFirstFrame() throws Exception {
        // The engine's first frame writes FaceCoordinates.txt and the effect file into the working
        // folder. A new photo starts as Cub, male, wolf mode 0, with row 1 selected.
        NewPhotoActivity activity = Screens.newPhotoEffects();

        assertTrue(working("FaceCoordinates.txt").exists());
        EffectFile effectFile = EffectFile.read(working("effect").getPath());
        assertTrue(effectFile.getEffect() instanceof Cub);
        assertTrue(effectFile.isMale());
        assertEquals(0, Screens.engine(activity).getWolfMode());
        assertTrue(selected(activity, 1));

        // The loading spinner is a ProgressBar added straight to the content view, and it must be
        // GONE once the frame is done.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        ProgressBar spinner = null;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ProgressBar) {
                spinner = (ProgressBar) content.getChildAt(i);
            }
        }
        assertEquals(View.GONE, spinner.getVisibility());

        // setting the view up again keeps its first model
        ((GLView) activity.findViewById(R.id.glTestView)).initRenderer(Screens.effects(activity).getModel());
    }

    @Test
    public void stripAppliesFreeEffectsAndSellsLockedOnes() throws Exception {
        final NewPhotoActivity activity = Screens.newPhotoEffects();
        // The strip has 11 rows; row 2 is free and row 4 carries the lock badge.
        assertEquals(11, strip(activity).getContainer().getChildCount());
        assertFalse(locked(activity, 2));
        assertTrue(locked(activity, 4));

        // Tapping a free row applies it at once: wolf mode becomes 1, the working effect file
        // holds Omega, and the selection moves from row 1 to row 2.
        click(row(activity, 2).findViewById(R.id.overlay));
        assertEquals(1, Screens.engine(activity).getWolfMode());
        assertTrue(EffectFile.read(working("effect").getPath()).getEffect() instanceof Omega);
        assertTrue(selected(activity, 2));
        assertFalse(selected(activity, 1));
        // SoundEffects keeps its players in a private static MediaPlayer array. Reflection reads
        // slot 99, whose player the tap must have started.
        Field players = SoundEffects.class.getDeclaredField("mediaPlayer");
        players.setAccessible(true);
        MediaPlayer howl = ((MediaPlayer[]) players.get(null))[99];
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(howl).getState());

        // Tapping a locked row starts the purchase flow for the alphawolf SKU and leaves the
        // applied effect unchanged.
        click(row(activity, 4).findViewById(R.id.overlay));
        IntentForResult purchase = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(IabHelper.ACTION_PURCHASE, purchase.intent.getAction());
        assertEquals("alphawolf", purchase.intent.getStringExtra(IabHelper.ITEM_SKU));
        assertEquals("not applied", 1, Screens.engine(activity).getWolfMode());

        // the store answers: bought
        shadowOf(activity).receiveResult(purchase.intent, Activity.RESULT_OK, paid("alphawolf", "token"));
        // A paid result shows a toast and marks Alpha as bought. After update() redraws the strip,
        // row 4 loses its badge, but the engine stays in mode 1 until the row is tapped.
        assertEquals("You can now use the Alpha effect!", ShadowToast.getTextOfLatestToast());
        assertTrue(IABSupport.getInstance().isPurchased(new Alpha()));
        strip(activity).update();
        assertFalse(locked(activity, 4));
        assertEquals("bought, not yet applied", 1, Screens.engine(activity).getWolfMode());
    }

    @Test
    public void unpaidPurchaseLeavesTheEffectLocked() throws Exception {
        NewPhotoActivity activity = Screens.newPhotoEffects();
        click(row(activity, 4).findViewById(R.id.overlay));
        IntentForResult purchase = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled result with no data leaves Alpha unbought, keeps the badge and leaves wolf
        // mode at 0.
        shadowOf(activity).receiveResult(purchase.intent, Activity.RESULT_CANCELED, null);

        assertFalse(IABSupport.getInstance().isPurchased(new Alpha()));
        strip(activity).update();
        assertTrue(locked(activity, 4));
        assertEquals(0, Screens.engine(activity).getWolfMode());
    }

    @Test
    public void saveStoresTheSnapshotInANewFolder() throws Exception {
        final NewPhotoActivity activity = Screens.newPhotoEffects();
        // Saving finishes the activity only after it completes, so the test waits for isFinishing.
        click(activity.findViewById(R.id.buttonSave));
        waitUntil("the save", activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The save leaves exactly one new folder holding a non-empty snapshot.jpg and the effect
        // file, and it empties the working folder.
        File[] saved = DataManager.getAllImageDirs();
        assertEquals(1, saved.length);
        assertTrue(new File(saved[0], "snapshot.jpg").length() > 0);
        assertTrue(new File(saved[0], "effect").exists());
        assertEquals(0, new File(DataManager.getWorkingImagePath()).list().length);
    }

    @Test
    public void reopenedPhotoKeepsItsEffectAndGenderAndLeavesUnchangedByHome() throws Exception {
        // A folder saved as Beta, not male, reopens with those values, with wolf mode 7 and row 3
        // selected.
        File dir = savedWith("2025-03-04_09-00-00_22", new Beta(), false);
        NewPhotoActivity activity = Screens.saved(dir);
        Model model = Screens.effects(activity).getModel();

        assertTrue(model.getEffect() instanceof Beta);
        assertFalse(model.isMale());
        assertEquals(7, Screens.engine(activity).getWolfMode());
        assertTrue(strip(activity).getSelectedEffect() instanceof Beta);
        assertTrue(selected(activity, 3));

        // Up with nothing changed finishes with RESULT_OK and leaves the folder in place.
        home(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue("not saved again", dir.exists());
    }

    @Test
    public void changedPhotoIsSavedByHome() throws Exception {
        final File dir = savedWith("2025-03-04_09-00-00_22", new Beta(), true);
        final NewPhotoActivity activity = Screens.saved(dir);
        // Choosing Omega changes the photo, so Up now saves before finishing; afterwards there is
        // still one folder, and its effect is Omega.
        click(row(activity, 2).findViewById(R.id.overlay));
        home(activity);
        waitUntil("the save", activity::isFinishing);

        File[] saved = DataManager.getAllImageDirs();
        assertEquals(1, saved.length);
        assertTrue(EffectFile.read(saved[0] + "/effect").getEffect() instanceof Omega);
    }

    @Test
    public void deleteAsksFirst() throws Exception {
        File dir = savedWith("2025-03-04_09-00-00_22", new Beta(), true);
        NewPhotoActivity activity = Screens.saved(dir);

        // The first confirmation is declined, which keeps both the folder and the activity. The
        // second is accepted, which deletes the folder and finishes.
        click(activity.findViewById(R.id.buttonDelete));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        assertTrue(dir.exists());
        assertFalse(activity.isFinishing());

        click(activity.findViewById(R.id.buttonDelete));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete photo", shadowOf(confirm).getTitle());
        click(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
        assertFalse(dir.exists());
        assertTrue(activity.isFinishing());
    }

    /**
     * Registers a fake app that resolves ACTION_SEND for image/jpg. It gets the given label and an
     * activity named after its package, so the share chooser can list it.
     */
    static void sharingApp(String label, String packageName) {
        ResolveInfo app = new ResolveInfo();
        app.nonLocalizedLabel = label;
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = packageName;
        app.activityInfo.name = packageName + ".Share";
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpg");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, app);
    }

    @Test
    public void shareSavesToTheGalleryThenSendsTheSnapshotToTheChosenApp() throws Exception {
        sharingApp("Instagram", "com.instagram.android");
        sharingApp("Gmail", "com.google.android.gm");
        // The second app gets a 108x108 adaptive icon, so the chooser has to draw that icon type
        // as well.
        GradientDrawable background = new GradientDrawable();
        background.setSize(108, 108);
        GradientDrawable foreground = new GradientDrawable();
        foreground.setSize(108, 108);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setApplicationIcon("com.google.android.gm", new AdaptiveIconDrawable(background, foreground));
        final NewPhotoActivity activity = Screens.newPhotoEffects();

        click(activity.findViewById(R.id.shareButton));
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Picks the popup's save item through its click listener. The gallery save runs first and
        // its toast appears before the app list titled Share image.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.action_save));
        waitUntil("the app list", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Share image".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        assertEquals("Image saved!", ShadowToast.getTextOfLatestToast());

        ListView apps = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // Both registered apps are listed, and index 1 is the second one here.
        assertEquals(2, apps.getAdapter().getCount());
        shadowOf(apps).performItemClick(1);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.google.android.gm", sent.getPackage());
        // The send intent targets that app's package and carries a subject, a text ending in the
        // app's link, and the working snapshot.jpg as a file URI stream.
        assertEquals("Wolfify!", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("links.example/wolfify-12"));
        assertEquals("file://" + working("snapshot.jpg"), sent.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertTrue(working("snapshot.jpg").length() > 0);

        // back from the chosen app
        ShadowLog.clear();
        // Pausing and resuming, as when returning from the chosen app, makes the screen request an
        // interstitial ad. The Ads log line is how the request is observed, and clearing the log
        // first keeps older requests from matching.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        waitUntil("the interstitial's ad request", () -> ShadowLog.getLogsForTag("Ads").stream()
                .anyMatch(log -> "Starting ad request.".equals(log.msg)));
    }

    @Test
    public void editApplyKeepsThePointsAndLeavesEditModeAfterTheNextFrame() throws Exception {
        final File dir = savedWith("2025-03-04_09-00-00_22", new Beta(), true);
        final NewPhotoActivity activity = Screens.saved(dir);
        // prepareEditMode shows the edit controls. The test then writes new coordinates into the
        // working file, as the engine would.
        Screens.effects(activity).getModel().prepareEditMode();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.edit_control_view).getVisibility());

        // the engine has moved the points
        java.nio.file.Files.write(working("FaceCoordinates.txt").toPath(), "10\n0.5 0.5\n".getBytes());
        // Apply copies the working FaceCoordinates.txt into the saved folder byte for byte.
        click(activity.findViewById(R.id.edit_apply_button));
        assertEquals("10\n0.5 0.5\n", new String(java.nio.file.Files.readAllBytes(new File(dir, "FaceCoordinates.txt").toPath())));

        // Edit mode ends only after the next frame, so the test waits for the controls to hide
        // before checking that the effect tab and the action bar are back.
        waitUntil("edit mode to end", () -> activity.findViewById(R.id.edit_control_view).getVisibility() == View.INVISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.effect_tab).getVisibility());
        assertTrue(activity.getSupportActionBar().isShowing());
    }
}
