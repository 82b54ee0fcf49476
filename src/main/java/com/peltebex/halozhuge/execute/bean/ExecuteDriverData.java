/*
 * Driver inside a trip: name, phone, avatar and uuid.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;

/**
 * 行程内的司机
 */
public class ExecuteDriverData implements Serializable {
    public String name;//姓名
    public String phone;//电话
    public String avatar;//头像
    public String uuid;
}
