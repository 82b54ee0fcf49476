package com.peltebex.halozhuge.auxiliarybot.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

import java.util.List;

/** A page of a robot conversation's messages, newest first. */
public class MessageBean extends BaseHaloBean {

    public MessageData data;

    public static class MessageData {
        public List<MessageItem> list;
        public String last_id;
        public boolean has_more;
    }
}
