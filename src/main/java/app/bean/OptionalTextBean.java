/*
 * Carries optional text; the no-argument constructor leaves it null until assigned.
 */
package app.bean;

public class OptionalTextBean {
    //文字
    public String text;

    public OptionalTextBean(String text) {
        this.text = text;
    }

    public OptionalTextBean() {
    }
}
