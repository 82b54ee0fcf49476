package app.bean;

/**
 * Event-bus message: an item was picked in a filter or search screen (empty id and name clear
 * it). requestCode is the value the screen was opened with; value is an extra id such as a hall.
 */
public class FilterSelectedEvent {

    public String id;
    public String name;
    public String value;
    public int requestCode;

    public FilterSelectedEvent(String id, String name, int requestCode) {
        this.id = id;
        this.name = name;
        this.requestCode = requestCode;
    }

    public FilterSelectedEvent(String id, String name, String value, int requestCode) {
        this(id, name, requestCode);
        this.value = value;
    }
}
