/*
 * Backs the photo list with an array of saved folders: swapData replaces the whole array and asks
 * the list to redraw, and getView reuses one ImageView per row and fills it from the snapshot file
 * inside that row's folder. Rows keep the array's order, and each row's id is its position.
 */
package ly.appt.home;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.File;

import ly.appt.R;

/**
 * Lists the saved image folders in the order given, each row showing the folder's snapshot.
 */
public class PhotoListAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Starts empty, so the list shows no rows until the first swapData.
     */
    private File[] mImageDirs = new File[0];

    public PhotoListAdapter(Context context) {
        mContext = context;
    }

    public void swapData(File[] imageDirs) {
        mImageDirs = imageDirs;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mImageDirs.length;
    }

    /**
     * The folder at this position, or null past the end.
     */
    @Override
    public File getItem(int position) {
        return position < mImageDirs.length ? mImageDirs[position] : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        // A recycled row is already an ImageView set up here, so only a new one needs its bounds
        // set.
        if (imageView == null) {
            imageView = new ImageView(mContext);
            imageView.setAdjustViewBounds(true);
        }
        // The file name comes from resources; a folder without that file decodes to null, and the
        // row then shows no image.
        File snapshot = new File(getItem(position), mContext.getString(R.string.snapshot_image_name));
        imageView.setImageBitmap(BitmapFactory.decodeFile(snapshot.getPath()));
        return imageView;
    }
}
