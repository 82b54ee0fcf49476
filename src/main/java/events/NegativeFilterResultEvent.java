package events;

/**
 * Event-bus message: the negative-filter check finished with this number of wrong items.
 */
public class NegativeFilterResultEvent {

    public String wrongNum;

    public NegativeFilterResultEvent(String wrongNum) {
        this.wrongNum = wrongNum;
    }
}
