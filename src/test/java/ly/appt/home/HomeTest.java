/*
 * Robolectric tests of the home screen (MainActivity): the first-start setup, the photo list and
 * its reload after an edit, the wolf buttons, and the moon dialog. The moon dialog's offer depends
 * on the time set through ShadowGL2JNILib.setNow, on whether a photo is saved and on the potion
 * count. Screens builds the activity and seeds saved photo folders. Started activities and results
 * are read and delivered through Robolectric's shadow of the activity.
 */
package ly.appt.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import ly.appt.AppTestCase;
import ly.appt.IAB.IABSupport;
import ly.appt.R;
import ly.appt.Screens;
import ly.appt.blazar.Model;
import ly.appt.datamanager.DataManager;
import ly.appt.host.ShadowGL2JNILib;
import ly.appt.newphoto.NewPhotoActivity;
import ly.appt.wolfify.effects.Alpha;

public class HomeTest extends AppTestCase {

    /**
     * Polls through waitUntil until the list has an adapter with exactly count rows, because the
     * adapter may be filled after Screens.home() returns.
     */
    static ListView loadedList(final MainActivity main, final int count) throws Exception {
        final ListView list = (ListView) main.findViewById(R.id.listview_photos);
        waitUntil("the list", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    @Test
    public void firstStartUnpacksTheEngineDataAndOpensTheCamera() throws Exception {
        // With no saved photos, the first start itself launches the camera screen for a result.
        MainActivity main = Screens.home();

        assertTrue(new File(main.getFilesDir(), "blazar/face_mesh.bin").exists());
        assertTrue(new File(DataManager.getImagesPath()).isDirectory());
        assertTrue(new File(DataManager.getWorkingImagePath()).isDirectory());
        // The camera is started with REQUEST_CODE_NO_PHOTOS and without a load_image extra, which
        // is what separates a fresh shot from opening a saved photo.
        IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(NewPhotoActivity.class.getName(), camera.intent.getComponent().getClassName());
        assertFalse(camera.intent.hasExtra("load_image"));
        assertEquals(SplashScreenFragment.REQUEST_CODE_NO_PHOTOS, camera.requestCode);
        // IABSupport must answer on a fresh install and report the paid Alpha effect as not
        // bought.
        assertFalse("billing is running", IABSupport.getInstance().isPurchased(new Alpha()));
    }

    @Test
    public void listShowsPhotosNewestFirstOpensOneAndReloadsAfterAnEdit() throws Exception {
        // Two saved folders are seeded; the one named second sorts later and must come first in
        // the list.
        Screens.savedPhoto("2024-01-02_10-00-00_11");
        File newest = Screens.savedPhoto("2025-03-04_09-00-00_22");
        MainActivity main = Screens.home();
        ListView list = loadedList(main, 2);

        assertEquals(newest.getPath(), list.getAdapter().getItem(0).toString());
        // Row 0's view is an ImageView whose drawable is already set, so the row shows the photo's
        // image.
        assertNotNull(((ImageView) list.getAdapter().getView(0, null, list)).getDrawable());
        ViewGroup banner = (ViewGroup) main.findViewById(R.id.layout_top_adview);
        // The top banner container must hold an AdView as its first child.
        assertTrue(banner.getChildAt(0) instanceof AdView);

        // Tapping a row opens the editor for a result, passing that folder's path in load_image.
        shadowOf(list).performItemClick(0);
        IntentForResult edit = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(newest.getPath(), edit.intent.getStringExtra("load_image"));

        // the editor saves the photo under a new name: same count, other folders
        File edited = new File(newest.getParentFile(), "2025-03-04_09-00-00_77");
        assertTrue(newest.renameTo(edited));
        // Delivering RESULT_OK for the edit request and then resuming the fragment in
        // android.R.id.content makes the list reload. The wait passes only once row 0 shows the
        // renamed folder, because the row count alone would not change.
        shadowOf(main).receiveResult(edit.intent, android.app.Activity.RESULT_OK, new Intent());
        main.getSupportFragmentManager().findFragmentById(android.R.id.content).onResume();
        waitUntil("the reload", () -> edited.getPath().equals(list.getAdapter().getItem(0).toString()));
    }

    @Test
    public void wolfButtonsShowAndOpenTheCameraAndTheOffers() throws Exception {
        MainActivity main = Screens.home();
        // Drains the camera launch made by the first start, so later getNextStartedActivity calls
        // see only what the buttons start.
        shadowOf(main).getNextStartedActivity();

        // The plain camera and store buttons stay hidden while the moon button shows.
        assertEquals(android.view.View.INVISIBLE, main.findViewById(R.id.btn_camera).getVisibility());
        assertEquals(android.view.View.INVISIBLE, main.findViewById(R.id.btn_store).getVisibility());
        assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.btn_moon).getVisibility());

        click(main.findViewById(R.id.btn_camera_wolfify));
        Intent camera = shadowOf(main).getNextStartedActivity();
        assertEquals(NewPhotoActivity.class.getName(), camera.getComponent().getClassName());

        click(main.findViewById(R.id.btn_promo));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertEquals("More apps", shadowOf((AlertDialog) offer).getTitle());

        // no photo saved yet: the moon's offers open nothing
        ShadowGL2JNILib.setNow(FULL_MOON_MS);
        // At FULL_MOON_MS the title announces the full moon. Ten days later it counts 20 days to
        // the next one, so the dialog works on a 30-day cycle.
        assertNull(acceptMoonOffer(main, "It's the full moon!", "Transform!"));
        ShadowGL2JNILib.setNow(FULL_MOON_MS + 10 * DAY_MS);
        assertNull(acceptMoonOffer(main, "Full moon in 20 days!", "Get Potions!"));
    }

    /** Taps the moon, checks the dialog's offer, accepts it and returns what it started. */
    static Intent acceptMoonOffer(MainActivity main, String title, String yes) {
        click(main.findViewById(R.id.btn_moon));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle());
        assertEquals(yes, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        // Returns null when accepting the offer starts nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void moonDialogOffersWhatTheMoonAndThePotionsAllow() throws Exception {
        // One saved photo gives the moon's offers a photo to open.
        File photo = Screens.savedPhoto("2025-03-04_09-00-00_22");
        MainActivity main = Screens.home();
        loadedList(main, 1);

        ShadowGL2JNILib.setNow(FULL_MOON_MS);
        // On the full moon the transform is free: the intent carries transform_fullmoon and the
        // saved photo's path.
        Intent free = acceptMoonOffer(main, "It's the full moon!", "Transform!");
        assertTrue(free.getBooleanExtra("transform_fullmoon", false));
        assertEquals(photo.getPath(), free.getStringExtra("load_image"));

        ShadowGL2JNILib.setNow(FULL_MOON_MS + 10 * DAY_MS);
        // Away from the full moon and with no potions, accepting opens the store (show_store)
        // instead of transforming.
        Intent store = acceptMoonOffer(main, "Full moon in 20 days!", "Get Potions!");
        assertTrue(store.getBooleanExtra("show_store", false));
        assertFalse(store.hasExtra("transform"));

        // After 30 potions are added, the same dialog offers Transform! and the intent carries
        // transform instead of show_store.
        Model.addNumberOfPotions(30);
        Intent paid = acceptMoonOffer(main, "Full moon in 20 days!", "Transform!");
        assertTrue(paid.getBooleanExtra("transform", false));
        assertFalse(paid.hasExtra("show_store"));
    }
}
