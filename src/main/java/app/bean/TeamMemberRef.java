/*
 * Wraps one TeamMemberData in the member field, set at construction.
 */
package app.bean;

import com.peltebex.halozhuge.progress.bean.TeamMemberData;

public class TeamMemberRef {

    public TeamMemberData member;

    public TeamMemberRef(TeamMemberData teamMemberData) {
        member = teamMemberData;
    }
}
