/*
 * Holds this package's C2D_MESSAGE custom permission name as a string constant.
 */
package in.zallezo.installx;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "in.zallezo.installx.permission.C2D_MESSAGE";
  }
}
