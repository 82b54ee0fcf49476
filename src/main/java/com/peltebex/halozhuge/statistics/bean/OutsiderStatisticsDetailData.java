/*
 * The detail view for one user, given by uuid and avatar, with a type and a title. It holds a list
 * of OutsiderStatisticsDetailItem rows and two AttrBean lists, top_list and score_list.
 */
package com.peltebex.halozhuge.statistics.bean;

import com.peltebex.halozhuge.execute.check.bean.AttrBean;

import java.io.Serializable;
import java.util.List;

public class OutsiderStatisticsDetailData implements Serializable {
    public String user_uuid;
    public String avatar;
    public String type;
    public String title;
    public List<OutsiderStatisticsDetailItem> list;
    public List<AttrBean> top_list;
    public List<AttrBean> score_list;
}
