/*
 * Compile-time build flags: a release build with debugging off.
 */
package multitype;

public final class AppConstants {
    public static final boolean isDebug = false;
    public static final String applicationId = "com.example.multitype";
    public static final String buildType = "release";
}
