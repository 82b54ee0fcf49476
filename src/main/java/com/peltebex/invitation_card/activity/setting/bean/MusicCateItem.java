package com.peltebex.invitation_card.activity.setting.bean;

import java.io.Serializable;

/** A music category: its name and the key its songs are listed by. */
public class MusicCateItem implements Serializable {

    public String label;
    public String value;
}
