/*
 * Holds two label strings, first and second, set together at construction.
 */
package app.bean;

public class LabelPairBean {
    public String first;
    public String second;

    public LabelPairBean(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
