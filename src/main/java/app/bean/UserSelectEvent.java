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
    /** Other names the receivers read name, uuid and type under. */
    public String userName;
    public String userUuid;
    public String userId;
    public String status;
    public String code;

    public UserSelectEvent(String name, String uuid, String type) {
        this.name = name;
        this.uuid = uuid;
        this.type = type;
        this.userName = name;
        this.userUuid = uuid;
        this.userId = uuid;
        this.status = type;
        this.code = type;
    }

    public UserSelectEvent(String name, String uuid, String type, int index) {
        this(name, uuid, type);
        this.index = index;
    }
}
