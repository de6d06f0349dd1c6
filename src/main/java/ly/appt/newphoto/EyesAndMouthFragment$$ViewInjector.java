/*
 * Binds an EyesAndMouthFragment to its inflated layout. inject looks up the touch view and four
 * buttons in source through the finder, stores the touch view on the fragment and routes each
 * button's click to the matching fragment method. reset clears the stored view. Each
 * findRequiredView call passes a string naming the field or method it serves.
 */
package ly.appt.newphoto;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ly.appt.EyesAndMouthView;
import ly.appt.R;

public class EyesAndMouthFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final EyesAndMouthFragment target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.eyes_and_mouth_touch_view, "field 'mEyesAndMouthTouchView'");
    target.mEyesAndMouthTouchView = (EyesAndMouthView) view;
    // The view local is reassigned for each button. The listeners call methods on target, which is
    // final so the anonymous classes can capture it.
    view = (View) finder.findRequiredView(source, R.id.btn_back, "method 'backClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.backClicked();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.btn_he_wolf, "method 'onHeWolfClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.onHeWolfClick();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.btn_she_wolf, "method 'onSheWolfClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.onSheWolfClick();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.btn_next, "method 'onNextClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.onNextClick();
        }
      });
  }

  /**
   * Only the injected field is cleared; reset leaves the click listeners set on the buttons.
   */
  public static void reset(EyesAndMouthFragment target) {
    target.mEyesAndMouthTouchView = null;
  }
}
