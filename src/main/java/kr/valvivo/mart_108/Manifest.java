/*
 * Holds the name of the app's custom C2D_MESSAGE permission as a string constant.
 */
package kr.valvivo.mart_108;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="kr.valvivo.mart_108.permission.C2D_MESSAGE";
  }
}
