/*
 * Holds a title string with no constructor, so it starts null.
 */
package app.bean;

public class TitleBean {
    public String title;

}
