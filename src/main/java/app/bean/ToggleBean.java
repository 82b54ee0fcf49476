/*
 * Pairs a text string with an enabled switch state, both set together.
 */
package app.bean;

public class ToggleBean {
    //文本
    public String text;
    //开关状态
    public boolean enabled;

    public ToggleBean(String text, boolean enabled) {
        this.text = text;
        this.enabled = enabled;
    }
}
