package library.util;

/**
 * Hands one value (a picked item, a result) back to whoever asked.
 */
public interface Callback<T> {

    void onResult(T value);

    /** Another name the code calls it by. */
    default void call(T value) {
        onResult(value);
    }
}
