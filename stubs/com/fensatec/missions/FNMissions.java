// Stand-in for the fensatec channel SDK, which no registry serves: called members only.
package com.fensatec.missions;

import android.util.Log;

public class FNMissions {
    private static final String TAG = "FNMissions";
    public static boolean isAccountRequestFinished;

    public static void addReadPrivacyMission() {
        Log.d(TAG, "addReadPrivacyMission");
    }
}
