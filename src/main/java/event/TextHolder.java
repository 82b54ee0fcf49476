package event;

/**
 * Event-bus message carrying one text, such as the selected tab name.
 */
public class TextHolder {

    public String text;

    public TextHolder(String text) {
        this.text = text;
    }
}
