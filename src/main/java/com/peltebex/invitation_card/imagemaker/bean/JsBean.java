package com.peltebex.invitation_card.imagemaker.bean;

import java.io.Serializable;

/** A message from the invitation web page to the app: what happened (type) and its details. */
public class JsBean implements Serializable {

    public String type;
    public JsData data;

    public static class JsData implements Serializable {
        /** Music playing: "1" = on. */
        public String status;
        /** The page the user switched to. */
        public String page_id;
        /** The element the user tapped. */
        public String id;
    }
}
