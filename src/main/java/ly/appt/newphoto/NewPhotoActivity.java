package ly.appt.newphoto;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.amazon.device.iap.PurchasingService;
import com.amazon.sample.iap.entitlement.MySKU;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import ly.appt.ALAppController;
import ly.appt.IAB.IABSupport;
import ly.appt.R;
import ly.appt.effectpicker.EffectView;
import ly.appt.effectpicker.EffectsHorizontalScrollView;
import ly.appt.model.Effect;
import ly.appt.model.FaceVectors;
import ly.appt.model.FreeEffectException;

/**
 * Photo editor. A new photo goes camera, feature points, effects; an intent with "load_image"
 * opens that saved photo in the effects screen straight away. The activity holds what the
 * fragments hand on: the photo, its face vectors, the gender and the effects screen.
 */
public class NewPhotoActivity extends SherlockFragmentActivity {

    private static final String INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000005";

    private Bitmap mCurrentBitmap;
    private FaceVectors mCurrentFaceVectors;
    private boolean mIsMale = true;
    private EffectsFragment mEffectsFragment;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            Fragment first;
            if (getIntent().hasExtra("load_image")) {
                mEffectsFragment = new EffectsFragment();
                first = mEffectsFragment;
            } else {
                first = new CameraFragment();
            }
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, first).commit();
        }
    }

    /**
     * Billing answers its own request code first; everything else goes to the fragments.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!IABSupport.getInstance().handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The potion store is the only fragment on the platform back stack: back slides it out.
     */
    @Override
    public void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() > 0 && mEffectsFragment != null) {
            mEffectsFragment.getModel().switchFragments();
        } else {
            super.onBackPressed();
        }
    }

    public Bitmap getCurrentBitmap() {
        return mCurrentBitmap;
    }

    public void setCurrentBitmap(Bitmap bitmap) {
        mCurrentBitmap = bitmap;
    }

    public FaceVectors getCurrentFaceVectors() {
        return mCurrentFaceVectors;
    }

    public void setCurrentFaceVectors(FaceVectors faceVectors) {
        mCurrentFaceVectors = faceVectors;
    }

    public boolean isMale() {
        return mIsMale;
    }

    public void setIsMale(boolean isMale) {
        mIsMale = isMale;
    }

    public void setEffectsFragment(EffectsFragment effectsFragment) {
        mEffectsFragment = effectsFragment;
    }

    /**
     * Puts the face-loading spinner over the content. A new photo's face is built on the first
     * frame, so the spinner shows until the model hides it; a saved photo starts without it.
     */
    public void createProgressBar() {
        if (mProgressBar == null) {
            mProgressBar = new ProgressBar(this);
            mProgressBar.setIndeterminate(true);
            ((ViewGroup) findViewById(android.R.id.content)).addView(mProgressBar,
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        mProgressBar.setVisibility(getIntent().hasExtra("load_image") ? View.GONE : View.VISIBLE);
    }

    public void showProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves the face alone on screen for the full moon transformation.
     */
    public void prepareWolfifyTransformation() {
        findViewById(R.id.effect_tab).setVisibility(View.INVISIBLE);
        getSupportActionBar().hide();
    }

    /**
     * Brings the controls back; the strip shows the potions left.
     */
    public void finishWolfifyTransformation() {
        findViewById(R.id.effect_tab).setVisibility(View.VISIBLE);
        getSupportActionBar().show();
        ((EffectsHorizontalScrollView) findViewById(R.id.effects_scroll_view)).update();
    }

    public void showInterstitial() {
        final InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(INTERSTITIAL_AD_UNIT_ID);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build());
    }

    /**
     * Amazon installs keep their purchases in their own preferences, keyed by SKU. A bought
     * effect may be applied; any other goes to the Amazon store and is not applied.
     */
    public boolean onEffectClick(Effect effect, EffectView view) throws FreeEffectException {
        SharedPreferences amazonPreferences = getSharedPreferences(
                ALAppController.getAmazonSharedPreferenceName(), MODE_PRIVATE);
        if (amazonPreferences.getBoolean(effect.getSKU(), false)) {
            return true;
        }

        MySKU mySku = MySKU.valueForSKU(effect.getSKU());
        if (mySku != null) {
            PurchasingService.purchase(mySku.getSku());
        }
        return false;
    }
}
