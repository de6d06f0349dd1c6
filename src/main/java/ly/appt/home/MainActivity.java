package ly.appt.home;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Window;
import com.quaderia.sdk.Xplode;

import ly.appt.IAB.IABSupport;

/**
 * Launcher. Shows SplashScreenFragment, which replaces itself with PhotoListFragment, and keeps
 * the flag that tells the photo list to reload after an edit. Billing lives as long as this
 * activity.
 */
public class MainActivity extends SherlockFragmentActivity {

    private boolean mImagesChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // PhotoListFragment shows the indeterminate spinner while it loads the list.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        IABSupport.getInstance().initialize();

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new SplashScreenFragment())
                    .commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The splash starts the first photo itself; a saved one must show up in the list.
        if (requestCode == SplashScreenFragment.REQUEST_CODE_NO_PHOTOS && resultCode == RESULT_OK) {
            imagesChanged();
        }
    }

    @Override
    protected void onDestroy() {
        IABSupport.getInstance().destroy();
        super.onDestroy();
    }

    public void imagesChanged() {
        mImagesChanged = true;
    }

    public boolean haveImagesChanged() {
        return mImagesChanged;
    }

    /**
     * Called once the list has taken the new data, so the next load only swaps on a new change.
     */
    public void photoListUpdated() {
        mImagesChanged = false;
    }

    public void showMoreApps() {
        Xplode.showMoreApps(this);
    }
}
