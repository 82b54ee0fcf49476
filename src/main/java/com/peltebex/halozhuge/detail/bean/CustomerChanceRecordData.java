/*
 * Holds one batch of follow-up records: the total, the filter options in option_list, and the
 * records in list. Each filter option nests its own AttrBean sub-attributes.
 */
package com.peltebex.halozhuge.detail.bean;

import com.peltebex.halozhuge.execute.check.bean.AttrBean;

import java.io.Serializable;
import java.util.List;

//客户机会跟进记录
public class CustomerChanceRecordData implements Serializable {

    public int total;//总数
    public List<AttrTypeBean> option_list;//筛选
    public List<CustomerChanceRecordItem> list;//列表

    public static class AttrTypeBean implements Serializable {
        public String value;//接口用
        public String label;//显示用
        public List<AttrBean> list;//子属性
    }
}
