/*
 * Carries one text string, set by its only constructor, kept as given.
 */
package app.bean;

public class TextHolderW3 {
    public String text;

    public TextHolderW3(String message) {
        text = message;
    }
}
