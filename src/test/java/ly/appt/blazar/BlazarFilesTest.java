/*
 * Tests the two files the engine reads: EffectFile stores an effect and the gender and falls back
 * to a default effect when its file is unreadable or absent, and FaceVectorsFile turns pixel
 * points into coordinates scaled by the image size and counted up from the bottom-left corner,
 * then writes them as text lines.
 */
package ly.appt.blazar;

import static org.junit.Assert.*;

import android.graphics.Point;
import android.graphics.PointF;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import ly.appt.AppTestCase;
import ly.appt.model.AppEffectFactory;
import ly.appt.model.Effect;
import ly.appt.model.FaceVectors;
import ly.appt.wolfify.effects.Cub;
import ly.appt.wolfify.effects.Omega;
import ly.appt.wolfify.effects.White;

public class BlazarFilesTest extends AppTestCase {

    /**
     * Each call makes its own temporary folder, so files with the same name never meet.
     */
    static File temp(String name) throws Exception {
        return new File(Files.createTempDirectory("blazar").toFile(), name);
    }

    @Test
    public void effectFileRoundTripsAndFallsBackToTheDefault() throws Exception {
        File file = temp("effect");
        new EffectFile(new White(), false).writeFile(file.getPath());
        EffectFile read = EffectFile.read(file.getPath());
        assertTrue(read.getEffect() instanceof White);
        assertFalse(read.isMale());

        // Plain text in place of the stored object makes the file unreadable.
        Files.write(file.toPath(), "not an effect".getBytes());
        EffectFile unreadable = EffectFile.read(file.getPath());
        assertTrue(unreadable.getEffect() instanceof Omega);
        assertTrue(unreadable.isMale());
        // Reading a second time still gives Omega, so the fallback went into the file and was not
        // only returned.
        assertTrue("the default is written back", EffectFile.read(file.getPath()).getEffect() instanceof Omega);

        File missing = temp("effect");
        assertTrue(EffectFile.read(missing.getPath()).getEffect() instanceof Omega);
        // Reading a missing file creates it.
        assertTrue(missing.exists());

        // With the factory's effects replaced by these two, the default becomes Cub, the last of
        // them.
        setStatic(AppEffectFactory.class, "effects", new Effect[] {new White(), new Cub()});
        assertTrue("two effects: the last is the default", EffectFile.read(temp("effect").getPath()).getEffect() instanceof Cub);
    }

    static void assertPoint(float x, float y, PointF point) {
        assertEquals(x, point.x, 0.0001f);
        assertEquals(y, point.y, 0.0001f);
    }

    @Test
    public void faceCoordinatesAreNormalisedFromTheBottomLeft() throws Exception {
        // With size 100, the left eye at pixel (40,40) becomes (0.4, 1 - 0.4 = 0.6) and the mouth
        // at (50,70) becomes (0.5, 0.3). With no ears given they sit 0.12 outside each eye at eye
        // height, and the head top at 1.04 shows values may leave the 0-to-1 range.
        FaceVectors eyesAndMouth = new FaceVectors(new Point(40, 40), new Point(60, 40), new Point(50, 70));
        FaceVectorsFile estimated = FaceVectorsFile.CreateFromFaceVectors(eyesAndMouth, 100);
        assertPoint(0.4f, 0.6f, estimated.leftEye);
        assertPoint(0.5f, 0.3f, estimated.mouthCenter);
        assertPoint(0.43f, 0.3f, estimated.mouthLeft);
        assertPoint(0.28f, 0.6f, estimated.leftEar);
        assertPoint(0.72f, 0.6f, estimated.rightEar);
        assertPoint(0.5f, 0.16f, estimated.chin);
        assertPoint(0.5f, 1.04f, estimated.headTop);

        // Ears that are given are used where they are: (10,45) becomes (0.1, 0.55).
        FaceVectors withEars = new FaceVectors(new Point(40, 40), new Point(10, 45), new Point(60, 40), new Point(90, 45), new Point(50, 70));
        FaceVectorsFile placed = FaceVectorsFile.CreateFromFaceVectors(withEars, 100);
        assertPoint(0.1f, 0.55f, placed.leftEar);
        assertPoint(0.9f, 0.55f, placed.rightEar);

        File file = temp("FaceCoordinates.txt");
        placed.writeFile(file.getPath());
        List<String> lines = Files.readAllLines(file.toPath());
        // Eleven lines: the size first, then one "x y" pair per point, with the left ear on the
        // seventh line.
        assertEquals(11, lines.size());
        assertEquals("10", lines.get(0));
        assertEquals("0.4 0.6", lines.get(1));
        assertEquals("0.1 0.55", lines.get(6));
    }
}
