/*
 * Holds a single caption string, set by the only constructor.
 */
package app.bean;

public class CaptionBean {
    public String caption;

    public CaptionBean(String caption) {
        this.caption = caption;
    }
}
