/*
 * Wraps one TeamMemberData, with the field declared after its constructor.
 */
package app.bean;

import com.peltebex.halozhuge.progress.bean.TeamMemberData;

public class TeamMemberHolder {
    public TeamMemberHolder(TeamMemberData member) {
        this.member = member;
    }

    public TeamMemberData member;
}
