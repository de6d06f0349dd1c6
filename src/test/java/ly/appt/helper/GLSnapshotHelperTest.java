/*
 * Checks that GLSnapshotHelper.savePixels turns a glReadPixels buffer, which arrives bottom row
 * first and in RGBA byte order, into an upright ARGB Bitmap. A dynamic proxy stands in for GL10
 * and answers the single read call by filling the buffer with a known 2x2 frame.
 */
package ly.appt.helper;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

import ly.appt.AppTestCase;

public class GLSnapshotHelperTest extends AppTestCase {

    /** RGBA bytes in memory, as a little-endian int holds them. */
    static int rgba(int r, int g, int b) {
        // Alpha goes in the top byte and red in the low byte, so the bytes of a little-endian int
        // read R, G, B, A in memory; for example rgba(10, 20, 30) is 0xff1e140a.
        return 0xff000000 | (b << 16) | (g << 8) | r;
    }

    @Test
    public void glRowsComeOutUprightInArgb() {
        // GL gives the bottom row first
        final int[] frame = {rgba(255, 0, 0), rgba(0, 255, 0), rgba(0, 0, 255), rgba(10, 20, 30)};
        // Any GL call other than glReadPixels fails the test. Argument 6 is the pixel buffer in
        // glReadPixels(x, y, width, height, format, type, pixels).
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                (proxy, method, args) -> {
                    assertEquals("glReadPixels", method.getName());
                    ((IntBuffer) args[6]).put(frame);
                    return null;
                });

        Bitmap bitmap = GLSnapshotHelper.savePixels(0, 0, 2, 2, gl);
        // The frame's third and fourth pixels (blue, then 10/20/30) are the image's top row, so
        // they land at y = 0, and red and green move down to y = 1.
        assertEquals(Color.BLUE, bitmap.getPixel(0, 0));
        assertEquals(Color.rgb(10, 20, 30), bitmap.getPixel(1, 0));
        assertEquals(Color.RED, bitmap.getPixel(0, 1));
        assertEquals(Color.GREEN, bitmap.getPixel(1, 1));
    }
}
