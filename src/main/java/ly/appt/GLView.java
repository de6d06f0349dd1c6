/*
 * Hosts a GLES 1 surface whose renderer hands drawing and touch handling to a Model. initRenderer
 * must be called once before the view is sized or touched, because onSizeChanged and onTouchEvent
 * use the renderer without a check. onSizeChanged passes each new size to the renderer, which
 * draws only once both sides are non-zero. Touches go to the model along with the view's current
 * size.
 */
package ly.appt;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import ly.appt.blazar.Model;

public class GLView extends GLSurfaceView {

	private static String TAG = "GLView";
	private Renderer mRenderer;
	private Context context;

	private static class Renderer implements GLSurfaceView.Renderer {

		private Model model = null;
		public int screenWidth = 0;
		public int screenHeight = 0;
		private Context context;

		public Renderer(Context context, Model model) {
			this.model = model;
			this.context = context;
		}

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		}

		@Override
		public void onSurfaceChanged(GL10 gl10, int width, int height) {
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			// Nothing is drawn until onSizeChanged has recorded both sides. Sizes are written on the
			// UI thread and read here on the GL thread.
			if (screenWidth > 0 && screenHeight > 0) {
				model.render(context, gl, screenWidth, screenHeight);
			}
		}

		public void setScreenWidth(int screenWidth) {
			this.screenWidth = screenWidth;
		}

		public void setScreenHeight(int screenHeight) {
			this.screenHeight = screenHeight;
		}
	}

	public GLView(Context context) {
		super(context);
		this.context = context;
		// The client version must be set before setRenderer, which initRenderer calls.
		setEGLContextClientVersion(1);
	}

	public GLView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setEGLContextClientVersion(1);
	}

	public GLView(Context context, boolean translucent, int depth, int stencil) {
		super(context);
		this.context = context;
		setEGLContextClientVersion(1);
	}

	public void initRenderer(Model model) {
		// Later calls keep the first model, since GLSurfaceView accepts setRenderer only once.
		if (mRenderer == null) {
			mRenderer = new Renderer(context, model);
			setRenderer(mRenderer);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (!isInEditMode()) {
			// Height is set before width; onDrawFrame waits until both are positive.
			mRenderer.setScreenHeight(h);
			mRenderer.setScreenWidth(w);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes every touch, so the model receives the whole gesture.
		mRenderer.model.handleAction(context, event, getWidth(), getHeight());
		return true;
	}
}
