package com.peltebex.halozhuge.homepage.helper;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Date parts for the calendar pages, the scheme text a calendar day carries (two flags: the day
 * has the auspicious-day icon, the day has data), and the auspicious days of a month, read from
 * the asset {@value #AUSPICIOUS_DAYS_ASSET}: {"yyyy-MM": ["yyyy-MM-dd", ...], ...}.
 */
public final class CalendarHelper {

    public static final String AUSPICIOUS_DAYS_ASSET = "calendar_jiri.json";
    private static final String SEPARATOR = ",";
    private static JSONObject auspiciousDays;

    private CalendarHelper() {
    }

    private static Calendar calendarOf(Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        return calendar;
    }

    public static int getYear(Date date) {
        return calendarOf(date).get(Calendar.YEAR);
    }

    /** The month, 0-based (January is 0). */
    public static int getMonth(Date date) {
        return calendarOf(date).get(Calendar.MONTH);
    }

    public static int getDay(Date date) {
        return calendarOf(date).get(Calendar.DAY_OF_MONTH);
    }

    /** The scheme text of a day: "hasIcon,hasData" with each flag "1" or "0". */
    public static String buildScheme(String hasIcon, String hasData) {
        return hasIcon + SEPARATOR + hasData;
    }

    /** Whether the day has data (drawn as a coloured dot). */
    public static boolean isSchemeExist(String scheme) {
        return "1".equals(flag(scheme, 1));
    }

    /** Whether the day is an auspicious day (drawn with its icon). */
    public static boolean isHaveIcon(String scheme) {
        return "1".equals(flag(scheme, 0));
    }

    private static String flag(String scheme, int index) {
        if (TextUtils.isEmpty(scheme)) {
            return null;
        }
        String[] parts = scheme.split(SEPARATOR);
        return index < parts.length ? parts[index] : null;
    }

    /** The auspicious days ("yyyy-MM-dd") of the month "yyyy-MM"; empty when none are known. */
    public static List<String> getMonthDates(Context context, String month) {
        JSONObject all = loadAuspiciousDays(context);
        JSONArray days = all == null ? null : all.optJSONArray(month);
        if (days == null) {
            return Collections.emptyList();
        }
        List<String> result = new ArrayList<>();
        for (int i = 0; i < days.length(); i++) {
            result.add(days.optString(i));
        }
        return result;
    }

    private static synchronized JSONObject loadAuspiciousDays(Context context) {
        if (auspiciousDays != null || context == null) {
            return auspiciousDays;
        }
        try (InputStream in = context.getAssets().open(AUSPICIOUS_DAYS_ASSET)) {
            byte[] buffer = new byte[in.available()];
            int read = 0;
            while (read < buffer.length) {
                int n = in.read(buffer, read, buffer.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            auspiciousDays = new JSONObject(new String(buffer, 0, read, StandardCharsets.UTF_8));
        } catch (Exception e) {
            auspiciousDays = new JSONObject();
        }
        return auspiciousDays;
    }
}
