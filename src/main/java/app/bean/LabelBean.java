/*
 * Carries a single label string assigned by its only constructor.
 */
package app.bean;

public class LabelBean {
    public String label;

    public LabelBean(String label) {
        this.label = label;
    }
}
