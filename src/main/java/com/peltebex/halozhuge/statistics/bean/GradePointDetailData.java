/*
 * Summary for a points list: an id, the point and target point as strings, and the cover, brand
 * and name of one piece of equipment.
 */
package com.peltebex.halozhuge.statistics.bean;

import java.io.Serializable;

public class GradePointDetailData implements Serializable {
    public String id;
    public String point;//	昨日增加积分
    public String target_point;//	每月特权积分达到要求
    public String equipment_cover;
    public String equipment_brand;
    public String equipment_name;
}
