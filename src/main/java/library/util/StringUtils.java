/*
 * Joins strings with the separator placed only between items, so null or empty input yields an
 * empty string.
 */
package library.util;

import java.util.List;

/**
 * Joins texts with a separator.
 */
public class StringUtils {

    public static String join(String[] parts, String separator) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (int i = 0; i < parts.length; i++) {
                if (i > 0) {
                    sb.append(separator);
                }
                // A null element is appended as the text null.
                sb.append(parts[i]);
            }
        }
        return sb.toString();
    }

    public static String joinList(List<String> parts, String separator) {
        // A null list gives an empty string; otherwise the list is passed to join as an array.
        return parts == null ? "" : join(parts.toArray(new String[0]), separator);
    }
}
