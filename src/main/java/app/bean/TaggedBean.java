package app.bean;

public class TaggedBean {
    public String tag;
    public String name;
    public int priority;

    /**
     * Priority is stored as given; no range or ordering is enforced here.
     */
    public TaggedBean(String tag, String name, int priority) {
        this.tag = tag;
        this.name = name;
        this.priority = priority;
    }
}
