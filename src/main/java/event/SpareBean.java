package event;

/**
 * Event-bus message: spare bean.
 */
public class SpareBean {
}
