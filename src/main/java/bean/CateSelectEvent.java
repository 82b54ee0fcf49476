package bean;

/**
 * Event-bus message: a case was picked in the case search (empty id and name clear the choice).
 * fromType is the value the search screen was started with.
 */
public class CateSelectEvent {

    public String id;
    public String name;
    public int fromType;

    public CateSelectEvent(String id, String name, int fromType) {
        this.id = id;
        this.name = name;
        this.fromType = fromType;
    }
}
