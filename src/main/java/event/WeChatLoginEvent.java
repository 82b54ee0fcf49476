package event;

/**
 * Event-bus message: we chat login.
 */
public class WeChatLoginEvent {
}
