/*
 * Combines a customer list and its total with fields for a single customer: creation time, admin
 * flag, source, status title, attribute info, follow records, chance id and share data. Any of
 * these may be filled, depending on the response.
 */
package com.peltebex.halozhuge.homepage.bean;

import com.peltebex.halozhuge.baserooter.bean.ShareData;
import com.peltebex.halozhuge.execute.check.bean.AttrBean;
import com.peltebex.halozhuge.execute.market.bean.MarketCustomerFollowRecordItem;

import java.io.Serializable;
import java.util.List;

public class CustomerData implements Serializable {

    public List<CustomerItem> list;
    /**
     * total : 6
     */

    public int total;

    public String created_at;
    public String is_admin;
    public String source_id;
    public String status_title;
    public List<AttrBean> info;//客户信息列表

    public List<MarketCustomerFollowRecordItem> records;//市场部的提单记录

    public String chance_id;

    public ShareData share;
}
