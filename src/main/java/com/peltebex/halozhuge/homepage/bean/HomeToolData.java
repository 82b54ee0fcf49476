/*
 * Holds a story banner string and a two-level tool menu. Each HomeToolTypeItem is a titled group
 * that carries its own HomeToolItem list, so readers walk the groups first and then each group's
 * entries.
 */
package com.peltebex.halozhuge.homepage.bean;

import java.io.Serializable;
import java.util.List;

public class HomeToolData implements Serializable {

    /**
     * 故事墙头部banner 和未完善banner
     */
    public String story_banner;
    /**
     * title : 我的方案
     * list : [{"title":"我的策划方案","value":"1","type":"1","page":"1"},{"title":"创建策划方案","value":"0","type":"2","page":"0","icon":"图标信息","warehouse_id":""},{"title":"策划库方案","value":"2","type":"3","page":"1"},{"title":"预算表","value":"3","type":"4","page":"1"},{"title":"我的LiveD","value":"","type":"5","page":"2"}]
     */

    public List<HomeToolTypeItem> list;

}
