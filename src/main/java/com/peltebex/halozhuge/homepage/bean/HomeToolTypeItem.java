/*
 * Defines a titled group in the home tool menu that holds its HomeToolItem entries.
 */
package com.peltebex.halozhuge.homepage.bean;

import java.io.Serializable;
import java.util.List;

public class HomeToolTypeItem implements Serializable {

    public String title;
    /**
     * title : 我的策划方案
     * value : 1
     * type : 1
     * page : 1
     */

    public List<HomeToolItem> list;

}
