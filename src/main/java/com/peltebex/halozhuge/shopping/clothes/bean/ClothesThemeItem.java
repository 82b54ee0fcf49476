/*
 * Serializable theme entry with id, name, subtitle, background image and an is_free string flag.
 */
package com.peltebex.halozhuge.shopping.clothes.bean;

import java.io.Serializable;

public class ClothesThemeItem implements Serializable {

    /**
     * id : 1
     * name : 地中海风格
     * subtitle : 法基图广告阿隆索
     */

    public String id;
    public String name;
    public String subtitle;
    public String bg_image;
    public String is_free;
}
