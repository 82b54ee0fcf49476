package event;

/**
 * Event-bus message: a (tag name, status) pair.
 */
public class StringPairEvent {

    public String first;
    public String second;
}
