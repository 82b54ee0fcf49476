/*
 * Carries one int index, stored as given with no bounds check.
 */
package app.bean;

public class IndexBeanX {
    public int index;

    public IndexBeanX(int i) {
        index = i;
    }
}
