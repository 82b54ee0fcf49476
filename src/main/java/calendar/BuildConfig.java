package calendar;

public final class BuildConfig {
  public static final boolean debug = false;
  public static final String libraryPackageName = "com.haibin.calendarview";
  public static final String buildType = "release";
}
