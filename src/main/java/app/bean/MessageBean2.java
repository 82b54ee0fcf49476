/*
 * Carries one text string assigned by its only constructor, stored as given.
 */
package app.bean;

public class MessageBean2 {

    public String text;

    public MessageBean2(String text) {
        this.text = text;
    }

}
