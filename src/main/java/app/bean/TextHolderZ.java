/*
 * Carries one text string assigned by its only constructor, stored unchanged.
 */
package app.bean;

public class TextHolderZ {
    public String text;

    public TextHolderZ(String string) {
        text = string;
    }
}
