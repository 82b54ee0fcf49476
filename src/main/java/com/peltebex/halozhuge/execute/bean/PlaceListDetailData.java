/*
 * Holds an int total and a PlaceDetailItem list, plus gift content, menu package flag and level
 * remark strings.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;
import java.util.List;

public class PlaceListDetailData implements Serializable {
    public int total;
    public List<PlaceDetailItem> list;
    public String gift_content;
    public String has_menu_package;//是否有菜品礼包 1是 2否
    public String level_remark;

}
