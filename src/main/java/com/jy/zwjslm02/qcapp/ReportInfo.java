/*
 * Gson target for the JSON that page script passes to h5Notify. h5Notify reads every field and
 * chooses the SDK call by dataType.
 */
package com.jy.zwjslm02.qcapp;

public class ReportInfo {
    /**
     * h5Notify acts only on values 2, 3, 4 and 6.
     */
    public int dataType;
    public int roleLevel;
    public int serverID;
    public String avatar;
    public String roleID;
    public String roleName;
    public long openZoneTime;
    public String userId;
    /**
     * Gson matches the field name, so this needs the JSON key "IsGs" with a capital I; if the key
     * is missing it stays false.
     */
    public boolean IsGs;

    public int getDataType() {
        return dataType;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public int getServerID() {
        return serverID;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public long getOpenZoneTime() {
        return openZoneTime;
    }

    public String getUserId() {
        return userId;
    }

    public boolean getIsGs() {
        return IsGs;
    }
}
