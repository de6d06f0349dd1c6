package ly.appt.helper;

import android.graphics.Bitmap;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class GLSnapshotHelper {

	/**
	 * Reads a w x h block of the current GL frame. GL returns the rows bottom-up with the bytes
	 * in RGBA order, which a little-endian int holds as ABGR; each row is moved to its mirrored
	 * place and red and blue are swapped, giving an upright ARGB bitmap.
	 */
	public static Bitmap savePixels(int x, int y, int w, int h, GL10 gl) {
		int[] glPixels = new int[w * h];
		IntBuffer buffer = IntBuffer.wrap(glPixels);
		gl.glReadPixels(x, y, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buffer);

		int[] pixels = new int[w * h];
		for (int row = 0; row < h; row++) {
			for (int col = 0; col < w; col++) {
				int pixel = glPixels[row * w + col];
				int blue = (pixel >> 16) & 0xff;
				int red = (pixel << 16) & 0x00ff0000;
				pixels[(h - row - 1) * w + col] = (pixel & 0xff00ff00) | red | blue;
			}
		}
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}
}
