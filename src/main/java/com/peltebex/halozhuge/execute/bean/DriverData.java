/*
 * Holds the drivers of a car as UserBean entries from the login package.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.halozhuge.baserooter.login.bean.UserBean;

import java.io.Serializable;
import java.util.List;

/**
 * 车辆的司机
 */
public class DriverData implements Serializable {
    public List<UserBean> list;
}
