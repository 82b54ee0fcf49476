/*
 * Carries one text string, set by the only constructor, stored as given.
 */
package app.bean;

public class TextHolderP {

    public String text;

    public TextHolderP(String string) {
        text = string;
    }
}
