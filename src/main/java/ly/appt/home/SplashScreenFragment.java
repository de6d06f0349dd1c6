/*
 * Shows a splash screen while app storage is prepared, then hands over to the photo list. A
 * background thread mirrors StorageHelper's copy progress in the progress bar. An AsyncTask
 * started in onActivityCreated initializes DataManager and reads the image directories. When it
 * finishes it replaces this fragment with PhotoListFragment and, if no directory exists, starts
 * NewPhotoActivity through the host activity.
 */
package ly.appt.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.SherlockFragment;
import com.zaldatix.glJni.Constants;

import java.io.File;

import ly.appt.ALAppController;
import ly.appt.R;
import ly.appt.datamanager.DataManager;
import ly.appt.datamanager.StorageHelper;
import ly.appt.newphoto.NewPhotoActivity;

public class SplashScreenFragment extends SherlockFragment
{
	private static final String TAG = SplashScreenFragment.class.getSimpleName();
    /**
     * Kept from onCreateView so onActivityCreated can find the splash layout.
     */
    View view;
    public static final int REQUEST_CODE_NO_PHOTOS = 5;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		 view = inflater.inflate(R.layout.fragment_splash_screen, container, false);

        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setMax( 100 );

        progressBar.setProgress( 0 );
        // Polls every 100 ms and ends only once StorageHelper reports copying finished,
        // independent of whether this fragment is still shown.
        new Thread()
        {
            public void run()
            {
                // Poll the copy progress until the storage helper is done
                while( ! StorageHelper.getFinishedCopying())
                {
                    try { Thread.sleep( 100 ); }
                    catch( InterruptedException e ) {}
                    catch (Exception e) {}
                    progressBar.setProgress( StorageHelper.getProgress() );
                }
            }
        }.start();

	    return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

        // Zombify and Wolfify get a black background, matching the white button text
        // PhotoListFragment uses for them.
        final LinearLayout ll = (LinearLayout) view.findViewById(R.id.splash_linearlayout);

        // Set a background color for special gens
        if (ALAppController.getGenMode() == Constants.ZOMBIFY ||
            ALAppController.getGenMode() == Constants.WOLFIFY) {
            ll.setBackgroundColor(Color.parseColor("#FF000000")); //Black
        }


		new AsyncTask<Void,Void,File[]>() {
			@Override
			protected void onPreExecute()
			{
                if (isAdded())
				getSherlockActivity().getSupportActionBar().hide();
			}
			@Override
			protected File[] doInBackground(Void... params) {
                // DataManager is initialized only while attached, but the directory list is read
                // either way.
                if(isAdded())
                    DataManager.initialize(getActivity());
				return DataManager.getAllImageDirs();
			}

			@Override
			protected void onPostExecute(File[] dirs) {
                if(isAdded()) {
                    // Explicitly show the action bar again on successful exit of the splash screen
                    getSherlockActivity().getSupportActionBar().show();

                    // commitAllowingStateLoss lets the replacement go ahead even after the
                    // activity has saved its state, where commit would throw.
                    getFragmentManager().beginTransaction().replace(android.R.id.content, new PhotoListFragment()).commitAllowingStateLoss();

                    // Launch PhotoEdit screen immediately if there are no photos
                    if (dirs == null || dirs.length <= 0)
                    {
                        Intent intent = new Intent(getActivity(), NewPhotoActivity.class);
                        // Started through the activity rather than the fragment, so the result
                        // arrives at the activity's onActivityResult under REQUEST_CODE_NO_PHOTOS.
                        getSherlockActivity().startActivityForResult(intent, REQUEST_CODE_NO_PHOTOS);
                    }
                }
			}
		}.execute();
	}
}
