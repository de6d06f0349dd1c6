/*
 * Turns encoded image bytes into a 512 by 512 square bitmap. It first reads only the image bounds,
 * then decodes again with a sample size taken from the height. One path hands that bitmap to
 * ThumbnailUtils for a centered crop. The other crops the centered square itself, scaling and
 * rotating it in one createBitmap call. A separate helper reads a whole stream into a byte array.
 */
package ly.appt.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ThumbnailUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ByteImageToSquareBitmapConverter {
	
	private static final String TAG = ByteImageToSquareBitmapConverter.class.getSimpleName();

	private static BitmapFactory.Options decodeBitmapForOptions(byte[] inputBitmapData) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// With bounds-only decoding, no pixels are loaded and only outWidth and outHeight are
		// filled. The RGB_565 setting stays on these options for the second decode.
		options.inJustDecodeBounds = true;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		BitmapFactory.decodeByteArray(inputBitmapData, 0, inputBitmapData.length, options);
		return options;
	}
	private static Bitmap getSourceBitmap(BitmapFactory.Options options, int newDimensions, byte[] inputBitmapData) {
		// Only the height is considered, and outHeight / newDimensions is integer division, so
		// 1300 high gives 1300 / 512 = 2 and a sample size of 2. A height of 512 or less decodes
		// at full size.
		final float sampleRatio = options.outHeight > newDimensions ? options.outHeight / newDimensions : 1f;
		options.inSampleSize = options.outHeight > newDimensions ? Math.round(sampleRatio) : 1;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(inputBitmapData, 0, inputBitmapData.length, options);
	}
	public static Bitmap scaleAndCropBytes(byte[] inputBitmapData) {

		final int newDimensions = 512;
		final BitmapFactory.Options options = decodeBitmapForOptions(inputBitmapData);
		final Bitmap sourceBitmap = getSourceBitmap(options, newDimensions, inputBitmapData);
		// OPTIONS_RECYCLE_INPUT recycles the sampled bitmap, so only the returned thumbnail stays
		// usable.
		return ThumbnailUtils.extractThumbnail(sourceBitmap, newDimensions, newDimensions, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}
	public static Bitmap scaleCropAndRotateBytes(float angle, byte[] inputBitmapData) {
		
		final int newDimensions = 512;
		final BitmapFactory.Options options = decodeBitmapForOptions(inputBitmapData);
		final Bitmap sourceBitmap = getSourceBitmap(options, newDimensions, inputBitmapData);

		final int width = sourceBitmap.getWidth();
		final int height = sourceBitmap.getHeight();
		final int outWidth;
		final int outHeight;
		// The crop side is the shorter edge. For a decoded 1000 by 750 image the side is 750, the
		// crop starts at x 125, y 0, and both scale factors are 512 / 750.
		if (width > height) {
			outWidth = height;
			outHeight = height;
		} else {
			outWidth = width;
			outHeight = width;
		}

		// centered square crop
		final Point point = new Point(0, 0);
		point.x = (width - outWidth) / 2;
		point.y = (height - outHeight) / 2;
		Matrix matrix = new Matrix();
		float sx = ((float) newDimensions / outWidth);
		float sy = ((float) newDimensions / outHeight);
		matrix.preScale(sx, sy);

		// The scale is the same on both axes, so its order relative to the rotation does not
		// change the result.
		matrix.preRotate(angle);
		final Bitmap newResult = Bitmap.createBitmap(sourceBitmap, point.x, point.y, outWidth, outHeight, matrix, true);
		if (newResult != sourceBitmap) {
			sourceBitmap.recycle();
			return newResult;
		} else {
			// createBitmap handed back the source itself, which is still in use.
			return sourceBitmap;
		}

	}
	
	/**
	 * Copies in 1024-byte chunks until end of stream, then closes the wrapper around the given
	 * stream. Any failure is logged and returns null instead of partial data.
	 */
	public static byte[] readBytesFromInputStream(InputStream in) {
		DataInputStream dataInputStream = null;
		try {
			dataInputStream = new DataInputStream(in);
			byte[] buffer = new byte[1024];
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			int read;
			while ((read = dataInputStream.read(buffer)) != -1) {
				output.write(buffer, 0, read);
			}
			return output.toByteArray();
		} catch (Exception e) {
			Log.w(TAG, e);
		} finally {
			if (dataInputStream != null) {
				try {
					dataInputStream.close();
				} catch (IOException e) {
				}
			}
		}
		return null;
	}	
	
}
