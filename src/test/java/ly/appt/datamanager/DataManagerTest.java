/*
 * Tests how DataManager lays out files in the app's storage: assets unpack only while a preference
 * key is unset, saved photos are folders under the images path listed newest name first, and the
 * working image is copied in from a saved folder and moved out to a saved one. Each test starts
 * from DataManager.initialize on the Robolectric application.
 */
package ly.appt.datamanager;

import static org.junit.Assert.*;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

import ly.appt.AppTestCase;

public class DataManagerTest extends AppTestCase {

    Context app;

    @Before
    public void initialize() {
        app = RuntimeEnvironment.getApplication();
        DataManager.initialize(app);
    }

    static File write(File dir, String name, String text) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        FileWriter out = new FileWriter(file);
        out.write(text);
        out.close();
        return file;
    }

    static String read(File file) throws Exception {
        return new String(java.nio.file.Files.readAllBytes(file.toPath()));
    }

    @Test
    public void assetsUnpackOncePerAppNameAndVersion() {
        // The initialize in the @Before has already unpacked the assets, so the mesh exists to
        // delete.
        File mesh = new File(app.getFilesDir(), "blazar/face_mesh.bin");
        assertTrue(mesh.delete());

        DataManager.initialize(app);
        // The preference key is still set, so this initialize skips the unpack.
        assertFalse("same version: not unpacked again", mesh.exists());

        // Removing the key lets the next initialize unpack again.
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("Wolfify1.4.6").commit();
        DataManager.initialize(app);
        assertTrue(mesh.exists());
    }

    @Test
    public void imageFoldersListNewestFirstAndNoneWithoutTheImagesFolder() {
        // The folders are made out of date order, so the check shows the list is sorted by name,
        // newest date first.
        for (String name : new String[] {"2024-01-02_10-00-00_11", "2025-03-04_09-00-00_22", "2024-12-31_23-59-59_33"}) {
            new File(DataManager.getImagesPath(), name).mkdirs();
        }
        File[] dirs = DataManager.getAllImageDirs();
        assertEquals("2025-03-04_09-00-00_22", dirs[0].getName());
        assertEquals("2024-12-31_23-59-59_33", dirs[1].getName());
        assertEquals("2024-01-02_10-00-00_11", dirs[2].getName());

        // With the images folder gone the result is null, not an empty array.
        StorageHelper.deleteRecursive(new File(DataManager.getImagesPath()));
        assertNull(DataManager.getAllImageDirs());
    }

    @Test
    public void workingImageMovesBetweenFolders() throws Exception {
        File saved = new File(DataManager.getImagesPath(), "2025-03-04_09-00-00_22");
        write(saved, "effect", "saved");
        // A leftover file in the working folder must not survive the load.
        write(new File(DataManager.getWorkingImagePath()), "old", "left over");

        // After the load the working folder holds exactly what the saved folder held.
        DataManager.loadWorkingImage(saved.getPath());
        File working = new File(DataManager.getWorkingImagePath());
        assertEquals("saved", read(new File(working, "effect")));
        assertFalse(new File(working, "old").exists());

        // saving over the opened photo: the folder takes a new two-digit ending, the working image empties
        write(working, "effect", "edited");
        // The returned path must be the only folder left, so the old folder is not kept beside the
        // renamed one.
        String savedTo = DataManager.saveWorkingImage(saved);
        File[] dirs = DataManager.getAllImageDirs();
        assertEquals(1, dirs.length);
        assertEquals(dirs[0].getPath(), savedTo);
        assertTrue(dirs[0].getName().matches("2025-03-04_09-00-00_\\d\\d"));
        assertEquals("edited", read(new File(dirs[0], "effect")));
        assertEquals(0, working.list().length);

        // a new photo gets a folder named by the time
        write(working, "effect", "new");
        // The count rising to two shows a second folder was made rather than the first one
        // overwritten.
        assertTrue(new File(DataManager.saveWorkingImage(), "effect").exists());
        assertEquals(2, DataManager.getAllImageDirs().length);
        assertTrue(DataManager.getAllImageDirs()[0].getName().matches("\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d_\\d\\d"));

        // feature points copy into the opened photo's folder, which keeps its name
        write(working, "FaceCoordinates.txt", "10");
        // dirs was read before the second save, so dirs[0] is still the folder that was saved
        // over.
        DataManager.saveWorkingFeaturePoints(dirs[0]);
        assertEquals("10", read(new File(dirs[0], "FaceCoordinates.txt")));
    }
}
