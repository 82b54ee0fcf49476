/*
 * Carries one key string, declared after the constructor that sets it.
 */
package app.bean;

public class KeyBean {

    public KeyBean(String key) {
        this.key = key;
    }

    //关键字
    public String key;
}
