package app.bean;

/**
 * Event-bus message: the header price and its colour for a month of the hotel schedule.
 */
public class HeaderPriceEvent {

    public String price;
    public String date;
    public String color;

    public HeaderPriceEvent(String price, String date, String color) {
        this.price = price;
        this.date = date;
        this.color = color;
    }
}
