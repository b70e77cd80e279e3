/*
 * Holds a single permission name as a string constant for other code to refer to.
 */
package com.quanoro.baifenbaikeguan;

public final class Manifest {
  public static final class permission {
    public static final String INTERACT_ACROSS_USERS_FULL="android.permission.INTERACT_ACROSS_USERS_FULL";
  }
}
