/*
 * String helpers for display placeholders and phone-number input checks.
 */
package app.util3;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextHelper {

    /**
     * Both null and "" become "-".
     */
    public static String emptyToDash(String text) {
        String ret;
        if (!TextUtils.isEmpty(text)) {
            ret = text;
        } else {
            ret = "-";
        }
        return ret;
    }

    public static boolean isInvalidPhone(String phoneNumber) {
        boolean ret = true;
        // A number is valid only if it is exactly 11 characters, all 0–9.
        if (isDigits(phoneNumber) && 11 == phoneNumber.length()) {
            ret = false;
        }
        return ret;
    }

    /**
     * 是否是数字
     */
    public static boolean isDigits(String str) {
        // The "*" lets the empty string match, so "" counts as digits; isInvalidPhone still
        // rejects it by length.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        boolean ret = true;
        if (!isNum.matches()) {
            ret = false;
        }
        return ret;
    }
}
