/*
 * Carries optional text; the no-argument constructor leaves it null until set.
 */
package app.bean;

public class OptionalTextHolderZ {
    public String text;

    public OptionalTextHolderZ(String string) {
        text = string;
    }

    public OptionalTextHolderZ() {
    }
}
