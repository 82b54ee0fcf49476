/*
 * Template list reply: data holds a total and a page's list of CardBean templates.
 */
package com.peltebex.invitation_card.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

import java.util.List;

/** A page of invitation templates. */
public class ChooseMuBanBean extends BaseHaloBean {

    public ListData data;

    public static class ListData {
        public int total;
        public List<CardBean> list;
    }
}
