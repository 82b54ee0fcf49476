package com.peltebex.halozhuge.auxiliarybot.bean;

/** One message of the sales Q&A chat: a question of the user or an answer of the robot. */
public class MessageItem {

    /** "question" or "answer". */
    public String type;
    /** Plain text, or a JSON object described by content_type. */
    public String content;
    public String content_type;
    /** Milliseconds since 1970, as text. */
    public String created_at;
}
