/*
 * Holds two strings, first and second, set together at construction.
 */
package app.bean;

public class NamePair2Bean {
    public String first;
    public String second;

    public NamePair2Bean(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
