/*
 * Carries one text string assigned by its only constructor, kept as given.
 */
package app.bean;

public class TextHolderS {
    public String text;

    public TextHolderS(String value) {
        text = value;
    }
}
