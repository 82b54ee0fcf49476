/*
 * Holds one timeline step: a title, a time, remark lines, and is_last marking the final step.
 */
package com.peltebex.halozhuge.detail.bean;

import java.io.Serializable;
import java.util.List;

//实例详情
public class InstanceDetailTimeLine implements Serializable {

    public boolean is_last;
    public String title;
    public String time;
    public List<String> remark;

}
