package app.bean;

/**
 * Event-bus message: an item was picked in a filter or search screen (empty id and name clear
 * it). requestCode is the value the screen was opened with; value is an extra id such as a hall.
 */
public class FilterSelectedEvent {

    public String id;
    public String name;
    public String value;
    /** The hotel address when value carries one; the same text as value. */
    public String address;
    public int requestCode;
    /** Other names the receivers read requestCode under. */
    public int code;
    public int type;

    public FilterSelectedEvent(String id, String name, int requestCode) {
        this.id = id;
        this.name = name;
        this.requestCode = requestCode;
        this.code = requestCode;
        this.type = requestCode;
    }

    public FilterSelectedEvent(String id, String name, String value, int requestCode) {
        this(id, name, requestCode);
        this.value = value;
        this.address = value;
    }
}
