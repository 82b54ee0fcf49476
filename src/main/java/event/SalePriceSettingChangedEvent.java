package event;

/**
 * Event-bus message: sale price setting changed.
 */
public class SalePriceSettingChangedEvent {
}
