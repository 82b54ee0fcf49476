/*
 * Holds one order the user can pick when clocking in: ids, order and clock-in type, position,
 * completion fields and the photo items tied to it.
 */
package com.peltebex.halozhuge.clockin.bean;

import java.io.Serializable;
import java.util.List;

public class ClockInChooseOrderItem implements Serializable {
    public String chance_id;//线索id
    public String order_type;
    public String travel_order_id;//筛选详情 id
    public String type;//打卡类型
    public String position;
    public String complete_time;
    public String is_complete;
    public String checkin_times;

    public List<ClockPhotoItem> images;
}
