/*
 * A typed section of a hotel detail, carrying hotel name and id, titles, check-in and check-out
 * times, room entries, nearby hotels and cases.
 */
package com.peltebex.halozhuge.execute.abroad.bean;

import java.io.Serializable;
import java.util.List;

public class HotelDetailTypeItem implements Serializable {
    public String type;
    public String hotel_name;
    public String sub_title;
    public String title;
    public String hotel_id;

    public String check_in_time;
    public String check_out_time;

    public List<HotelDetailRoomItem> list;
    public List<AbroadHotelItem> around_hotels;

    public List<HotelDetailCaseItem> case_list;

}
