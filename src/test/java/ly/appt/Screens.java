package ly.appt;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.WindowManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileOutputStream;

import ly.appt.IAB.IABSupport;
import ly.appt.datamanager.DataManager;
import ly.appt.home.MainActivity;
import ly.appt.host.ShadowGL2JNILib;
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

    /** A photo as the editor saves it: its folder under images/, with the snapshot. */
    public static File savedPhoto(String name) throws Exception {
        DataManager.initialize(RuntimeEnvironment.getApplication());
        File dir = new File(DataManager.getImagesPath(), name);
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, "snapshot.jpg"));
        photo().compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return dir;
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

    /** A new photo in the effects screen, once its face is shown and the screen takes touches. */
    public static NewPhotoActivity newPhotoEffects() throws Exception {
        final NewPhotoActivity activity = featurePoints();
        activity.findViewById(R.id.btn_he_wolf).performClick();
        AppTestCase.waitUntil("the face to load", () -> effects(activity) != null
                && (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0);
        return activity;
    }

    /** A saved photo opened from the list, once the engine has set it up. */
    public static NewPhotoActivity saved(File imageDir, String... flags) throws Exception {
        appStarted();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewPhotoActivity.class)
                .putExtra("load_image", imageDir.getPath());
        for (String flag : flags) {
            intent.putExtra(flag, true);
        }
        final NewPhotoActivity activity = Robolectric.buildActivity(NewPhotoActivity.class, intent).setup().get();
        AppTestCase.waitUntil("the engine", () -> engine(activity).getWolfMode() != -1);
        return activity;
    }

    public static ShadowGL2JNILib engine(NewPhotoActivity activity) {
        return Shadow.extract(effects(activity).getModel().getEngine().getGl2jniLib());
    }

    public static EffectsFragment effects(NewPhotoActivity activity) {
        Object fragment = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        return fragment instanceof EffectsFragment ? (EffectsFragment) fragment : null;
    }
}
