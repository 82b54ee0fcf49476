package com.peltebex.halozhuge.detail.bean;

/**
 * One row of the handbook preview: type ("text" or "textarea") picks the layout, then the title
 * and its value.
 */
public class OrderHandbookPreviewItem {

    public String type;
    public String title;
    public String value;

    public OrderHandbookPreviewItem(String type, String title, String value) {
        this.type = type;
        this.title = title;
        this.value = value;
    }
}
