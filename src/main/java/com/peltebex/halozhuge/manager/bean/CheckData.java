package com.peltebex.halozhuge.manager.bean;

import java.io.Serializable;

/**
 * 营销提示
 */
public class CheckData implements Serializable {
    public String msg;//提示
    /**
     * Kept as a string, so compare against "0" or "1" rather than parsing a number.
     */
    public String status;//0：还没绑定 1：绑定了
    public String url;//跳转的url
}
