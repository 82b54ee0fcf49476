/*
 * Small string helpers. They build URLs, shorten text, check phone numbers, e-mail addresses and
 * letters with regular expressions, estimate display width, show or hide a TextView by its text,
 * and convert between String arrays and ArrayLists.
 */
package utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * url 添加参数
     */
    public static String appendQueryParam(String _url, String _key, String _val) {
        // The key and value are joined as given, without URL encoding. A URL that already has a
        // query gets an ampersand, so a?x=1 with k and v becomes a?x=1&k=v.
        String url = "";
        if (_url.contains("?")) {
            url = _url + "&" + _key + "=" + _val;
        } else {
            url = _url + "?" + _key + "=" + _val;
        }
        return url;
    }

    /**
     * 简介添加结尾的省略号
     */
    public static String truncateWithEllipsis(String _txt) {
        if (!TextUtils.isEmpty(_txt)) {
            // The ellipsis is added in both branches. Text over 100 characters is cut to its first
            // 100, and shorter text keeps its full length plus the dots.
            if (_txt.length() > 100) {
                return _txt.substring(0, 100) + "...";
            }
            return _txt + "...";
        }
        return "";
    }

    /**
     * 验证 手机号
     *
     * @param _phone 手机号
     */
    public static boolean isPhoneNumber(String _phone) {
        // 验证手机号
        String TEL_REGEX = "[1][1234567890]\\d{9}";//第1位为数字1，后面共10位数字
        Pattern LegalCellPhone = null;
        // matches() requires the whole string to fit: a 1 followed by exactly ten more digits,
        // eleven in all, with no spaces or country prefix.
        LegalCellPhone = Pattern.compile(TEL_REGEX);
        Matcher matcher = LegalCellPhone.matcher(_phone);
        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 邮箱验证
     */
    public static boolean isEmail(String _str) {
        // The pattern is anchored. The local part has at least two characters and starts and ends
        // with a letter or digit. The domain ends in a label of at least two letters.
        String check = "^[a-z0-9A-Z]([-|_|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        Pattern p = Pattern.compile(check);
        Matcher mathcer = p.matcher(_str);
        return mathcer.matches();
    }

    /**
     * @param _str
     * @return 是否含有字母
     */
    public static boolean containsLetter(String _str) {
        // Only ASCII letters count, so a string of Chinese characters and digits returns false.
        String check = ".*[a-zA-Z]+.*";
        Pattern pattern = Pattern.compile(check);
        Matcher match = pattern.matcher(_str);
        return match.matches();
    }

    /**
     * 计算字符串长度，中文为1，其他字符为0.5
     */
    public static int getDisplayWidth(String content) {
        if (content == null || content.length() == 0) {
            return 0;
        }
        char[] contentArray = content.toCharArray();
        double width = 0d;
        for (int i = 0; i < contentArray.length; i++) {
            // The sum is rounded up and then doubled, so the result counts half-width units. ab中
            // gives 0.5 + 0.5 + 1 = 2 and returns 4; abc gives 1.5, rounds up to 2 and also
            // returns 4.
            width += (String.valueOf(contentArray[i]).matches("[\u4e00-\u9fa5]")) ? 1 : 0.5;
        }
        return (int) (Math.ceil(width) * 2);
    }

    /**
     * 如果空字符串则隐藏
     */
    public static void setTextOrGone(TextView _tv, String _txt) {
        // A null TextView is tolerated here. Whitespace-only text counts as present and is shown
        // after trimming, which leaves it empty.
        if (!TextUtils.isEmpty(_txt)) {
            if (_tv != null) _tv.setVisibility(View.VISIBLE);
            if (_tv != null) _tv.setText(_txt.toString().trim());
        } else {
            if (_tv != null) _tv.setVisibility(View.GONE);
        }
    }

    /**
     * 如果空字符串则按 _isGone 隐藏
     */
    public static void setTextWithVisibility(TextView _tv, String _txt, boolean _isGone) {
        // Unlike setTextOrGone, this method needs a non-null _tv. With empty text, _isGone chooses
        // between GONE and VISIBLE, and the view keeps its old text either way.
        if (!TextUtils.isEmpty(_txt)) {
            _tv.setVisibility(View.VISIBLE);
            _tv.setText(_txt.toString().trim());
        } else {
            if (_isGone) _tv.setVisibility(View.GONE);
            else _tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * String[] to ArrayList, null or empty returns null.
     *
     * @param array String[] data.
     * @return ArrayList data.
     */
    public static ArrayList<String> arrayToList(String[] array) {
        if (array == null || array.length == 0)
            return null;
        ArrayList<String> list = new ArrayList<>(0);
        for (int i = 0; i < array.length; i++) {
            list.add(array[i]);
        }
        return list;
    }

    /**
     * ArrayList data to String[], null or empty returns null.
     *
     * @param arraylist ArrayList data.
     * @return String[].
     */
    public static String[] listToArray(ArrayList<String> arraylist) {
        if (arraylist == null || arraylist.size() == 0)
            return null;
        String[] array = new String[arraylist.size()];
        arraylist.toArray(array);
        return array;
    }
}
