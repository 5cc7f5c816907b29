package com.mellavik.go.wordseek.us;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
  /**
   * The permission name is the application ID plus ".permission.C2D_MESSAGE", so it must change
   * whenever the application ID changes.
   */
  public static final class permission {
    /**
     * Permission to receive remote notifications from Google Play Services
     * Notice that the permission name is different depending on your application ID.
     * For example, if your package name is
     *     package="com.example.gcm" then the permission name would be "com.example.gcm.permission.C2D_MESSAGE"
     */
    public static final String C2D_MESSAGE="com.games.wordswitch.android.en.permission.C2D_MESSAGE";
  }
}
