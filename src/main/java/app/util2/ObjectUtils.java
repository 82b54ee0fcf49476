package app.util2;

/**
 * Methods of ObjectUtils:
 * <ul>
 * <li>nullable compare two objects</li>
 * <li>null safe equals</li>
 * </ul>
 */
public class ObjectUtils {
    /**
     * Instantiates a new object utils.
     */
    public ObjectUtils() {
        throw new AssertionError();
    }

    /**
     * Compare two objects even if one or both of them is null.
     * 
     * @param            <V>
     *            the Comparable value type
     * @param valueOne
     *            value one
     * @param valueTwo
     *            value two
     * @return -1, if only valueOne is null<br>
     *         0, if (valueOne==null && valueTwo==null) || (valueOne
     *         .equals(valueTwo))<br>
     *         1, if only valueTwo is null<br>
     *         -1, if (valueOne compareTo valueTwo)== -1<br>
     *         1, if (valueOne compareTo valueTwo)== 1
     */
    public static <V> int compareNullable(V valueOne, V valueTwo) {
        // Null sorts before any non-null value, and two nulls are equal.
        if (valueOne == null || valueTwo == null) {
            if (valueOne == null)
                if (valueTwo == null)
                    return 0;
                else
                    return -1;
            else
                return 1;
        } else {
            // Unchecked cast: valueOne must be Comparable, or a ClassCastException follows.
            // compareTo's result is returned as-is, so it may be any negative or positive int, not
            // just -1 or 1.
            return ((Comparable<V>) valueOne).compareTo(valueTwo);
        }
    }

    /**
     * Null safe equals.
     * 
     * @param valueOne
     *            value one
     * @param valueTwo
     *            value two
     * @return true, if (valueOne == valueTwo) || (valueOne.equals(valueTwo))
     */
    public static boolean equalsNullSafe(Object valueOne, Object valueTwo) {
        // The identity check comes first, so the same reference never reaches equals.
        return (valueOne == valueTwo)
                || (valueOne == null ? valueTwo == null : valueOne.equals(valueTwo));
    }

    /**
     * to str, null safe.
     * 
     * @param obj, if null, return ""
     * @return string not null
     */
    public static String toStringOrEmpty(Object obj) {
        if (obj == null) {
            return "";
        }
        if (obj instanceof String) {
            return (String) obj;
        }
        return obj.toString();
    }

    public static int[] toIntArray(Integer[] integerObjArray) {
        int[] intArray = new int[integerObjArray.length];
        for (int i = 0; i < integerObjArray.length; i++) {
            // Unboxing a null element throws NullPointerException, and a null array fails on
            // length.
            intArray[i] = integerObjArray[i];
        }
        return intArray;
    }

    public static Integer[] toIntegerArray(int[] intArray) {
        Integer[] integerObjArray = new Integer[intArray.length];
        for (int i = 0; i < intArray.length; i++) {
            integerObjArray[i] = intArray[i];
        }
        return integerObjArray;
    }

    public static long[] toLongArray(Long[] longObjArray) {
        long[] longArray = new long[longObjArray.length];
        for (int i = 0; i < longObjArray.length; i++) {
            // Unboxing a null element throws NullPointerException.
            longArray[i] = longObjArray[i];
        }
        return longArray;
    }

    public static Long[] toLongObjectArray(long[] longArray) {
        Long[] longObjArray = new Long[longArray.length];
        for (int i = 0; i < longArray.length; i++) {
            longObjArray[i] = longArray[i];
        }
        return longObjArray;
    }


}
