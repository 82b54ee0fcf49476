/*
 * Checks whether the system language is zh and, for Chinese, uses no space as the word separator.
 */
package app.util;

import android.content.res.Resources;

/**
 * Locale相关工具类
 */
public class LocaleUtil {

    // 获取空格(中文要去掉空格)
    public static String getSpaceSeparator() {
        return isChineseLocale() ? "" : " ";
    }

    // 判断当前语言是不是中文
    public static boolean isChineseLocale() {
        // Reads Resources.getSystem(), so the device-wide configuration is checked.
        String currentLanguage = Resources.getSystem().getConfiguration().locale.getLanguage();
        return "zh".equals(currentLanguage);
    }

}
