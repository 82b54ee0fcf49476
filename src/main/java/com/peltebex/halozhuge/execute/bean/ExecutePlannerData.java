/*
 * Planner inside a trip: uuid, name, phone and avatar.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;

/**
 * 行程内的策划师
 */
public class ExecutePlannerData implements Serializable {
    public String uuid;
    public String name;
    public String phone;
    public String avatar;
}
