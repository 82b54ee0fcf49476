/*
 * Holds the site list as SiteManageCateListItem groups tagged by cooperation level.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;
import java.util.List;

public class SiteManageListData implements Serializable {
    public List<SiteManageCateListItem> list;

}
