/*
 * One message in the progress detail, carrying metadata, participants and an OPDataContent
 * payload; each participant can also carry its own content.
 */
package com.peltebex.halozhuge.progress.bean;

import com.peltebex.halozhuge.baserooter.bean.ShareData;

import java.io.Serializable;
import java.util.List;

public class OPDataItem implements Serializable {
    public String id;
    public String title;
    public String next_title;
    public String next_subtitle;
    public String icon;
    public String link_type;
    /**
     * The only numeric field here; the rest, including created_at, are Strings.
     */
    public long view_time;

    public String event;//视图tag
    public String name;//视图tag名称
    public List<OPDataUserItem> user;
    public String created_at;
    public OPDataContent content;
    public String confirm_status;
    public String is_complete;
    public ShareData share;


}
