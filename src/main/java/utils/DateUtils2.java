/*
 * Converts between timestamps, date strings and Date objects using shared SimpleDateFormat
 * patterns, and formats durations for display. Formatting goes through formatTimestampWith, which
 * also accepts timestamps in seconds. On bad input the parsing methods return null or 0 instead of
 * throwing. highlightDuration parses two second-precision strings, splits their difference into
 * days, hours, minutes and seconds, and styles the numbers through SpanUtils2.
 */
package utils;

import android.text.SpannableString;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils2 {

    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 年-月-日 时-分-秒
    public static final SimpleDateFormat dateTimeMinuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");// 年-月-日 时-分
    public static final SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");// 年-月
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");// 年-月-日
    public static final SimpleDateFormat dotDateFormat = new SimpleDateFormat("yyyy.MM.dd");// 年.月.日


    /**
     * cannot be instantiated
     **/
    public DateUtils2() {
        throw new AssertionError();
    }

    /**
     * 当前时间戳
     */
    public static long currentMillis() {
        return System.currentTimeMillis();
    }

    /**
     * 当前时间
     */
    public static String currentTimeString() {
        return formatTimestamp(currentMillis());
    }

    /**
     * 显示当前时间
     *
     * @param _format SimpleDateFormat
     */
    public static String formatCurrent(SimpleDateFormat _format) {
        return formatTimestampWith(currentMillis(), _format);
    }

    /**
     * 时间字符串转Date
     *
     * @param _dateStr 精确到秒
     */
    public static Date parseDate(String _dateStr, SimpleDateFormat _format) {
        try {
            return _format.parse(_dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            // Callers must handle null, because a string that does not fit the format is reported
            // only through the printed stack trace.
            return null;
        }
    }

    /**
     * 字符时间转毫秒数
     */
    public static long parseMillis(String _dateStr, SimpleDateFormat _format) {
        Date date = null;
        try {
            date = _format.parse(_dateStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception is swallowed, not only a parse error, and the result becomes 0.
        return date == null ? 0 : date.getTime();
    }

    /**
     * 时间戳转字符串时间
     *
     * @param _millis 精确到毫秒
     */
    public static String formatTimestamp(long _millis) {
        return formatTimestampWith(_millis, dateTimeFormat);
    }

    /**
     * 时间戳转字符串时间，10位时按秒处理
     *
     * @param _millis 毫秒
     */
    public static String formatTimestampWith(long _millis, SimpleDateFormat _format) {
        // Only the digit count decides the unit. A 10-digit value such as 1234567890 is read as
        // seconds and multiplied by 1000, while a 13-digit value is used unchanged as
        // milliseconds.
        String value = String.valueOf(_millis).toString().trim();
        if (value.length() == 10) {
            _millis = _millis * 1000;
        }
        return _format.format(new Date(_millis));
    }

    /**
     * Date转字符串时间
     */
    public static String formatDateTime(Date _period) {
        return dateTimeFormat.format(_period);
    }

    /**
     * Date转字符串时间
     */
    public static String formatDate(Date _period, SimpleDateFormat _format) {
        return _format.format(_period);
    }

    /**
     * 计算日期差
     *
     * @param _start         精确到秒
     * @param _end           精确到秒
     * @param _color         高亮颜色
     * @param _fontsize_dp   数字大小
     * @return dateSpan
     */
    public static SpannableString highlightDuration(String _start, String _end, int _color, int _fontsize_dp) {
        // Both ends go through parseToMillis with dateTimeFormat, where an unparsable string
        // counts as 0 milliseconds.
        long span = parseToMillis(_end) - parseToMillis(_start);
        long hours = span / (1000 * 60 * 60);
        long minSpan = span - hours * 3600000;
        long min = minSpan / (1000 * 60);
        String minStr = padTwoDigits(min);
        SpannableString styledSpan;
        // More than 24 whole hours switches to a days, hours and minutes layout and drops the
        // seconds. A difference of 26 h 5 min gives day 1, otherHr 2 and the text 1天02时05分.
        // Exactly 24 h stays in the hours layout as 24时00分00秒.
        if (hours > 24) {
            long day = hours / 24;
            long otherHr = hours - day * 24;
            String hrStr = padTwoDigits(otherHr);
            String dateSpan = day + "天" + hrStr + "时" + minStr + "分";
            String[] parts = {day + "", hrStr, minStr};
            // The parts are matched as regular expressions over the whole text, so every
            // occurrence of each number string is styled, not only the one in its own place.
            styledSpan = SpanUtils2.applyStyledSpans(_color, _fontsize_dp, dateSpan, parts);
        } else {
            // sec is what remains of minSpan after the whole minutes are removed; 1 h 2 min 3 s
            // gives 01时02分03秒.
            long sec = (minSpan - min * 1000 * 60) / 1000;
            String hrStr = padTwoDigits(hours);
            String secStr = padTwoDigits(sec);
            String dateSpan = hrStr + "时" + minStr + "分" + secStr + "秒";
            String[] parts = {hrStr, minStr, secStr};
            styledSpan = SpanUtils2.applyStyledSpans(_color, _fontsize_dp, dateSpan, parts);
        }
        return styledSpan;
    }

    /**
     * 字符串形式时间转换成毫秒
     *
     * @param timeStr 精确至秒
     * @return 毫秒数
     */
    public static long parseToMillis(String timeStr) {
        long millis = 0;
        try {
            Date date = dateTimeFormat.parse(timeStr);
            millis = date.getTime();
        } catch (ParseException e) {
        }
        return millis;
    }

    public static String padTwoDigits(long _num) {
        // Pads to at least two digits, so 5 becomes 05 and 125 stays 125.
        return String.format("%02d", _num);
    }

    public static String formatMinutesSeconds(long can_vote_remain_sec) { //格式转时间 mm:ss
        // Minutes are not wrapped into hours: 3700 seconds gives 61 minutes and 40 seconds, shown
        // as 61′ 40'″.
        long m = can_vote_remain_sec / 60;
        long s = can_vote_remain_sec % 60;
        String tm = m >= 10 ? m + "" : "0" + m;
        String ts = s >= 10 ? s + "" : "0" + s;
        return s == 0 ? tm + "′ 00'″" : tm + "′ " + ts + "'″";
    }

}
