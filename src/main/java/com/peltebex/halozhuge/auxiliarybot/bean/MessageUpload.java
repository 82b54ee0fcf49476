package com.peltebex.halozhuge.auxiliarybot.bean;

/** A question sent to the robot (one entry of additional_messages). */
public class MessageUpload {

    public String role = "user";
    public String content;
    public String content_type = "text";
}
