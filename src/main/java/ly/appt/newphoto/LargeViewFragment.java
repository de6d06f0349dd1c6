/*
 * Gives fragments a way to size a preview view as a square whose side is 68% of the display
 * height, or the display width if that is larger. If that would leave less than 100 dp for buttons
 * below the view and the action bar, the height is cut down to make room. scaleLargeView edits the
 * view's existing layout params in place, so the view must already have them.
 */
package ly.appt.newphoto;

import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;

import ly.appt.R;

public class LargeViewFragment extends SherlockFragment{
	/**
	 * Fraction of the display height used for the side of the square.
	 */
	public static final float SCALE = 0.68f;

	public LargeViewFragment() {
		super();
	}

	public void scaleLargeView(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();

		Display display = getActivity().getWindowManager().getDefaultDisplay();
		int newHeight = 0;
		int width = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
			Point p = new Point();
			display.getSize(p);
			newHeight = (int)(p.y * SCALE);
			width = p.x;
		}else{
			newHeight = (int) (display.getHeight() * SCALE);
			width = display.getWidth();
		}

		// the view is square; its side is the larger of the two values
		if (newHeight >= width){
			width = newHeight;
		}

		params.width = width;
		params.height = params.width;

		 // 100 dp is the minimum height of the button bar

		DisplayMetrics dm = getSherlockActivity().getResources().getDisplayMetrics();

		Point p = new Point();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
			display.getSize(p);
		}else{
			p.set(display.getWidth(), display.getHeight());
		}
		// The longer display side is taken as the full screen height, whatever the orientation.
		int maxDim = 0;
		if (p.x > p.y){
			maxDim = p.x;
		}else{
			maxDim = p.y;
		}

		TypedValue tv = new TypedValue();
		int actionBarHeight = 0;
		if (getSherlockActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,
					getResources().getDisplayMetrics());
		}
		// if there is no action bar get the action bar size compat package
		if (actionBarHeight == 0
				&& getSherlockActivity().getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)){
			actionBarHeight = TypedValue.complexToDimensionPixelSize(
					tv.data, getResources().getDisplayMetrics());
		}

		// Example: on a 768x1024 display at density 2 with a 112 px action bar, the side is 768
		// because 696 is smaller. The space left is 1024 - 768 - 112 = 144 px, which is 72 dp, so
		// the height becomes 1024 - 112 - 200 = 712 while the width stays 768.
		int buttonBarHeight = maxDim - params.height - actionBarHeight;
		if ( (int) (buttonBarHeight / dm.density) < 100){
			params.height = (int) (maxDim - actionBarHeight - 100f * dm.density);
		}
		view.setLayoutParams(params);
	}
}
