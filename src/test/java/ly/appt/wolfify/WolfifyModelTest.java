/*
 * Checks that every wolf effect in the strip maps back from its effect mode, in both variants, to
 * its own place.
 */
package ly.appt.wolfify;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import ly.appt.AppTestCase;
import ly.appt.datamanager.DataManager;
import ly.appt.model.AppEffectFactory;
import ly.appt.model.Effect;

public class WolfifyModelTest extends AppTestCase {

    @Test
    public void everyWolfModeSelectsItsOwnPlaceInTheStrip() {
        // DataManager is initialized first so that the working image path the model takes is set.
        DataManager.initialize(RuntimeEnvironment.getApplication());
        WolfifyModel model = new WolfifyModel(RuntimeEnvironment.getApplication(), DataManager.getWorkingImagePath());
        Effect[] strip = AppEffectFactory.getEffects();
        assertEquals(11, strip.length);
        // the full moon comes first and the potion store last: neither is a wolf
        for (int place = 1; place < strip.length - 1; place++) {
            // The strip starts with the full moon while wolf indices count from 0, hence the +1:
            // the effect at place 3 must give index 2.
            assertEquals(strip[place].getTitle(), place, model.getIndexFromEffectMode(strip[place].getEffectMode(true)) + 1);
            assertEquals(strip[place].getTitle(), place, model.getIndexFromEffectMode(strip[place].getEffectMode(false)) + 1);
        }
    }
}
