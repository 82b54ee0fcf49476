package com.peltebex.invitation_card.bean;

import com.peltebex.invitation_card.activity.edit.bean.CardShareData;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

/**
 * An e-invitation being edited: its pages, fonts, music and share data. The groom/bride/date/
 * datetime/lunar/address lists collect the text elements that show that piece of card info (filled
 * while the pages are classified), and pages_cardinfo the pages that show any of it.
 */
public class CardV2Data implements Serializable {

    public String id;
    public String template_id;
    public String edit_url;
    public String preview_url;
    /** "1" = guests' wishes scroll over the card. */
    public String barrage_open;
    public List<CardV2PageBean> pages;
    public List<CardV2FontItem> fonts;
    public CardV2MusicData music;
    public CardUserData info;
    public CardShareData share;

    public transient List<CardV2ElementItem> groom;
    public transient List<CardV2ElementItem> bride;
    public transient List<CardV2ElementItem> date;
    public transient List<CardV2ElementItem> datetime;
    public transient List<CardV2ElementItem> lunar;
    public transient List<CardV2ElementItem> address;
    public transient Set<CardV2PageBean> pages_cardinfo;
}
