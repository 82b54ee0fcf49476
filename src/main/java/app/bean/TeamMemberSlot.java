/*
 * Wraps one TeamMemberData in the member field, assigned at construction.
 */
package app.bean;

import com.peltebex.halozhuge.progress.bean.TeamMemberData;

public class TeamMemberSlot {

    public TeamMemberData member;

    public TeamMemberSlot(TeamMemberData teamMemberData) {
        member = teamMemberData;
    }
}
