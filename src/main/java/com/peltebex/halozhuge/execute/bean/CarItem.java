package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 车辆item
 */
public class CarItem implements Serializable {
    public String id;//车辆服务id，
    public String bgcolor;//车标背景颜色
    public String name;//车标文字
    public String color;//车标文字颜色
    public String car_name;//车名
    public String car_number;//车牌号
    public String driver_name;//司机名称
    public String driver_uuid;//司机id
    public String driver_alias_name;//司机别名
    public String driver_phone;//司机电话
    public String city;//城市名称
    /**
     * Trips for this car use the same type as the appointment detail payload.
     */
    public List<TruckReservationItem> list;//行程列表
}
