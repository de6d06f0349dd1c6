/*
 * Stand-in for the native face engine behind com.zaldatix.glJni.GL2JNILib, a renderer that is
 * not in these sources and cannot run on this host. robolectric.properties instruments
 * com.zaldatix.glJni, so System.loadLibrary does nothing there and the native methods return
 * defaults; this shadow gives what the app needs to run on: faces initialize, a started full
 * moon finishes once it is stopped or the face is tapped (the app's "Tap!" asks for that), and
 * the days to the next full moon are counted from the date. It remembers the wolf mode it was
 * given, as the engine would draw it.
 */
package ly.appt.host;

import com.zaldatix.glJni.GL2JNILib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(GL2JNILib.class)
public class ShadowGL2JNILib {

	private static final double SYNODIC_MONTH_DAYS = 29.530588853;
	/** A full moon: 2000-01-21 04:40 UTC. */
	private static final long REFERENCE_FULL_MOON_MS = 948429600000L;
	private static final double DAY_MS = 24 * 60 * 60 * 1000.0;

	private static Long sNowMs = null;

	private int mWolfMode = -1;
	private boolean mFullMoonStarted = false;
	private boolean mFullMoonStopped = false;

	/** Fixes the date the moon is counted from; null goes back to the clock. */
	public static void setNow(Long nowMs) {
		sNowMs = nowMs;
	}

	@Resetter
	public static void reset() {
		sNowMs = null;
	}

	@Implementation
	protected int faceInitialize(String pointLSrc, String textLSrc, String textNSrc, String pointBSrc, String textBSrc, String textTSrc,
			String pointFSrc, String textFSrc, String smileSrc, String zombieSrc, String zombie2Src, String wolfSrc) {
		return 1;
	}

	@Implementation
	protected int faceInitializeRaw(String pointLSrc, String textLSrc, String textNSrc, String pointBSrc, String textBSrc, String textTSrc,
			String pointFSrc, String textFSrc, String smileSrc, String zombieSrc, String zombie2Src, String wolfSrc, int[] pixels, int width, int height) {
		return 1;
	}

	@Implementation
	protected void setWolfMode(int mode) {
		mWolfMode = mode;
	}

	public int getWolfMode() {
		return mWolfMode;
	}

	@Implementation
	protected void startWolfifyFullMoon() {
		mFullMoonStarted = true;
		mFullMoonStopped = false;
	}

	@Implementation
	protected void stopWolfifyFullMoon() {
		mFullMoonStopped = mFullMoonStarted;
	}

	@Implementation
	protected void handleActionDown(float x, float y) {
		mFullMoonStopped = mFullMoonStarted;
	}

	public boolean isFullMoonStarted() {
		return mFullMoonStarted;
	}

	@Implementation
	protected boolean checkWolfifyFullMoonFinished() {
		return mFullMoonStarted && mFullMoonStopped;
	}

	/**
	 * 0 within a day after a full moon, else the whole days, rounded up, until the next one.
	 */
	@Implementation
	protected int daysUntilFullMoon() {
		long now = sNowMs != null ? sNowMs : System.currentTimeMillis();
		double sinceFullMoon = ((now - REFERENCE_FULL_MOON_MS) / DAY_MS) % SYNODIC_MONTH_DAYS;
		if (sinceFullMoon < 0) {
			sinceFullMoon += SYNODIC_MONTH_DAYS;
		}
		return sinceFullMoon < 1 ? 0 : (int) Math.ceil(SYNODIC_MONTH_DAYS - sinceFullMoon);
	}
}
