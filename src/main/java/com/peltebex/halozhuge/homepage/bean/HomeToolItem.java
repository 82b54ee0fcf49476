/*
 * Describes one tool entry: title, icon, value, type, page, parent id, warehouse id, and a cate
 * list declared as the concrete ArrayList type.
 */
package com.peltebex.halozhuge.homepage.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeToolItem implements Serializable {

    /**
     * title : 我的策划方案
     * value : 1
     * type : 1
     * page : 1
     */

    public String title;
    public String warehouse_id;
    public String icon;
    public String parent_id;
    public String value;
    public String type;
    public String page;
    public ArrayList<String> cate;
}
