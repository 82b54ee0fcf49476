package app.util2;

import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class CollectionUtils {
    /**
     * Instantiates a new collection utils.
     */
    public CollectionUtils() {
        throw new AssertionError();
    }

    public static final String separator = ",";

    /**
     * Adds the value to list if not exists.
     *
     * @param            <V> the value type
     * @param itemList  the target list
     * @param itemValue the item value
     * @return true, if itemValue not in list and add success
     */
    public static <V> boolean addIfAbsent(List<V> itemList, V itemValue) {
        // contains uses equals and is a linear scan of itemList.
        if (itemList != null && !itemList.contains(itemValue)) {
            return itemList.add(itemValue);
        } else {
            return false;
        }
    }

    /**
     * Add all value which not exist in the list.
     *
     * @param targetList the target list
     * @param addList    the values to add
     * @return the count added
     */
    public static <V> int addAllAbsent(List<V> targetList, List<V> addList) {
        // Each candidate is checked against the growing targetList, so duplicates within addList
        // are added once. Returns the number actually added.
        if (targetList == null || isEmpty(addList)) {
            return 0;
        }
        int originSize = targetList.size();
        for (V addItem : addList) {
            if (!targetList.contains(addItem)) {
                targetList.add(addItem);
            }
        }
        return targetList.size() - originSize;
    }

    /**
     * Adds the value to list if not null.
     *
     * @param            <V> the value type
     * @param itemList  the target list
     * @param itemValue the item value
     * @return true, if itemValue not null and add success
     */
    public static <V> boolean addIfNotNull(List<V> itemList, V itemValue) {
        if (itemList != null && itemValue != null) {
            return itemList.add(itemValue);
        } else {
            return false;
        }
    }

    /**
     * Removes the duplicates from target list.
     *
     * @param <V> the value type
     * @param targetList the target list
     * @return the count removed
     */
    public static <V> int removeDuplicates(List<V> targetList) {
        if (isEmpty(targetList)) {
            return 0;
        }

        int beforeCount = targetList.size();
        int endIndex = targetList.size();
        // Keeps the first occurrence of each value in its original order. Elements must be
        // non-null, because equals is called on get(i). The run time is quadratic.
        for (int i = 0; i < endIndex; i++) {
            for (int j = i + 1; j < endIndex; j++) {
                if (targetList.get(i).equals(targetList.get(j))) {
                    targetList.remove(j);
                    endIndex = targetList.size();
                    // After removal the next element shifts into j, so j is stepped back to check
                    // that index again.
                    j--;
                }
            }
        }
        int afterCount = targetList.size();
        return beforeCount - afterCount;
    }

    /**
     * Union source and the additional list.
     *
     * @param source the target list
     * @param add    the additional list
     * @return the list
     */
    public static List<String> union(List<String> source, List<String> add) {
        // Source without any item of add, followed by all of add: [a,b,c] with [b,d] gives
        // [a,c,b,d].
        List<String> result = subtract(source, add);
        result.addAll(add);
        return result;
    }

    /**
     * Binary search list by comparable.
     *
     * @param <V>    the comparable type
     * @param list   the target list
     * @param target the search target
     * @return the object
     */
    public static <V> V binarySearch(List<V> list, V target) {
        if (list == null) {
            return null;
        }
        return ArrayUtils.binarySearch(list.toArray(), target, true);
    }

    /**
     * Binary search list by comparable, but give the nearest value if not
     * matched exactly.
     *
     * @param <V>    the comparable type
     * @param list   the target list
     * @param target the search target
     * @return the object
     */
    public static <V> V binarySearchNearest(List<V> list, V target) {
        if (list == null) {
            return null;
        }
        return ArrayUtils.binarySearchNearest(list.toArray(), target, true);
    }

    /**
     * Size of list.
     *
     * @param <V>  the value type
     * @param list the target list
     * @return the size
     */
    public static <V> int size(List<V> list) {
        // A null list counts as size 0.
        if (list == null) {
            return 0;
        } else {
            return list.size();
        }
    }

    /**
     * Intersect of two lists.
     *
     * @param targetList the target list
     * @param keepList   the keep list
     * @return the list
     */
    public static List<String> intersect(List<String> targetList, List<String> keepList) {

        // Both branches keep targetList order and its duplicates, and the map only gives
        // constant-time lookups. The merge function stops duplicate keys in keepList from throwing
        // IllegalStateException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Map<String, String> map = keepList.parallelStream().collect(
                    Collectors.toMap(Function.identity(), Function.identity(), (o, o2) -> o2));
            return targetList.parallelStream().filter(val -> map.containsKey(val))
                    .collect(Collectors.toList());
        } else {
            Map<String, String> map = new HashMap<>();
            for (String s : keepList) {
                map.put(s, s);
            }
            List<String> res = new LinkedList<>();
            for (String str : targetList) {
                if (map.containsKey(str)) {
                    res.add(str);
                }
            }
            return res;
        }
    }

    /**
     * Reversed the target list.
     *
     * @param <V>        The type of element that the lists contain.
     * @param targetList the target list
     * @return the list with reversed order
     */
    public static <V> List<V> reversed(List<V> targetList) {
        // Null or empty input is returned as the same instance. Otherwise a new list is built, so
        // callers cannot rely on getting a copy.
        if (isEmpty(targetList)) {
            return targetList;
        }
        List<V> reversedList = new ArrayList<>(targetList.size());
        for (int i = targetList.size() - 1; i >= 0; i--) {
            reversedList.add(targetList.get(i));
        }
        return reversedList;
    }

    /**
     * Checks if is empty.
     *
     * @param <V>  the value type
     * @param list the target list
     * @return true, if list is null or size equals 0
     */
    public static <V> boolean isEmpty(List<V> list) {
        return list == null || list.size() == 0;
    }

    /**
     * Compares element by element in order through equalsNullSafe. Two null lists are equal.
     */
    public static <V> boolean equalLists(ArrayList<V> one, ArrayList<V> two) {
        if (one == null) {
            return two == null;
        }
        if (two == null) {
            return false;
        }
        if (one.size() != two.size()) {
            return false;
        }
        for (int i = 0; i < one.size(); i++) {
            if (!ObjectUtils.equalsNullSafe(one.get(i), two.get(i))) {
                return false;
            }
        }
        return true;
    }


    /**
     * @description join list with ','
     */
    public static String joinWithComma(List<String> list) {
        return join(list, separator);
    }

    public static String joinWithChar(List<String> list, char sep) {
        return join(list, String.copyValueOf(new char[]{sep}));
    }

    /**
     * join list with separator, list maybe null
     *
     * @param list the list to join
     * @param sep  the separator
     * @return the joined string, "" if list is null
     */
    public static String join(List<String> list, String sep) {
        if (null == list) {
            return "";
        } else {
            // An empty list gives "".
            return TextUtils.join(sep, list);
        }
    }

    /**
     * Elements of the target list that are not in the remove list.
     *
     * @param targetList the target list
     * @param removeList the remove list
     * @return the list
     */
    public static List<String> subtract(List<String> targetList, List<String> removeList) {

        // Same approach as intersect, but it keeps the items absent from removeList, in targetList
        // order and with duplicates.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Map<String, String> map = removeList.parallelStream().collect(
                    Collectors.toMap(Function.identity(), Function.identity(), (o, o2) -> o2));
            return targetList.parallelStream().filter(val -> !map.containsKey(val))
                    .collect(Collectors.toList());
        } else {
            Map<String, String> map = new HashMap<>();
            for (String s : removeList) {
                map.put(s, s);
            }
            List<String> res = new LinkedList<>();
            for (String str : targetList) {
                if (!map.containsKey(str)) {
                    res.add(str);
                }
            }
            return res;
        }
    }

    /** A new list holding the one item. */
    public static <V> List<V> wrapInList(V item) {
        List<V> list = new ArrayList<>();
        list.add(item);
        return list;
    }
}
