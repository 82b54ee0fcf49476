package com.peltebex.halozhuge.clockin.bean;

import java.io.Serializable;

public class VideoSpotCompletedData implements Serializable {
    /**
     * info:	string	描述
     * meeting_id	string	房间号
     * meeting_url	string	链接
     * status	int
     */
    public String info;
    public String meeting_id;
    public String meeting_url;
    /**
     * An int, unlike the String fields around it, so it defaults to 0 on a new instance.
     */
    public int status;
}
