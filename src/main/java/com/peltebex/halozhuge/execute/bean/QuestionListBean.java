/*
 * Wraps one QuestionListData in the data field, extending BaseHaloBean.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class QuestionListBean extends BaseHaloBean {
    public QuestionListData data;
}
