/*
 * Serializable product detail with album images, naming and cover text, price and count strings,
 * SKU data and a ShareData block. Prices and counts are strings and need parsing before any
 * arithmetic.
 */
package com.peltebex.halozhuge.shopping.clothes.bean;

import com.peltebex.halozhuge.baserooter.bean.ShareData;

import java.io.Serializable;
import java.util.List;

public class ClothesDetailData implements Serializable {

    public String id;
    public String scp_code;
    public List<String> product_album_images;
    /**
     * Holds SkuItem records, while the sku field below holds SpecTypeItem groups; go by the
     * element types, not the names.
     */
    public List<SkuItem> spec;
    public List<SpecTypeItem> sku;
    public String name;
    public String subtitle;
    public String cover;
    public String is_subject;
    public String price;
    public String cash_price;
    public String rent_price;
    public String package_price;
    public String level_price;
    public String order_num;
    public String cart_num;
    public String common_category_all_id;
    public ShareData share;

}
