package com.peltebex.invitation_card.activity.edit.bean.add;

import java.io.Serializable;

/** A kind of page (a tab of the add-page screen). */
public class CardPageCateItem implements Serializable {

    public String label;
    public String value;
}
