package com.peltebex.invitation_card.bean;

import com.peltebex.invitation_card.activity.edit.bean.CardShareData;

import java.io.Serializable;

/**
 * One invitation card of the user's card list.
 */
public class MyCardBeanDataList implements Serializable {

    public String id;
    public String parent_id;
    public String cover;
    public String url;
    public long update_time;
    public boolean is_select;
    public CardShareData share;
}
