/*
 * Compile-time constants: package name, debug flag off, release build type.
 */
package dialog;

public final class DialogConfig {
    public static final String packageName = "com.peltebex.hldialog";
    public static final boolean debugEnabled = false;
    public static final String buildType = "release";
}
