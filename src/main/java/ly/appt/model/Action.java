/*
 * Declares one capability: reporting an integer action code.
 */
package ly.appt.model;

public interface Action {
    public int getActionCode();
}
