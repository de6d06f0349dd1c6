/*
 * Stand-in for the GL host: GLSurfaceView's render thread and GL10. Under Robolectric a
 * GLSurfaceView never calls its renderer, so this shadow plays the render thread: it keeps the
 * renderer given to setRenderer (once per view, as on a device) and, while the view is attached
 * to a window, calls onSurfaceCreated and onSurfaceChanged once and then onDrawFrame again and
 * again off the main thread. Its GL10 does nothing but glReadPixels, which fills the buffer with
 * one solid frame (RGBA bytes, as GL gives them). It replaces Robolectric's own GLSurfaceView
 * shadow, whose onPause and onResume did nothing either.
 */
package ly.appt.host;

import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.opengles.GL10;

@Implements(GLSurfaceView.class)
public class ShadowGLHost extends ShadowSurfaceView {

	/** The frame glReadPixels gives: opaque, red 0x80, green 0x20, blue 0x10, as a little-endian int. */
	public static final int FRAME_RGBA = 0xff102080;
	private static final long FRAME_INTERVAL_MS = 20;

	private static final List<Thread> sRenderThreads = new CopyOnWriteArrayList<Thread>();

	@RealObject
	private GLSurfaceView realView;

	private boolean hasRenderer;

	@Implementation
	protected void setRenderer(final GLSurfaceView.Renderer renderer) {
		// as on a device, a view takes one renderer
		if (hasRenderer) {
			throw new IllegalStateException("setRenderer has already been called for this instance.");
		}
		hasRenderer = true;
		Thread renderThread = new Thread("GLThread stand-in") {
			@Override
			public void run() {
				GL10 gl = newGL10();
				boolean created = false;
				try {
					while (!isInterrupted()) {
						if (realView.isAttachedToWindow()) {
							if (!created) {
								renderer.onSurfaceCreated(gl, null);
								renderer.onSurfaceChanged(gl, realView.getWidth(), realView.getHeight());
								created = true;
							}
							renderer.onDrawFrame(gl);
						} else if (created) {
							return;
						}
						Thread.sleep(FRAME_INTERVAL_MS);
					}
				} catch (InterruptedException e) {
					// the test is over
				}
			}
		};
		renderThread.setDaemon(true);
		sRenderThreads.add(renderThread);
		renderThread.start();
	}

	@Implementation
	protected void onPause() {
	}

	@Implementation
	protected void onResume() {
	}

	@Resetter
	public static void reset() {
		for (Thread thread : sRenderThreads) {
			thread.interrupt();
			try {
				thread.join(2000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		sRenderThreads.clear();
	}

	private static GL10 newGL10() {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
				new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						if (method.getDeclaringClass() == Object.class) {
							return method.invoke(this, args);
						}
						if (method.getName().equals("glReadPixels")) {
							IntBuffer pixels = (IntBuffer) args[6];
							while (pixels.hasRemaining()) {
								pixels.put(FRAME_RGBA);
							}
						}
						return null;
					}
				});
	}
}
