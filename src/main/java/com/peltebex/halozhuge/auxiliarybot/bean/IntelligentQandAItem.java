package com.peltebex.halozhuge.auxiliarybot.bean;

/** One row of the Q&A chat: the user's question or the robot's reply. */
public class IntelligentQandAItem {

    /** "reply" for the robot, anything else for the user. */
    public String type;
    public String message;
    public String created_at;
    public String user_name;
    public String user_avatar;
    public String user_uuid;
}
