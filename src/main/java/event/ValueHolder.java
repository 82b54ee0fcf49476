package event;

/**
 * Event-bus message carrying one value, such as the selected status.
 */
public class ValueHolder {

    public String value;

    public ValueHolder(String value) {
        this.value = value;
    }
}
