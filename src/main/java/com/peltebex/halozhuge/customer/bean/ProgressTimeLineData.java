/*
 * Progress timeline payload: a title and the ordered list of timeline nodes.
 */
package com.peltebex.halozhuge.customer.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 描述 进度/时间轴data
 */
public class ProgressTimeLineData implements Serializable {
    public String title;
    public List<ProgressTimeLineItem> timeline;

}
