package com.peltebex.invitation_card.bean;

import com.peltebex.invitation_card.activity.edit.bean.add.CardPageItem;

import java.util.List;

/**
 * One page of an invitation: its template image and its elements, split into images and texts.
 * The page thumbnails list shows it as the CardPageItem it extends.
 */
public class CardV2PageBean extends CardPageItem {

    /** "1" = shown, "0" = hidden. */
    public String status;
    public String template_image;
    public List<CardV2ElementItem> element;

    public transient List<CardV2ElementItem> images;
    public transient List<CardV2ElementItem> texts;
    public transient boolean need_refresh_cover;
}
