package ly.appt.datamanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Random;

import ly.appt.ALAppController;
import ly.appt.ZaldatixApplication;

/**
 * Static holder of the app's storage paths. initialize must run before any getter, because every
 * path is built from mainStoragePath or internalStoragePath, and both stay null until then.
 */
public class DataManager {
	// Root directory specific to this application
    public static String mainStoragePath;
    public static String internalStoragePath;

	// All Path getters
    public static String getFaceModifyPath() { return getInternalStoragePath() + "/blazar"; }
	/**
	 * This getter and the two beside it all resolve to the same "/blazar" folder under internal
	 * storage, which is where initialize unpacks assets.zip.
	 */
	public static String getLibraryImagePath() { return getInternalStoragePath() + "/blazar"; }
    public static String getMasterMeshPath() { return getInternalStoragePath() + "/blazar"; }
	public static String getMainStoragePath() { return mainStoragePath; }
	public static String getInternalStoragePath() { return internalStoragePath; }
    public static String getImagesPath() { return getMainStoragePath() + "/images"; }
	public static String getWorkingImagePath() { return getMainStoragePath() + "/workingImage"; }
    
	// save the selected image into the working image directory
	public static void loadWorkingImage(String fromImagePath) {
		File workingImageFile = new File(DataManager.getWorkingImagePath());
		Log.d("debug", "copying " + fromImagePath + " to " + workingImageFile);
		// Clearing the folder first stops files from an earlier working image from surviving into
		// the new one.
		StorageHelper.deleteRecursive(workingImageFile);
		workingImageFile.mkdirs();
		StorageHelper.copyDir(new File(fromImagePath), workingImageFile);
	}

    private static String getRandomFileEnding() {
        // random number to avoid over writing previously-generated images with the same timestamp
        // could happen if generates image at a rapid pace
        Random generator = new Random();
        // Always two digits, from "00" to "99". For example, 7 becomes "07".
        return String.format("%02d", generator.nextInt(100));
    }

	// save an image to a new location, deletes working image
	// the last two characters of the folder name are replaced by a random ending
	public static String saveWorkingImage(File toImageFolder) {
		File workingImageFile = new File(DataManager.getWorkingImagePath());

        String toPath = toImageFolder.getPath();
        // Replaces the last two characters of the path with new random digits, so a name ending
        // "_42" might become "_07". The path must be at least two characters long.
        toPath = toPath.substring(0, toPath.length()-2) + getRandomFileEnding();

        // toImageFolder itself is removed, and the copy goes to toPath, which differs from it only
        // in the last two characters.
        StorageHelper.deleteRecursive(toImageFolder);
        Log.d("debug", "copying " + workingImageFile + " to " + toImageFolder);
		StorageHelper.copyDir(workingImageFile, new File(toPath));
        // The working folder is emptied and then recreated, so it exists and is empty for the next
        // image.
        StorageHelper.deleteRecursive(workingImageFile);
		workingImageFile.mkdirs();

		return toPath;
	}

	// save the processed image feature points from working image to the new location
	public static void saveWorkingFeaturePoints(File toImageFolder) {
		File workingImageFile = new File(DataManager.getWorkingImagePath());

		StorageHelper.deleteRecursive(toImageFolder);
		Log.d("debug", "copying " + workingImageFile + " to " + toImageFolder);
		toImageFolder.mkdirs();
		StorageHelper.copyDir(workingImageFile, toImageFolder);
	}

	// save the file into a new location and delete original file
	public static String saveWorkingImage() {
        // random number to avoid over writing previously-generated images with the same timestamp
        // could happen if generates image at a rapid pace
        Random generator = new Random();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        String currentDateandTime = sdf.format(new Date());

		// The folder name is the time to the second, then "_" and two random digits. Two saves
		// within the same second collide only if they draw the same digits.
		File newImageFolder = new File(DataManager.getImagesPath() + "/" + currentDateandTime + "_" + getRandomFileEnding());
		newImageFolder.mkdirs();

		return saveWorkingImage(newImageFolder);
	}
    
	// get all saved image folders, sort by date
	public static File[] getAllImageDirs() {
		File[] directories = null;

		try {
			File fileRoot = new File(getImagesPath());
			directories = fileRoot.listFiles();
			// File sorts by path. Because folder names start with the timestamp, reverse order
			// puts the newest first. If the images folder is missing, listFiles gives null, sort
			// throws, and the method returns null.
			Arrays.sort(directories, Collections.reverseOrder());
		} catch (Exception ex) {
			directories = null;
		}

		return directories;
	}

    public static void initialize(Context context){
        // Determine where data will be saved/loaded -- internal storage if the device has no SD card.
        mainStoragePath = StorageHelper.getAvailableStoragePath(context) + "/" + context.getPackageName();

        internalStoragePath = context.getFilesDir().toString();

        // The key is the app name plus versionName, so each new version extracts the assets once.
        // If the package lookup fails, the key stays "UPDATE".
        String strCopied = "UPDATE";
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            strCopied = pinfo.versionName;
            strCopied = ALAppController.getAppName() + strCopied;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.d(strCopied, "preference key for update");

        SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(ZaldatixApplication.context());
        boolean bUpdated = app_preferences.getBoolean(strCopied, false);
        SharedPreferences.Editor editor = app_preferences.edit();
        if(!bUpdated) {
            // delete previously extracted assets recursively
            File dir = new File(DataManager.getInternalStoragePath()+"/blazar");
            StorageHelper.deleteRecursive(dir);
			Log.e(strCopied, "deleted dirs");
        }

        // Get asset manager to read from app "assets" folder
        AssetManager assetManager = context.getAssets();

        if (!bUpdated) {
            StorageHelper.copyFileFromAssets(assetManager, "assets.zip",DataManager.getInternalStoragePath()+"/blazar");
            // The path needs a trailing slash because unpackZip joins the path and the zip name
            // directly.
            // The flag is stored only once the assets are unpacked, so an interrupted or failed
            // extraction runs again on the next launch.
            if (StorageHelper.unpackZip(DataManager.getInternalStoragePath()+"/blazar/", "assets.zip")) {
                editor.putBoolean(strCopied, true);
                editor.commit();
            }
        }
		// This is set to true on every launch, whether or not anything was extracted.
		StorageHelper.setFinishedCopying(true);

        // Verify that image library directory exists; create it if necessary
        File images = new File(DataManager.getImagesPath());
        if (!images.exists())
            images.mkdirs();

        // Verify that working image directory exists; create it if necessary
        File workingImage = new File(DataManager.getWorkingImagePath());
        if (!workingImage.exists())
            workingImage.mkdirs();

    }
}
