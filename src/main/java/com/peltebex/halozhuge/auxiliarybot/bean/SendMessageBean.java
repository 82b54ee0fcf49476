package com.peltebex.halozhuge.auxiliarybot.bean;

/** A question a link asks the robot page to send. */
public class SendMessageBean {

    public String msg;
    public String question_id;
}
