package app.bean;

/**
 * Event-bus message: a person was picked (name and uuid). type tells the receiver which field the
 * pick is for (the value the picker was opened with); index is the clock-in step, -1 for none.
 */
public class UserSelectEvent {

    public String name;
    public String uuid;
    public String type;
    public int index = -1;

    public UserSelectEvent(String name, String uuid, String type) {
        this.name = name;
        this.uuid = uuid;
        this.type = type;
    }

    public UserSelectEvent(String name, String uuid, String type, int index) {
        this(name, uuid, type);
        this.index = index;
    }
}
