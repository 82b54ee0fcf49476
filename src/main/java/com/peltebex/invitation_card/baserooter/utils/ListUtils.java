/*
 * A null collection counts as empty with size 0. join treats null as an empty list.
 */
package com.peltebex.invitation_card.baserooter.utils;

import java.util.Collection;

/** Null-safe list helpers. */
public final class ListUtils {

    private ListUtils() {
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static int size(Collection<?> list) {
        return list == null ? 0 : list.size();
    }

    public static int getSize(Collection<?> list) {
        return size(list);
    }

    /** The items' texts with the separator between them; "" for an empty list. */
    public static String join(Collection<?> list, String separator) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (Object item : list) {
                // The check is on the builder, not the index. For example, [a, b] with ", " gives
                // "a, b". If the first item's text is empty, the second item gets no separator
                // before it.
                if (sb.length() > 0) {
                    sb.append(separator);
                }
                sb.append(item);
            }
        }
        return sb.toString();
    }
}
