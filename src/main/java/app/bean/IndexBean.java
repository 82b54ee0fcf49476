/*
 * Carries one int index, stored as given without any range check.
 */
package app.bean;

public class IndexBean {
    public int index;

    public IndexBean(int i) {
        index = i;
    }
}
