package ly.appt;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import ly.appt.IAB.IABSupport;
import ly.appt.datamanager.DataManager;
import ly.appt.home.MainActivity;
import ly.appt.home.PhotoListFragment;
import ly.appt.newphoto.EffectsFragment;
import ly.appt.newphoto.EyesAndMouthFragment;
import ly.appt.newphoto.NewPhotoActivity;

/**
 * Brings the app to a screen the way a user gets there.
 */
public class Screens {

    /** Launcher activity, past the splash. */
    public static MainActivity home() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestCase.waitUntil("the photo list", () -> main.getSupportFragmentManager()
                .findFragmentById(android.R.id.content) instanceof PhotoListFragment);
        return main;
    }

    /** What MainActivity has set up by the time the editor opens: storage and billing. */
    public static void appStarted() throws Exception {
        DataManager.initialize(RuntimeEnvironment.getApplication());
        IABSupport.getInstance().initialize();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Bitmap photo() {
        Bitmap bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 150, 120));
        return bitmap;
    }

    /** Camera screen with a photo taken, moved on to the feature points. */
    public static NewPhotoActivity featurePoints() throws Exception {
        appStarted();
        NewPhotoActivity activity = Robolectric.buildActivity(NewPhotoActivity.class).setup().get();
        activity.setCurrentBitmap(photo());
        activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new EyesAndMouthFragment())
                .addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** A new photo in the effects screen, past its first frames. */
    public static NewPhotoActivity newPhotoEffects() throws Exception {
        final NewPhotoActivity activity = featurePoints();
        activity.findViewById(R.id.btn_he_wolf).performClick();
        AppTestCase.waitUntil("the face to load", () -> effects(activity) != null
                && effects(activity).getModel().hasTakenSnapshot() == false
                && activity.findViewById(R.id.effects_scroll_view) != null
                && new File(DataManager.getWorkingImagePath(), "FaceCoordinates.txt").exists());
        return activity;
    }

    /** A saved photo opened from the list, past its first frames. */
    public static NewPhotoActivity saved(String imageDir) throws Exception {
        appStarted();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewPhotoActivity.class)
                .putExtra("load_image", imageDir);
        NewPhotoActivity activity = Robolectric.buildActivity(NewPhotoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static EffectsFragment effects(NewPhotoActivity activity) {
        Object fragment = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        return fragment instanceof EffectsFragment ? (EffectsFragment) fragment : null;
    }
}
