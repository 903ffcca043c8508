/*
 * Holds one custom permission name as a string constant for other code.
 */
package com.vallavel.apsp;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.vallavel.apsp.permission.JPUSH_MESSAGE";
  }
}
