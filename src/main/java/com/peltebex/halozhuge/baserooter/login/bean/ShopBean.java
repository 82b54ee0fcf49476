/*
 * Store entry from the login data, holding numeric province, city and district codes alongside
 * string id, name, sub_domain and role, on top of BaseSelectBean.
 */
package com.peltebex.halozhuge.baserooter.login.bean;

import com.peltebex.halozhuge.baserooter.bean.BaseSelectBean;

/**
 * 门店
 */
public class ShopBean extends BaseSelectBean {

    public int city;
    public String id;
    public String name;
    public String sub_domain;
    public String role;
    public int province;
    public int district;
}
