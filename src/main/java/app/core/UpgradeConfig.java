/*
 * Fixed build settings for the upgrade module: debug off, its package name and the release
 * channel.
 */
package app.core;

public final class UpgradeConfig {
    public static final boolean debug = false;
    public static final String upgradePackageName = "com.peltebex.hlupgrade";

    public static final String channel = "release";
}
