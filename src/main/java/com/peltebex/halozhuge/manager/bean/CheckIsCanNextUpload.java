/*
 * Holds a step taken from OrderSelectItem together with id, type and role strings, all public and
 * serializable.
 */
package com.peltebex.halozhuge.manager.bean;

import com.peltebex.halozhuge.clockin.bean.OrderSelectItem;

import java.io.Serializable;

/**
 * 判断是否可以上传下一条流程
 */
public class CheckIsCanNextUpload implements Serializable {

    public OrderSelectItem.StepsItem steps;
    public String id;
    public String type;
    public String role;
}
