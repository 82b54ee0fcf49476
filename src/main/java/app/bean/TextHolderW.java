/*
 * Carries one text string assigned by the only constructor, stored unchanged.
 */
package app.bean;

public class TextHolderW {
    public String text;

    public TextHolderW(String value) {
        text = value;
    }
}
