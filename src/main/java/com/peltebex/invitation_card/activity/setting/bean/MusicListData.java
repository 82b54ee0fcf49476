package com.peltebex.invitation_card.activity.setting.bean;

import java.util.List;

/**
 * One page of card music and the total count.
 */
public class MusicListData {

    public int total;
    public List<MusicListItem> list;
}
