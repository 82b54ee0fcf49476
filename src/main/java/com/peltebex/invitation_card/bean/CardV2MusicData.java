package com.peltebex.invitation_card.bean;

import java.io.Serializable;

/** The music of an invitation: the chosen song and the default song. */
public class CardV2MusicData implements Serializable {

    public String id;
    public String name;
    public String src;
    public DefaultMusic default_music;

    public static class DefaultMusic implements Serializable {
        public String id;
        public String name;
        public String url;
    }
}
