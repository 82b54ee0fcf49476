package bean;

/**
 * Event-bus message: cate submit.
 */
public class CateSubmitEvent {
}
