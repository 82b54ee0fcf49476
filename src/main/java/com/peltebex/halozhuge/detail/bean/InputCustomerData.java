package com.peltebex.halozhuge.detail.bean;

import java.io.Serializable;

//填写客户信息
public class InputCustomerData implements Serializable {

    public String id;
    /**
     * chance_id and track_id are ids held as strings.
     */
    public String chance_id;//机会ID
    public String track_id;// 轨迹ID
    public String phone;//推荐人手机号
    public String name;//推荐人姓名
    public String uuid;//推荐人uuid
    public String profile_id;//profile

}
