/*
 * Reports whether the system locale's language is "zh" and picks a word separator from that. The
 * separator is empty for Chinese and a single space otherwise.
 */
package resutil;

import android.content.res.Resources;

public class LocaleUtil {
    
    public static boolean isChineseLocale() {
        String language = Resources.getSystem().getConfiguration().locale.getLanguage();
        return "zh".equals(language);
    }
    
    public static String getSeparator() {
        return isChineseLocale() ? "" : " ";
    }

}
