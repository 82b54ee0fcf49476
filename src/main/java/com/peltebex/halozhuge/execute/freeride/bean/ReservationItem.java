/*
 * Serializable bean for a reservation: its id, title, the user's uuid, name and avatar, and its
 * team members.
 */
package com.peltebex.halozhuge.execute.freeride.bean;

import com.peltebex.halozhuge.progress.bean.TeamMemberItem;

import java.io.Serializable;
import java.util.List;

public class ReservationItem implements Serializable {

    public String id;
    public String user_uuid;
    public String title;
    public String avatar;
    public String user_name;
    public List<TeamMemberItem> users;
}
