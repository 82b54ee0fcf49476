/*
 * Fixed build flags: debugging off, release build type, app package name.
 */
package app.config;

public final class AppConfig {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.peltebex.app";
    public static final String BUILD_TYPE = "release";
}
