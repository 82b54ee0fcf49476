/*
 * Carries one text string, assigned by the only constructor, stored unchanged.
 */
package app.bean;

public class TextHolderT {
    public String text;

    public TextHolderT(String message) {
        text = message;
    }
}
