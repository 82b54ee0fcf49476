/*
 * Carries a CreateCommemorateData payload in the data field on top of BaseHaloBean.
 */
package com.peltebex.halozhuge.manager.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/**
 * 创建纪念册实体类
 */
public class CreateCommemorateBean extends BaseHaloBean {
    public CreateCommemorateData data;
}
