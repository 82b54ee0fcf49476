package com.peltebex.invitation_card.activity.edit.bean.add;

/** The header above a group of pages in the add-page list. */
public class CardPageAddTypeItem {

    /** True for the "other pages" header. */
    public boolean is_show;
}
