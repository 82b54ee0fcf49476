/*
 * One case shown on a hotel's detail: customer and hall names, cover, subtitle, date, delivery
 * page link, auth flag, average score and chance id.
 */
package com.peltebex.halozhuge.execute.abroad.bean;

import java.io.Serializable;

public class HotelDetailCaseItem implements Serializable {
    public String id;
    public String customer_name;
    public String cover;
    public String hall_name;
    public String subtitle;
    public String date;
    public String image_delivery_h5_url;
    public String is_auth;
    public String avg_score;
    public String chance_id;
}
