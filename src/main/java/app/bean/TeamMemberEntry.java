/*
 * Groups a member's name, TeamMemberData and role string; the constructor takes name first, then
 * data, then role.
 */
package app.bean;

import com.peltebex.halozhuge.progress.bean.TeamMemberData;

public class TeamMemberEntry {
    public TeamMemberData member;
    public String role;
    public String memberName;

    public TeamMemberEntry(String memberName, TeamMemberData member, String role) {
        this.memberName = memberName;
        this.member = member;
        this.role = role;
    }
}
