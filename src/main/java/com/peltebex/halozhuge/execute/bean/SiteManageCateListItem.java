/*
 * Groups SiteManageListItem entries under a cooperation_level, with num kept as a string.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;
import java.util.List;

public class SiteManageCateListItem implements Serializable {
     public String cooperation_level;
     public String num;
    public List<SiteManageListItem> list;
}
