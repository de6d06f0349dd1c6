/*
 * Lets the user drag eye, mouth and optional ear markers over a preview photo, and reads back
 * their centers or inner edges as points. setPreviewImageBitmap shows the bitmap and hands it to
 * the loupe. When asked, it also seeds the markers from Android's FaceDetector through
 * FaceRecognition and setViewPosition. Touches go through onInterceptTouchEvent and onTouchEvent
 * to one ViewDragHelper. Its callback clamps each marker relative to the others, tilts the mouth
 * along the eye line and points the loupe at the marker being moved. Child views are looked up in
 * onFinishInflate, so the other methods need that to have run first.
 */
package ly.appt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.media.FaceDetector;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nineoldandroids.view.ViewHelper;

import ly.appt.model.FaceVectors;
import ly.appt.newphoto.LoupeView;

public class EyesAndMouthView extends FrameLayout {
    private static final String TAG = EyesAndMouthView.class.getSimpleName();
    /**
     * Amount added to both scale axes while a marker is held and taken away on release; the two
     * calls must pair, or a marker's size drifts.
     */
    private static final float SCALE = 0.275f;
    private ImageView mLeftEyeView;
    private ImageView mRightEyeView;
    private ImageView mMouthView;
    private LoupeView mLoupeView;
    private ImageView mPreviewImage;
    private ImageView mLeftEar;
    private ImageView mRightEar;

    /**
     * Starts false while the ears keep whatever visibility the layout gives them; setEarsEnabled
     * changes visibility only when this flag actually changes.
     */
    private boolean mEarsEnabled = false;

    private ViewDragHelper mViewDragHelper;
    private ViewDragHelper.Callback mViewDragHelperCallback = new ViewDragHelper.Callback() {

        // Only the five marker ids can be dragged; the preview image and the loupe stay put.
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            switch (child.getId()) {
                case R.id.eye_left: case R.id.eye_right: case R.id.mouth: case R.id.ear_left: case R.id.ear_right:
                    return true;
                default:
                    return false;
            }
        }

        // Enlarges the grabbed marker by SCALE on both axes as feedback while it is held.
        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            super.onViewCaptured(capturedChild, activePointerId);
            setScale(capturedChild, SCALE);
        }

        // Shrinks the marker back by the same amount and releases the loupe once the finger lifts.
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            setScale(releasedChild, -SCALE);
            mLoupeView.release();
        }

        // Adds to the current scale rather than setting it, so capture and release cancel out: 1.0
        // becomes 1.275 and then 1.0 again.
        private void setScale(View view, float scale) {
            ViewHelper.setScaleX(view, ViewHelper.getScaleX(view) + scale);
            ViewHelper.setScaleY(view, ViewHelper.getScaleY(view) + scale);
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            super.onViewPositionChanged(changedView, left, top, dx, dy);
            switch (changedView.getId()) {
                case R.id.eye_left: case R.id.eye_right:
                    // Slope of the line through both eye markers' positions; eyes at (100,200) and
                    // (300,240) give -40/-200 = 0.2, which atan turns into about 11.3 degrees.
                    float gradient = (ViewHelper.getY(mLeftEyeView) - ViewHelper.getY(mRightEyeView))
                            / (ViewHelper.getX(mLeftEyeView) - ViewHelper.getX(mRightEyeView));
                    // Tilt the mouth to follow the line through both eyes
                    float degrees = (float) Math.toDegrees(Math.atan(gradient));
                    if (Float.isNaN(degrees)) {
                        // Both eyes on one spot give no line, so the mouth keeps its tilt.
                        break;
                    }
                    if (degrees < -90) {
                        degrees = -90;
                    } else if (degrees > 90) {
                        degrees = 90;
                    }
                    ViewHelper.setRotation(mMouthView, degrees);
                    break;
            }

            // Points the loupe at the marker being dragged, using a reticule drawable that matches
            // the marker's kind.
            switch (changedView.getId()) {
                case R.id.eye_left: case R.id.eye_right:
                    mLoupeView.attachTo(changedView, R.drawable.ic_eye_reticule);
                    break;
                case R.id.mouth:
                    mLoupeView.attachTo(changedView, R.drawable.ic_mouth_reticule);
                    break;
                case R.id.ear_right:
                    mLoupeView.attachTo(changedView, R.drawable.ic_right_ear);
                    break;
                case R.id.ear_left:
                    mLoupeView.attachTo(changedView, R.drawable.ic_left_ear);
                    break;
            }
            // Redraws so the marker and loupe changes show during the drag.
            invalidate();
        }

        // Keeps the left eye left of the right eye, each ear outside its neighbouring eye, and the
        // rest inside the view. For example, with the right eye at x=300, a left eye dragged to
        // left=350 is held at 300.
        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            float minWidth;
            float maxWidth;
            switch (child.getId()) {
                case R.id.eye_left:
                    minWidth = getPaddingLeft();
                    maxWidth = ViewHelper.getX(mRightEyeView);
                    break;
                case R.id.eye_right:
                    minWidth = ViewHelper.getX(mLeftEyeView);
                    maxWidth = getWidth() - child.getWidth();
                    break;
                case R.id.ear_left:
                    minWidth = getPaddingLeft();
                    maxWidth = ViewHelper.getX(mLeftEyeView);
                    break;
                case R.id.ear_right:
                    minWidth = ViewHelper.getX(mRightEyeView);
                    maxWidth = getWidth() - child.getWidth();
                    break;
                default:
                    // The mouth may slide out by its own padding on either side, so its visible
                    // image can reach the view's edge.
                    minWidth = getPaddingLeft() - child.getPaddingLeft();
                    maxWidth = getWidth() - child.getWidth() + child.getPaddingRight();
            }
            return (int) Math.min(Math.max(left, minWidth), maxWidth);
        }

        // Eyes and ears stay between the top edge and the mouth's top. The mouth stays below the
        // lower of the two eyes, which is the one with the larger y.
        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            float minHeight;
            float maxHeight;
            switch (child.getId()) {
                case R.id.eye_left:
                case R.id.eye_right:
                case R.id.ear_left:
                case R.id.ear_right:
                    minHeight = getPaddingTop() - child.getPaddingTop();
                    maxHeight = ViewHelper.getY(mMouthView);
                    break;
                case R.id.mouth:
                    minHeight = ViewHelper.getY(ViewHelper.getY(mLeftEyeView) > ViewHelper.getY(mRightEyeView) ? mLeftEyeView : mRightEyeView);
                    maxHeight = getHeight() - child.getHeight() + child.getPaddingBottom();
                    break;
                default:
                    minHeight = getPaddingTop() - child.getPaddingTop();
                    maxHeight = getHeight() - child.getPaddingBottom();
            }

            return (int) Math.min(Math.max(top, minHeight), maxHeight);
        }
    };

    public EyesAndMouthView(Context context) {
        super(context);
        // Layout previews skip init, so no drag helper is created there.
        if (!isInEditMode()) {
            init();
        }
    }

    public EyesAndMouthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init();
        }
    }

    public EyesAndMouthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            init();
        }
    }

    private void init() {
        // A sensitivity of 1.0 keeps ViewDragHelper's normal touch slop.
        mViewDragHelper = ViewDragHelper.create(this, 1.f, mViewDragHelperCallback);
    }

    //region Get Point functions
    public void setEarsEnabled(final boolean enabled) {
        // Repeat calls with the same value do nothing; the ear fields must already be filled by
        // onFinishInflate.
        if (enabled != mEarsEnabled) {
            mEarsEnabled = enabled;
            mLeftEar.setVisibility(enabled ? VISIBLE : GONE);
            mRightEar.setVisibility(enabled ? VISIBLE : GONE);
        }
    }

    /**
     * Returns null while ears are off; passing false makes the point the left ear's right inner
     * edge, the side toward the eyes.
     */
    public Point getLeftEarPoint() {
        return mEarsEnabled ? getViewAsPointHorizontal(mLeftEar, false) : null;
    }

    public Point getRightEarPoint() {
        return mEarsEnabled ? getViewAsPointHorizontal(mRightEar, true) : null;
    }

    public Point getRightEyePoint() {
        return getViewAsPointCentered(mRightEyeView);
    }

    public Point getLeftEyePoint() {
        return getViewAsPointCentered(mLeftEyeView);
    }

    public Point getMouthPoint() {
        return getViewAsPointCentered(mMouthView);
    }

    /**
     * Takes x at an inner padding edge rather than the center. With leftSide true it adds
     * paddingLeft; otherwise it adds width minus paddingRight. For a view at x=50, 80 wide, with
     * padding 10, this yields 60 when leftSide is true and 120 when it is false. y is the vertical
     * center.
     */
    private Point getViewAsPointHorizontal(View view, boolean leftSide) {
        if (view == null) {
            return null;
        }
        Point point = new Point();
        point.x = (int) ViewHelper.getX(view);
        if (!leftSide) {
            point.x += view.getWidth() - view.getPaddingRight();
        } else {
            point.x += view.getPaddingLeft();
        }
        point.y = (int) (ViewHelper.getY(view) + (view.getHeight() / 2));
        return point;
    }

    /**
     * Center from the view's translated position plus half its size; width/2 is integer division,
     * so odd sizes round down.
     */
    private Point getViewAsPointCentered(View view) {
        if (view == null) {
            return null;
        }
        Point point = new Point();
        point.x = (int) (ViewHelper.getX(view) + view.getWidth() / 2);
        point.y = (int) (ViewHelper.getY(view) + (view.getHeight() / 2));
        return point;
    }
    //endregion

    //region super functions
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mPreviewImage = (ImageView) findViewById(R.id.preview_image);
        mLeftEyeView = (ImageView) findViewById(R.id.eye_left);
        mLeftEar = (ImageView) findViewById(R.id.ear_left);
        mRightEyeView = (ImageView) findViewById(R.id.eye_right);
        mRightEar = (ImageView) findViewById(R.id.ear_right);
        mMouthView = (ImageView) findViewById(R.id.mouth);
        mLoupeView = (LoupeView) findViewById(R.id.loupe_view);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps the rest of the gesture coming here, so the helper sees the whole
        // drag.
        mViewDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Cancels any drag in progress on up or cancel; otherwise the helper decides whether a
        // marker drag should take the gesture from the children.
        boolean result = false;
        final int action = MotionEventCompat.getActionMasked(event);
        if ((action == MotionEvent.ACTION_CANCEL) || (action == MotionEvent.ACTION_UP)) {
            mViewDragHelper.cancel();
        } else {
            result = mViewDragHelper.shouldInterceptTouchEvent(event);
        }
        return result;
    }
    //endregion

    public void setPreviewImageBitmap(final Bitmap previewBitmap) {
        // Runs face detection by default.
        setPreviewImageBitmap(previewBitmap, true);
    }

    public void setPreviewImageBitmap(final Bitmap previewBitmap, final boolean runFaceDetection) {
        // Gives the loupe the same bitmap and image view, so it magnifies what the user sees.
        mPreviewImage.setImageBitmap(previewBitmap);
        mLoupeView.setPreviewImage(previewBitmap, mPreviewImage);

        if (runFaceDetection) {
            // If no face is found, the markers keep their current positions.
            final FaceVectors facePoint = FaceRecognition.getFirstFacePoint(previewBitmap);
            if (facePoint != null) {
                setViewPosition(mLeftEyeView, facePoint.leftEye, previewBitmap);
                setViewPosition(mRightEyeView, facePoint.rightEye, previewBitmap);
                setViewPosition(mMouthView, facePoint.mouth, previewBitmap);
                setViewPosition(mLeftEar, facePoint.leftEar, previewBitmap);
                setViewPosition(mRightEar, facePoint.rightEar, previewBitmap);
                // Each ear runnable is queued after the setViewPosition runnable above and then
                // posts another one. The ears therefore end 10 bitmap pixels lower than detected.
                // This also changes facePoint's points in place.
                if (mEarsEnabled) {
                    mLeftEar.post(new Runnable() {
                        @Override
                        public void run() {
                            facePoint.leftEar.y = facePoint.leftEar.y + 10;
                            setViewPosition(mLeftEar, facePoint.leftEar, previewBitmap);
                        }
                    });
                    mRightEar.post(new Runnable() {
                        @Override
                        public void run() {
                            facePoint.rightEar.y = facePoint.rightEar.y + 10;
                            setViewPosition(mRightEar, facePoint.rightEar, previewBitmap);
                        }
                    });
                }
            }
        }
    }

    private void setViewPosition(final View view, final Point point, final Bitmap previewBitmap) {
        // Posted so the view is laid out and its width and height are known before centering it on
        // the point.
        view.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                // NO_GRAVITY lets the margins alone place the view.
                params.gravity = Gravity.NO_GRAVITY;
                // Maps bitmap pixels to screen pixels by 68% of the display height over the bitmap
                // height. With a 1920 px display and a 1000 px bitmap the scale is about 1.306, so
                // point.x 400 gives leftMargin 522 before half the width is subtracted.
                float scale = (getResources().getDisplayMetrics().heightPixels * 0.68f) / previewBitmap.getHeight();
                params.leftMargin = (int) (point.x * scale);
                params.leftMargin -= view.getWidth() / 2;
                params.topMargin = (int) (point.y * scale);
                params.topMargin -= view.getHeight() / 2;
                view.setLayoutParams(params);
            }
        });
    }

    /**
     * Estimates marker points in bitmap pixel coordinates from the first face FaceDetector finds.
     */
    private static class FaceRecognition {
        private static final int MAX_FACES = 1;
        private static final float EYES_TO_MOUTH_RATIO = 1.125f;

        public static FaceVectors getFirstFacePoint(final Bitmap bmp) {
            final FaceDetector.Face face = getFirstFace(bmp);
            if (face == null) {
                return null;
            }

            PointF midPoint = new PointF();
            face.getMidPoint(midPoint);

            // The mouth sits 1.125 eye distances below the mid point, the eyes half an eye
            // distance either side, and each ear a further eye distance over 1.5 outward. With mid
            // point (500,400) and eye distance 100, that gives eyes (450,400) and (550,400), mouth
            // (500,512) and ears (384,400) and (616,400).
            final android.graphics.Point mouthPoint = new android.graphics.Point(
                    (int) midPoint.x, (int) (midPoint.y + (face.eyesDistance() * EYES_TO_MOUTH_RATIO)));
            final android.graphics.Point leftEye = new android.graphics.Point(
                    (int) (midPoint.x - (face.eyesDistance() / 2)), (int) (midPoint.y));
            final android.graphics.Point rightEye = new android.graphics.Point(
                    (int) (midPoint.x + (face.eyesDistance() / 2)), (int) (midPoint.y));
            final android.graphics.Point leftEar = new android.graphics.Point(
                    leftEye.x - (int) (face.eyesDistance() / 1.5), leftEye.y);
            final android.graphics.Point rightEar = new android.graphics.Point(
                    rightEye.x + (int) (face.eyesDistance() / 1.5), leftEye.y);

            return new FaceVectors(leftEye, leftEar, rightEye, rightEar, mouthPoint);
        }

        private static FaceDetector.Face getFirstFace(final Bitmap inputImage) {
            FaceDetector.Face firstFaceFound = null;
            if (inputImage != null) {
                // Slots stay null when fewer faces are found, so a photo with no detected face
                // yields null.
                FaceDetector.Face[] faceArray = new FaceDetector.Face[MAX_FACES];
                FaceDetector faceDetector = new FaceDetector(inputImage.getWidth(), inputImage.getHeight(), MAX_FACES);
                faceDetector.findFaces(inputImage, faceArray);
                if (faceArray != null && faceArray.length >= 0) {
                    firstFaceFound = faceArray[0];
                }
            }
            return firstFaceFound;
        }
    }
}
