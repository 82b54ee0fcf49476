package com.peltebex.invitation_card.baserooter.bean;

/**
 * A located address: coordinates as text and the address names from the location fix.
 */
public class AddressBean {

    public String lat;
    public String lng;
    public String address;
    public String country;
    public String province_name;
    public String city_name;
    public String district_name;
    public String adCode;
}
