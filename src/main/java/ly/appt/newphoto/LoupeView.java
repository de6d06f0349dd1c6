/*
 * Draws a loupe overlay. setPreviewImage snapshots an ImageView into mBitmap once that view is
 * laid out. attachTo moves the loupe to mLeft/mTop, records the centre of a target view and loads
 * the reticule drawable. onDraw then copies a patch of the snapshot the size of the loupe around
 * that centre, with the reticule and zoom frame on top. release hides the loupe and moves it
 * off-screen. Nothing is drawn until the snapshot, reticule and frame all exist.
 */
package ly.appt.newphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nineoldandroids.view.ViewHelper;

import ly.appt.R;

/**
 * Loupe that shows a magnified part of an ImageView's content with a reticule
 * and a zoom frame on top.
 */
public class LoupeView extends FrameLayout {
	
	private static final String TAG = LoupeView.class.getSimpleName();

	private Point mPoint;
	private Bitmap mBitmap;
	/**
	 * Position where attachTo places the loupe; the snapshot step sets mLeft and resets mTop to 0.
	 */
	private int mLeft = 0;
	private int mTop = 0;

	private Bitmap mZoomFrame;
	private Bitmap mReticule;
	/**
	 * Id of the loaded reticule drawable, so attachTo decodes a new one only when the id changes;
	 * it starts at 0.
	 */
	private int mResId;

	public LoupeView(Context context) {
		super(context);
		init();
	}
	
	public LoupeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public LoupeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setWillNotDraw(false);
		mZoomFrame = BitmapFactory.decodeResource(getResources(), R.drawable.btn_zoom);
	}

	/**
	 * 
	 * @param bitmap
	 *            not used; the content is drawn from the image view
	 * @param imageView
	 *            Where to take bitmap from
	 */
	public void setPreviewImage(final Bitmap bitmap, final ImageView imageView) {
		if (imageView != null) {
			// The work is posted so it runs after the image view's pending layout, when its
			// measured size is known. A zero size leaves the previous mBitmap in place.
			imageView.post(new Runnable() {
				public void run() {
					try {
						mTop = 0;
						
						// Half of the amount by which the image view is wider than the screen; for
						// example, 1200 on a 1080 px screen gives 60.
						mLeft = (imageView.getMeasuredWidth() - getResources().getDisplayMetrics().widthPixels) / 2;
						if (imageView.getMeasuredWidth() > 0 && imageView.getMeasuredHeight() > 0) {
							mBitmap = Bitmap.createBitmap(
									imageView.getWidth(),
									imageView.getHeight(),
									Bitmap.Config.ARGB_8888);
							Canvas c = new Canvas(mBitmap);
							imageView.draw(c);
						}
					} catch (Exception e) {
					}
				}
			});
		}
	}

	/**
	 * 
	 * @param view
	 *            view whose center is shown in the loupe
	 * @param resId
	 *            drawable used as reticule
	 */
	public void attachTo(View view, int resId) {
		ViewHelper.setX(this, mLeft);
		ViewHelper.setY(this, mTop);
		mPoint = new Point();
		// The centre of view in its parent's coordinates is used directly as the point in the
		// snapshot to show.
		mPoint.x = (int) ViewHelper.getX(view) + view.getWidth() / 2;
		mPoint.y = (int) ViewHelper.getY(view) + view.getHeight() / 2;
		if (mResId != resId) {
			if (mReticule != null) {
				// The previous reticule bitmap is recycled once it is replaced.
				mReticule.recycle();
			}
			mReticule = BitmapFactory.decodeResource(getResources(), resId);
			mResId = resId;
		}
		
		setVisibility(View.VISIBLE);
		invalidate();
	}

	public void release() {
		setVisibility(View.INVISIBLE);
		// Shifted left and up by its own size so it lies outside the parent's top-left corner.
		ViewHelper.setX(this, -getMeasuredWidth());
		ViewHelper.setY(this, -getMeasuredHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap != null && mZoomFrame != null && mReticule != null) {
			Rect dst = new Rect(0, 0, this.getMeasuredWidth(),
					this.getMeasuredHeight());
			switch (this.getVisibility()) {
			case View.VISIBLE:
				Rect src = new Rect();
				// The source rect has the loupe's size and is centred on mPoint. If it crosses an
				// edge of the snapshot it is shifted back inside, and the shift is kept in dX/dY.
				// For example, a 200 px wide loupe with mPoint.x = 30 gives src.left = -70, so dX
				// = -70 and the source becomes 0 to 200.
				src.left = mPoint.x - this.getMeasuredWidth() / 2;
				src.right = mPoint.x + this.getMeasuredWidth() / 2;
				src.top = mPoint.y - this.getMeasuredHeight() / 2;
				src.bottom = mPoint.y + this.getMeasuredHeight() / 2;
				int dX = 0;
				int dY = 0;
				if (src.left < 0) {
					dX = src.left;
					src.left -= dX;
					src.right -= dX;
				} else if (src.right > mBitmap.getWidth()) {
					dX = src.right - mBitmap.getWidth();
					src.left -= dX;
					src.right -= dX;
				}
				if (src.top < 0) {
					dY = src.top;
					src.top -= dY;
					src.bottom -= dY;
				} else if (src.bottom > mBitmap.getHeight()) {
					dY = src.bottom - mBitmap.getHeight();
					src.top -= dY;
					src.bottom -= dY;
				}
				canvas.drawBitmap(mBitmap, src, dst, null);

				// The reticule is offset by the same shift so it still marks mPoint: with dX = -70
				// it sits 70 px left of the centre (100 - 70 = 30), exactly where x = 30 lands in
				// the shifted source.
				canvas.drawBitmap(mReticule,
						(dst.width() - mReticule.getWidth()) / 2 + dX,
						(dst.height() - mReticule.getHeight()) / 2 + dY, null);
				
				canvas.drawBitmap(mZoomFrame, null, dst, null);
				break;
			default:
				// When the loupe is not visible, its whole area is cleared to transparent instead.
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setXfermode(new PorterDuffXfermode(
						PorterDuff.Mode.CLEAR));
				paint.setColor(0);
				paint.setAntiAlias(true);
				canvas.drawColor(0, PorterDuff.Mode.CLEAR);
				canvas.drawRect(dst, paint);
			}
		}
	}
}
