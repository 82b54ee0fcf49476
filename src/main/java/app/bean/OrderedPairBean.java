/*
 * Holds two strings, first and second, set together at construction.
 */
package app.bean;

public class OrderedPairBean {
    public String first;
    public String second;

    public OrderedPairBean(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
