/*
 * Payload with case reviews as CaseReviewListItem entries plus a total count.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 案例复盘列表
 */
public class CaseReviewListData implements Serializable {
    public List<CaseReviewListItem> list;
    public int total;

}
