/*
 * Titled group of TeamMemberItem entries inside TeamMemberData.
 */
package com.peltebex.halozhuge.progress.bean;

import java.io.Serializable;
import java.util.List;

public class TeamMemberTypeItem implements Serializable {

    public List<TeamMemberItem> list;
    public String title;
}
