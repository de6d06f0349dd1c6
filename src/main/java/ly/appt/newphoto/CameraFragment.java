/*
 * Shows a live camera preview for taking a square photo, or lets the user pick one from the
 * gallery. It gives the resulting bitmap to NewPhotoActivity and replaces itself with
 * EyesAndMouthFragment on the back stack. Views and click handlers are bound by ButterKnife in
 * onCreateView. mActiveCameraId records which camera the Preview uses and is shared by resume,
 * flip and the picture callback. The camera is opened about one second after each resume and
 * released on every pause; flipping releases it and reopens it with the other facing.
 */
package ly.appt.newphoto;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.zaldatix.glJni.Constants;

import java.io.FileNotFoundException;

import ly.appt.ALAppController;
import ly.appt.ZaldatixApplication;
import ly.appt.R;
import ly.appt.datamanager.DataManager;
import ly.appt.helper.ByteImageToSquareBitmapConverter;

public class CameraFragment extends LargeViewFragment {
    /**
     * Request code that onActivityResult checks to recognize the gallery pick.
     */
    private static final int SELECT_IMAGE = 1;
    private final static String TAG = CameraFragment.class.getSimpleName();
    /**
     * Created when the class is initialized, so it is bound to the looper of the thread that
     * initializes it, and posted runnables run on that thread.
     */
    private final static Handler handler = new Handler();

	@InjectView(R.id.preview) Preview mPreview;
	@InjectView(R.id.btn_photo_capture) ImageButton mButtonPhotoCapture;
	@InjectView(R.id.btn_back) ImageButton mBackButton;
	@InjectView(R.id.btn_photo_flip_camera) ImageButton mButtonFlipCamera;
	@InjectView(R.id.btn_gallery) ImageButton mButtonGallery;
	@InjectView(R.id.view_window) View mPictureBox;
    /**
     * Index of the camera the Preview should open. It is kept across pauses so each resume reopens
     * the same camera.
     */
    private int mActiveCameraId;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera, container, false);
        getSherlockActivity().getSupportActionBar().hide();
        ButterKnife.inject(this, view);
        mActiveCameraId = mPreview.getCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT, Camera.CameraInfo.CAMERA_FACING_BACK);
        // With one camera or none there is nothing to flip to, so the flip button is removed from
        // the layout.
        if(Camera.getNumberOfCameras() <= 1) {
            mButtonFlipCamera.setVisibility(View.GONE);
        } else {
            mButtonFlipCamera.setVisibility(View.VISIBLE);
        }
        // Limits the preview height to the screen height minus the capture button's layout height.
        mPreview.setMaxHeight(getResources().getDisplayMetrics().heightPixels - mButtonPhotoCapture.getLayoutParams().height);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        PackageManager pm = ZaldatixApplication.context().getPackageManager();
        // With neither a front nor a back camera, the buttons that need one are hidden and the
        // gallery picker opens immediately.
        boolean hasCamera = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT) || pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
        if (!hasCamera) {
                mButtonPhotoCapture.setVisibility(View.INVISIBLE);
                mButtonFlipCamera.setVisibility(View.INVISIBLE);
                galleryClicked();
        }
        // Looked up through the activity rather than the fragment view, so it finds the first
        // btn_back anywhere in the activity's hierarchy.
        View backButton = getSherlockActivity().findViewById(R.id.btn_back);
        // The back button is hidden only when the directory list exists and is empty; a null list
        // leaves it visible.
        if (DataManager.getAllImageDirs() != null && DataManager.getAllImageDirs().length == 0) {
            backButton.setVisibility(View.INVISIBLE);
        } else {
            backButton.setVisibility(View.VISIBLE);
        }
        // In the OLDIFY and FATIFY modes, the camera_text label is drawn in black.
        if(ALAppController.getGenMode() == Constants.OLDIFY || ALAppController.getGenMode() == Constants.FATIFY) {
            TextView text = (TextView) getSherlockActivity().findViewById(R.id.camera_text);
            text.setTextColor(Color.BLACK);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The camera opens one second later: a background thread sleeps, then posts the open
            // to the static handler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // An interrupt only cuts the wait short; the open is still posted.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Paused before the second was up: the camera stays released until
                            // the next resume opens it.
                            if (!isResumed()) {
                                return;
                            }
                            // If opening the camera fails, the error is printed and swallowed, and
                            // the user sees no message.
                            try {
                                mPreview.setCameraId(mActiveCameraId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }).start();

        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ex) {
                Toast.makeText(getActivity(), "Camera is inaccessible. If the problem persists, restart your device.", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing on every pause frees the camera; the delayed open in onResume takes it again.
        mPreview.releaseCamera();
    }

    @OnClick(R.id.btn_gallery)
    public void galleryClicked() {
        try {
            // The picked image comes back to onActivityResult tagged with SELECT_IMAGE. If no app
            // handles ACTION_PICK, a toast is shown instead.
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(photoPickerIntent, SELECT_IMAGE);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), "No gallery found", Toast.LENGTH_LONG).show();
        }
    }

    @OnClick(R.id.btn_back)
    public void backClicked() {
           getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
            if ((requestCode == SELECT_IMAGE) && (resultCode == Activity.RESULT_OK)) {
                try {
                    // Reads the whole picked image into memory and scales and crops it to a square
                    // before rotating it. If the stream cannot be opened, the error is logged and
                    // the user stays on this screen.
                    Bitmap bitmap = ByteImageToSquareBitmapConverter.scaleAndCropBytes(ByteImageToSquareBitmapConverter.readBytesFromInputStream(getActivity().getContentResolver().openInputStream(data.getData())));
                    // The MediaStore orientation, in degrees, becomes the rotation angle; for
                    // example, 90 turns the square a quarter turn.
                    int orientation = getOrientation(getActivity(), data.getData());
                    // rotateBitmap returns null on any exception other than OutOfMemoryError, and
                    // that null is passed on unchanged.
                    addNextFragment(rotateBitmap(bitmap, orientation));
                } catch (FileNotFoundException e) {
                    Log.e(TAG, "Could not find file at URI: " + data.getData(), e);
                }
            }

    }

    /**
     * On success the input bitmap is recycled, unless it is itself returned (no rotation), so
     * callers must use only the returned one. On
     * OutOfMemoryError the unrotated input is returned, and on any other exception null is
     * returned.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {

        Bitmap rotatedBitmap = null;
        try {
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            // createBitmap can return the input itself, so the input is recycled only when a
            // different bitmap came back.
            rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (rotatedBitmap != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (OutOfMemoryError e){
            // Keep the unrotated bitmap when there is no memory for a rotated copy
            rotatedBitmap = bitmap;
        } catch (Exception e){
            rotatedBitmap = null;
        }
        return rotatedBitmap;
    }

    /**
     * Returns 0, no rotation, unless the query yields exactly one row. Otherwise returns the stored
     * orientation in degrees.
     */
    private static int getOrientation(Context context, Uri photoUri) {
        Cursor cursor = context.getContentResolver().query(photoUri, new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);

        // A null cursor, or any row count other than one, gives 0 degrees. The cursor is closed on
        // every path.
        if (cursor == null || cursor.getCount() != 1) {
            if (cursor != null) cursor.close();
            return 0;
        }

        cursor.moveToFirst();
        int orientation = cursor.getInt(0);
        cursor.close();
        return orientation;
    }

    private void addNextFragment(Bitmap bm) {
        ((NewPhotoActivity)getActivity()).setCurrentBitmap(bm);
        // Replacing the whole content area and adding the transaction to the back stack lets Back
        // return to this camera screen.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new EyesAndMouthFragment())
                .addToBackStack(CameraFragment.class.getName())
                .commit();
    }

    private Camera.PictureCallback mPicture = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(mActiveCameraId, info);
            // The angle depends only on which way the camera faces, 270 for front and 90 for back.
            // It is applied while the image is cropped to a square and scaled.
            float angle = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT? 270.0F : 90.0F;
            Bitmap photoTaken = ByteImageToSquareBitmapConverter.scaleCropAndRotateBytes(angle, data);
            addNextFragment(photoTaken);
        }
    };

	@OnClick(R.id.btn_photo_capture)
    public void takePicture() {
		try {
            // Any failure starting the capture shows a toast. On success, the photo arrives later
            // in mPicture.
            mPreview.takePicture(mPicture);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Camera is inaccessible. If the problem persists, restart your device.", Toast.LENGTH_LONG).show();
        }
	}

	@OnClick(R.id.btn_photo_flip_camera)
	public void flipCamera() {
        try {
            // The current camera is released first, so the new one is never opened while the old
            // one is still held.
            mPreview.releaseCamera();
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(mActiveCameraId, info);
            // Asks for the facing opposite to the current camera, passing the current id as the
            // second argument to Preview.getCameraId.
            mActiveCameraId = mPreview.getCameraId(info.facing == Camera.CameraInfo.CAMERA_FACING_BACK? Camera.CameraInfo.CAMERA_FACING_FRONT: Camera.CameraInfo.CAMERA_FACING_BACK, mActiveCameraId);
            mPreview.setCameraId(mActiveCameraId);
        } catch (Exception e) {
            // A failure after releaseCamera leaves the preview without a camera until the next
            // onResume, which opens whatever mActiveCameraId holds by then.
            Toast.makeText(getActivity(), "Unable to flip the camera", Toast.LENGTH_LONG).show();
        }
	}


}
