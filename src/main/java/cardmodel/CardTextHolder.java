/*
 * Wraps one text string in a public field set at construction.
 */
package cardmodel;

public class CardTextHolder {
    public String text;

    public CardTextHolder(String text) {
        this.text = text;
    }
}
