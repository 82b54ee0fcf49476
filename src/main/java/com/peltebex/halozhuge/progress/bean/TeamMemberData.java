/*
 * Members grouped by TeamMemberTypeItem titles, plus a separate list of ImageItem entries.
 */
package com.peltebex.halozhuge.progress.bean;

import java.io.Serializable;
import java.util.List;

/**
 * order/menu/team_search
 */
public class TeamMemberData implements Serializable {

    public List<TeamMemberTypeItem> list;
    public List<ImageItem> listImage;
}
