/*
 * Exercises the photo step that comes before the effects: a camera screen driven by Robolectric's
 * fake cameras, a gallery pick answered by the test's own content provider, the square crop and
 * turn applied to either source, and the choice of camera id. Each image is a JPEG from jpeg, left
 * half red and right half blue, so a test can tell where that half landed after cropping and
 * turning by calling reddish on one pixel. Gallery's static photo and orientation must be set
 * before the activity reads a picked URI, because Robolectric creates the provider instance itself
 * and the test cannot reach it.
 */
package ly.appt.newphoto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

import ly.appt.AppTestCase;
import ly.appt.R;
import ly.appt.Screens;
import ly.appt.helper.ByteImageToSquareBitmapConverter;

/**
 * Native graphics make Bitmap pixels and JPEG encoding and decoding real, so the colour checks
 * below test actual image content.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewPhotoTest extends AppTestCase {

    /** The gallery app: one photo, stored turned by the orientation, or with no orientation row. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric builds the provider instance; the test writes the bytes here
         * and openFile serves them for every URI.
         */
        static byte[] photo;
        /**
         * Null makes the query return a cursor with no rows, the case of a photo that has no
         * stored orientation.
         */
        static Integer orientation;

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            try {
                // Each call writes a fresh temporary file, so a second pick after photo changes
                // reads the new bytes.
                File file = File.createTempFile("picked", ".jpg");
                java.nio.file.Files.write(file.toPath(), photo);
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (java.io.IOException e) {
                // openFile may only throw FileNotFoundException, so any write failure is reported
                // as one.
                throw new FileNotFoundException(e.getMessage());
            }
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The cursor takes the caller's columns, but each row carries a single value, so only
            // a one-column projection fits; MatrixCursor rejects a row whose length differs from
            // the column count.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (orientation != null) {
                cursor.addRow(new Object[] {orientation});
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    /**
     * Ids follow argument order: cameras(BACK, FRONT) registers the back camera as id 0 and the
     * front camera as id 1, and it also reports the camera feature as present.
     */
    static void cameras(int... facings) {
        for (int id = 0; id < facings.length; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facings[id];
            ShadowCamera.addCameraInfo(id, info);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, true);
    }

    /** A JPEG whose left half is red and right half blue. */
    static byte[] jpeg(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // For width 1024, columns 0 to 511 are red and 512 to 1023 are blue.
                bitmap.setPixel(x, y, x < width / 2 ? Color.RED : Color.BLUE);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Even at quality 100 JPEG is lossy, which is why reddish compares against bounds rather
        // than exact colours.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    static boolean reddish(int color) {
        // Pure red passes and pure blue fails; the margins absorb JPEG noise, and the tests sample
        // pixels well away from the red-blue edge.
        return Color.red(color) > 200 && Color.blue(color) < 60;
    }

    static Object fragment(NewPhotoActivity activity) {
        // The activity shows each step as a fragment in the content container, so the fragment's
        // class tells which step is on screen.
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void cameraOpensTakesAPhotoFlipsAndReleases() throws Exception {
        Screens.appStarted();
        cameras(Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT);
        ActivityController<NewPhotoActivity> controller = Robolectric.buildActivity(NewPhotoActivity.class).setup();
        final NewPhotoActivity activity = controller.get();

        CameraFragment camera = (CameraFragment) fragment(activity);
        assertFalse(activity.getSupportActionBar().isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_photo_flip_camera).getVisibility());
        assertEquals("no photo saved yet", View.INVISIBLE, activity.findViewById(R.id.btn_back).getVisibility());
        // Awaited rather than asserted because the camera opens after setup returns; the front
        // camera, id 1, is the one chosen first.
        waitUntil("the front camera", () -> camera.mPreview != null && previewCamera(camera.mPreview) != null);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        // Flipping reopens on the back camera, id 0; its handle is kept so its release can be
        // checked after pause.
        click(activity.findViewById(R.id.btn_photo_flip_camera));
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        Camera back = previewCamera(camera.mPreview);

        controller.pause();
        assertTrue(shadowOf(back).isReleased());
        controller.resume();
        // paused again within the second before the camera reopens: it stays closed
        controller.pause();
        // Sleeping past that second and idling the main looper give a queued reopen its chance to
        // run, so the null check shows that none did.
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(previewCamera(camera.mPreview));
        controller.resume();

        // mPicture is private, so reflection fetches the callback the camera would call after a
        // shot and feeds it a 1024 by 768 JPEG directly.
        Field picture = CameraFragment.class.getDeclaredField("mPicture");
        picture.setAccessible(true);
        ((Camera.PictureCallback) picture.get(camera)).onPictureTaken(jpeg(1024, 768), back);
        // Idling lets the main looper run the switch to the next fragment before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(fragment(activity) instanceof EyesAndMouthFragment);
        Bitmap taken = activity.getCurrentBitmap();
        // Either source ends as a 512 by 512 square; the back camera's 90-degree turn moves the
        // red left half to the top, where y = 20 lies.
        assertEquals(512, taken.getWidth());
        assertEquals(512, taken.getHeight());
        assertTrue("back camera turns 90 degrees: red on top", reddish(taken.getPixel(256, 20)));

        // Back from the photo step returns to the camera; a second back, with no step before the
        // camera, finishes the activity.
        click(activity.findViewById(R.id.btn_back));
        assertTrue(fragment(activity) instanceof CameraFragment);
        click(activity.findViewById(R.id.btn_back));
        assertTrue(activity.isFinishing());
    }

    /**
     * Reads Preview's private camera handle, which is null when no camera is held, as after a
     * pause.
     */
    static Camera previewCamera(Preview preview) throws Exception {
        Field camera = Preview.class.getDeclaredField("mCamera");
        camera.setAccessible(true);
        return (Camera) camera.get(preview);
    }

    @Test
    public void withoutCameraTheGalleryPickIsCroppedRotatedAndPlaced() throws Exception {
        Screens.appStarted();
        // This test registers no cameras, and setup alone starts the gallery pick, which must
        // target the external images collection.
        NewPhotoActivity activity = Robolectric.buildActivity(NewPhotoActivity.class).setup().get();
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());

        // A cancelled pick falls back to the camera screen rather than closing the activity.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertTrue(fragment(activity) instanceof CameraFragment);

        Gallery.photo = jpeg(800, 600);
        Gallery.orientation = 270;
        // Registers Gallery under the authority media, which the URI below names, so the
        // activity's reads of that URI reach it.
        Robolectric.setupContentProvider(Gallery.class, "media");
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(fragment(activity) instanceof EyesAndMouthFragment);
        Bitmap placed = activity.getCurrentBitmap();
        assertEquals(512, placed.getWidth());
        assertEquals(512, placed.getHeight());
        // An 800 by 600 photo turned 270 degrees ends with its red left half at the bottom, where
        // y = 490 lies in the 512 square.
        assertTrue("270 degrees puts the left half at the bottom", reddish(placed.getPixel(256, 490)));

        // a square photo with no stored orientation is placed as it is
        Gallery.photo = jpeg(512, 512);
        Gallery.orientation = null;
        // A fresh activity so the pick starts again; with orientation null the cursor has no row,
        // and the photo, already square and 512 wide, must come back usable and unturned, with red
        // still on the left.
        activity = Robolectric.buildActivity(NewPhotoActivity.class).setup().get();
        pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        shadowOf(Looper.getMainLooper()).idle();
        placed = activity.getCurrentBitmap();
        assertEquals(512, placed.getWidth());
        assertFalse(placed.isRecycled());
        assertTrue(reddish(placed.getPixel(20, 256)));
    }

    @Test
    public void squareCropTakesTheCentreAndTurnsByTheAngle() {
        // 1024 by 768 is cut to its central square, scaled to 512 and turned 270 degrees, so red
        // sits at the bottom and not at the top.
        Bitmap front = ByteImageToSquareBitmapConverter.scaleCropAndRotateBytes(270, jpeg(1024, 768));
        assertEquals(512, front.getWidth());
        assertEquals(512, front.getHeight());
        assertTrue(reddish(front.getPixel(256, 490)));
        assertFalse(reddish(front.getPixel(256, 20)));

        // A tall 600 by 900 image with no turn keeps red at the left and blue at the right.
        Bitmap tall = ByteImageToSquareBitmapConverter.scaleCropAndRotateBytes(0, jpeg(600, 900));
        assertEquals(512, tall.getHeight());
        assertTrue(reddish(tall.getPixel(20, 256)));
        assertFalse(reddish(tall.getPixel(490, 256)));

        // An input already square at 512 needs no scaling, and the result must still be a live
        // bitmap.
        assertFalse(ByteImageToSquareBitmapConverter.scaleCropAndRotateBytes(0, jpeg(512, 512)).isRecycled());
    }

    @Test
    public void cameraIdPrefersTheFacingThenTheNextOne() {
        // Two back cameras, ids 0 and 1, and no front one.
        cameras(Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_BACK);
        Preview preview = new Preview(RuntimeEnvironment.getApplication(), null);
        // A matching facing wins: the first back camera, 0, even though 1 was given. With no front
        // camera the id after the given one is taken, wrapping round the two: 0 gives 1 and 1
        // gives 0.
        assertEquals(0, preview.getCameraId(Camera.CameraInfo.CAMERA_FACING_BACK, 1));
        assertEquals(1, preview.getCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT, 0));
        assertEquals(0, preview.getCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT, 1));
    }
}
