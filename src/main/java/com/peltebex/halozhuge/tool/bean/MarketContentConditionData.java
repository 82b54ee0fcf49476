/*
 * One filter group: field is the request parameter key, and list supplies each option's label and
 * value.
 */
package com.peltebex.halozhuge.tool.bean;

import com.peltebex.halozhuge.execute.check.bean.AttrBean;

import java.io.Serializable;
import java.util.List;

public class MarketContentConditionData implements Serializable {
    public String title;
    public String field;
    public List<AttrBean> list;
}
