/*
 * Three fixed constants: a package-name string, a debug flag set to false, and a build-type label.
 */
package app.crash;

public final class CrashConstants {
   public static final String CRASH_PACKAGE_NAME = "com.peltebex.hlcrash";

    public static final boolean DEBUG = false;

    public static final String BUILD_TYPE = "release";
}
