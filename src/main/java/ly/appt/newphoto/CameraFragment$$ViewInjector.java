/*
 * Connects CameraFragment's layout to its fields. inject looks up each required view in source and
 * assigns it to the matching field. For the capture, back, flip and gallery buttons, it also
 * attaches a click listener that calls the fragment's handler method. reset sets the same six
 * fields back to null, pairing with inject once the views are gone.
 */
package ly.appt.newphoto;

import android.view.View;

import butterknife.ButterKnife;

import ly.appt.R;

public class CameraFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final ly.appt.newphoto.CameraFragment target, Object source) {
        View view;
        // Every lookup is required: if the id is absent, ButterKnife raises an error whose message
        // includes the quoted description.
        view = finder.findRequiredView(source, R.id.preview, "field 'mPreview'");
        // Each cast throws ClassCastException if the layout has a different view type under that
        // id.
        target.mPreview = (ly.appt.newphoto.Preview) view;
        view = finder.findRequiredView(source, R.id.btn_photo_capture, "field 'mButtonPhotoCapture' and method 'takePicture'");
        target.mButtonPhotoCapture = (android.widget.ImageButton) view;
        // DebouncingOnClickListener ignores clicks that arrive right after one it has just
        // handled, so a quick double tap runs the handler once.
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                   ) {
                        // target is final so the anonymous listener can capture it and call the
                        // fragment's method.
                        target.takePicture();
                    }
                    });
        view = finder.findRequiredView(source, R.id.btn_back, "field 'mBackButton' and method 'backClicked'");
        target.mBackButton = (android.widget.ImageButton) view;
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                   ) {
                        target.backClicked();
                    }
                    });
        view = finder.findRequiredView(source, R.id.btn_photo_flip_camera, "field 'mButtonFlipCamera' and method 'flipCamera'");
        target.mButtonFlipCamera = (android.widget.ImageButton) view;
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                   ) {
                        target.flipCamera();
                    }
                    });
        view = finder.findRequiredView(source, R.id.btn_gallery, "field 'mButtonGallery' and method 'galleryClicked'");
        target.mButtonGallery = (android.widget.ImageButton) view;
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                   ) {
                        target.galleryClicked();
                    }
                    });
        // The picture box gets no listener and no cast; it stays a plain View.
        view = finder.findRequiredView(source, R.id.view_window, "field 'mPictureBox'");
        target.mPictureBox = view;
    }
    /**
     * Only the fields are cleared. Click listeners already set on the views stay attached to them.
     */
    public static void reset(ly.appt.newphoto.CameraFragment target) {
        target.mPreview = null;
        target.mButtonPhotoCapture = null;
        target.mBackButton = null;
        target.mButtonFlipCamera = null;
        target.mButtonGallery = null;
        target.mPictureBox = null;
    }
}
