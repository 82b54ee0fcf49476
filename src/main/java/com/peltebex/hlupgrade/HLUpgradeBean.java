package com.peltebex.hlupgrade;

import com.peltebex.hlokhttp.BaseHaloBean;

/** The server's answer to the update check. */
public class HLUpgradeBean extends BaseHaloBean {

    public HLUpgradeData data;
}
