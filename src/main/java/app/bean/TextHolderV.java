/*
 * Carries one text string set by its only constructor, stored as given.
 */
package app.bean;

public class TextHolderV {
    public String text;

    public TextHolderV(String message) {
        text = message;
    }
}
