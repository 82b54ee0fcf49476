/*
 * Each public method comes down to parseInt, parseLong, parseDouble or parseFloat; the other names
 * are aliases. The input passes through clean first.
 */
package number;

/**
 * Lenient number parsing for the text values the server sends: surrounding blanks are ignored,
 * and empty or malformed text gives 0.
 */
public class NumberParser {

    private NumberParser() {
    }

    /**
     * Null is turned into empty text, so it fails to parse with NumberFormatException and falls to
     * the zero result.
     */
    private static String clean(String text) {
        return text == null ? "" : text.trim();
    }

    public static int parseInt(String text) {
        String s = clean(text);
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            try {
                // Decimal text is parsed as a double and cast down: "3.9" gives 3 and "-2.5" gives
                // -2. Out-of-range text such as "3000000000" clamps to Integer.MAX_VALUE.
                return (int) Double.parseDouble(s);
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    public static long parseLong(String text) {
        String s = clean(text);
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            try {
                // The same fallback as parseInt, with truncation toward zero and clamping to the
                // long range.
                return (long) Double.parseDouble(s);
            } catch (NumberFormatException e2) {
                return 0L;
            }
        }
    }

    public static double parseDouble(String text) {
        try {
            return Double.parseDouble(clean(text));
        } catch (NumberFormatException e) {
            return 0d;
        }
    }

    public static float parseFloat(String text) {
        try {
            return Float.parseFloat(clean(text));
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public static int toInt(String text) {
        return parseInt(text);
    }

    public static float toFloat(String text) {
        return parseFloat(text);
    }

    public static Double toDouble(String text) {
        // The double is autoboxed, so the result is never null; malformed text gives 0.0.
        return parseDouble(text);
    }

    public static double parse(String text) {
        return parseDouble(text);
    }

    public static int parseNumber(String text) {
        return parseInt(text);
    }

    public static int parseLimit(String text) {
        return parseInt(text);
    }

    public static int parseCount(String text) {
        return parseInt(text);
    }

    /** A point value as text; negative values keep their minus sign, e.g. -5 gives "-5". */
    public static String formatPoint(int point) {
        return String.valueOf(point);
    }
}
