/*
 * Declares the custom C2D_MESSAGE permission string under the wolfify package.
 */
package ly.appt;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="ly.appt.wolfify.permission.C2D_MESSAGE";
  }
}
