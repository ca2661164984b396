package com.alletia.english;

/** Application manifest constants */
public final class Manifest {
  /**
   * Holds the custom permission names declared for this application package.
   */
  public static final class permission {
    /**
     * The permission key for the getui service to start
     */
    public static final String english = "getui.permission.GetuiService.com.alletia.english";
  }
}
