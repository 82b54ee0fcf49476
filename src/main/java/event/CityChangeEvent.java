package event;

/**
 * Event-bus message: the city filter changed; cityCode is null when it was cleared.
 */
public class CityChangeEvent {

    public String cityCode;

    public CityChangeEvent() {
    }

    public CityChangeEvent(String cityCode) {
        this.cityCode = cityCode;
    }
}
