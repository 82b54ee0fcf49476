package app.util2;

/**
 * Binary search over a sorted array of Comparable values.
 */
public class ArrayUtils {

    /** The element equal to target, or null. ascending tells the order the array is sorted in. */
    public static <V> V binarySearch(Object[] array, V target, boolean ascending) {
        int index = search(array, target, ascending);
        return index >= 0 ? cast(array[index]) : null;
    }

    /** The element equal to target, otherwise the one closest below it (or the first). */
    public static <V> V binarySearchNearest(Object[] array, V target, boolean ascending) {
        if (array == null || array.length == 0) {
            return null;
        }
        int index = search(array, target, ascending);
        if (index >= 0) {
            return cast(array[index]);
        }
        int insertion = -index - 1;
        return cast(array[Math.max(0, Math.min(insertion - 1, array.length - 1))]);
    }

    @SuppressWarnings("unchecked")
    private static int search(Object[] array, Object target, boolean ascending) {
        if (array == null || target == null) {
            return -1;
        }
        int low = 0;
        int high = array.length - 1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            int cmp = ((Comparable<Object>) array[mid]).compareTo(target);
            if (!ascending) {
                cmp = -cmp;
            }
            if (cmp < 0) {
                low = mid + 1;
            } else if (cmp > 0) {
                high = mid - 1;
            } else {
                return mid;
            }
        }
        return -(low + 1);
    }

    @SuppressWarnings("unchecked")
    private static <V> V cast(Object value) {
        return (V) value;
    }
}
