/*
 * One list row. The same type serves questionnaire child entries and video scripts, and has_line
 * defaults to true.
 */
package com.peltebex.halozhuge.detail.qanda;

import com.peltebex.halozhuge.baserooter.bean.ShareData;

import java.io.Serializable;

public class QandATypeTitleChildItem implements Serializable {

    public String id;
    public String type_title;
    public String title;
    public String status;
    public boolean has_line = true;

    public String scrm_icon;
    public String scrm_title;
    public String scrm_subtitle;
    public ShareData share;

}
