/*
 * Carries text; the no-argument constructor leaves it null until set.
 */
package app.bean;

public class TextBean {
    public TextBean(String text) {
        this.text = text;
    }

    public TextBean() {
    }

    public String text;

}
