/*
 * Binds PhotoListFragment to its inflated layout. inject looks up the photo list and five buttons
 * in the given source and stores the list in the target's mListView. It then gives each button a
 * click listener that calls the matching target method. reset clears only mListView, and the
 * listeners stay on their views.
 */
package ly.appt.home;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ly.appt.R;

public class PhotoListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PhotoListFragment target, Object source) {
    View view;
    // Each findRequiredView call passes a label naming the binding, which is used in the error
    // raised when the id is absent from the source, so a layout lacking any of these six ids fails
    // here.
    view = finder.findRequiredView(source, R.id.listview_photos, "field 'mListView'");
    target.mListView = (android.widget.ListView) view;
    view = finder.findRequiredView(source, R.id.btn_camera, "method 'onCameraClicked'");
    // DebouncingOnClickListener filters rapid repeat clicks before doClick runs; the clicked view
    // argument is ignored and only the target method is called.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onCameraClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_promo, "method 'onPromoClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onPromoClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_store, "method 'onStoreClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onStoreClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_moon, "method 'onMoonClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onMoonClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_camera_wolfify, "method 'onCameraWolfifyClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onCameraWolfifyClicked();
        }
      });
  }

  /**
   * Clears only the list reference; the button listeners set in inject are not removed.
   */
  public static void reset(PhotoListFragment target) {
    target.mListView = null;
  }
}
