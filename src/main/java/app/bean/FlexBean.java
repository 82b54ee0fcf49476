/*
 * Carries a name, extra text and int code; each constructor sets a subset, leaving the rest null
 * or zero.
 */
package app.bean;

public class FlexBean {
    public String name;
    public String extra;
    public int code;

    public FlexBean(String name) {
        this.name = name;
    }

    public FlexBean(String name, String extra) {
        this.name = name;
        this.extra = extra;
    }

    public FlexBean(int code) {
        this.code = code;
    }

    public FlexBean() {
    }
}
