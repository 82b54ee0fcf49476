/*
 * Carries one value string, set by the only constructor, stored unchanged.
 */
package app.bean;

public class ValueHolderO {
    public String value;

    public ValueHolderO(String value) {
        this.value = value;
    }
}
