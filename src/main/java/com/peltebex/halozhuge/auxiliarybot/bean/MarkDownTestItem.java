package com.peltebex.halozhuge.auxiliarybot.bean;

/** A markdown text shown on the markdown test page. */
public class MarkDownTestItem {

    public String text;
}
