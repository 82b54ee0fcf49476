// Stand-in for the kf.sdk customer-service SDK's KFConfig (the SDK is not served): the look the web screen reads.
package kf.sdk.core.config;

import android.graphics.Color;

public class KFConfig {

    /** Which layout KFWebViewActivity uses: the first constant picks the white one. */
    public enum ThemeMode { WHITE, BLACK }

    public static ThemeMode themeMode = ThemeMode.WHITE;

    public static int backgroundColor = Color.WHITE;
}
