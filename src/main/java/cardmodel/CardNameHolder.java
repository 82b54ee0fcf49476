/*
 * Wraps one name string in a public field set by the constructor.
 */
package cardmodel;

public class CardNameHolder {
    public String name;

    public CardNameHolder(String name) {
        this.name = name;
    }
}
