/*
 * One image in a live list. Sizes and flags arrive as strings, except is_selected, a boolean kept
 * apart from the string is_select.
 */
package com.peltebex.halozhuge.camusb.bean;

import java.io.Serializable;

public class CamLiveImageListItem implements Serializable {
    public String id;
    public String path;
    public String width;
    public String height;
    public String thumb_path;
    public String unique_id;
    public String is_select;
    public String image_cate;
    public String order_icon;
    public boolean is_selected;
    public String is_customer_select;
}
