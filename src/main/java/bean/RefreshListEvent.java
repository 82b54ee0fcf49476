package bean;

/**
 * Event-bus message: refresh list.
 */
public class RefreshListEvent {
}
