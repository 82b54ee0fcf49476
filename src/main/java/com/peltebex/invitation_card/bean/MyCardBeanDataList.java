package com.peltebex.invitation_card.bean;

import com.peltebex.invitation_card.activity.edit.bean.CardShareData;

/**
 * One invitation card of the user's card list (id and title are in BaseCardBean).
 */
public class MyCardBeanDataList extends BaseCardBean {

    public String parent_id;
    public String cover;
    public String url;
    public long update_time;
    public boolean is_select;
    public CardShareData share;
}
