/*
 * Carries one name string assigned by its only constructor, stored as given.
 */
package app.bean;

public class NameBean {
    //名称
    public String name;

    public NameBean(String name) {
        this.name = name;
    }
}
