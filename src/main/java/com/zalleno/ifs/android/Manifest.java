/*
 * Holds the custom permission name string declared for JPUSH_MESSAGE.
 */
package com.zalleno.ifs.android;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String JPUSH_MESSAGE="com.zalleno.ifs.android.permission.JPUSH_MESSAGE";
  }
}
