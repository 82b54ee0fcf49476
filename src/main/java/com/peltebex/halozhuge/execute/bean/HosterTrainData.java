/*
 * Holds a page of SubTrainDetailData entries, their total count as an int, and a list of AttrBean
 * selection options.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.halozhuge.execute.check.bean.AttrBean;

import java.io.Serializable;
import java.util.List;

public class HosterTrainData implements Serializable {
    public int total;
    public List<SubTrainDetailData> list;
    public List<AttrBean> select;
}
