/*
 * Carries one text string assigned by its only constructor, stored as given.
 */
package app.bean;

public class TextBeanS {
    public String text;

    public TextBeanS(String message) {
        text = message;
    }
}
