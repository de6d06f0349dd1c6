/*
 * Drives the wolf-transformation effect. It switches the native GL engine's wolf mode, offers a
 * full-moon transform that is free on the full-moon day and otherwise paid for with potions, and
 * highlights the selected button in the effects scroll view. It also slides a store fragment in
 * behind a dimming overlay. mDidSlideOut and mIsAnimating are shared by switchFragments, the
 * back-stack callback and the animation-end callbacks, and keep opening and closing from
 * overlapping. setupSlideView must run before switchFragments, because it creates the overlay and
 * the fragment those methods use.
 */
package ly.appt.wolfify;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaldatix.glJni.GL2JNILib;

import ly.appt.ALAppController;
import ly.appt.ZaldatixApplication;
import ly.appt.blazar.Model;
import ly.appt.effectpicker.EffectView;
import ly.appt.effectpicker.EffectsHorizontalScrollView;
import ly.appt.model.Effect;
import ly.appt.model.FaceVectors;
import ly.appt.newphoto.NewPhotoActivity;
import ly.appt.wolfify.slidingfragments.OnStoreFragmentAnimationEndListener;
import ly.appt.wolfify.slidingfragments.StoreFragment;

public class WolfifyModel extends Model
    implements OnStoreFragmentAnimationEndListener, FragmentManager.OnBackStackChangedListener {

    /**
     * Native wolf modes 0 to 16 come in male and female pairs per rank, except DAYWALKER, which
     * has a single value.
     */
    public static final int CUB_MALE = 0;
    public static final int OMEGA_MALE = 1;
    public static final int BETA_MALE = 2;
    public static final int ALPHA_MALE = 3;
    public static final int PATRIARCH_MALE = 4;

    public static final int CUB_FEMALE = 5;
    public static final int OMEGA_FEMALE = 6;
    public static final int BETA_FEMALE = 7;
    public static final int ALPHA_FEMALE = 8;
    public static final int PATRIARCH_FEMALE = 9;

    public static final int DAYWALKER = 10;

    public static final int GHOST_MALE = 11;
    public static final int GHOST_FEMALE = 12;

    public static final int BLOOD_MALE = 13;
    public static final int BLOOD_FEMALE = 14;

    public static final int WHITE_MALE = 15;
    public static final int WHITE_FEMALE = 16;

    /**
     * These two codes are compared against getEffectMode(true) in setEffect and never reach
     * setWolfMode; each triggers an action instead.
     */
    public static final int FULLMOON = 100;
    public static final int POTION_STORE = 101;

    /**
     * Created without a Looper, so its posts run on the looper of the thread that first
     * initializes this class; setEffect uses it to return from its delay thread.
     */
    private static final Handler handler = new Handler();


    /**
     * The effect mode recorded when the effect file was read; didChangeEffect compares the current
     * mode against it.
     */
    protected int effect_org;

    public FaceVectors face;
    public Bitmap bitmap;

    /**
     * Reopens a saved result: readEffectFile also fills effect_org here through the override
     * below.
     */
    public WolfifyModel(Context appContext, String imageDirPath){
        super(appContext, imageDirPath);
        shouldResetEvent = false;
        isSetUp = false;
        readEffectFile();
        setLoaded();
    }

    /**
     * Starts a new transformation from a fresh bitmap and face; face and bitmap are kept so
     * writeFiles() can pass them on.
     */
    public WolfifyModel(Context appContext, String imageDirPath, Bitmap bitmap,
            FaceVectors face, Effect effect, boolean isMale) {
        super(appContext, imageDirPath);
        this.isMale = isMale;

        initializeCreate(bitmap);
        saveEffect(effect);

        shouldResetEvent = true;
        isSetUp = true;

        this.face = face;
        this.bitmap = bitmap;
    }

    @Override
    public void setEffect(final Effect effect) {
        // The special codes are checked with getEffectMode(true) whatever the gender; only the
        // normal branch uses isMale.
        if (effect.getEffectMode(true) == FULLMOON) {
            GL2JNILib gl2JNILib = getEngine().getGl2jniLib();
            gl2JNILib.startWolfifyFullMoon();
            // Between starting and stopping full-moon mode, a touch-down at (0.5, 0.5) is sent to
            // the engine.
            gl2JNILib.handleActionDown(0.5f, 0.5f);
            gl2JNILib.stopWolfifyFullMoon();

            // Waits about one second off the UI thread, then posts showFullMoonAlert through the
            // handler so the dialog is built on the handler's thread; an interrupted sleep just
            // shows it sooner.
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000L);
                    } catch (Exception e) {
                    }
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            showFullMoonAlert();
                        }
                    });
                }
            }.start();
        } else if (effect.getEffectMode(true) == POTION_STORE) {
            switchFragments();
        } else {
            engine.getGl2jniLib().setWolfMode(effect.getEffectMode(isMale));

            super.setEffect(effect);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Child positions are one past getIndexFromEffectMode; for example,
                    // ALPHA_FEMALE (8) maps to 3, so child 4 is highlighted.
                    int index = getIndexFromEffectMode(effect.getEffectMode(isMale)) + 1;
                    selectButtonAtIndex(index);
                }
            });

            hideProgressBar();
            // Slot 99 is not used by any makeSound code, so the howl never cuts off a makeSound
            // effect.
            SoundEffects.playSound(ZaldatixApplication.context(), R.raw.wolfifyhowl, 99);
        }
    }

    @Override
    public void writeFiles(){
        writeFiles(bitmap, face);
    }

    void showFullMoonAlert(){
        GL2JNILib gl2JNILib = getEngine().getGl2jniLib();
        // 0 means today is the full moon, and the transform is offered free.
        int daysToFullMoon = gl2JNILib.daysUntilFullMoon();
        if (daysToFullMoon == 0) {
            String yesText = "Transform!";
            new AlertDialog.Builder(mContext)
                .setTitle("It's the full moon!")
                .setMessage("It's the full moon! Transform now for FREE?")
                .setPositiveButton(yesText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        shouldStartFullmoon = true;
                        
                        EffectsHorizontalScrollView ehsv = (EffectsHorizontalScrollView) 
                                ((NewPhotoActivity)mContext)
                                .findViewById(R.id.effects_scroll_view);
                        ehsv.update();
                    }
                    })
               .setNegativeButton("Not now", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //do nothing
                    }
                })
                .setCancelable(false)
                .create().show();
        } else {
            
            SharedPreferences defaultSP = 
                    PreferenceManager.getDefaultSharedPreferences(ZaldatixApplication.context());
            // Potion count read from the default shared preferences; a missing value counts as 0.
            final int nPotion = defaultSP.getInt("PREFERENCE_WOLFIFY_POTION_NUM", 0);

            String yesText = "Transform!";
            // With zero potions the positive button opens the store instead of transforming.
            if (nPotion == 0) {
                yesText = "Get Potions!";
            }

            new AlertDialog.Builder(mContext)
                    .setTitle("Full moon in " + daysToFullMoon + " days!")
                    .setMessage("Use 10 Wolf Potions to transform now, or wait for the full moon?")
                    .setPositiveButton(yesText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (nPotion == 0) {
                                    switchFragments();
                                } else {
                                    // Any nonzero count takes this branch and deducts ten potions
                                    // before the transform flag is raised and the scroll view
                                    // refreshed.
                                    Model.addNumberOfPotions(-10);

                                    shouldStartFullmoon = true;
                                    EffectsHorizontalScrollView ehsv = (EffectsHorizontalScrollView) 
                                            ((NewPhotoActivity)mContext)
                                            .findViewById(R.id.effects_scroll_view);
                                    ehsv.update();
                                }
                            }
                    })
                    .setNegativeButton("Wait", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // do nothing
                            }
                        })
                    .setCancelable(false)
                    .create().show();
        }
    }

    View mDarkHoverView;
    StoreFragment mStoreFragment;
    /**
     * True from the moment the store starts sliding in until switchFragments starts closing it.
     */
    boolean mDidSlideOut = false;
    /**
     * Blocks switchFragments while a transition runs; it is cleared by the store fragment's
     * onAnimationEnd callback after opening, or by slideForward's end listener after closing.
     */
    boolean mIsAnimating = false;

    View.OnClickListener mClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            switchFragments();
        }
    };

    @Override
    public void setupSlideView(){
        final NewPhotoActivity newPhotoActivity = ((NewPhotoActivity) mContext);

        mDarkHoverView = newPhotoActivity.findViewById(R.id.dark_hover_view);
        mDarkHoverView.setOnClickListener(mClickListener);

        mStoreFragment = new StoreFragment();
        mStoreFragment.setModel(this);

        newPhotoActivity.getFragmentManager().addOnBackStackChangedListener(this);
        mStoreFragment.setOnStoreFragmentAnimationEndListener(this);

        // Intent extras are checked in order, so show_store wins over the transform extras;
        // transform costs ten potions, while transform_fullmoon starts for free.
        if (newPhotoActivity.getIntent().hasExtra("show_store")) {
            switchFragments();
        } else if (newPhotoActivity.getIntent().hasExtra("transform")) {
            Model.addNumberOfPotions(-10);
            startFullMoon();
        } else if (newPhotoActivity.getIntent().hasExtra("transform_fullmoon")) {
            startFullMoon();
        }
    }

    @Override
    public void switchFragments() {
        final NewPhotoActivity newPhotoActivity = ((NewPhotoActivity) mContext);

        if (mIsAnimating)
            return;

        mIsAnimating = true;
        if (mDidSlideOut) {
            mDidSlideOut = false;
            newPhotoActivity.getFragmentManager().popBackStack();
        } else {
            mDidSlideOut = true;
            Animator.AnimatorListener listener = new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    FragmentTransaction transaction = newPhotoActivity.getFragmentManager().beginTransaction();

                    // Enter animation slides in when added, and the pop-exit animation slides out
                    // when the back stack is popped.
                    transaction.setCustomAnimations(R.anim.slide_fragment_in, 0, 0, R.anim.slide_fragment_out);
                    transaction.add(R.id.move_to_back_container, mStoreFragment);
                    // Adding to the back stack lets popBackStack in switchFragments remove the
                    // fragment.
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            };

            slideBack(listener);
        }
    }

    @Override
    public void onBackStackChanged() {
        // Also fires when the fragment is added, but mDidSlideOut is true then, so only a pop
        // fades the overlay out.
        if (!mDidSlideOut)
            slideForward(null);
    }

    @Override
    public void onAnimationEnd() {
        mIsAnimating = false;
    }

    /**
     * Shows the overlay and fades it from 0 to 0.5 alpha over 50 ms; the caller's listener runs
     * when the fade ends.
     */
    public void slideBack(Animator.AnimatorListener listener) {
        ObjectAnimator darkHoverViewAnimator = ObjectAnimator.ofFloat(mDarkHoverView, "alpha",
                new float[]{0, 0.5f});
        mDarkHoverView.setVisibility(View.VISIBLE);

        AnimatorSet s  = new AnimatorSet();
        s.setDuration(50);
        s.playTogether(darkHoverViewAnimator);
        s.addListener(listener);
        s.start();
    }

    /**
     * After a 200 ms delay, fades the overlay from 0.5 to 0 over 50 ms, then sets it to GONE so it
     * stops taking clicks, and ends the transition.
     */
    public void slideForward(Animator.AnimatorListener listener) {
        ObjectAnimator darkHoverViewAnimator = ObjectAnimator.ofFloat(mDarkHoverView, "alpha",
                new float[]{0.5f, 0});

        AnimatorSet s = new AnimatorSet();
        s.playTogether(darkHoverViewAnimator);
        s.setStartDelay(200);
        s.setDuration(50);
        s.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator animation) {
                mIsAnimating = false;
                mDarkHoverView.setVisibility(View.GONE);
            }
        });
        s.start();
    }

    @Override
    public void updateEffectsHorizontalScrollView(){
        // The male mode is used for the index, which matches the female index because
        // getIndexFromEffectMode maps each pair to the same slot.
        int effect_num = getIndexFromEffectMode(effect.getEffectMode(true)) + 1;
        selectButtonAtIndex(effect_num);

        EffectsHorizontalScrollView esv = (EffectsHorizontalScrollView) ((NewPhotoActivity) mContext)
                .findViewById(R.id.effects_scroll_view);

        LinearLayout container = esv.getContainer();
        if (container!=null && container.getChildCount()>0) {
            for (int x=0; x<container.getChildCount(); x++) {
                EffectView effectView = (EffectView) container.getChildAt(x);
                if (effectView != null) {
                    Effect effect = effectView.getEffect();

                    // On Amazon builds, hides the badge of each effect whose SKU is stored as true
                    // in the Amazon preferences; an exception from getSKU is ignored.
                    if (ZaldatixApplication.isAmazonApp()) {
                        String sku = "";
                        try {
                            sku = effect.getSKU();
                        } catch (Exception e) {  
                        }

                        SharedPreferences app_preferences_amazon =
                                ZaldatixApplication.context().getSharedPreferences(
                                        ALAppController.getAmazonSharedPreferenceName(),
                                        Context.MODE_PRIVATE);
                        if (app_preferences_amazon.getBoolean(sku, false)) {
                            ((ImageView)effectView.findViewById(R.id.effect_image_badge))
                                    .setVisibility(ImageView.INVISIBLE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears the selection marker on every child, then shows it on the child at index; getChildAt
     * returns null for an out-of-range index, which leaves nothing selected. Every child is cast
     * to EffectView.
     */
    void selectButtonAtIndex(int index){
        EffectsHorizontalScrollView esv = (EffectsHorizontalScrollView) ((NewPhotoActivity) mContext)
                .findViewById(R.id.effects_scroll_view);

        LinearLayout container = esv.getContainer();
        if (container!=null && container.getChildCount()>0) {
            for (int x=0; x<container.getChildCount(); x++) {
                EffectView effectView = (EffectView) container.getChildAt(x);
                if (effectView != null) {
                    effectView.findViewById(R.id.selectionView).setVisibility(View.GONE);
                }
            }

            EffectView effectView = (EffectView) container.getChildAt(index);

            if (effectView != null) {
                effectView.findViewById(R.id.selectionView).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Maps both genders of a rank to the same button slot; the slots do not follow the constant
     * order, so GHOST maps to 7 although WHITE (5) and BLOOD (6) have higher codes. CUB and
     * unknown modes map to 0.
     */
    int getIndexFromEffectMode(int mode) {
        int index = 0;
        switch (mode) {
            case OMEGA_MALE:
            case OMEGA_FEMALE:
                index = 1;
                break;
            case BETA_MALE:
            case BETA_FEMALE:
                index = 2;
                break;
            case ALPHA_MALE:
            case ALPHA_FEMALE:
                index = 3;
                break;
            case PATRIARCH_MALE:
            case PATRIARCH_FEMALE:
                index = 4;
                break;
            case GHOST_MALE:
            case GHOST_FEMALE:
                index = 7;
                break;
            case WHITE_MALE:
            case WHITE_FEMALE:
                index = 5;
                break;
            case BLOOD_MALE:
            case BLOOD_FEMALE:
                index = 6;
                break;
            case DAYWALKER:
                index = 8;
                break;
            case CUB_MALE:
            case CUB_FEMALE:
            default:
                index = 0;
                break;
        }
        return index;
    }

    @Override
    protected void readEffectFile() {
        super.readEffectFile();

        // Recorded after the base class has loaded effect, so it reflects the saved mode for the
        // current gender.
        effect_org = effect.getEffectMode(isMale);
    }

    @Override
    public boolean didChangeEffect() {
        return effect_org != effect.getEffectMode(isMale);
    }

    @Override
    public void prepareToGoBackToScrollView(){
        // Turns off the engine's full-moon mode before returning to the scroll view.
        getEngine().getGl2jniLib().stopWolfifyFullMoon();
    }
}
