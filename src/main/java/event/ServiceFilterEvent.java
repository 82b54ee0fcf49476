package event;

/**
 * Event-bus message: the service filter was set to value (empty clears it).
 */
public class ServiceFilterEvent {

    public String value;
}
