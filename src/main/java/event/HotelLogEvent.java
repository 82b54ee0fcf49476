package event;

/**
 * Event-bus message: hotel log.
 */
public class HotelLogEvent {
}
