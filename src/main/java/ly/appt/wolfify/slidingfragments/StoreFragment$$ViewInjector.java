/*
 * Binds StoreFragment's three potion buttons from a root view. inject looks up each button by id,
 * stores it in the fragment's field and attaches a click listener that calls the matching click
 * method. reset clears the fields again.
 */
package ly.appt.wolfify.slidingfragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ly.appt.wolfify.R;

public class StoreFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ly.appt.wolfify.slidingfragments.StoreFragment target, Object source) {
    View view;
      // findRequiredView fails with the quoted description if the layout lacks this id, so all
      // three ids must exist in the store layout.
      view = finder.findRequiredView(source, R.id.btn_potion_bottle, "field 'potionBottle' and method 'potionBottleClick'");
      target.potionBottle = (android.widget.ImageButton) view;
      // ButterKnife's DebouncingOnClickListener forwards the tap to doClick, which calls the
      // fragment's handler for this button.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(
            android.view.View p0) {
          target.potionBottleClick();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_potion_jug, "field 'potionJug' and method 'potionJugClick'");
      target.potionJug = (android.widget.ImageButton) view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(
            android.view.View p0) {
          target.potionJugClick();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_potion_barrel, "field 'potionBarrel' and method 'potionBarrelClick'");
      target.potionBarrel = (android.widget.ImageButton) view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(
            android.view.View p0) {
          target.potionBarrelClick();
        }
      });
  }

  /**
   * Only the three fields are nulled; the click listeners stay attached to the views themselves.
   */
  public static void reset(ly.appt.wolfify.slidingfragments.StoreFragment target) {
    target.potionBottle = null;
    target.potionJug = null;
    target.potionBarrel = null;
  }
}
