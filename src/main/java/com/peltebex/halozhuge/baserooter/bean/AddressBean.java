/*
 * Serializable holder for one location: latitude and longitude as doubles, plus country, city,
 * district and province names and ids, a description and an address.
 */
package com.peltebex.halozhuge.baserooter.bean;

import java.io.Serializable;

public class AddressBean implements Serializable {

    private static final long serialVersionUID = 1L;
    public double lat;
    public double lng;
    public String country;
    public String citycode;
    public String desc;// 具体位置的描述
    public String address;// 地址信息
    public String adCode;
    public String city_name;
    public String city_id;
    public String district_name;
    public String district_id;
    public String province_name;
    public String province_id;
}
