/*
 * Customer row extending BaseSelectBean, so it carries whatever that base adds besides id,
 * user_uuid, name and avatar.
 */
package com.peltebex.halozhuge.customer.bean;

import com.peltebex.halozhuge.baserooter.bean.BaseSelectBean;

/**
 * 描述 客户订单item
 */
public class CustomerListItem extends BaseSelectBean {
    public String id;
    public String user_uuid;
    public String name;
    public String avatar;

}
