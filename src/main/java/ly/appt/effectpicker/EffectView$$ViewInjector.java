/*
 * Binds EffectView's six view fields to the children found by id under the given source, casting
 * the image and text views to ImageView and TextView, while reset sets all six back to null.
 * EffectView.init reaches this binding through ButterKnife.inject(this, this), so the fields stay
 * null until that call has run.
 */
package ly.appt.effectpicker;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import ly.appt.R;

public class EffectView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, EffectView target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when an id is absent, and the quoted field
    // name is the description used in that failure.
    view = finder.findRequiredView(source, R.id.effect_image, "field 'mEffectImage'");
    target.mEffectImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.effect_image_badge, "field 'mEffectImageBadge'");
    target.mEffectImageBadge = view;
    view = finder.findRequiredView(source, R.id.effect_text, "field 'mEffectText'");
    target.mEffectText = (TextView) view;
    view = finder.findRequiredView(source, R.id.overlay, "field 'mOverlay'");
    target.mOverlay = view;
    view = finder.findRequiredView(source, R.id.effect_image_badge1, "field 'mEffectImageBadge1'");
    target.mEffectImageBadge1 = view;
    view = finder.findRequiredView(source, R.id.effect_image_badge_topleft, "field 'mEffectImageBadgeTopLeft'");
    target.mEffectImageBadgeTopLeft = view;
  }

  public static void reset(EffectView target) {
    target.mEffectImage = null;
    target.mEffectImageBadge = null;
    target.mEffectText = null;
    target.mOverlay = null;
    target.mEffectImageBadge1 = null;
    target.mEffectImageBadgeTopLeft = null;
  }
}
