/*
 * Carries an optional label; the no-argument constructor leaves it null.
 */
package app.bean;

public class OptionalLabelBean {
    //标签
    public String label;

    public OptionalLabelBean(String label) {
        this.label = label;
    }

    public OptionalLabelBean() {
    }
}
