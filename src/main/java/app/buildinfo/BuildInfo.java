/*
 * Fixed build constants: release build type with debug and logging switches off, plus the version
 * code and version name.
 */
package app.buildinfo;

/****
 * App 构建信息
 **/
public final class BuildInfo {
    public static final boolean DEBUG_ENABLED = false;
    public static final String APPLICATION_ID = "com.peltebex.halozhuge";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 60770;
    public static final String VERSION_NAME = "6.7.70";

    public static final boolean ENABLE_LOG = false;
}
