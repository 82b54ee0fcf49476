package com.peltebex.invitation_card.activity.edit.bean.add;

import java.io.Serializable;
import java.util.List;

/** A page of the pages a template offers. */
public class CardPageData implements Serializable {

    public int total;
    public List<CardPageItem> list;
}
