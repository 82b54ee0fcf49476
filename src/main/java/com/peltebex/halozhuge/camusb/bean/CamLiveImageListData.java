/*
 * Payload of one page of live images: counts, title, permission flags kept as strings, the image
 * list, share info and the people offered for filtering.
 */
package com.peltebex.halozhuge.camusb.bean;

import com.peltebex.halozhuge.baserooter.bean.ShareData;

import java.io.Serializable;
import java.util.List;

public class CamLiveImageListData implements Serializable {
    public int total;
    public int live_already_del_count;
    public int live_can_del_count;
    public int num;
    public String live_title;
    public String is_edit_auth;
    public String reset_btn;
    public String is_delete_auth;
    public String is_customer_select_auth;


    public List<CamLiveImageListItem> list;

    public ShareData share;

    public List<CamFilterPersonItem> user;
}
