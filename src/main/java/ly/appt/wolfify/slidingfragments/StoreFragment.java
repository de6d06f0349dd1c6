/*
 * Shows the potion store as a sliding fragment with three buy buttons, each wired by ButterKnife
 * to a click method. The owner should call setClickListener,
 * setOnStoreFragmentAnimationEndListener and setModel before showing it: the first is attached in
 * onCreateView, the second is notified when the slide-in animator ends, and the third is used
 * after every successful purchase. Prices come from the IABSupport singleton once the view exists,
 * and a purchase credits potions to Model, refreshes the activity's effects scroll view and asks
 * the model to switch fragments.
 */
package ly.appt.wolfify.slidingfragments;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import ly.appt.IAB.IABSupport;
import ly.appt.IAB.IABSupportCallback;
import ly.appt.blazar.Model;
import ly.appt.effectpicker.EffectsHorizontalScrollView;
import ly.appt.wolfify.R;

/**
 * A {@link Fragment} that shows the potion store. The {@link OnStoreFragmentAnimationEndListener}
 * set on it is notified when the slide in animation ends.
 */
public class StoreFragment extends Fragment {

    /**
     * Attached to the whole root view in onCreateView; still null there if setClickListener was
     * not called first.
     */
    View.OnClickListener clickListener;
    OnStoreFragmentAnimationEndListener mListener;
    /**
     * Read only in the purchase success callbacks, which call switchFragments on it, so it must be
     * set through setModel before any purchase completes.
     */
    Model mModel;

    @InjectView(R.id.btn_potion_bottle) ImageButton potionBottle;
    @InjectView(R.id.btn_potion_jug) ImageButton potionJug;
    @InjectView(R.id.btn_potion_barrel) ImageButton potionBarrel;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store, container, false);
        // Fills potionBottle, potionJug and potionBarrel and hooks up their click methods through
        // StoreFragment$$ViewInjector.
        ButterKnife.inject(this, view);
        view.setOnClickListener(clickListener);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // These SKU strings must match the ones passed to purchase and consume in the click
        // methods below; the returned price text is shown as is.
        String potion_bottle_price= IABSupport.getInstance().getPrice("potion_bottle");
        String potion_jug_price =IABSupport.getInstance().getPrice("potion_jug");
        String potion_barrel_price =IABSupport.getInstance().getPrice("potion_barrel");

        TextView bottlePrice,jugPrice,barrelPrice;


        bottlePrice=(TextView) getView().findViewById(R.id.price_bottle);
        jugPrice=(TextView)  getView().findViewById(R.id.price_jug);
        barrelPrice=(TextView)  getView().findViewById(R.id.price_barrel);
        bottlePrice.setText(potion_bottle_price);
        jugPrice.setText(potion_jug_price);
        barrelPrice.setText(potion_barrel_price);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }


    @Override
    public Animator onCreateAnimator(final int transit, final boolean enter, final int nextAnim) {
        // Only the entering animator gets an end listener; the exit slide notifies nobody.
        final int animResId = enter ? R.anim.slide_fragment_in : R.anim.slide_fragment_out;
                Animator anim = AnimatorInflater.loadAnimator(getActivity(), animResId);
        if (enter) {
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {

                    // Called with no null check, so the listener must be set before the fragment
                    // slides in.
                    mListener.onAnimationEnd();
                }
            });
        }
        return anim;
    }

    public void setOnStoreFragmentAnimationEndListener(OnStoreFragmentAnimationEndListener listener) {
        this.mListener = listener;
    }

    public void setModel(Model model){
        this.mModel = model;
    }


    /**
     * Starts the purchase of a potion bottle; on success the potions are added.
     */
    @OnClick(R.id.btn_potion_bottle)
    public void potionBottleClick() {

        Log.e("FractionalFrameLayout","potion_bottle");
        // Any exception thrown while starting the purchase is caught and dropped, and the user
        // sees no message.
        try {
            IABSupport.getInstance().purchase(getActivity(), "potion_bottle", new IABSupportCallback()
            {

                @Override
                public void success() {

                    // The same SKU passed to purchase is consumed before the potions are credited;
                    // the bottle adds 200, the jug 600 and the barrel 1250.
                    IABSupport.getInstance().consume("potion_bottle");
                    Model.addNumberOfPotions(200);
                    // Found through the host activity, so the fragment must still be attached when
                    // this callback runs; update() is called only after the count has changed.
                    EffectsHorizontalScrollView ehsv = (EffectsHorizontalScrollView) getActivity().findViewById(R.id.effects_scroll_view);
                    ehsv.update();
                    mModel.switchFragments();
                    Toast.makeText(getActivity(), "You can now use potions to transform into werewolf!", Toast.LENGTH_LONG).show();

                }

                // error() does nothing, so a failed or cancelled purchase leaves the potion count
                // and the screen unchanged.
                @Override
                public void error() {


                }


            });
        }catch(Exception ex){

        }

    }




    /**
     * Starts the purchase of a potion jug; on success the potions are added.
     */
    @OnClick(R.id.btn_potion_jug)
    public void potionJugClick() {
        Log.e("FractionalFrameLayout","potion jug");
        try {
            IABSupport.getInstance().purchase(getActivity(), "potion_jug", new IABSupportCallback()
            {

                @Override
                public void success() {
                IABSupport.getInstance().consume("potion_jug");
                // The jug and barrel show the toast before crediting potions, while the bottle
                // shows it last; each success path still runs consume, credit, update and
                // switchFragments in that order.
                Toast.makeText(getActivity(), "You can now use potions to transform into werewolf!", Toast.LENGTH_LONG).show();
                Model.addNumberOfPotions(600);
                EffectsHorizontalScrollView ehsv = (EffectsHorizontalScrollView) getActivity().findViewById(R.id.effects_scroll_view);
                ehsv.update();
                mModel.switchFragments();}
                @Override
                public void error() {


                }


            });
        }catch(Exception ex){

        }

    }




    /**
     * Starts the purchase of a potion barrel; on success the potions are added.
     */
    @OnClick(R.id.btn_potion_barrel)
    public void potionBarrelClick() {
        Log.e("FractionalFrameLayout","potion barrel");
        try {
            IABSupport.getInstance().purchase(getActivity(), "potion_barrel", new IABSupportCallback()
            {

                @Override
                public void success() {
                    IABSupport.getInstance().consume("potion_barrel");
                    Toast.makeText(getActivity(), "You can now use potions to transform into werewolf!", Toast.LENGTH_LONG).show();
                    Model.addNumberOfPotions(1250);
                    EffectsHorizontalScrollView ehsv = (EffectsHorizontalScrollView) getActivity().findViewById(R.id.effects_scroll_view);
                    ehsv.update();
                    mModel.switchFragments();}
                @Override
                public void error() {


                }


            });
        }catch(Exception ex){

        }

    }



}
