/*
 * Date and duration helpers. The date checks parse "yyyy-MM-dd" strings through
 * app.util2.DateUtils2.parseDate and compare the result with the current time. A null parse result
 * makes isFutureDate, isToday and isPastDate return false. isPastDate is built from isFutureDate
 * and isToday. The duration formatters take a count of seconds. The shared ThreadLocal formatters
 * give each thread its own SimpleDateFormat, because one instance is not safe to use from several
 * threads.
 */
package app.util3;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import log.Logger;

/**
 * 日期工具类
 */
public class DateUtils2 {
    /**
     * 转换为yyyy-MM-dd HH:mm:ss格式
     */
    public static final ThreadLocal<SimpleDateFormat> dateTimeFormat = new ThreadLocal<SimpleDateFormat>() {
        // Called once per thread on the first get(), so each thread builds its own formatter.
        @Override
        public SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
    };
    /**
     * 转换为yyyy-MM-dd格式
     */
    public static final ThreadLocal<SimpleDateFormat> dateFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        public SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };

    /**
     * 日期（yyyy-MM-dd）不早于当前时间时返回true
     */
    public static boolean isFutureDate(String strTime) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date time = app.util2.DateUtils2.parseDate(strTime, formatter);
        if (time == null) {
            return false;
        }
        Date today = new Date();
        Logger.debug("time--" + time);
        Logger.debug("today--" + today);

        // A day-only pattern parses to the start of that day, so today's date is already before
        // now and gives false. Only dates after today give true.
        return time.before(today) ? false : true;// 在当前日期之前为FALSE
    }

    /**
     * 日期（yyyy-MM-dd）早于今天时返回true
     */
    public static boolean isPastDate(String strTime) {
        // Without this check an unparsable string would fail both isFutureDate and isToday and
        // wrongly reach the final true.
        if (app.util2.DateUtils2.parseDate(strTime, new SimpleDateFormat("yyyy-MM-dd")) == null) {
            return false;
        }
        if (isFutureDate(strTime)) {
            return false;
        } else {
            // Needed because isFutureDate returns false for today's date.
            if (isToday(strTime)) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * 日期（yyyy-MM-dd）是否是今天
     */
    public static boolean isToday(String strTime) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date time = app.util2.DateUtils2.parseDate(strTime, formatter);

        Date today = new Date();
        Logger.debug("time--" + time);
        Logger.debug("today--" + today);
        String nowDate = "";
        if (time != null) {
            // Both instants are reduced to day strings, so the time of day does not matter.
            nowDate = dateFormat.get().format(today);
            String timeDate = dateFormat.get().format(time);
            Logger.debug("timeDate--" + timeDate);
            Logger.debug("nowDate--" + nowDate);
            if (nowDate.equals(timeDate)) {
                return true;
            }
        }
        return false;

    }


    /**
     * 中文格式化时长
     *
     * @param duration 秒数
     */
    public static String formatDurationChinese(long duration) {
        // Splits seconds into days, hours, minutes (hour2) and seconds (min2). For example, 90061
        // gives 1, 1, 1, 1.
        long day = duration / (24 * 60 * 60);
        long hour1 = duration % (24 * 60 * 60) / 3600;
        long hour2 = duration % (24 * 60 * 60) % 3600 / 60;
        long min2 = duration % (24 * 60 * 60) % 3600 % 60;

        String am = String.format("%2d", day);
        String hd = String.format("%2d", hour1);
        String md = String.format("%2d", hour2);
        String smD = String.format("%02d", min2);

        StringBuffer durationStr = new StringBuffer();
        // Each non-zero part is written followed by its unit character, and zero parts are left
        // out, so 3600 gives only the hour part and 0 gives an empty string.
        if (0 != day) {
            durationStr.append(day);
            durationStr.append("\u5929");
        }

        if (0 != hour1) {
            durationStr.append(hour1);
            durationStr.append("\u65f6");
        }

        if (0 != hour2) {
            durationStr.append(hour2);
            durationStr.append("\u5206");
        }

        if (0 != min2) {
            durationStr.append(min2);
            durationStr.append("\u79d2");
        }
        return durationStr.toString();
    }

    /**
     * 格式化时间，返回字符串。例如：1天3时05:02
     */
    public static String formatDurationMixed(long duration) {
        // Same split as formatDurationChinese: for example, 65 gives day 0, hour1 0, hour2 1, min2
        // 5, and the result "01:05".
        long day = duration / (24 * 60 * 60);
        long hour1 = duration % (24 * 60 * 60) / 3600;
        long hour2 = duration % (24 * 60 * 60) % 3600 / 60;
        long min2 = duration % (24 * 60 * 60) % 3600 % 60;

        String am = String.format("%2d", day);
        String hd = String.format("%2d", hour1);
        String md = String.format("%2d", hour2);
        String smD = String.format("%02d", min2);

        StringBuffer durationStr = new StringBuffer();
        if (0 != day) {
            durationStr.append(day);
            durationStr.append("\u5929");
        }

        if (0 != hour1) {
            durationStr.append(hour1);
            durationStr.append("\u65f6");
        }

        // Minutes and seconds are zero-padded to two digits, and both are dropped only when both are zero;
        // 3600 gives just 1时.
        if (0 != hour2 || 0 != min2) {
            if (hour2 < 10) {
                durationStr.append("0");
                durationStr.append(hour2);
                durationStr.append(":");
            } else {
                durationStr.append(hour2);
                durationStr.append(":");
            }
        }

        // Uses the same condition as the minutes block, so minutes and seconds are always written
        // together.
        if (0 != hour2 || 0 != min2) {
            if (min2 < 10) {
                durationStr.append("0");
                durationStr.append(min2);
                durationStr.append("");
            } else {
                durationStr.append(min2);
                durationStr.append("");
            }
        }

        return durationStr.toString();
    }

    /**
     * 格式化Hms
     */
    public static String formatHms(long duration) {
        // Hours are not reduced by days, so they can go past 23: 90061 gives "25:01:01". Fields
        // under 10 get a leading zero, and 0 gives "00:00:00".
        long hour1 = duration / 3600;
        // The modulo by a day changes nothing here, because a day is a whole number of hours.
        long hour2 = duration % (24 * 60 * 60) % 3600 / 60;
        long min2 = duration % (24 * 60 * 60) % 3600 % 60;

        StringBuffer durationStr = new StringBuffer();

        if (0 != hour1) {
            if (hour1 < 10) {
                durationStr.append("0");
                durationStr.append(hour1);
                durationStr.append(":");
            } else {
                durationStr.append(hour1);
                durationStr.append(":");
            }
        } else {
            durationStr.append("00");
            durationStr.append(":");
        }

        if (0 != hour2) {
            if (hour2 < 10) {
                durationStr.append("0");
                durationStr.append(hour2);
                durationStr.append(":");
            } else {
                durationStr.append(hour2);
                durationStr.append(":");
            }
        } else {
            durationStr.append("00");
            durationStr.append(":");
        }

        if (0 != min2) {
            if (min2 < 10) {
                durationStr.append("0");
                durationStr.append(min2);
                durationStr.append("");
            } else {
                durationStr.append(min2);
                durationStr.append("");
            }
        } else {
            durationStr.append("00");
        }

        return durationStr.toString();
    }

    /**
     * Uses this thread's "yyyy-MM-dd HH:mm:ss" formatter and returns null when the text does not
     * parse.
     */
    public static Date parseDateTime(String dateTime) {
        try {
            return dateTimeFormat.get().parse(dateTime);
        } catch (ParseException e) {
        }
        return null;
    }

}
