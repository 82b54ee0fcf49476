/*
 * One share target: an icon resource or a URL, a display name and a type code; each constructor
 * sets only one of icon or url.
 */
package com.peltebex.halozhuge.baserooter.dialog;

import java.io.Serializable;

public class ShareDialogItem implements Serializable {
    public String url;
    public String name;
    public int res_icon;
    public int type;

    public ShareDialogItem(int res_icon, String name, int type) {
        this.res_icon = res_icon;
        this.name = name;
        this.type = type;
    }

    public ShareDialogItem(String url, String name, int type) {
        this.url = url;
        this.name = name;
        this.type = type;
    }
}
