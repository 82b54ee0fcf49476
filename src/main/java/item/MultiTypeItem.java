package item;

/**
 * Marks a bean shown as one row kind of a MultiType list.
 */
public interface MultiTypeItem {
}
