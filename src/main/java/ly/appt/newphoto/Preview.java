package ly.appt.newphoto;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.List;

/**
 * Basic preview class. Contains the SurfaceView, SurfaceHolder, and Camera used
 * for image capture
 *
 */
@SuppressWarnings("deprecation")
public class Preview extends ViewGroup implements SurfaceHolder.Callback {
	private static final String TAG = Preview.class.getSimpleName();

	private SurfaceHolder mHolder;
	private Camera mCamera;
	
	/**
	 * This stays 0 unless setMaxHeight is called, and then no preview size fits, so onMeasure
	 * falls back to the default measuring.
	 */
	private int mMaxHeight;

	/**
	 * Initialization class.
	 * 
	 * @param context
	 *            Current context to use
	 */
	public Preview(Context context, AttributeSet attrs) {
		super(context, attrs);

		SurfaceView surfaceView = new SurfaceView(context);
		addView(surfaceView);
		mHolder = surfaceView.getHolder();
		mHolder.addCallback(this);
		// Camera preview needs push buffers on releases before API 11, and later releases ignore
		// this call.
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	public void setCameraId(int cameraId) throws Exception{
		try{
			// On any failure the camera is released before the exception is rethrown, so no
			// half-opened camera is kept.
			mCamera = Camera.open(cameraId);
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(mHolder);
			mCamera.startPreview();
			// Requesting layout makes onMeasure choose a preview size for the camera that was just
			// opened.
			requestLayout();
		}catch (Exception ex){
			releaseCamera();
			ex.printStackTrace();
			throw ex;
		}
	}

	/**
	 * This does nothing when no camera is open, so it may run from both the caller and
	 * surfaceDestroyed.
	 */
	public void releaseCamera(){
		if (mCamera != null){
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mCamera != null) {
			try {
				// If the camera opened before the surface existed, it is attached to the surface
				// now.
				mCamera.setPreviewDisplay(mHolder);
			} catch (IOException exception) {
				Log.e(TAG, "IOException caused by setPreviewDisplay()", exception);
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Surface will be destroyed when we return, so stop the preview.
		releaseCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
	}

	public void setMaxHeight(int maxHeight){
		mMaxHeight = maxHeight;
	}
	
	/**
	 * This returns the first camera with the wanted facing, otherwise the index after
	 * currentCamera, wrapping to 0. For example, with 2 cameras and current 1 it returns 0.
	 */
	public int getCameraId(int facing, int currentCamera) {
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		int numberOfCameras = Camera.getNumberOfCameras();
		for (int i = 0; i < numberOfCameras; i++) {
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraInfo.facing == facing) {
				return i;
			}
		}
		
		currentCamera = currentCamera + 1;
		if (currentCamera < numberOfCameras){
			return currentCamera;
		}else{
			return 0;
		}
	}
	
	public void takePicture(Camera.PictureCallback callback) {
		// A camera must be open, since mCamera is used without a check.
		mCamera.takePicture(null, null, null, callback);
	}
	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (isInEditMode()) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		final int width = getContext().getResources().getDisplayMetrics().widthPixels;

		Camera.Size s = getBestPreviewSize(width);
		if (s == null){
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}else{
			try {
				Camera.Parameters parameters = mCamera.getParameters();
				if (parameters == null) {
					return;
				}
				// The preview is stopped before the size changes, because changing parameters
				// while it runs can fail.
				mCamera.stopPreview();

				parameters.setPreviewSize(s.width, s.height);
				parameters.setRotation(90);
				mCamera.setParameters(parameters);
				mCamera.startPreview();

			} catch (Exception ex) {
				// couldn't set to my preference
				Log.w(TAG, "Could not set to best preview size", ex);
			}

			// Width and height are swapped because the display is rotated 90 degrees. For example,
			// 640 x 480 on a 720 px screen gives 640 * 720 / 480 = 960.
			int height = s.width * width / s.height;

			setMeasuredDimension(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (changed) {
			final int width = r - l;
			final int height = b - t;

			// Laying out all child views
			for (int x = 0; x < getChildCount(); x++) {
				final View child = getChildAt(x);
				if (child != null) {
					// Every child, which is the surface view, fills the whole group.
					child.layout(0, 0, width, height);
				}
			}
		}
	}

	/**
	 * determine the best size of the holder to fit the device's width: the
	 * landscape size with the highest height that fits the width and whose
	 * scaled height does not exceed the maximum height
	 * 
	 * @param width
	 *            this is the device's width
	 * @return the best supported preview size, or null if none fits
	 */
	private Camera.Size getBestPreviewSize(int width) {
		if (mCamera == null) {
			return null;
		}

		Camera.Parameters params =  mCamera.getParameters();
		List<Camera.Size> sizes = params.getSupportedPreviewSizes();

		Camera.Size bestSize = null;
		int highestRes = 0;
		if (sizes != null) {
			for (Camera.Size size : sizes) {
				double ratio = (double) size.width / (double) size.height;
				// Only landscape sizes are used, since the 90 degree rotation turns them upright.
				// For example, with width 720 and max 1000, 1280 x 720 scales to 1280 and is
				// rejected, while 640 x 480 scales to 960 and fits.
				if (ratio >= 1.0) { // width offset
					if (size.height <= width && (size.width * width / size.height) <= mMaxHeight
							&& size.height > highestRes) {
						bestSize = size;
						highestRes = size.height;
					}
				}
			}
		}

		return bestSize;
	}
}
