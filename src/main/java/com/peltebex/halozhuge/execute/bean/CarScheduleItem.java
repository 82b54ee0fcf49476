/*
 * One car service entry extending BaseSelectBean, adding name, model, province, plate number and
 * two AttrBean attribute lists.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.halozhuge.baserooter.bean.BaseSelectBean;
import com.peltebex.halozhuge.execute.check.bean.AttrBean;

import java.util.List;

/**
 * 车辆服务列表item
 */
public class CarScheduleItem extends BaseSelectBean {
    public String id;
    public String name;
    public String entity_name;
    public String province;
    public List<AttrBean> info;
    public List<AttrBean> car_attr;
    public String car_number;
}
