/*
 * Binds the views of an EffectsFragment layout to its fields and connects four buttons to its
 * click methods. inject runs after the layout is inflated. reset clears the same eight fields so
 * the fragment stops referring to views it no longer shows. Each lookup goes through the
 * ButterKnife Finder, which throws with the given description when the id is absent. Each click
 * listener is a DebouncingOnClickListener, so quick repeated taps on one button are dropped rather
 * than calling the handler again.
 */
package ly.appt.newphoto;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ly.appt.GLView;
import ly.appt.R;
import ly.appt.effectpicker.EffectsHorizontalScrollView;

public class EffectsFragment$$ViewInjector {
    /**
     * target is final so the anonymous listeners below can call back into it; source is the
     * inflated root view that EffectsFragment hands to ButterKnife.inject.
     */
    public static void inject(ButterKnife.Finder finder, final ly.appt.newphoto.EffectsFragment target, Object source) {
        View view;

        // The description string only appears in the error raised for a missing id; the casts are
        // unchecked, so a layout element of another type fails here with ClassCastException.
        view = finder.findRequiredView(source, R.id.glTestView, "field 'mGlView'");
        target.mGlView = (GLView) view;

        view = finder.findRequiredView(source, R.id.preview, "field 'mPlaceHolder'");
        target.mPlaceHolder = view;

        view = finder.findRequiredView(source, R.id.buttonSave, "field 'buttonSave' and method 'buttonSaveClick'");
        target.buttonSave = (Button) view;
        // The listener goes on the same view just stored, so a tap on Save reaches buttonSaveClick
        // on the fragment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.buttonSaveClick();
            }
        });

        view = finder.findRequiredView(source, R.id.buttonDelete, "field 'buttonDelete' and method 'buttonDeleteClick'");
        target.buttonDelete = (ImageButton) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.buttonDeleteClick();
            }
        });

        view = finder.findRequiredView(source, R.id.shareButton, "field 'shareButton' and method 'shareButtonClick'");
        target.shareButton = (ImageButton) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.shareButtonClick();
            }
        });

        view = finder.findRequiredView(source, R.id.edit_apply_button, "field 'editApplyButton' and method 'editApplyButtonClick'");
        target.editApplyButton = (ImageButton) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.editApplyButtonClick();
            }
        });

        // Both scroll views share one type; the fragment tells them apart only by which field
        // holds which.
        view = finder.findRequiredView(source, R.id.effects_scroll_view, "field 'mEffectsHorizontalScrollView'");
        target.mEffectsHorizontalScrollView = (EffectsHorizontalScrollView) view;

        view = finder.findRequiredView(source, R.id.detail_scroll_view, "field 'mDetailHorizontalScrollView'");
        target.mDetailHorizontalScrollView = (EffectsHorizontalScrollView) view;
    }

    /**
     * Must mirror inject field for field, since a field set there and not cleared here keeps its
     * view referenced; the click listeners are not removed here.
     */
    public static void reset(ly.appt.newphoto.EffectsFragment target) {
        target.mGlView = null;
        target.mPlaceHolder = null;
        target.buttonSave = null;
        target.buttonDelete = null;
        target.shareButton = null;
        target.editApplyButton = null;
        target.mEffectsHorizontalScrollView = null;
        target.mDetailHorizontalScrollView = null;
    }
}
