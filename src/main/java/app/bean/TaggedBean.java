package app.bean;

/**
 * The order picked for a clock-in step: the step index it belongs to, the order's chance id and
 * its display name.
 */
public class TaggedBean {
    public String chanceId;
    public String orderName;
    public int index;

    /**
     * The index is stored as given; no range check is made here.
     */
    public TaggedBean(String chanceId, String orderName, int index) {
        this.chanceId = chanceId;
        this.orderName = orderName;
        this.index = index;
    }
}
