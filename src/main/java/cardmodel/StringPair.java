/*
 * Holds two strings in public fields, first and second, in constructor order.
 */
package cardmodel;

public class StringPair {
    public String first;
    public String second;
    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
