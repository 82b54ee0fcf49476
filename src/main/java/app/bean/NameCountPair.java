/*
 * Pairs a title string with an int count, both set at construction.
 */
package app.bean;

/***
 * 名称、数量
 */
public class NameCountPair {
    public String title;
    public int count;

    public NameCountPair(String title, int count) {
        this.title = title;
        this.count = count;
    }
}
