/*
 * One banquet venue offer: cover, titles, type, local selling amount with currency code, a CNY
 * amount and is_CNY flag, nested menu content and a remark.
 */
package com.peltebex.halozhuge.execute.abroad.bean;

import java.io.Serializable;
import java.util.List;

public class AbroadHotelBanquetVenueItem implements Serializable {
    public String id;
    public String cover;
    public String title;
    public String en_title;
    public String type;
    public String local_selling_amount;
    public String currency_code;
    public String CNY_amount;
    public boolean is_CNY;
    public List<AbroadHotelBanquetVenueMenuContentItem> content;
    public String remark;
}
