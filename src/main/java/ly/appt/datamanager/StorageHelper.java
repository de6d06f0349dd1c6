/*
 * Provides the file work the data layer relies on: picking a storage root from the
 * external-storage state, copying single files or flattening whole trees, recursive deletion,
 * copying assets out of the APK, and extracting zip archives from assets or from disk. The asset
 * copy and unpackZip paths share the static counters totalNumOfFile and processedNumOfFile, which
 * getProgress turns into a percentage while work runs; finishedCopying is a separate flag that
 * callers set. Both unzip paths resolve entry names through insideFolder so output stays under the
 * target folder. The copy and extract methods log I/O errors rather than throw them, except
 * unpackZip, which returns false.
 */
package ly.appt.datamanager;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class StorageHelper {

    private static final String TAG = StorageHelper.class.getSimpleName();
    /**
     * Chunk size for copyFile and copyFileFromAssets; the zip readers use their own 1024-byte
     * buffers.
     */
    private static final int BUFFER_SIZE = 16384;
    // Variables used for copying assets
    private static int totalNumOfFile = 123;
    /**
     * Counts files handled so far; unpackZip and the directory branch of copyAssetsToDir reset it
     * to zero and replace totalNumOfFile, which keeps its preset value until one of them runs.
     */
    private static int processedNumOfFile = 0;
    private static boolean finishedCopying = false;

    public static int getProgress() {
        // Integer percentage with truncation, e.g. 30 of 120 gives 0.25 * 100 = 25; with an empty
        // archive both counters are zero and the float division yields NaN, which casts to 0.
        return (int) (((float) processedNumOfFile / totalNumOfFile) * 100);
    }

    public static void setFinishedCopying(boolean b)
    {
        // Nothing in this class sets the flag itself; it only stores what a caller reports so
        // others can poll getFinishedCopying.
        finishedCopying = b;
    }

    public static boolean getFinishedCopying() {
        return finishedCopying;
    }

    // Variables and methods for checking availability of external storage
    private static boolean mExternalStorageAvailable = false;
    private static boolean mExternalStorageWriteable = false;
    private static void updateExternalStorageState() {
        String state = Environment.getExternalStorageState();

        // Both flags end up true only for MEDIA_MOUNTED; a read-only mount leaves the storage
        // readable but not writeable.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media.
            mExternalStorageAvailable = mExternalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media.
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        } else {
            // There's some problem, weird SD.
            mExternalStorageAvailable = mExternalStorageWriteable = false;
        }
    }
    public static File getAvailableStoragePath(Context context) {
        // Check the external storage availability.
        updateExternalStorageState();
        // External storage is chosen only when it is mounted read-write, giving
        // <external>/Android/data; otherwise the app's internal files directory is returned, and
        // callers add their own subfolder.
        return (mExternalStorageAvailable && mExternalStorageWriteable) ? new File(
                Environment.getExternalStorageDirectory(), "/Android/data") : context
                .getFilesDir();
    }

    // Copies the given file path.
    public static void copyFile(File srcFile, File dstFile) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(srcFile);
            // An existing destination is overwritten; if the copy fails midway the partly written
            // destination file stays behind.
            out = new FileOutputStream(dstFile);

            // Transfer bytes from in to out
            byte[] buf = new byte[BUFFER_SIZE];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();

        } catch (Exception e) {
            Log.e(TAG, "Exception in copyFile()", e);
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ex) {}
        }
    }
    // Deletes the given file path.
    public static void deleteRecursive(File fileOrDirectory) {
        // Children are removed first because File.delete cannot remove a non-empty directory; the
        // delete result is not checked.
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        fileOrDirectory.delete();
    }
    // Copies all files found under the source into the destination directory (without sub-directory structure)
    public static void copyDir(File srcDir, File dstDir) {
        // Flattens the tree: every file under srcDir is written directly into dstDir, so
        // src/a/x.txt and src/b/x.txt both go to dst/x.txt and the one visited last wins.
        if (srcDir != null && dstDir != null)
        {
            if (srcDir.isFile()) {
                // A plain file is copied under its own name into dstDir, which must already exist
                // as a directory; the recursive branch creates it before descending.
                String dstPath = dstDir.getAbsolutePath()+"/"+srcDir.getName();
                StorageHelper.copyFile(srcDir, new File(dstPath));
            }
            else {
                if (!dstDir.exists())
                    dstDir.mkdirs();
                // listFiles returns null when the directory cannot be read, so such a source is
                // skipped instead of iterated.
                if(srcDir.listFiles()!=null)
                for (File f : srcDir.listFiles()) {
                    if (f!=null && dstDir!=null)
                        copyDir(f, dstDir);
                }
            }
        }
    }
    // Copy single assets file to directory
    private static void copyFileFromAssets(AssetManager assetManager, String fromPath, String toPath, boolean ignoreExisting) {

        File destDirectory = new File(toPath);
        if (!destDirectory.exists()) {
            destDirectory.mkdirs();
        }

        // Only the last segment of the asset path is kept, so "a/b/c.bin" lands as toPath/c.bin.
        File destFile = new File(toPath + "/" + new File(fromPath).getName());
        InputStream in = null;
        OutputStream out = null;
        try {
            // With ignoreExisting set and the file already present, nothing is copied but the file
            // still counts toward progress.
            if (!destFile.exists() || !ignoreExisting) {
                if(destFile.exists())
                    destFile.delete();

                // Open source and destination streams
                in = assetManager.open(fromPath);
                out = new FileOutputStream(destFile);

                // Transfer bytes from in to out
                byte[] buf = new byte[BUFFER_SIZE];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                in.close();
                out.flush();
                out.close();

                processedNumOfFile++;
            } else {

                processedNumOfFile++;
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception in copyFileFromAssets() of " + destFile.toString(), e);
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ex) {}
        }
    }

    private static void unzipAssets(AssetManager assetManager, String fromPath, String toPath, boolean ignoreExisting) {

        InputStream inputStream;

        try {
            // ACCESS_BUFFER asks the asset manager to open the asset for reading as one block.
            inputStream = assetManager.open(fromPath, AssetManager.ACCESS_BUFFER);
            File destDirectory = new File(toPath);
            unzip(inputStream, destDirectory);

        } catch (Exception e) {
            Log.e(TAG, "Exception in unzipAssets of "+fromPath, e);
        }
    }

    private static void unzip(InputStream inputStream, File destDirectory) throws IOException {
        ZipInputStream zin = new ZipInputStream(inputStream);
        try {
            ZipEntry entry;
            String name;

            while ((entry = zin.getNextEntry()) != null) {
                // Backslash separators are mapped to the platform separator so archives built with
                // them still create nested folders.
                name = entry.getName().replace('\\', File.separatorChar);

                // An entry outside the target throws and ends the whole extraction; files already
                // written stay, and unzipAssets only logs the error.
                File outFile = insideFolder(destDirectory, name);

                if (entry.isDirectory()) {
                    outFile.mkdirs();
                    continue;
                }

                BufferedOutputStream outputStream = null;
                try {
                    outputStream = new BufferedOutputStream(new FileOutputStream(outFile));
                    byte[] buf = new byte[1024];
                    int len;

                    // ZipInputStream.read returns -1 at the end of the current entry, so this loop
                    // copies exactly one entry.
                    while((len = zin.read(buf, 0, buf.length)) > 0) {
                        outputStream.write(buf, 0, len);
                    }
                    outputStream.flush();

                    Log.e(TAG, "Extracted " + name);

                }
                finally {
                    if (outputStream != null) {
                        try { outputStream.close();} catch (IOException e) {}
                    }
                }
                zin.closeEntry ();
            }
        }
        finally {
            if (zin != null) {
                try { zin.close(); } catch (IOException e) {}
            }
        }
    }

    /** An entry name such as "../x" would lead out of the folder; it is refused. */
    private static File insideFolder(File folder, String name) throws IOException {
        File file = new File(folder, name);
        // A separator is appended to both paths so a sibling sharing a prefix is refused, e.g.
        // /data/blazar2/x is not inside /data/blazar, while canonical paths resolve "..".
        if (!(file.getCanonicalPath() + File.separator).startsWith(folder.getCanonicalPath() + File.separator)) {
            throw new IOException("Zip entry outside " + folder + ": " + name);
        }
        return file;
    }

    public static boolean unpackZip(String path, String zipname)
    {
        InputStream is;
        ZipInputStream zis = null;
        FileOutputStream fout = null;
        try
        {
            String filename;
            is = new FileInputStream(path + zipname);
            zis = new ZipInputStream(new BufferedInputStream(is));
            ZipEntry ze;
            byte[] buffer = new byte[1024];
            int count;

            // The archive is opened a second time as a ZipFile only to read its entry count for
            // progress before streaming begins.
            ZipFile zFile = new ZipFile(path + zipname);

            totalNumOfFile = zFile.size();
            zFile.close();
            processedNumOfFile = 0;

            while ((ze = zis.getNextEntry()) != null)
            {

                filename = ze.getName();

                // Need to create directories if not exists, or
                // it will generate an Exception...
                processedNumOfFile++;

                // Directory entries count toward progress too, so the counter matches the ZipFile
                // size once every entry is read.
                if (ze.isDirectory()) {
                    File fmd = insideFolder(new File(path), filename);
                    fmd.mkdirs();
                    continue;
                }

                // Parent folders are not created here; they must come from earlier directory
                // entries, otherwise FileOutputStream throws and the method returns false.
                fout = new FileOutputStream(insideFolder(new File(path), filename));

                while ((count = zis.read(buffer)) != -1)
                {
                    fout.write(buffer, 0, count);
                }

                fout.close();
                zis.closeEntry();
            }


            zis.close();
        }
        catch(IOException e)
        {
            e.printStackTrace();
            try {
                if (fout != null) fout.close();
                if (zis != null) zis.close();
            } catch (IOException ex) {}
            // Files extracted before the error are left on disk.
            return false;
        }

        return true;
    }
    // Copies main and sub assets with directory structure under the specified directory.
    public static void copyAssetsToDir(AssetManager assetManager, String fromAssetPath, String toPath, boolean ignoreExisting) {
        try {
            String[] files = assetManager.list(fromAssetPath);
            // AssetManager.list returns an empty array for a plain file, which is how files and
            // folders are told apart.
            if (files.length == 0) {
                // If length of files is zero, it is a file.
                copyFileFromAssets(assetManager, fromAssetPath, toPath, ignoreExisting);
            } else {
                // If not, it is a sub-directory which must be traversed.
                totalNumOfFile = files.length;
                // Counters are reset at every directory level, so progress reflects only the
                // directory most recently entered.
                processedNumOfFile = 0;

                File srcDirectory = new File(fromAssetPath);
                File destDirectory = new File(toPath + "/" + srcDirectory.getName());
                if (!destDirectory.exists()) {
                    destDirectory.mkdirs();
                }
                else {
                    if (ignoreExisting) {
                        // The skip test compares only how many entries exist, not their names or
                        // contents, so a folder with the right count but stale files is kept.
                        if (destDirectory.listFiles().length == files.length)
                            return;
                    }
                }
                for (String file : files)
                    copyAssetsToDir(assetManager, fromAssetPath + "/" + file, destDirectory.toString(), ignoreExisting);
            }
        } catch (IOException ex) {
            Log.e(TAG, "I/O Exception", ex);
        }
    }

    public static void unzipAssetsToDir(AssetManager assetManager, String fromAssetPath, String toPath, boolean ignoreExisting) {
        try {
            String[] files = assetManager.list(fromAssetPath);
            if (files.length == 0) {
                // If length of files is zero, it is a file.
                unzipAssets(assetManager, fromAssetPath, toPath, ignoreExisting);
            } else {
                // If not, it is a sub-directory which must be traversed.
                File srcDirectory = new File(fromAssetPath);
                File destDirectory = new File(toPath + "/" + srcDirectory.getName());
                if (!destDirectory.exists()) {
                    destDirectory.mkdirs();
                }
                else {
                    if (ignoreExisting) {
                        // Unlike copyAssetsToDir, any existing destination folder is skipped
                        // outright when ignoreExisting is set.
                        return;
                    }
                }
                for (String file : files)
                    unzipAssetsToDir(assetManager, fromAssetPath + "/" + file, destDirectory.toString(), ignoreExisting);
            }
        } catch (IOException ex) {
            Log.e(TAG, "I/O Exception", ex);
        }
    }
    // Copies main and sub assets with directory structure under the specified directory.
    public static void copyAssetsToDir(AssetManager assetManager, String fromAssetPath, String toPath) {
        // Overwrites existing destination files by default.
        copyAssetsToDir(assetManager, fromAssetPath, toPath, false);
    }
    public static void copyFileFromAssets(AssetManager assetManager, String fromPath, String toPath) {
        copyFileFromAssets(assetManager, fromPath, toPath, false);
    }
}
