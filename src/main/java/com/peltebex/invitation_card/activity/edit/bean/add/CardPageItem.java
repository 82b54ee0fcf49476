package com.peltebex.invitation_card.activity.edit.bean.add;

import com.peltebex.invitation_card.bean.CardV2FontItem;

import java.io.Serializable;
import java.util.List;

/** A page: one a template offers to add (with the fonts and images it needs), or one of the card. */
public class CardPageItem implements Serializable {

    public String id;
    /** "first" for the cover page, other page kinds otherwise. */
    public String type;
    public String cover;
    /** When the page last changed, so its cover image is fetched again (milliseconds). */
    public long update_time;
    public boolean is_selected;
    public Resource resource;

    /** Files a page needs before it can be drawn. */
    public static class Resource implements Serializable {
        public List<CardV2FontItem> fonts;
        public List<String> images;
    }
}
