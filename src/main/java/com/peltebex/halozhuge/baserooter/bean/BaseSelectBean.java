/*
 * Serializable base for selectable entries: display text, an int bold flag, and selected and
 * checked flags.
 */
package com.peltebex.halozhuge.baserooter.bean;

import java.io.Serializable;

public class BaseSelectBean implements Serializable {


    //    是否有加粗效果
    public int is_bold;
    //    展示到外面的文字内容
    public String display_select_name;

    public boolean is_selected = false;
    public boolean is_checked = false;


}
