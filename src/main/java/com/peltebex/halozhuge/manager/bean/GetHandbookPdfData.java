package com.peltebex.halozhuge.manager.bean;

import java.io.Serializable;

//获取电子手册的pdf
public class GetHandbookPdfData implements Serializable {
    public String id;      //电子手册的id
    public String title;    //电子手册标题
    public String type;
    public String city;     //当前城市
    /**
     * url opens the handbook; file_url is the PDF link shown in the shared page.
     */
    public String url;     //电子手册的 url
    public String share_title; //分享html显示的标题
    public String file_url; //分享html显示的指向pdf文件的链接
}
