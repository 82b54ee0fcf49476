package com.peltebex.halozhuge.homepage.helper;

/**
 * One choice in a filter pop-up: its title and value. is_checked is the pending choice while the
 * pop-up is open, is_selected the committed one.
 */
public class PopChooseNormalItem {

    public String title;
    public String value;
    public String label;
    public boolean is_selected;
    public boolean is_checked;

    public PopChooseNormalItem(String title, String value) {
        this.title = title;
        this.value = value;
    }
}
