// Stand-in for the fensatec channel SDK, which no registry serves: called members only.
package com.fensatec.notifier;

public class FNLoginUserinfo {
    public String Uid;
    public String Nick;
    public String Avatar;
    public String Token;
    public String DeviceId;

    public FNLoginUserinfo(String uid, String nick, String avatar, String token) {
        Uid = uid;
        Nick = nick;
        Avatar = avatar;
        Token = token;
    }

    @Override
    public String toString() {
        return "FNLoginUserinfo{Uid=" + Uid + ", Nick=" + Nick + ", Avatar=" + Avatar + ", DeviceId=" + DeviceId + "}";
    }
}
