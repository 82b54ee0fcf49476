/*
 * Carries one int index, stored exactly as given, with no range check.
 */
package app.bean;

public class IndexBeanU {
    public int index;

    public IndexBeanU(int i) {
        index = i;
    }
}
