package app.link;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.peltebex.hllink";
    public static final String BUILD_TYPE = "release";
}
