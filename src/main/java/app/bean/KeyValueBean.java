/*
 * Holds a key string and value string, both set at construction.
 */
package app.bean;

public class KeyValueBean {
    public String key;
    public String value;

    public KeyValueBean(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
