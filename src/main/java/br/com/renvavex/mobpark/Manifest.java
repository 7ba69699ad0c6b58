/*
 * Declares the full string names of the app's two custom permissions, each prefixed with the
 * application package.
 */
package br.com.renvavex.mobpark;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "mobi.mobc.mobpark.riomar.fortaleza.permission.C2D_MESSAGE";
    public static final String MAPS_RECEIVE = "mobi.mobc.mobpark.riomar.fortaleza.permission.MAPS_RECEIVE";
  }
}
