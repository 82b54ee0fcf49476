/*
 * Checks whether a string is a mainland mobile number by trimming it and matching all of it
 * against MOBILE. isValid, isValidPhone and isValidMobilePhone each just return isMobileNumber.
 */
package app.util2;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 手机号校验：中国大陆 11 位手机号（1 开头，第二位 3-9），前后空格不算。
 */
public class PhoneValidator {

    /**
     * The anchors make the trimmed text match only as a whole: a 1, then a digit from 3 to 9, then
     * nine more digits. For example "13812345678" matches, while "12812345678" fails on its second
     * digit.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobileNumber(String phone) {
        // Null or empty returns false before trim is reached. A string of only spaces passes that
        // check but trims to empty, so the match fails.
        return !TextUtils.isEmpty(phone) && MOBILE.matcher(phone.trim()).matches();
    }

    public static boolean isValid(String phone) {
        return isMobileNumber(phone);
    }

    public static boolean isValidPhone(String phone) {
        return isMobileNumber(phone);
    }

    public static boolean isValidMobilePhone(String phone) {
        return isMobileNumber(phone);
    }
}
