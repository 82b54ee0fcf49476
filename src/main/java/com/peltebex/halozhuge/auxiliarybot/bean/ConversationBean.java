/*
 * Response body for opening a robot conversation; the new id sits at data.record.conversation_id,
 * next to whatever BaseHaloBean itself carries.
 */
package com.peltebex.halozhuge.auxiliarybot.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/** The robot conversation opened for this user. */
public class ConversationBean extends BaseHaloBean {

    public ConversationData data;

    public static class ConversationData {
        public ConversationRecord record;
    }

    public static class ConversationRecord {
        public String conversation_id;
    }
}
