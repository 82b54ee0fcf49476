/*
 * One music library track with its path, name, cover and category, plus the order links chance_id
 * and travel_order_id.
 */
package com.peltebex.halozhuge.customer.bean;

import java.io.Serializable;

/**
 * 描述 音乐库item
 */
public class MusicListItem implements Serializable {
    public String music_id;
    public String music_path;
    public String music_name;
    public String music_cover;
    /**
     * Both durations are long values, unlike the string fields. music_duration and local_duration
     * are separate fields, so one can be set without the other.
     */
    public long music_duration;
    public long local_duration;
    /**
     * is_play is a real boolean, while is_show_pause and is_self_select are strings and must be
     * tested as text.
     */
    public boolean is_play;
    public String is_show_pause;
    public String cate_id;
    public String cate_name;
    public String chance_id;
    public String is_self_select;
    public String travel_order_id;//订单id
    public String id;
}
