/*
 * Region row with province and city names and codes, a monthly sales count as a string, an int
 * stock and a product id.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;

public class RegionItem implements Serializable {
    public String id;
    public String province;
    public String province_code;
    public String city;
    public String city_code;
    public String month_sell_num;
    public int stock;
    public String product_id;
}
