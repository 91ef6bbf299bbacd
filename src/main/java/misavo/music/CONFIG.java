/*
 * Holds app-wide settings; DEBUG is a compile-time constant set to false.
 */
package misavo.music;

/**
 * Global configuration
 *
 */

public class CONFIG {

  public static final boolean DEBUG = false;

}
