/*
 * A square list row that shows one Effect's image and title, plus a badge for effects that are
 * neither free nor purchased. View fields are bound lazily by init, which only setEffect and
 * setOnClickListener call. Because of that, update, updateEffectImageBadge and
 * setEffectButtonImage need one of those calls to have run first. Clicks land on the overlay child
 * and are passed on with the row itself as the source view. The selected flag is plain state that
 * EffectsHorizontalScrollView sets and scans.
 */
package ly.appt.effectpicker;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nineoldandroids.view.ViewHelper;
import com.zaldatix.glJni.Constants;

import ly.appt.ALAppController;
import ly.appt.ZaldatixApplication;
import ly.appt.IAB.IABSupport;
import ly.appt.R;
import ly.appt.model.Effect;

public class EffectView extends RelativeLayout {

	private static final String TAG = EffectView.class.getSimpleName();

	private static final float DEFAULT_SCALE = 1f;
	private static final float SCALE = 0.0f;
	
	private static final int SELECTED_COLOR = Color.parseColor("#c00a09");

	@InjectView(R.id.effect_image)
	ImageView mEffectImage;
	
	@InjectView(R.id.effect_image_badge) 
	View mEffectImageBadge;
	
	@InjectView(R.id.effect_image_badge1) 
	View mEffectImageBadge1;
	
	@InjectView(R.id.effect_text)
	TextView mEffectText;
	
	@InjectView(R.id.overlay)
	View mOverlay;
	
	@InjectView(R.id.effect_image_badge_topleft)
	View mEffectImageBadgeTopLeft;

	private boolean mSelected = false;
	private Effect mEffect;

	public EffectView(Context context) {
		super(context);
	}

	public EffectView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EffectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		ViewHelper.setScaleX(this, DEFAULT_SCALE);
		ViewHelper.setScaleY(this, DEFAULT_SCALE);		
	}

	private void init() {
		
		// Binds only when one of these three fields is still unset, so repeated setEffect or
		// setOnClickListener calls do not look the views up again.
		if (mEffectImage == null || mEffectText == null || mOverlay == null) {
			ButterKnife.inject(this, this);
		}

	}

	public Effect getEffect() {
		return (Effect) getTag();
	}	

	@Override
	public void setOnClickListener(final OnClickListener onClickListener) {
		
		if (onClickListener != null) {
			
			init();
	
			mOverlay.setOnClickListener(new OnClickListener() {
	
				@Override
				public void onClick(View v) {
					onClickListener.onClick(EffectView.this);
				}
	
			});
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Passes the height spec for both dimensions, so the row is measured with its width
		// following its height.
		super.onMeasure(heightMeasureSpec, heightMeasureSpec);
	}

	/**
	 * A null effect changes nothing. Otherwise the tag is set last, and getEffect reads that tag.
	 */
	public void setEffect(Effect effect) {
		
		if (effect != null) {
			init();
	
			this.mEffect = effect;
			mEffectImage.setImageResource(effect.getImageResource());
			mEffectText.setText(effect.getTitle());
			
			// White title text only in WOLFIFY or ZOMBIFY mode. In other modes the text keeps its
			// layout color.
			if (ALAppController.getGenMode()==Constants.WOLFIFY||ALAppController.getGenMode()==Constants.ZOMBIFY){
				mEffectText.setTextColor(Color.WHITE);
			}
			
			updateEffectImageBadge();
			setTag(effect);
		}
		
	}
	
	public void update() {
		
		// Reads mEffect without a null check, so setEffect must already have been given a non-null
		// effect.
		final Effect effect = mEffect;
		mEffectImage.setImageResource(effect.getImageResource());
		mEffectText.setText(effect.getTitle());
		
		updateEffectImageBadge();
	}
	
	public void updateEffectImageBadge(){
		
		final Effect effect = mEffect;
		// Both branches apply the same badge rule. In the first branch the purchase state is the
		// boolean stored under the effect's SKU in the named shared preferences, with false as the
		// default. In the second branch IABSupport decides.
		if(ZaldatixApplication.isAmazonApp()){
			SharedPreferences app_preferences = ZaldatixApplication.context().getSharedPreferences(ALAppController.getAmazonSharedPreferenceName(), 0);
			try{
				boolean bought = app_preferences.getBoolean(effect.getSKU(),false);
				
				if (mEffect.isFree() || bought) {
					mEffectImageBadge.setVisibility(View.GONE);
					mEffectImageBadgeTopLeft.setVisibility(View.GONE);
					
				} else {
					mEffectImageBadge.setVisibility(View.VISIBLE);
					
					// Wolfify shows the top-left badge in place of the standard one.
					if(ALAppController.getGenMode()==Constants.WOLFIFY){
						mEffectImageBadge.setVisibility(View.GONE);
						mEffectImageBadgeTopLeft.setVisibility(View.VISIBLE);
					}
				}
			} catch (Exception e) {
				// badges stay as they are if the purchase state can't be read
			}
		}
		else{
			
			if (mEffect.isFree() || isPurchased(effect)) {
				mEffectImageBadge.setVisibility(View.GONE);
				mEffectImageBadgeTopLeft.setVisibility(View.GONE);
			} else {
				// Outside WOLFIFY mode the top-left badge is not touched here, so it keeps its
				// previous visibility.
				mEffectImageBadge.setVisibility(View.VISIBLE);
				if(ALAppController.getGenMode()==Constants.WOLFIFY){
					mEffectImageBadge.setVisibility(View.GONE);
					mEffectImageBadgeTopLeft.setVisibility(View.VISIBLE);
				}
			}

		}
	}
	
	private static final boolean isPurchased(Effect effect) {
		try {
			return IABSupport.getInstance().isPurchased(effect);
		} catch (Exception e) {
			Log.w(TAG, e);
		}

		return false;
	}	

	/**
	 * Only stores the flag; no visual change follows from selection in this class.
	 */
	public void setEffectSelected(boolean selected) {
		
		if(mSelected!=selected){
			mSelected = selected;
		}
	}

	public boolean isEffectSelected() {
		return mSelected;
	}
	
	public void setEffectButtonImage(int resId){
		mEffectImage.setImageResource(resId);
	}	

}
