/*
 * Shows the home screen's photo list with a top banner ad and buttons that lead into
 * NewPhotoActivity. onCreateView and onViewCreated set up the layout, and there the gen mode from
 * ALAppController picks the ad unit and which buttons show. Each onResume runs LoadPhotoListTask,
 * which reads image directories from DataManager and swaps them into the adapter. List clicks and
 * the store and moon paths open an image by passing its path as "load_image", and successful
 * returns under EDIT_IMAGE_REQUEST are reported to MainActivity through imagesChanged. Several
 * methods cast the host to MainActivity, so the fragment must run inside one.
 */
package ly.appt.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.zaldatix.glJni.Constants;
import com.zaldatix.glJni.GL2JNILib;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;

import ly.appt.ALAppController;
import ly.appt.ZaldatixApplication;
import ly.appt.R;
import ly.appt.datamanager.DataManager;
import ly.appt.helper.IntentHelper;
import ly.appt.newphoto.NewPhotoActivity;

public class PhotoListFragment extends SherlockFragment implements AdapterView.OnItemClickListener
{
    public static final String TAG = PhotoListFragment.class.getSimpleName();

    /**
     * Created lazily by LoadPhotoListTask on its first completion and null until then, which the
     * store handlers check before reading item 0.
     */
    PhotoListAdapter mAdapter;

    // Intent request codes
    static final int EDIT_IMAGE_REQUEST = 1;
    private static final int INTENT_CAPTURE_IMAGE = 3;

    private Uri mPhotoURI;

    /**
     * Starts true and is read and cleared only in LoadPhotoListTask, once the adapter holds at
     * least one photo.
     */
    private boolean showAds = true;

    /**
     * Assigned by ButterKnife.inject in onCreateView and set back to null by the injector's reset.
     */
    @InjectView(R.id.listview_photos) ListView mListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
	    //Show the action bar on the main list fragment
	    getSherlockActivity().getSupportActionBar().show();
        // Without this call onCreateOptionsMenu is never invoked and the photo_list menu items do
        // not appear.
        setHasOptionsMenu(true);

		View view = inflater.inflate(R.layout.fragment_photo_list, container, false);

        // Must come before the mListView calls below, because inject assigns mListView and wires
        // the five button clicks.
        ButterKnife.inject(this, view);

        mListView.setOnItemClickListener(this);
        // Divider height is in pixels, so the visible gap between photos varies with screen
        // density.
        mListView.setDividerHeight(50);

	    return view;
	}

    /**
     * Created only in onViewCreated, so the lifecycle methods below check it for null before
     * forwarding resume, pause and destroy.
     */
    private AdView adView;
    private static String AD_UNIT_ID;

    private static final int CHARTBOOST_DELAY = 2000;

    /**
     * Runs after onCreateView has returned the layout, so every button and text view looked up
     * here already exists.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        adView = new AdView(getSherlockActivity());
        adView.setAdSize(AdSize.BANNER);
        // Gen mode picks the ad unit, and for Wolfify and Zombify also the button text colour.
        // AD_UNIT_ID is static, so the value set here is shared by every instance.
        final int app = ALAppController.getGenMode();

        // A gen mode matching none of these four cases leaves AD_UNIT_ID at whatever an earlier
        // instance set, or null if none has, and keeps the layout's default button visibility and
        // text colour.
        switch(app)
        {
            case Constants.FATIFY:
                AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000001";
                break;

            case Constants.OLDIFY:
                AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000002";
                break;

            case Constants.WOLFIFY:
                {
                    AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000003";

                    // Wolfify hides the camera and store buttons and shows the wolfify camera and
                    // moon buttons. onStoreClicked also sends Wolfify to handleWolfifyStoreButton.
                    view.findViewById(R.id.btn_camera).setVisibility(View.INVISIBLE);
                    view.findViewById(R.id.btn_store).setVisibility(View.INVISIBLE);
                    view.findViewById(R.id.btn_camera_wolfify).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.btn_moon).setVisibility(View.VISIBLE);
                    ((TextView)(view.findViewById(R.id.promo_text))).setTextColor(Color.WHITE);
                    ((TextView)(view.findViewById(R.id.shop_text))).setTextColor(Color.WHITE);
                    break;
                }

            // White button text for this gen
            case Constants.ZOMBIFY:
                {
                    AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000004";
                    ((TextView)(view.findViewById(R.id.promo_text))).setTextColor(Color.WHITE);
                    ((TextView)(view.findViewById(R.id.shop_text))).setTextColor(Color.WHITE);
                    break;
                }
        }

        // The ad unit has to be set on the AdView before loadAd is called.
        adView.setAdUnitId(AD_UNIT_ID);

        FrameLayout layout = (FrameLayout) view.findViewById(R.id.layout_top_adview);
        layout.addView(adView);
        // Registering the emulator as a test device makes ads requested there come back as test
        // ads.
        AdRequest adRequest = new AdRequest.Builder()
            .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
            .build();

        // Start loading the ad.
        adView.loadAd(adRequest);
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Start the editor with the clicked image.
		Intent editImageIntent = new Intent(getActivity(), NewPhotoActivity.class);
		// The adapter item's toString becomes the image path extra; a row can only be clicked
		// after LoadPhotoListTask has created and set the adapter.
		editImageIntent.putExtra("load_image", mAdapter.getItem(position).toString());

		startActivityForResult(editImageIntent, EDIT_IMAGE_REQUEST);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful edit marks images as changed, so the next LoadPhotoListTask swaps data
        // even when the photo count is unchanged; the empty-directory check after this runs for
        // any request and result code.
        if (requestCode == EDIT_IMAGE_REQUEST && resultCode == Activity.RESULT_OK)
		{
            // Cast relies on MainActivity hosting this fragment; any other host throws here.
            MainActivity mainActivity = (MainActivity) getSherlockActivity();
            mainActivity.imagesChanged();
		}

        // Launch PhotoEdit screen immediately if there are no photos
        if (DataManager.getAllImageDirs().length == 0)
            startActivity(new Intent(getActivity(), NewPhotoActivity.class));
	}

	@Override
	public void onResume()
	{
	    super.onResume();

        // On a return from the editor onActivityResult runs before onResume, so a change it
        // reported is seen by this reload.
        new LoadPhotoListTask().execute();

        if (adView != null)
        {
            adView.resume();
        }
	}

    @Override
    public void onPause()
    {
        if (adView != null)
        {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        if (adView != null)
        {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Each step checks isAdded because the fragment can be detached while the task runs, and
     * getSherlockActivity would then return null.
     */
    private class LoadPhotoListTask extends AsyncTask<Void, Void, File[]>
	{
		@Override
		protected void onPreExecute()
		{
            if (isAdded())
                getSherlockActivity().setSupportProgressBarIndeterminateVisibility(true);
		}

		@Override
		protected File[] doInBackground(Void... params)
		{
            // Returns null when detached, which onPostExecute treats as no new data and leaves the
            // adapter as it is.
            if(isAdded())
                return DataManager.getAllImageDirs();
            else
                return null;
		}

		@Override
		protected void onPostExecute(File[] result)
		{
			if(isAdded()) {
                getSherlockActivity().setSupportProgressBarIndeterminateVisibility(false);

                // The adapter is built once and kept across reloads; later runs only swap its
                // data.
                if (mAdapter == null) {
                    mAdapter = new PhotoListAdapter(getActivity());
                    mListView.setAdapter(mAdapter);
                }

                MainActivity mainActivity = (MainActivity) getSherlockActivity();

                // With 3 photos shown and 4 loaded the data is swapped; with 3 and 3 it is swapped
                // only if MainActivity reports changed images, otherwise the current list stays.
                if (result != null && (mAdapter.getCount() != result.length || mainActivity.haveImagesChanged())) {
                    mAdapter.swapData(result);

                    // Tell the activity that the photo list has been updated
                    mainActivity.photoListUpdated();
                }

                // Make sure to not do anything if the user has already left the app
                if (showAds && getSherlockActivity() != null) {
                    // An empty list keeps showAds true, so the check repeats on the next reload.
                    if (mAdapter.getCount() > 0) {
                        showAds = false;
                    }
                }
            }
		}
	}

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.photo_list, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Starts true so the three items handled here report as consumed; any other item returns
        // the superclass result.
        boolean handled = true;

        switch (item.getItemId()) {
            case R.id.action_follow:
                IntentHelper.startTwitterIntent(getActivity());
                break;

            case R.id.action_like:
                IntentHelper.startFacebookIntent(getActivity());
                break;

            case R.id.action_join_us:
                IntentHelper.startInstagramIntent(getActivity());
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @OnClick(R.id.btn_camera)
    public void onCameraClicked() {
        // Starts the editor with no load_image extra and not for a result, so closing it brings no
        // onActivityResult call here.
        startActivity(new Intent(getActivity(), NewPhotoActivity.class));
    }

    @OnClick(R.id.btn_promo)
    public void onPromoClicked() {
        ((MainActivity)getSherlockActivity()).showMoreApps();
    }

    @OnClick(R.id.btn_store)
    public void onStoreClicked() {

        // Wolfify sends the store button to the full-moon dialog; every other gen mode opens the
        // first listed photo.
        final int app = ALAppController.getGenMode();

        switch(app)
        {
            case Constants.WOLFIFY:
                handleWolfifyStoreButton();
                break;

            default:
                handleStoreButton();
                break;
            }
    }

    @OnClick(R.id.btn_moon)
    public void onMoonClicked() {
        // The moon button shows the same dialog as the Wolfify store path, since Wolfify makes
        // btn_moon visible in onViewCreated.
        handleWolfifyStoreButton();
    }

    @OnClick(R.id.btn_camera_wolfify)
    public void onCameraWolfifyClicked() {
        // Same start as onCameraClicked; the Wolfify layout shows this button in place of
        // btn_camera.
        startActivity(new Intent(getActivity(), NewPhotoActivity.class));
    }

    void handleStoreButton()
    {
        final Intent intent = new Intent(getActivity(), NewPhotoActivity.class);

        // Opens adapter item 0 for an edit result; with no adapter yet or a null first item the
        // click does nothing.
        if (intent != null && mAdapter != null && mAdapter.getItem(0) != null)
        {
            intent.putExtra("load_image", mAdapter.getItem(0).toString());
            startActivityForResult(intent, EDIT_IMAGE_REQUEST);
        }
    }

    /**
     * A daysUntilFullMoon() result of 0 offers a free transform with "transform_fullmoon". Any
     * other value offers the potion path. Both dialogs are non-cancelable, so a button must be
     * chosen, and both open adapter item 0, or nothing while the list has no item.
     */
    void handleWolfifyStoreButton()
    {
        final GL2JNILib dateLibrary = new GL2JNILib();
        // Read once per click; both the choice of dialog and the day count in the title come from
        // this value.
        final int daysToFullMoon = dateLibrary.daysUntilFullMoon();

        if(daysToFullMoon == 0)
        {
            String yesText = "Transform!";
            new AlertDialog.Builder(getSherlockActivity())
                .setTitle("It's the full moon!")
                .setMessage("It's the full moon! Transform now for FREE?")
                .setPositiveButton(yesText,
                                        new DialogInterface.OnClickListener()
                                        {
                                            public void onClick(DialogInterface dialog, int which)
                                            {
                                                dialog.dismiss();
                                                // Nothing to open while no photo is listed.
                                                if (mAdapter == null || mAdapter.getItem(0) == null) {
                                                    return;
                                                }
                                                final Intent intent = new Intent(getActivity(), NewPhotoActivity.class);
                                                intent.putExtra("load_image", mAdapter.getItem(0).toString());
                                                // This flag is the only extra that sets the free
                                                // transform apart from the potion path's extras.
                                                intent.putExtra("transform_fullmoon", true);
                                                startActivityForResult(intent, EDIT_IMAGE_REQUEST);
                                            }
                                        })
                .setNegativeButton("Not now",
                                        new DialogInterface.OnClickListener()
                                        {
                                            // Dialog buttons dismiss the dialog on their own, so
                                            // declining needs no further action.
                                            public void onClick(DialogInterface dialog, int which)
                                            {

                                            }
                                        })
                .setCancelable(false)
                .create()
                .show();
        }
        else
        {
            String yesText = "Transform!";
            // Read once when the dialog is built and captured by the click listener below, so a
            // count changed while the dialog is open does not change the outcome; a missing
            // preference counts as 0.
            final int nPotion = PreferenceManager.getDefaultSharedPreferences(ZaldatixApplication.context()).getInt("PREFERENCE_WOLFIFY_POTION_NUM", 0);
            if(nPotion == 0)
                yesText = "Get Potions!";

            new AlertDialog.Builder(getSherlockActivity())
                .setTitle("Full moon in " + daysToFullMoon + " days!")
                .setMessage("Use 10 Wolf Potions to transform now, or wait for the full moon?")
                .setPositiveButton(yesText,
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                                // Nothing to open while no photo is listed.
                                if (mAdapter == null || mAdapter.getItem(0) == null) {
                                    return;
                                }
                                final Intent intent = new Intent(getActivity(), NewPhotoActivity.class);
                                intent.putExtra("load_image", mAdapter.getItem(0).toString());
                                // With nPotion 0 the button reads "Get Potions!" and the editor
                                // gets show_store; with any other count, for example 12, it gets
                                // transform instead.
                                if(nPotion == 0)
                                {
                                    intent.putExtra("show_store", true);
                                    startActivityForResult(intent, EDIT_IMAGE_REQUEST);
                                }
                                else
                                {
                                    intent.putExtra("transform", true);
                                    startActivityForResult(intent, EDIT_IMAGE_REQUEST);
                                }
                            }
                        })
                .setNegativeButton("Wait",
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {

                            }
                        })
                .setCancelable(false)
                .create()
                .show();
        }
    }
}
