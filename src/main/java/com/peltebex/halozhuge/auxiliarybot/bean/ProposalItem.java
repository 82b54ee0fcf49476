package com.peltebex.halozhuge.auxiliarybot.bean;

import com.peltebex.halozhuge.baserooter.bean.ShareData;

/** A proposal the robot answers with, and how to share it. */
public class ProposalItem {

    public String id;
    public String chance_id;
    public String groom_name;
    public String wedding_date;
    public ShareData share;
}
