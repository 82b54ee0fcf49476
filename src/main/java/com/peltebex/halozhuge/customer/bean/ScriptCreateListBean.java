/*
 * Response wrapper whose data is a list of form rows; type, also a string, sits at the top level
 * beside data.
 */
package com.peltebex.halozhuge.customer.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

import java.util.List;

/**
 * 描述 脚本/行程
 */
public class ScriptCreateListBean extends BaseHaloBean {

    public String type;//1-脚本 2-行程
    public List<ScriptCreateListItem> data;

}
