/*
 * Makes a shallow copy of a string array and keeps null as null; of is an alias of copyOf.
 */
package arrays;

import java.util.Arrays;

/**
 * 字符串数组的复制（给查询参数用，避免调用方的数组被改）。
 */
public class StringArrayUtils {

    public static String[] copyOf(String[] array) {
        return array == null ? null : Arrays.copyOf(array, array.length);
    }

    public static String[] of(String[] array) {
        return copyOf(array);
    }
}
