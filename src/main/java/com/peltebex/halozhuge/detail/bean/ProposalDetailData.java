/*
 * Details of one proposal: couple names, title, status with its display title, share data, linked
 * chance id, wedding date and preview images.
 */
package com.peltebex.halozhuge.detail.bean;

import com.peltebex.halozhuge.baserooter.bean.ShareData;

import java.io.Serializable;
import java.util.List;

public class ProposalDetailData implements Serializable {
    public String id;
    public String groom_name;
    public String bride_name;
    public String title;
    /**
     * is_enable and status are strings, so any check against them must compare text, not numbers.
     */
    public String is_enable;
    public String status;
    public String status_title;
    public ShareData share;
    public String chance_id;
    public String wedding_date;
    public List<ProposalPreviewItem> images;
}
