/*
 * Serializable tab entry made up of a name, an id and a page string.
 */
package com.peltebex.halozhuge.homepage.bean;

import java.io.Serializable;

public class UserTabItem implements Serializable {

    public String title;// 标签名
    public String id;// 标签id
    public String page;
}
