/*
 * Wraps one tag string in a public field set at construction.
 */
package cardmodel;

public class CardTagHolder {
    public String tag;

    public CardTagHolder(String tag) {
        this.tag = tag;
    }
}
