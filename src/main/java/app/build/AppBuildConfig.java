/*
 * Fixed build constants for a release build with debugging turned off.
 */
package app.build;

/**
 * 构建配置常量。
 */
public final class AppBuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.peltebex.jpushlib";
  public static final String BUILD_TYPE = "release";
}
