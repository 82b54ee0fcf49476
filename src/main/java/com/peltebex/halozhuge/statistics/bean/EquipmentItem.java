/*
 * One piece of equipment with its name, bar code, price, category and brand. It also holds the
 * holder's name, alias and avatar and a cover image, all as strings.
 */
package com.peltebex.halozhuge.statistics.bean;

import java.io.Serializable;

public class EquipmentItem implements Serializable {
    public String id;
    public String is_rent;
    public String name;
    public String bar_code;
    public String price;
    public String cate_name;
    public String brand_name;
    public String user_name;
    public String user_alias_name;
    public String user_avatar;
    public String cover;
}
