package group;

/**
 * Marks a list row that heads a group of rows (a date, a month, a title).
 */
public interface GroupItem {
}
