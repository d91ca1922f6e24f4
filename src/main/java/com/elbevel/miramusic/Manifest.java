/*
 * Holds the package's custom permission names as string constants, grouped under a nested
 * permission class.
 */
package com.elbevel.miramusic;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.elbevel.miramusic.permission.C2D_MESSAGE";
    public static final String MIPUSH_RECEIVE="com.elbevel.miramusic.permission.MIPUSH_RECEIVE";
    public static final String MESSAGE="com.elbevel.miramusic.push.permission.MESSAGE";
  }
}
