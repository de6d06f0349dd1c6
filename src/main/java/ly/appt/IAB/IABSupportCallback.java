/*
 * Success and error notifications for a purchase started through billing support.
 */
package ly.appt.IAB;

public interface IABSupportCallback {
	public void success();
	public void error();
}
