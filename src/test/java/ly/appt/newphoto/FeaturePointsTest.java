/*
 * Robolectric tests of the screen where the user places eye, ear and mouth markers on the photo
 * (EyesAndMouthView). A FaceDetector shadow reports one fixed face, so the markers' start
 * positions can be computed. A drag helper sends a run of touch events to check the clamps between
 * markers and the loupe shown while a marker is held. The he-wolf button converts view positions
 * to photo coordinates and moves on to the effects screen; without a photo, the screen goes back
 * to the camera.
 */
package ly.appt.newphoto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.FaceDetector;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.nineoldandroids.view.ViewHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import ly.appt.AppTestCase;
import ly.appt.EyesAndMouthView;
import ly.appt.R;
import ly.appt.Screens;
import ly.appt.model.FaceVectors;

public class FeaturePointsTest extends AppTestCase {

    /** The device's face detector: finds one face, eyes 80 px apart around (256, 200). */
    @Implements(FaceDetector.class)
    public static class OneFace {
        /**
         * Robolectric injects the detector being shadowed, and the Face constructor needs it as
         * the outer instance.
         */
        @RealObject FaceDetector detector;

        /**
         * Builds a Face through its non-public constructor and sets its private fields by
         * reflection. Whatever the bitmap, only faces[0] is filled and the count 1 is returned.
         */
        @Implementation
        protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces) throws Exception {
            Constructor<FaceDetector.Face> constructor = FaceDetector.Face.class.getDeclaredConstructor(FaceDetector.class);
            constructor.setAccessible(true);
            FaceDetector.Face face = constructor.newInstance(detector);
            set(face, "mMidPointX", 256f);
            set(face, "mMidPointY", 200f);
            set(face, "mEyesDist", 80f);
            set(face, "mConfidence", 0.9f);
            faces[0] = face;
            return 1;
        }

        static void set(Object face, String name, float value) throws Exception {
            Field field = FaceDetector.Face.class.getDeclaredField(name);
            field.setAccessible(true);
            field.setFloat(face, value);
        }
    }

    static EyesAndMouthView markers(NewPhotoActivity activity) {
        return (EyesAndMouthView) activity.findViewById(R.id.eyes_and_mouth_touch_view);
    }

    static void assertNear(double expected, double actual) {
        // Marker positions count as matching when they are within 2 px of the expected value.
        assertEquals(expected, actual, 2);
    }

    @Test
    @Config(shadows = OneFace.class)
    public void markersStartOnTheFoundFaceAndHeWolfScalesThemToThePhoto() throws Exception {
        NewPhotoActivity activity = Screens.featurePoints();
        EyesAndMouthView view = markers(activity);
        // Idling the main looper lets the detection result reach the view.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(((android.widget.ImageView) view.findViewById(R.id.preview_image)).getDrawable());
        // The test takes the view's scale as 0.68 of the display height over 512. With the face
        // midpoint at (256, 200) and the eyes 80 px apart, the eyes start at x 216 and 296 (256 ∓
        // 40), at y 200, and the mouth starts at y 290, each times that scale.
        double scale = activity.getResources().getDisplayMetrics().heightPixels * 0.68 / 512;
        assertNear(216 * scale, view.getLeftEyePoint().x);
        assertNear(296 * scale, view.getRightEyePoint().x);
        assertNear(200 * scale, view.getLeftEyePoint().y);
        assertNear(290 * scale, view.getMouthPoint().y);
        assertTrue(view.getLeftEarPoint().x < view.getLeftEyePoint().x);
        assertTrue(view.getRightEarPoint().x > view.getRightEyePoint().x);

        Point leftEye = view.getLeftEyePoint();
        // The he-wolf button marks the face as male and converts each marker from view pixels to
        // photo pixels as x * 512 / view height in integer arithmetic, so an eye at 216 * scale
        // comes back near 216.
        click(activity.findViewById(R.id.btn_he_wolf));

        assertTrue(activity.isMale());
        FaceVectors vectors = activity.getCurrentFaceVectors();
        assertEquals(leftEye.x * 512 / view.getHeight(), vectors.leftEye.x);
        assertEquals(leftEye.y * 512 / view.getHeight(), vectors.leftEye.y);
        assertNotNull(vectors.leftEar);
        // The effects fragment replaces this one, the back stack holds two entries, and the window
        // is flagged not touchable.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof EffectsFragment);
        assertEquals(2, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
    }

    /**
     * Presses at the marker's centre and moves in ten equal steps to (dx, dy) away. It runs
     * whileHeld with the finger still down, then lifts at the end point. All events go to the
     * parent view, so its touch handling decides which marker moves.
     */
    static void drag(View parent, View marker, int dx, int dy, Runnable whileHeld) {
        float x = marker.getLeft() + marker.getWidth() / 2f;
        float y = marker.getTop() + marker.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            parent.dispatchTouchEvent(MotionEvent.obtain(t, t + step, MotionEvent.ACTION_MOVE, x + dx * step / 10f, y + dy * step / 10f, 0));
        }
        whileHeld.run();
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    @Test
    public void markersDragInsideTheirClampsWithTheLoupe() throws Exception {
        NewPhotoActivity activity = Screens.featurePoints();
        final EyesAndMouthView view = markers(activity);
        final View leftEar = view.findViewById(R.id.ear_left);
        final View leftEye = view.findViewById(R.id.eye_left);
        final View rightEye = view.findViewById(R.id.eye_right);
        final View mouth = view.findViewById(R.id.mouth);
        final View loupe = view.findViewById(R.id.loupe_view);

        // A 1000 px pull to the right stops the left ear at the left eye's x.
        drag(view, leftEar, 1000, 0, () -> {});
        assertEquals("ears stay outside the eyes", ViewHelper.getX(leftEye), ViewHelper.getX(leftEar), 0);

        // The loupe is visible only while a marker is held and hides on release. The left eye,
        // dragged down, stops at the mouth's y.
        drag(view, leftEye, 0, 1000, () -> assertEquals(View.VISIBLE, loupe.getVisibility()));
        assertEquals(View.INVISIBLE, loupe.getVisibility());
        assertEquals("eyes stay above the mouth", ViewHelper.getY(mouth), ViewHelper.getY(leftEye), 0);

        // Lifting the left eye 50 px leaves it as the lower eye and tilts the eye line. The mouth,
        // dragged far up, stops at that eye's y and is rotated along with the eyes.
        drag(view, leftEye, 0, -50, () -> {});
        drag(view, mouth, 0, -1000, () -> {});
        assertEquals("the mouth stays below the lower eye", ViewHelper.getY(leftEye), ViewHelper.getY(mouth), 0);
        assertNotEquals("the mouth tilts with the eyes", 0f, ViewHelper.getRotation(mouth), 0.5f);

        // Dragged far to the right, the left eye stops at the right eye's x.
        drag(view, leftEye, 1000, 0, () -> {});
        assertEquals("the left eye stays left of the right one", ViewHelper.getX(rightEye), ViewHelper.getX(leftEye), 0);
    }

    @Test
    public void withoutAPhotoItAsksForAnotherOne() throws Exception {
        Screens.appStarted();
        // The activity is built without a photo, and the markers fragment is pushed onto it
        // directly; once the looper runs, the screen asks for a retake and shows the camera
        // fragment instead.
        NewPhotoActivity activity = Robolectric.buildActivity(NewPhotoActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new EyesAndMouthFragment())
                .addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Please retake photo", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof CameraFragment);
    }
}
