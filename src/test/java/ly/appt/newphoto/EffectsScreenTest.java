package ly.appt.newphoto;

import static org.junit.Assert.*;

import org.junit.Test;

import java.io.File;

import ly.appt.AppTestCase;
import ly.appt.Screens;
import ly.appt.datamanager.DataManager;

public class EffectsScreenTest extends AppTestCase {

    @Test
    public void newPhotoRendersThroughTheEngine() throws Exception {
        NewPhotoActivity activity = Screens.newPhotoEffects();
        assertTrue(new File(DataManager.getWorkingImagePath(), "effect").exists());
    }
}
