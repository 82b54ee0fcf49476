/*
 * Serializable city entry holding a name string with its city and province codes.
 */
package com.peltebex.halozhuge.shopping.clothes.bean;

import java.io.Serializable;

public class ClothesCityListItem implements Serializable {

    public String city;
    public String city_code;
    public String province_code;

}
