/*
 * Holds one gift-packaging option: its id, its title and the chosen content.
 */
package com.peltebex.halozhuge.detail.bean;

import java.io.Serializable;

//喜糖包装
public class GiftContentItem implements Serializable {

    public String id;//id
    public String title;//标题
    public String content;//选中的内容

}
