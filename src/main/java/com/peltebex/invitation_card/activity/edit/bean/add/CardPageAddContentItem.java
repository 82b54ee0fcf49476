package com.peltebex.invitation_card.activity.edit.bean.add;

import java.util.List;

/** A grid of pages in the add-page list. */
public class CardPageAddContentItem {

    public List<CardPageItem> list;
}
