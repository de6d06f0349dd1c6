/*
 * Tests FaceVectors, which holds eye, ear and mouth points. It covers scaling to a target size and
 * round trips through Java serialization, both with all five points and with the ears left null.
 * As the round-trip test shows, the five-argument constructor takes left eye, left ear, right eye,
 * right ear and mouth in that order, and the three-argument one takes only the eyes and the mouth.
 */
package ly.appt.model;

import static org.junit.Assert.*;

import android.graphics.Point;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import ly.appt.AppTestCase;

public class FaceVectorsTest extends AppTestCase {

    @Test
    public void scalingTakesEyesAndMouthTogetherAndEarsAsAPair() {
        // In this case every coordinate is multiplied by 0.8: the mouth goes from (375, 400) to
        // (300, 320), and the right ear from (600, 160) to (480, 128).
        FaceVectors face = new FaceVectors(new Point(300, 150), new Point(100, 160), new Point(450, 150), new Point(600, 160), new Point(375, 400));
        face.scale(600, 480);
        assertEquals(new Point(240, 120), face.leftEye);
        assertEquals(new Point(360, 120), face.rightEye);
        assertEquals(new Point(300, 320), face.mouth);
        assertEquals(new Point(80, 128), face.leftEar);
        assertEquals(new Point(480, 128), face.rightEar);

        // Only the left ear is set, so scale moves the eyes and mouth but leaves that ear as it
        // was; ears are scaled only as a pair.
        FaceVectors oneEar = new FaceVectors(new Point(300, 150), new Point(450, 150), new Point(375, 400));
        oneEar.leftEar = new Point(100, 160);
        oneEar.scale(600, 480);
        assertEquals(new Point(240, 120), oneEar.leftEye);
        assertEquals("a lone ear is left as it was", new Point(100, 160), oneEar.leftEar);
    }

    /**
     * Writes to memory with ObjectOutputStream and reads back with ObjectInputStream, so the test
     * sees exactly what readObject rebuilds.
     */
    static FaceVectors copy(FaceVectors face) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(face);
        out.close();
        return (FaceVectors) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }

    @Test
    public void serializedFormKeepsAllFivePointsOrTheMissingEars() throws Exception {
        FaceVectors read = copy(new FaceVectors(new Point(1, 2), new Point(3, 4), new Point(5, 6), new Point(7, 8), new Point(9, 10)));
        assertEquals(new Point(1, 2), read.leftEye);
        assertEquals(new Point(3, 4), read.leftEar);
        assertEquals(new Point(5, 6), read.rightEye);
        assertEquals(new Point(7, 8), read.rightEar);
        assertEquals(new Point(9, 10), read.mouth);

        // Without ears, the rebuilt object keeps both ear fields null rather than filling them in.
        FaceVectors noEars = copy(new FaceVectors(new Point(1, 2), new Point(5, 6), new Point(9, 10)));
        assertEquals(new Point(5, 6), noEars.rightEye);
        assertNull(noEars.leftEar);
        assertNull(noEars.rightEar);
    }
}
