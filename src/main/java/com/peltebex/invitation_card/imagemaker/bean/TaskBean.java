package com.peltebex.invitation_card.imagemaker.bean;

/** A file to download: where it goes and where it comes from. */
public class TaskBean {

    public String path;
    public String url;

    public TaskBean(String path, String url) {
        this.path = path;
        this.url = url;
    }
}
