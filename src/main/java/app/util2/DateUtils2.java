/*
 * Formats, parses and compares dates, times and durations, given either as strings in fixed
 * patterns or as epoch values. The shared static formats are passed to the parse and format
 * helpers, while other methods build their own SimpleDateFormat or use java.time LocalDate.
 * Duration methods parse two strings to millis, subtract them, and split the difference into
 * hours, minutes and seconds. parseMillis and parseTimestamp give 0 when parsing fails.
 */
package app.util2;

import android.annotation.SuppressLint;
import android.text.SpannableString;
import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Calendar;
import java.util.Date;

import log.Logger;
import utils.SpanUtils2;

public class DateUtils2 {

    /**
     * Patterns used by the helpers below; each one formats and parses in the default locale and
     * time zone.
     */
    public static final SimpleDateFormat dateTimeSecondsFormat  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat dateTimeMinutesFormat  = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static final SimpleDateFormat dateFormat           = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat monthDayFormat       = new SimpleDateFormat("MM-dd");
    public static final SimpleDateFormat dottedDateFormat       = new SimpleDateFormat("yyyy.MM.dd");
    public static final SimpleDateFormat yearMonthFormat          = new SimpleDateFormat("yyyy-MM");
    public static final SimpleDateFormat yearFormat         = new SimpleDateFormat("yyyy");
    public static final SimpleDateFormat yearMonthChineseFormat   = new SimpleDateFormat("yyyy年MM月");
    public static final SimpleDateFormat yearChineseFormat   = new SimpleDateFormat("yyyy年");
    public static final SimpleDateFormat hourMinuteFormat     = new SimpleDateFormat("HH:mm");
    public static final SimpleDateFormat hourMinuteSecondFormat     = new SimpleDateFormat("HH:mm:ss");
    public static final SimpleDateFormat chineseMonthDayTimeFormat = new SimpleDateFormat("MM月dd日 HH:mm:ss");

    /**
     * Instantiates a new date utils.
     */
    public DateUtils2() {
        // The class holds only static members, so creating an instance always fails.
        throw new AssertionError();
    }


    /**
     * Parse string to millis.
     *
     * @param dateString the date time string
     * @return the millis from dateString
     */
    public static long parseMillis(SimpleDateFormat simpleDateFormat, String dateString) {
        // A string the format cannot parse leaves this at 0. When a duration method subtracts two
        // such results, a malformed side is therefore measured against 0.
        long timeMillis = 0;
        try {
            timeMillis = simpleDateFormat.parse((dateString)).getTime();
        } catch (ParseException e) {
            //ignore
        }
        return timeMillis;
    }

    public static String formatChineseMonthDayTime(long millis) {
        // formatEpoch treats a 10-digit argument as seconds, so both seconds and millis are
        // accepted here.
        return formatEpoch(millis, chineseMonthDayTimeFormat); // format: "MM月dd日 HH:mm:ss"
    }


    /**
     * top padding '0' to strings whose length is less than two
     *
     * @param code to padding
     */
    public static String padTwo(long code) {
        // The width is a minimum, not a limit: 5 gives "05" and 123 stays "123".
        return String.format("%02d", code);
    }


    public static String formatYearMonthChinese(Date date) {
        return yearMonthChineseFormat.format(date);
    }

    /**
     * Compares only calendar days: true when date1 is the same day as date2 or earlier. Both
     * comparison results are printed to standard output, and a parse failure returns false.
     */
    public static boolean isNotAfterDay(String date1, String date2){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date  d1 = null;
        Date  d2 = null;
        try {
            d1 = sdf.parse(date1);
            d2 = sdf.parse(date2);
            System.out.println(d1.before(d2));
            System.out.println(d1.after(d2));
            return !d1.after(d2);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * Same rule as isNotAfterDay, but at minute precision using yyyy-MM-dd HH:mm.
     */
    public static boolean isNotAfterMinute(String date1, String date2){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date  d1 = null;
        Date  d2 = null;
        try {
            d1 = sdf.parse(date1);
            d2 = sdf.parse(date2);
            System.out.println(d1.before(d2));
            System.out.println(d1.after(d2));
            return !d1.after(d2);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isTimeInRange(String target, String start, String end) {
        long  targetL = 0, startL = 0, endL = 0;
        // Removes ':', '-' and spaces and reads the remaining digits as one number, so "09:00"
        // becomes 900. All three strings must share one pattern so that their digit counts line
        // up, and any other character throws NumberFormatException.
        targetL = Long.valueOf((target.replaceAll(":", "")).replaceAll("-", "").replaceAll(" ", ""));
        startL = Long.valueOf((start.replaceAll(":", "")).replaceAll("-", "").replaceAll(" ", ""));
        endL = Long.valueOf((end.replaceAll(":", "")).replaceAll("-", "").replaceAll(" ", ""));
        // A start above the end means the range wraps past midnight: with 2230 to 0900, target 100
        // is below 900 and so counts as inside.
        if (startL > endL) {// ex. 2230 ~ 0900
            if (targetL < endL || targetL > startL) {
                return true;
            }
        } else { // ex. 0900 ~ 1130
            // Both ends are excluded: a target of 0900 in the range 0900 to 1130 gives false.
            if (targetL > startL && targetL < endL) {
                return true;
            }
        }
        return false;
    }

    /**
     * Minutes are not capped at 60. For example, 125 gives "02′ 05'″" and 3700 gives "61′ 40'″".
     */
    public static String formatMinuteSecond(long timeSecond) {
        String durationMinute = "";
        long minutes = timeSecond / 60;
        long seconds = timeSecond % 60;
        String second = "";
        String minute = "";
        if (minutes >= 10) {
            minute = minutes + "";
        } else {
            minute = "0" + minutes;
        }
        if (seconds >= 10) {
            second = seconds + "";
        } else {
            second = "0" + seconds;
        }
        if (seconds == 0) {
            durationMinute = minute + "′ 00'″";
        } else {
            durationMinute = minute + "′ " + second + "'″";
        }

        return durationMinute;
    }

    /**
     * True only when the due date is strictly before today's local date, so the due day itself is
     * not past. Empty or malformed text gives false.
     */
    public static boolean isPastDate(String dueDate){
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        LocalDate date;
        try {
            date = LocalDate.parse(dueDate, formatter);
        } catch (DateTimeParseException e) {
            return false;
        }
        return LocalDate.now().isAfter(date);

    }

    /** True when the yyyy-MM-dd date is after today's local date. Empty or malformed text gives false. */
    public static boolean isFutureDate(String date) {
        try {
            return LocalDate.parse(date, DateTimeFormatter.ofPattern("yyyy-MM-dd")).isAfter(LocalDate.now());
        } catch (DateTimeParseException e) {
            return false;
        }
    }

    /** True when the yyyy-MM-dd date is today's local date. */
    public static boolean isToday(String date) {
        // Unlike isPastDate and isFutureDate, this does not catch DateTimeParseException, so
        // malformed text throws. isTomorrow and isYesterday behave the same way.
        return LocalDate.parse(date, DateTimeFormatter.ofPattern("yyyy-MM-dd")).isEqual(LocalDate.now());
    }

    /** True when the yyyy-MM-dd date is the day after today. */
    public static boolean isTomorrow(String date) {
        return LocalDate.parse(date, DateTimeFormatter.ofPattern("yyyy-MM-dd")).isEqual(LocalDate.now().plusDays(1));
    }

    /** True when the yyyy-MM-dd date is the day before today. */
    public static boolean isYesterday(String date) {
        return LocalDate.parse(date, DateTimeFormatter.ofPattern("yyyy-MM-dd")).isEqual(LocalDate.now().minusDays(1));
    }

    public static String getDateDaysOffset(int daysOffset) {
        // The 24L literal keeps the product in long; 30 days is 2,592,000,000 ms, which is more
        // than an int can hold.
        long daysMillis = daysOffset * 24L * 60 * 60 * 1000;
        long priMillis = System.currentTimeMillis() + daysMillis;
        return formatMillisString(String.valueOf(priMillis),"yyyy-MM-dd");
    }

    /**
     * Compares the date with today: a later date is not past, an earlier date is past, and the
     * same day is past only after 15:00:00 local time. Malformed text throws
     * DateTimeParseException.
     */
    public static boolean isPastDeadline(String dueDate) {
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        LocalDate date = LocalDate.parse(dueDate, formatter);
        Logger.log("date", LocalDate.now().isBefore(date));
        Logger.log("date", LocalDate.now().isAfter(date));
        Logger.log("date", LocalDate.now().isEqual(date));
        if(LocalDate.now().isBefore(date)){
            return false;
        }else if(LocalDate.now().isAfter(date))
            return true;
        else {
            // same day: past the deadline after 15:00
            DateTimeFormatter timeFormat = DateTimeFormatter.ofPattern("HH:mm:ss");
            LocalTime time = LocalTime.parse("15:00:00", timeFormat);
            Logger.log("date", LocalTime.now().isBefore(time));
            Logger.log("date", LocalTime.now().isAfter(time));
            // isAfter is strict, so exactly 15:00:00 on the due day does not count as past.
            if(LocalTime.now().isAfter(time))
                return true;
            else
                return false;
        }
    }

    /**
     * Gets the system currentTimeMillis .
     *
     * @return current millis
     */
    public static long now() {
        return System.currentTimeMillis();
    }

    /**
     * Gets the system currentTimeMillis and format to DateTime String.
     *
     * @return current DateTime String
     */
    public  static String currentTimeString() {
        // Output pattern is yyyy-MM-dd HH:mm:ss, through formatDefault.
        return formatDefault(now());
    }

    /**
     * Gets the system currentTimeMillis and format it with the given format.
     *
     * @return current DateTime String
     */
    public static String formatNow(SimpleDateFormat simpleDateFormat) {
        return formatEpoch(now(), simpleDateFormat);
    }

    /**
     * Returns null when parsing fails, so callers must check for null.
     */
    public static Date parseDate(String date, SimpleDateFormat simpleDateFormat) {
        try {
            return simpleDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * There is no fallback value here: a string the format cannot parse leaves date null, and the
     * getTime call then throws NullPointerException.
     */
    public static long parseMillisStrict(String dateString, SimpleDateFormat simpleDateFormat) {
        Date date = null;
        try {
            date = simpleDateFormat.parse((dateString));
        } catch (Exception e) {
        }
        return date.getTime();
    }

     public static String getDateDaysOffsetCalendar(int daysOffset) {
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date now = new Date();
        Calendar rightNow = Calendar.getInstance();
        rightNow.setTime(now);
        // Calendar is lenient by default, so a day number past the month's end, or below 1, rolls
        // into the next or previous month.
        rightNow.set(Calendar.DAY_OF_MONTH,rightNow.get(Calendar.DAY_OF_MONTH) + daysOffset);

        Date dayStart = null;
        try {
            // Formatting and parsing again with the date-only pattern sets the time to midnight,
            // and the return line formats only the date.
            dayStart = sdf.parse(sdf.format(rightNow.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return sdf.format(dayStart);
    }

    /**
     * java.time is only available from Android API 26; this annotation turns off the lint warning
     * for older targets.
     */
    @SuppressLint("NewApi")
    public static String previousDay(String currentDay) {
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        // minusDays handles month and year boundaries: the first of a month gives the last day of
        // the previous month.
        LocalDate lastDay = LocalDate.parse(currentDay, formatter).minusDays(1);
        return lastDay.format(formatter);
    }


    /**
     * Format millis string to string.
     *
     * @param millisString the millis as string
     * @param pattern      the pattern
     * @return formatted string
     */
    public static String formatMillisString(String millisString, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        // The string must hold a plain long value of millis; anything else throws
        // NumberFormatException.
        Date date = new Date(Long.valueOf(millisString));
        return sdf.format(date);
    }

    /**
     * Format millis to "yyyy-MM-dd HH:mm:ss".
     *
     * @param timestamp millis
     * @return DateTime String
     */
    public static String formatDefault(long timestamp) {
        return formatEpoch(timestamp, dateTimeSecondsFormat);
    }

    /**
     * Format millis to the format which you like.
     *
     * @param timestamp  millis
     * @param dateFormat the format you like
     * @return DateTime String
     */
    public static String formatEpoch(long timestamp, SimpleDateFormat dateFormat) {
        // The digit count decides the unit: a 10-digit value such as 1234567890 is read as seconds
        // and becomes 1234567890000 ms, and any other length is read as millis.
        if (String.valueOf(timestamp).toString().trim().length() == 10) {
            timestamp = timestamp * 1000;
            Date date = new Date(timestamp);
            return dateFormat.format(date);
        } else {
            Date date = new Date(timestamp);
            return dateFormat.format(date);
        }
    }

    /**
     * format date to dateTime.
     *
     * @param date date
     * @return DateTime String
     */
    public static String formatDateTime(Date date) {
        return dateTimeSecondsFormat.format(date);
    }
    /**
     * Format Date  to the format which you like.
     *
     * @param date       the date
     * @param dateFormat the format you like
     * @return DateTime String
     */
    public static String formatDate(Date date, SimpleDateFormat dateFormat) {
        return dateFormat.format(date);
    }

    public static long daysSince(String dateString) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Formatting the current time and parsing it back cuts it to whole seconds, the same
        // precision as the parsed input.
        String nowString = sdf.format(new Date(System.currentTimeMillis()));
        Date now = null;
        try {
            now = sdf.parse(nowString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date date = null;
        try {
            date = sdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //把date转换成毫秒数。
        long timeCl = date.getTime();
        long timeNow = now.getTime();
        long daysMillis = 24 * 60 * 60 * 1000;
        // Integer division rounds toward zero, so 47 elapsed hours gives 1, and a date in the
        // future gives 0 or a negative number.
        return (timeNow - timeCl) / daysMillis;
    }

   public static SpannableString formatDurationHighlighted(String startTime, String endTime, int color, int typefaceNo) {
        SpannableString spannableStringClock = null;
        long startMillis = parseTimestamp(startTime);
        long timer = parseTimestamp(endTime) - startMillis;
        // The span is split into whole hours, then minutes, then seconds of the remainder:
        // 90061000 ms gives 25 h, 1 min, 1 s.
        long hours = timer / (1000 * 3600);
        long tempMillis = timer - hours * 1000 * 3600;
        long minutes = tempMillis / (1000 * 60);
        long seconds = (tempMillis - minutes * 1000 * 60) / 1000;
        String minuteStr = padTwo(minutes);
        // Only spans of more than 24 hours switch to days/hours/minutes and drop seconds, so 25 h
        // 1 min gives 1天01时01分. Exactly 24 hours stays in the other branch as 24时.
        if (hours > 24) {
            String content = "";
            String[] tempStrings = null;
            long days = hours / 24;
            String hourStr = padTwo(hours - 24 * days);
            content = days + "天" + hourStr + "时" + minuteStr + "分";
            tempStrings = new String[3];
            tempStrings[0] = days + "";
            tempStrings[1] = hourStr;
            tempStrings[2] = minuteStr;
            // The three number strings are passed along with the full text, color and typefaceNo
            // to SpanUtils2.applyStyledSpans, which builds the returned SpannableString.
            spannableStringClock = SpanUtils2.applyStyledSpans(color, typefaceNo,
                    content, tempStrings);
        } else {
            String hourStr = padTwo(hours);
            String secondStr = padTwo(seconds);
            String content = hourStr + "时" + minuteStr + "分" + secondStr + "秒";
            String[] tempStrings = null;
            tempStrings = new String[3];
            tempStrings[0] = hourStr;
            tempStrings[1] = minuteStr;
            tempStrings[2] = secondStr;
            spannableStringClock = SpanUtils2.applyStyledSpans(color, typefaceNo,
                    content, tempStrings);
        }
        return spannableStringClock;
    }


    public static boolean isDurationOverTwentyMinutes(String startTime, String endTime) {
        boolean isTwenty = false;
        // Both times are parsed as HH:mm on the same base day. An end earlier than the start gives
        // a negative span, and so false. Exactly 20 minutes also gives false.
        long startMillis = parseMillis(hourMinuteFormat, startTime);
        long timer = parseMillis(hourMinuteFormat, endTime) - startMillis;
        long hours = timer / (1000 * 3600);
        long minutes = timer / (1000 * 60);
        if (minutes > 20) {
            isTwenty = true;
        }
        return isTwenty;
    }

    public static boolean isDurationExceeds(String startTime, String endTime, long days) {
        boolean isTwenty = false;
        long startMillis = parseMillis(dateTimeSecondsFormat, startTime);
        long timer = parseMillis(dateTimeSecondsFormat, endTime) - startMillis;
        long hours = timer / (1000 * 3600);
        long minutes = timer / (1000 * 60);
        // The limit is whole days converted to minutes, with a strict comparison: 1 day means more
        // than 1440 minutes.
        if (minutes > days * 24 * 60) {
            isTwenty = true;
        }
        return isTwenty;
    }

    public static boolean isDurationExceedsLimit(String startTime, String endTime, String timeLimit) {
        boolean isTwenty = false;

        // The limit defaults to 240 minutes when timeLimit is empty. Otherwise timeLimit is read
        // as seconds and truncated to minutes, so "150" gives 2.
        long timeLimitMinutes = 240;
        if (!TextUtils.isEmpty(timeLimit)) {
            timeLimitMinutes = Long.valueOf(timeLimit) / 60;
        }
        long startMillis = parseMillis(dateTimeSecondsFormat, startTime);
        long timer = parseMillis(dateTimeSecondsFormat, endTime) - startMillis;
        long hours = timer / (1000 * 3600);
        long minutes = timer / (1000 * 60);
        if (minutes > timeLimitMinutes) {
            isTwenty = true;
        }
        return isTwenty;
    }

    public static long durationSeconds(String startTime, String endTime) {

        long seconds = 0;
        long startMillis = parseMillis(hourMinuteFormat, startTime);
        long timer = parseMillis(hourMinuteFormat, endTime) - startMillis;
        long hours = timer / (1000 * 3600);
        // The inputs have only minute precision, so the result is always a multiple of 60; "08:00"
        // to "09:30" gives 5400.
        seconds = timer / (1000);
        return seconds;
    }

    /**
     * Catches any Exception, not only ParseException, and returns null in that case.
     */
    public static Date parseDateOrNull(String date, SimpleDateFormat simpleDateFormat) {
        Date dateNew = null;
        try {
            dateNew = simpleDateFormat.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateNew;
    }


    public static String formatClock(long seconds) {
        // Taking the value modulo 86400 drops whole days, so 90061 seconds shows as 01:01:01.
        String hour = (seconds % 86400) / 3600 < 10 ? "0" + ((seconds % 86400) / 3600)
                : String.valueOf((seconds % 86400) / 3600);
        String minute = seconds % 3600 / 60 < 10 ? "0"
                + (seconds % 3600 / 60) : String.valueOf(seconds % 3600 / 60);
        String second = seconds % 60 < 10 ? "0"
                + (seconds % 60)
                : String.valueOf(seconds % 60);
        return hour + ":" + minute + ":" + second;
    }

    public static String formatChineseDuration(long seconds) {
        String hour = (seconds % 86400) / 3600 < 10 ? "0" + ((seconds % 86400) / 3600)
                : String.valueOf((seconds % 86400) / 3600);
        String minute = seconds % 3600 / 60 < 10 ? "0"
                + (seconds % 3600 / 60) : String.valueOf(seconds % 3600 / 60);
        String second = seconds % 60 < 10 ? "0"
                + (seconds % 60)
                : String.valueOf(seconds % 60);
        String duration = "";
        // Zero leading units are left out: 3661 gives 01时01分01秒, 65 gives 01分05秒 and 5 gives 05秒.
        if ((seconds % 86400) / 3600 > 0) {
            duration = hour + "时" + minute + "分" + second + "秒";
        } else if (seconds % 3600 / 60 > 0) {
            duration = minute + "分" + second + "秒";
        } else {
            duration = second + "秒";
        }
        return duration;
    }

    public static String formatChineseDurationWithUnits(long seconds, String units) {
        String hour = (seconds % 86400) / 3600 < 10 ? "0" + ((seconds % 86400) / 3600)
                : String.valueOf((seconds % 86400) / 3600);
        String minute = seconds % 3600 / 60 < 10 ? "0"
                + (seconds % 3600 / 60) : String.valueOf(seconds % 3600 / 60);
        String second = seconds % 60 < 10 ? "0"
                + (seconds % 60)
                : String.valueOf(seconds % 60);
        String duration = "";
        // units decides which forms are allowed. 3661 with units "m" skips the hour form and gives
        // 01分01秒, dropping the hour.
        if ((seconds % 86400) / 3600 > 0 && (units.contains("时") || units.contains("H"))) {
            duration = hour + "时" + minute + "分" + second + "秒";
        } else if (seconds % 3600 / 60 > 0 && (units.contains("分") || units.contains("m"))) {
            duration = minute + "分" + second + "秒";
        } else {
            duration = second + "秒";
        }
        return duration;
    }


    //转换时间戳的方法
    public static long parseTimestamp(String timestamp) {
        long times = 0;
        try {
            // Same result as parseMillis with dateTimeSecondsFormat: 0 when the text does not
            // match yyyy-MM-dd HH:mm:ss.
            times = dateTimeSecondsFormat.parse(timestamp).getTime();
        } catch (ParseException e) {
            //ignore
        }
        return times;
    }

}
