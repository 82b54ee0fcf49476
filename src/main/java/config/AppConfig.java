/*
 * Holds fixed build constants: the build type, the application id and a disabled debug flag.
 */
package config;

/**
 * 应用开关
 */
public final class AppConfig {

    /**
     * 应用信息
     */
    public static final String BUILD_TYPE = "release";
    public static final String APPLICATION_ID = "com.peltebex.hlpickview";
    public static final boolean DEBUG = false;

}
