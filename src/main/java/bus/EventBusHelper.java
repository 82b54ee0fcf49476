package bus;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's one event bus: every getter hands out the default greenrobot EventBus, so posters and
 * subscribers registered with EventBus.getDefault() meet on the same bus.
 */
public class EventBusHelper {

    private EventBusHelper() {
    }

    public static EventBus getDefault() {
        return EventBus.getDefault();
    }

    public static EventBus getInstance() {
        return EventBus.getDefault();
    }

    public static EventBus getBus() {
        return EventBus.getDefault();
    }

    public static EventBus getEventBus() {
        return EventBus.getDefault();
    }
}
