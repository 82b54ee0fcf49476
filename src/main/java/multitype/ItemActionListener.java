/*
 * Callback a binder fires with the acted-on item and optional string extras.
 */
package multitype;

public interface ItemActionListener<T> {
    void onAction(T item, String... extras);
}
