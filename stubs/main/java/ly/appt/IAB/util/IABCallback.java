/*
 * Stand-in for Google Play billing's helper code (ly.appt.IAB.util), which is not in these
 * sources. Called when an inventory refresh or a consumption has finished.
 */
package ly.appt.IAB.util;

public interface IABCallback {
	public void callback();
}
