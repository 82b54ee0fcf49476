/*
 * A dated record about a customer and hotel with an equipment level, content and info text. The
 * hotel name and the info text each have their own color string, and a chance id is kept
 * alongside.
 */
package com.peltebex.halozhuge.statistics.bean;

import java.io.Serializable;

public class CamAbilityRecordItem implements Serializable {
     /**
      * This is a string, not a boolean, so it holds whatever value is assigned.
      */
     public String is_delete;
     public String date;
     public String subtitle;
     public String customer_name;
     public String hotel_name;
     public String equipment_level;
     public String content;
     public String hotel_name_color;
     public String info;
     public String info_color;
     public String chance_id;
}
