package com.peltebex.invitation_card.activity.setting.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

import java.io.Serializable;

/** The server's answer to saving the couple's details: the texts to put on the card. */
public class EditCardBean extends BaseHaloBean {

    public EditCardData data;

    /** One text per kind of card info, written to every element showing that info. */
    public static class EditCardData implements Serializable {
        public String groom;
        public String bride;
        public String date;
        public String datetime;
        public String lunar;
        public String address;
    }
}
