package com.peltebex.invitation_card.activity.setting.bean;

/**
 * One background music of an invitation card. is_hot and is_new are "1" when set.
 */
public class MusicListItem {

    public String id;
    public String name;
    public String url;
    public String is_hot;
    public String is_new;
    public boolean is_default;
    public boolean is_selected;
}
