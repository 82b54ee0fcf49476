package com.peltebex.invitation_card.baserooter.utils;

import android.text.TextUtils;

/** Reads numbers from server text, giving 0 for empty or malformed text. */
public final class DoubleUtils {

    private DoubleUtils() {
    }

    public static double parseDouble(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The number rounded down to an int ("12.7" gives 12). */
    public static int toInt(String text) {
        return (int) parseDouble(text);
    }

    public static int parseInt(String text) {
        return toInt(text);
    }
}
