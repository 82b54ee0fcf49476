package com.peltebex.hlupgrade;

import java.io.Serializable;

/** The newest release the server offers: its version name, whether it must be installed, where to get it and what changed. */
public class HLUpgradeData implements Serializable {

    /** Version name, like "3.2.1". */
    public String version;
    /** 1 = the update is forced: the dialog offers no way to skip it. */
    public int is_forced;
    /** Download page or package address. */
    public String url;
    /** What the release changes, shown in the dialog. */
    public String soft_desc;
}
