// Stand-in for the fensatec channel SDK, which no registry serves: called members only.
package com.fensatec.user;

public class FNRoleinfo {
    public int ServerId;
    public String RoleId;
    public int RoleLevel;
    public String RoleName;
    public boolean IsGs;
    public String UserId;
    public String Avatar;
    public long OpenZoneTime;

    public FNRoleinfo(int serverId, String roleId, int roleLevel, String roleName, boolean isGs, String userId, String avatar, long openZoneTime) {
        ServerId = serverId;
        RoleId = roleId;
        RoleLevel = roleLevel;
        RoleName = roleName;
        IsGs = isGs;
        UserId = userId;
        Avatar = avatar;
        OpenZoneTime = openZoneTime;
    }

    @Override
    public String toString() {
        return "FNRoleinfo{ServerId=" + ServerId + ", RoleId=" + RoleId + ", RoleLevel=" + RoleLevel + ", RoleName=" + RoleName
                + ", IsGs=" + IsGs + ", UserId=" + UserId + ", Avatar=" + Avatar + ", OpenZoneTime=" + OpenZoneTime + "}";
    }
}
