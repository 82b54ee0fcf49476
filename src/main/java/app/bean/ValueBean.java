/*
 * Carries one value string assigned by its only constructor, stored as given.
 */
package app.bean;

public class ValueBean {
    public String value;

    public ValueBean(String value) {
        this.value = value;
    }
}
