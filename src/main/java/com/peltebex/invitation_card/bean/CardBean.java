package com.peltebex.invitation_card.bean;

import java.util.List;

import item.MultiTypeItem;

/**
 * A card item for a multi-type list. The four edge values start at 0 until they are set.
 */
public class CardBean extends BaseCardBean implements MultiTypeItem {


    public int left =0;
    public int top =0;
    public int right =0;
    public int bottom =0;

    public String type;
    public String is_new;
    public String position;
    public String img_number;
    public List<CardImage> user_image;
    /** The template's cover image and the page that previews it. */
    public String cover;
    public String preview_url;
}
