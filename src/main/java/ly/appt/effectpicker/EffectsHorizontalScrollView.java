/*
 * A horizontal strip of EffectView rows built from an Effect array. addEffects inflates one row
 * per effect into the scroll view's first child LinearLayout and gives every row the same internal
 * click handler. A click goes to the optional OnEffectClickListener, whose boolean result decides
 * whether the selection moves and the strip scrolls the row to its center. Selection lives in each
 * row's flag, and the selection getters scan the rows in order. update needs addEffects to have
 * run first, because that call sets the container.
 */
package ly.appt.effectpicker;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import ly.appt.R;
import ly.appt.model.Effect;

public class EffectsHorizontalScrollView extends HorizontalScrollView {

	private static final String TAG = EffectsHorizontalScrollView.class.getSimpleName();

	public static interface OnEffectClickListener {

		/**
		 * Returning true lets the clicked row become selected and centered. Returning false leaves
		 * selection and scroll position unchanged.
		 */
		boolean onEffectClick(Effect effect, EffectView v);

	}

	private LinearLayout mContainer;

	private Effect[] mEffects;

	private OnEffectClickListener mOnEffectClickListener;

	public EffectsHorizontalScrollView(Context context) {
		super(context);
	}

	public EffectsHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EffectsHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnEffectClickListener(OnEffectClickListener onEffectClickListener) {
		this.mOnEffectClickListener = onEffectClickListener;
	}

	public Effect[] getEffects() {
		return mEffects;
	}

	public LinearLayout getContainer() {
		return mContainer;
	}

	/**
	 * The first call takes child 0 as the container, so the layout must hold a LinearLayout there.
	 * Later calls clear the old rows before adding new ones. Rows are inflated without attaching,
	 * so they get the container's layout params and are then added in array order.
	 */
	public void addEffects(Effect[] effects) {
		this.mEffects = effects;
		if (mContainer == null) {
			mContainer = (LinearLayout) getChildAt(0);
		} else {
			mContainer.removeAllViews();
		}
		for (Effect effect : effects) {
			final EffectView row = (EffectView) LayoutInflater.from(getContext()).inflate(R.layout.row_effect, mContainer,
					false);
			row.setEffect(effect);
			
			row.setOnClickListener(mOnClickListener);

			mContainer.addView(row);

		}
	}
	
	/**
	 * Returns the first row whose flag is set, or null when there are no rows or none is selected.
	 */
	public Effect getSelectedEffect() {
		
		if (mContainer != null && mContainer.getChildCount() > 0) {			
			for (int x = 0; x < mContainer.getChildCount(); x++) {
				final EffectView row = (EffectView) mContainer.getChildAt(x);
				if (row != null && row.isEffectSelected()) {
					return row.getEffect();
				}
			}
		}
		
		return null;
	}
	
	public int getSelectedEffectIndex() {
		if (mContainer != null && mContainer.getChildCount() > 0) {
			for (int x = 0; x < mContainer.getChildCount(); x++) {
				final EffectView row = (EffectView) mContainer.getChildAt(x);
				if (row != null && row.isEffectSelected()) {
					return x;
				}
			}
		}		
		
		return -1;
	}	

	public void setSelectedEffect(Effect effect) {
		if (mContainer != null && effect != null && mContainer.getChildCount() > 0) {			
			for (int x = 0; x < mContainer.getChildCount(); x++) {
				final EffectView row = (EffectView) mContainer.getChildAt(x);
				if (row != null) {
					// Compares by reference, so only a row holding this exact Effect instance is
					// selected and every other row is cleared. A null effect leaves all flags
					// unchanged.
					row.setEffectSelected(effect == row.getEffect());
				}
			}
		}
	}
	
	public void setSelectedEffect(Effect effect, final View v) {
		setSelectedEffect(effect);
		
		//
		// Scroll to make item in center
		//
		new Handler().post(new Runnable() {
			public void run() {
				int vLeft = v.getLeft();
				int vRight = v.getRight();
				int sWidth = EffectsHorizontalScrollView.this.getWidth();
				EffectsHorizontalScrollView.this.smoothScrollTo(((vLeft + vRight) / 2) - (sWidth / 2), 0);
			}
		});		
	}

	public void update() {

		for (int i = 0; i < mContainer.getChildCount(); i ++) {
			final EffectView row = (EffectView) mContainer.getChildAt(i); 
			if (row != null) {
				row.update();
			}
		}

	}


	private final OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			final EffectView effectView = (EffectView) v;

			// With no listener set, every click selects the row. The cast is valid because
			// EffectView passes itself as the clicked view.
			if (mOnEffectClickListener != null) {
				if (mOnEffectClickListener.onEffectClick(effectView.getEffect(), effectView)) {
					setSelectedEffect(effectView.getEffect(), v);
				}
			} else {
				setSelectedEffect(effectView.getEffect(), v);
			}

			
		}

	};

}
