/*
 * Carries one text string, set by the only constructor, stored as given.
 */
package app.bean;

public class MessageTextBean {

    public String text;

    public MessageTextBean(String text) {
        this.text = text;
    }
}
