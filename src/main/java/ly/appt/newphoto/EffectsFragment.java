/*
 * Runs the photo effects screen: it loads or creates a Model for the working image, hands it to a
 * GLView, fills a horizontal strip with the available effects, and handles saving, deleting,
 * editing and sharing. onCreateView chooses between an existing project (a load_image path in the
 * activity intent, kept in mPathFromIntent) and a new photo taken from NewPhotoActivity.
 * onActivityCreated then fills the effect strip, so it relies on mEffects and mModel from that
 * step. Paid effects pass through a purchase flow guarded by isShowingIAP. Save and share ask the
 * model for a snapshot, poll for it on a worker thread, then finish on the UI thread through
 * handler or runOnUiThread.
 */
package ly.appt.newphoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockDialogFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.quaderia.sdk.Xplode;
import com.zaldatix.glJni.Constants;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ly.appt.ALAppController;
import ly.appt.ZaldatixApplication;
import ly.appt.GLView;
import ly.appt.IAB.IABSupport;
import ly.appt.IAB.IABSupportCallback;
import ly.appt.R;
import ly.appt.blazar.AppModelFactory;
import ly.appt.blazar.Model;
import ly.appt.datamanager.DataManager;
import ly.appt.datamanager.StorageHelper;
import ly.appt.effectpicker.EffectView;
import ly.appt.effectpicker.EffectsHorizontalScrollView;
import ly.appt.model.AppEffectFactory;
import ly.appt.model.Effect;

public class EffectsFragment extends LargeViewFragment implements
        EffectsHorizontalScrollView.OnEffectClickListener, PopupMenu.OnMenuItemClickListener {
    private static final String TAG = EffectsFragment.class.getSimpleName();

    /**
     * Non-null only when the screen opened an existing project; saving, editing and Up navigation
     * use it to choose between writing to that project folder and treating the photo as new.
     */
    private String mPathFromIntent = null;
    /**
     * Set when the user picks an app in the share dialog; onResume clears it and shows an
     * interstitial once on return.
     */
    private boolean mShared = false;

    // ButterKnife injection
    @InjectView(R.id.glTestView)
    GLView mGlView;
    @InjectView(R.id.preview)
    View mPlaceHolder;
    @InjectView(R.id.buttonSave)
    Button buttonSave;
    @InjectView(R.id.buttonDelete)
    ImageButton buttonDelete;
    @InjectView(R.id.shareButton)
    ImageButton shareButton;
    @InjectView(R.id.edit_apply_button)
    ImageButton editApplyButton;
    @InjectView(R.id.effects_scroll_view)
    EffectsHorizontalScrollView mEffectsHorizontalScrollView;
    @InjectView(R.id.detail_scroll_view)
    EffectsHorizontalScrollView mDetailHorizontalScrollView;

    /** We keep the effects list around locally so we only pull from the model when we need it **/
    private Effect[] mEffects;
    /**
     * Effect currently applied; it is matched by class against mEffects, so it stays null when no
     * entry has the wanted class.
     */
    private Effect mSelectedEffect;

    // Keep the model around
    private Model mModel;

    /**
     * Static so the fragment manager can recreate it without an enclosing fragment; it reads the
     * project path from the host activity's intent rather than from the fragment.
     */
    static public class ConfirmDialog extends SherlockDialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.delete_title);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setMessage(R.string.delete_message);
            builder.setPositiveButton(R.string.delete,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // With no extras, as for a new unsaved photo, nothing is deleted and
                            // the activity just closes.
                            if (getSherlockActivity().getIntent().getExtras() != null) {
                                File file = new File(
                                        getSherlockActivity().getIntent().getExtras()
                                                .get("load_image")
                                                .toString());
                                StorageHelper.deleteRecursive(file);
                            }

                            // The null check covers a button press after the dialog has lost its
                            // activity.
                            if (getSherlockActivity() != null) {
                                getSherlockActivity().finish();
                            }
                        }
                    });

            // Cancel has an empty listener; the dialog dismisses itself.
            builder.setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

            return builder.create();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSherlockActivity().getSupportActionBar().show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ActionBar actionBar = getSherlockActivity().getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        // This title is replaced by onViewCreated, which runs right after this method returns.
        actionBar.setTitle(getSherlockActivity().getString(R.string.save_fragment_title));
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_effects, container, false);
        // Fills the @InjectView fields through EffectsFragment$$ViewInjector; every view field is
        // null before this call.
        ButterKnife.inject(this, view);
        scaleLargeView(mGlView);

        Class effectClass;
        // Failures in loading, class lookup or model creation all fall to the single catch, which
        // logs and toasts but still returns the view, so mModel or mEffects can be left null.
        try {
            // Try to load the effect from this path before looking at the effect clicked
            if (getSherlockActivity().getIntent().getExtras() != null &&
                    getSherlockActivity().getIntent().getExtras().containsKey("load_image")) {
                mPathFromIntent = getSherlockActivity().getIntent().getExtras().getString("load_image");

                // The stored project becomes the working image first, so getWorkingImagePath below
                // points at it and the model and its effect are read from there.
                DataManager.loadWorkingImage(mPathFromIntent);

                mModel = AppModelFactory.load(getActivity(), DataManager.getWorkingImagePath());
                effectClass = mModel.getEffect().getClass();
            }
            else {
                // New photos start with the effect whose class name is in the default_effect
                // string resource; Class.forName throws if no such class exists.
                effectClass = Class.forName(getResources().getString(R.string.default_effect));
            }

            // Setup a fresh version of each Effect with the library
            mEffects = AppEffectFactory.getEffects();

            // Find the selected effect, in case we've been paused or loaded from a file
            mSelectedEffect = null;

            // Classes are compared exactly, so a subclass of the wanted effect does not match; the
            // first match wins.
            for (Effect effect : mEffects) {
                if (effect.getClass().equals(effectClass)) {
                    mSelectedEffect = effect;
                    break;
                }
            }

            // Only new photos build a model here, from the bitmap, face vectors and isMale flag
            // NewPhotoActivity collected, plus the effect found above, which may be null.
            if (mPathFromIntent == null) {
                // Create the model
                NewPhotoActivity photoActivity = (NewPhotoActivity) getActivity();
                mModel = AppModelFactory.create(getActivity(), DataManager.getWorkingImagePath(),
                        photoActivity.getCurrentBitmap(), photoActivity.getCurrentFaceVectors(), mSelectedEffect,
                        photoActivity.isMale());
            }

            // Inject the model into the view
            mGlView.initRenderer(mModel);
        }
        catch (Exception e) {
            Log.e(TAG, "Could not initialize Blazar rendering", e);
            Toast.makeText(getActivity(), "An error occurred setting up the animation effect", Toast.LENGTH_LONG).show();
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ActionBar actionBar = getSherlockActivity().getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle("Back");

        // mModel is null when onCreateView failed, so slide view setup is skipped.
        if (mModel != null) {
            mModel.setupSlideView();
        }

        // Hide the delete button when there are no saved images
        View v = getSherlockActivity().findViewById(R.id.buttonDelete);

        // Null and an empty array both mean no saved projects; INVISIBLE hides the button while
        // keeping its space in the layout.
        if ((DataManager.getAllImageDirs() == null) ||
                DataManager.getAllImageDirs().length == 0) {
            v.setVisibility(View.INVISIBLE);
        }
        else {
            v.setVisibility(View.VISIBLE);
        }

        ((NewPhotoActivity) getSherlockActivity()).createProgressBar();

        SegmentedGroup segmentedGroup = (SegmentedGroup) getSherlockActivity()
                .findViewById(R.id.segmentedGroup);
        // Colours are in #AARRGGBB form: opaque white and opaque black.
        segmentedGroup.setTintColor(Color.parseColor("#FFFFFFFF"), Color.parseColor("#FF000000"));

        // Only these two generator modes give the share and delete icons a red tint; other modes
        // keep the default look.
        if (ALAppController.getGenMode() == Constants.ZOMBIFY || ALAppController.getGenMode() == Constants.WOLFIFY) {
            shareButton.setColorFilter(Color.parseColor("#FFFF0000"));
            buttonDelete.setColorFilter(Color.parseColor("#FFFF0000"));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for items this fragment fully handles; it is set false where the item should
        // still reach other handlers.
        boolean handled = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Stop etc when we navigate
                if (mDetailHorizontalScrollView.getVisibility() == View.VISIBLE) {
                    mModel.closeDetailView();
                }
                else {
                    boolean shouldSave = false;
                    // didChangeEffect is read before prepareToGoBackToScrollView runs.
                    if (mModel.didChangeEffect()) {
                        shouldSave = true;
                    }

                    mModel.prepareToGoBackToScrollView();

                    // A new photo (no path) is always saved on Up; an existing project is saved
                    // only when its effect changed, otherwise the activity closes with RESULT_OK
                    // and nothing is written.
                    if (mPathFromIntent == null || shouldSave) {
                        buttonSaveClick();
                        handled = false;
                    }
                    // If it's a known project that was not changed, just go back
                    else {
                        getSherlockActivity().setResult(Activity.RESULT_OK, new Intent());
                        getSherlockActivity().finish();
                    }
                }
                break;
            // Only a notice is shown; returning false lets the item reach other handlers.
            case R.id.action_share:
                Toast.makeText(getActivity(), R.string.notice_taking_snapshot,
                        Toast.LENGTH_LONG).show();
                handled = false;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        scaleLargeView(mPlaceHolder);

        // Add effects as necessary
        if (mEffects != null) {
            // Both strips report clicks to this fragment, so onEffectClick serves the main effects
            // strip and the detail strip alike.
            mEffectsHorizontalScrollView.addEffects(mEffects);
            mEffectsHorizontalScrollView.setOnEffectClickListener(this);
            mDetailHorizontalScrollView.setOnEffectClickListener(this);

            // Selection is skipped for an empty list; mSelectedEffect can still be null here when
            // no class matched.
            if (mEffects.length > 0) {
                // Pre-select the current effect
                mEffectsHorizontalScrollView.setSelectedEffect(mSelectedEffect);
            }

            // Comes after addEffects so the model works on a strip that already holds the effects.
            mModel.updateEffectsHorizontalScrollView();
        }
    }

    //TODO: break coupling
    @Override
    public boolean onEffectClick(final Effect effect, EffectView view) {
        // Returns true only when the effect was applied; every purchase path returns false before
        // mSelectedEffect changes, and free effects fall straight through to applying.
        boolean showIAP = true;
        IABSupport iabSupport = IABSupport.getInstance();
        NewPhotoActivity newPhotoActivity = (NewPhotoActivity) getSherlockActivity();

    	if (effect.isFree()) {
    		// do nothing here
    	}
    	else if (ZaldatixApplication.isAmazonApp()) {
    		// In this store branch the activity decides: a false answer stops the click, while an
    		// exception is swallowed and the effect is applied anyway.
    		Log.i(TAG, "Amazon");
    		try {
	    		showIAP = newPhotoActivity.onEffectClick(effect, view);
	    		if (!showIAP) {
	    			return false;
	    		}
    		} catch (Exception e) {
    			
    		}
    	}
    	else {
    		// not free
    		try {
	    		// An unpurchased effect is previewed with showEffectDemo and a purchase starts,
	    		// but it is not applied here; the click returns false whether or not a purchase
	    		// flow opened.
	    		if (!iabSupport.isPurchased(effect)) {
	                // isShowingIAP blocks a second purchase flow while one is open; only
	                // enableShowingIAP clears it, half a second after the flow reports back.
	                if (!isShowingIAP) {
	                    isShowingIAP = true;
	
	                    mModel.showEffectDemo(effect);
	
	                    // On success the model unlocks the effect; this callback does not call
	                    // setEffect.
	                    iabSupport.purchaseEffect(getActivity(), effect, new IABSupportCallback() {
	                        public void success() {
	                            try {
	                                Xplode.logMonetization(getSherlockActivity(), effect.getSKU());
	                            } catch (Exception e) {
	                            }
	                            Toast.makeText(getActivity(), "You can now use the " + effect.getTitle() + " effect!", Toast.LENGTH_LONG).show();
	                            enableShowingIAP();
	                            mModel.unlockEffect(effect);
	                        }
	                        public void error() {
	                            enableShowingIAP();
	                        }
	                    });
	                }
	                return false;
	            }    
    		} catch (Exception e) {
    			// An exception from the purchase check also clears the guard and rejects the
    			// click.
    			enableShowingIAP();
    			return false;
    		}
    	}

        // Applying stores the effect locally and in the model, then calls onResume directly to
        // refresh the screen, which also resets the model snapshot.
        mSelectedEffect = effect;
        mModel.setEffect(effect);

        onResume(); // Update the screen right now so we can see the effect
        return true;
    }

    private boolean isShowingIAP = false;
    /**
     * Handler() binds to the looper of the thread that constructs the fragment, normally the main
     * thread, so posts from worker threads run there.
     */
    Handler handler = new Handler();
    void enableShowingIAP() {
        // The delay runs on its own thread and the flag is cleared on the handler's thread, so the
        // UI thread never sleeps; an interrupt during the sleep skips the reset entirely.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(500);

                    // Disable after a little bit of delay
                    // so that button mashers don't cause a bug
                    handler.post(new Runnable() {
                        public void run() {
                            isShowingIAP = false;
                        }
                    });
                }
                catch (Exception e) {
                    // Not a problem
                }
            }
        });

        thread.start();
    }

    @OnClick(R.id.buttonDelete)
    public void buttonDeleteClick() {
        // The dialog performs the delete itself; this only shows it under a fixed tag.
        new EffectsFragment.ConfirmDialog().show(getFragmentManager(), "confirm_delete_dialog");
    }

    @OnClick(R.id.edit_apply_button)
    public void editApplyButtonClick() {
        // The model saves feature points before the native library applies the edit result;
        // shouldExitEditMode is set only after that.
        mModel.showProgressBar();
        mModel.saveFeaturePoints();
        mModel.getEngine().getGl2jniLib().applyEditResult();

        // Persist the edited feature points for an existing project
        if (mPathFromIntent != null) {
            DataManager.saveWorkingFeaturePoints(new File(mPathFromIntent));
            mModel.didEdit = true;
        }

        mModel.shouldExitEditMode = true;

        mModel.hideProgressBar();
    }

    @OnClick(R.id.buttonSave)
    public void buttonSaveClick() {
        // This should asynchronously save
        mModel.takeSnapshot();

        // takeSnapshot returns before the image is ready, so this thread polls hasTakenSnapshot
        // every 500 ms; an interrupt ends the wait early and saving goes ahead regardless.
        Thread thread = new Thread() {
            public void run() {
                try {
                    while (!mModel.hasTakenSnapshot()) {
                        Thread.sleep(500);
                        Log.e(TAG, "Wait for snapshot interrupted");
                    }
                }
                catch (Exception e) {
                    // Not a problem, move on to next statement
                }

                // Once it has all the data it needs, save the file into the proper place
                if (mPathFromIntent != null ) {
                    DataManager.saveWorkingImage(new File(mPathFromIntent));
                }
                else {
                    DataManager.saveWorkingImage();
                }

                // Runs on the worker thread after the save and before the activity closes.
                mModel.getEngine().getGl2jniLib().stopWolfifyFullMoon();

                // Finish on the UI thread
                handler.post(new Runnable() {
                    public void run() {
                        if (getSherlockActivity() != null) {
                            getSherlockActivity().setResult(Activity.RESULT_OK, new Intent());
                            getSherlockActivity().finish();
                        }
                    }
                });
            }
        };

        thread.start();
    }

    @OnClick(R.id.shareButton)
    public void shareButtonClick() {
        // The popup is anchored to the share button, and both of its items go to onMenuItemClick.
        PopupMenu popup = new PopupMenu(getActivity(), shareButton);
        popup.setOnMenuItemClickListener(this);
        android.view.MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.actions, popup.getMenu());
        popup.show();
    }

    /**
     * Uses the same snapshot wait as buttonSaveClick, then builds the share dialog;
     * launchShareMenu is called from the worker thread and moves its UI work onto runOnUiThread
     * itself.
     */
    void pressedShareButton() {
        // This should asynchronously save
        mModel.takeSnapshot();

        Thread thread = new Thread() {
            public void run() {
                try {
                    while (!mModel.hasTakenSnapshot()) {
                        Thread.sleep(500);
                        Log.e(TAG, "Wait for snapshot interrupted");
                    }
                }
                catch (Exception e) {
                    // Not a problem, move on to next statement
                }

                launchShareMenu();
            }
        };

        thread.start();
    }

    @Override
    public boolean onMenuItemClick(android.view.MenuItem menuItem) {
        boolean handled = true;

        switch (menuItem.getItemId()) {
            case R.id.action_save:
                // Save first asks the model to write the image to the gallery, then opens the same
                // share dialog as Share.
                saveImage();
                pressedShareButton();
                break;

            case R.id.action_share:
                pressedShareButton();
                break;

            default:
                // Unknown items return false so the popup can pass them on.
                handled = false;
                break;
        }

        return handled;
    }

    void saveImage() {
        mModel.saveImageToGallery();
    }

    /**
     * Shared between launchShareMenu and its item listener; rows in the dialog line up with
     * appInfo positions because both lists come from the same loop in the same order.
     */
    List<ResolveInfo> appInfo;
    Uri imgUri;
    Intent shareIntent;
    String imageDirToShare;

    public void launchShareMenu() {
        final Activity activity = getSherlockActivity();
        String filename = DataManager.getWorkingImagePath() + "/" + mModel.getJPGName();
        String path = "file://" + filename;
        imgUri = Uri.parse(path);

        activity.runOnUiThread(new Runnable() {
            public void run() {
            // The intent is built before the query so the package manager lists only activities
            // that accept a JPG stream.
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpg");
            shareIntent.putExtra(Intent.EXTRA_STREAM, imgUri);

            PackageManager pm = activity.getPackageManager();
            appInfo = pm.queryIntentActivities(shareIntent, 0);

            List<CustomData> appList = new ArrayList<CustomData>();

            for (ResolveInfo ri : appInfo) {

                CustomData data = new CustomData();
                data.setTextData((String) ri.loadLabel(pm));

                try {
                    // Icons are looked up by package; if the package is not found the row keeps a
                    // null bitmap but is still added, so rows and appInfo stay aligned.
                    Drawable icon = pm.getApplicationIcon(ri.activityInfo.packageName);
                    Bitmap bitmap;
                    if (icon instanceof BitmapDrawable) {
                        bitmap = ((BitmapDrawable) icon).getBitmap();
                    } else {
                        // Adaptive and vector icons are drawn into a bitmap of their own size.
                        bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                        icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                        icon.draw(new Canvas(bitmap));
                    }
                    data.setImageData(bitmap);
                }
                catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                appList.add(data);
            }

            ListView lv = new ListView(activity);
            // Resource id 0 is passed because getView inflates its own row layout and never uses
            // it.
            CustomAdapter adapter = new CustomAdapter(activity, 0, appList);
            lv.setAdapter(adapter);
            lv.setScrollingCacheEnabled(false);

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes appInfo directly, relying on the one row per ResolveInfo
                    // order built above.
                    ResolveInfo ri = appInfo.get(position);

                    PackageManager pm = activity.getPackageManager();

                    String label = (String) ri.loadLabel(pm);

                    String appName = ALAppController.getAppName();

                    String uncapsAppName = appName.toLowerCase();

                    String shortLink;
                    String subject = appName + "!";

                    // The link suffix depends on the chosen app's visible label, compared exactly;
                    // any other label gets the last suffix.
                    if (label.equals("Instagram")) {
                        shortLink = "links.example/" + uncapsAppName+"-4";
                    }
                    else if (label.equals("Twitter")) {
                        shortLink = "links.example/" + uncapsAppName + "-0";
                    }
                    else if (label.equals("Email") || label.equals("Gmail")) {
                        shortLink = "links.example/" + uncapsAppName + "-12";
                    }
                    else {
                        shortLink = "links.example/" + uncapsAppName + "-24";
                    }

                    String body = "Made with " + appName + " for Android and iPhone.\n\n" + shortLink;
                    // shareIntent is the field, reused across picks, so a second pick overwrites
                    // subject, text and target package on the same object.
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, body);

                    // Send directly to the chosen app
                    shareIntent.setPackage(ri.activityInfo.packageName);

                    // Set before launching so onResume, when the user comes back, shows the
                    // interstitial once.
                    mShared = true;
                    startActivity(shareIntent);
                }
                });

            // The positive button labelled Cancel only dismisses; picking an app does not close
            // this dialog.
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle("Share image")
                    .setPositiveButton("Cancel", null)
                    .setView(lv)
                    .create();

            dialog.show();
            }
        });
    }

    /**
     * Non-static so it belongs to this fragment; each row shows one CustomData icon and label.
     */
    public class CustomAdapter extends ArrayAdapter<CustomData> {
        private LayoutInflater layoutInflater_;

        public CustomAdapter(Context context, int textViewResourceId, List<CustomData> objects) {
            super(context, textViewResourceId, objects);
            layoutInflater_ = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CustomData item = getItem(position);
            // A recycled convertView is reused as is, so image_list_view is inflated only when the
            // list has no row to recycle.
            if (convertView == null) {
                // A null parent means layout params on the row XML root are not applied.
                convertView = layoutInflater_.inflate(R.layout.image_list_view, null);
            }

            ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
            imageView.setImageBitmap(item.getImageData());
            TextView textView = (TextView) convertView.findViewById(R.id.text);
            textView.setText(item.getTextData());
            return convertView;
        }
    }

    /**
     * Holder for one share row, the app icon and its label; the icon stays null when lookup
     * failed.
     */
    public class CustomData {
        private Bitmap imageData_;
        private String textData_;

        public void setImageData(Bitmap image) {
            imageData_ = image;
        }

        public Bitmap getImageData() {
            return imageData_;
        }

        public void setTextData(String text) {
            textData_ = text;
        }

        public String getTextData() {
            return textData_;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mShared) {
            mShared = false;
            ((NewPhotoActivity) getSherlockActivity()).showInterstitial();
        }

        // Null when setup failed; otherwise the model's snapshot state is reset on every resume.
        if (mModel != null) {
            mModel.resetSnapshot();
        }
    }

    /**
     * Calls onResume first, which resets the snapshot; the stream is the snapshot_image_name file
     * in the working folder.
     */
    private Intent getDefaultShareIntent() {
        onResume();
        String snapshotImageName = getResources().getString(R.string.snapshot_image_name);
        Uri uri = getContentUri(DataManager.getWorkingImagePath() + "/" + snapshotImageName);

        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        imageUris.add(uri);

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, R.string.share_text);
        shareIntent.setType("image/jpeg");
        return shareIntent;
    }

    private Uri getContentUri(String filePath) {
        return Uri.fromFile(new File(filePath));
    }

    public Model getModel() {
        return mModel;
    }
}
