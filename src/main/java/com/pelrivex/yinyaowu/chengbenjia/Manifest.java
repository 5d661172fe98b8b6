/*
 * Holds the app's custom permission name as a string constant for code.
 */
package com.pelrivex.yinyaowu.chengbenjia;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String JPUSH_MESSAGE="com.pelrivex.yinyaowu.chengbenjia.permission.JPUSH_MESSAGE";
  }
}
