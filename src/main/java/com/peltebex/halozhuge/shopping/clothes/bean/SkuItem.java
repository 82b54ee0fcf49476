/*
 * Serializable SKU record with ids, attribute text, stock, several price strings, max_choose, the
 * sku_ids list and label and value pairs in attr. Numeric-looking fields are strings and need
 * parsing.
 */
package com.peltebex.halozhuge.shopping.clothes.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 功能描述：sku数据
 */
public class SkuItem implements Serializable {

    public String id;
    public String product_id;
    public String product_attr;
    public String sku;
    public String stock;
    public String cover;
    public String price;
    public String rent_price;
    public String cash_price;
    public String package_price;
    public String level_price;
    public String max_choose;
    public String name;
    public List<String> sku_ids;

    public List<AttrBean> attr;

    /**
     * One label and value pair describing the SKU.
     */
    public static class AttrBean implements Serializable {
        public String label;
        public String value;
    }
}
