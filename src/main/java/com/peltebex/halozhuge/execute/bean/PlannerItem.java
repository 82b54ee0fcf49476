/*
 * A planner's uuid, name, avatar and phone, all held as strings.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;

public class PlannerItem implements Serializable {
    public String uuid;
    public String name;
    public String avatar;
    public String phone;
}
