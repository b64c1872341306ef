// Stand-in for the fensatec channel SDK, which no registry serves: called members only.
package com.fensatec;

import android.content.Intent;
import android.util.Log;

import java.util.Arrays;

/** Reports the game's lifecycle to the vendor's server: here, one log line each. */
public class FNLifecycleBroadcast {
    private static final String TAG = "FNLifecycleBroadcast";
    private static final FNLifecycleBroadcast instance = new FNLifecycleBroadcast();

    public static FNLifecycleBroadcast getInstance() {
        return instance;
    }

    public void onPrivacyAuthorization(Boolean agreed) {
        Log.d(TAG, "onPrivacyAuthorization " + agreed);
    }

    public void onLifecycleActivityNewIntent(Intent intent) {
        Log.d(TAG, "onLifecycleActivityNewIntent " + intent);
    }

    public void onLifecycleActivityRestart() {
        Log.d(TAG, "onLifecycleActivityRestart");
    }

    public void onLifecycleLaunchActivityDestroy() {
        Log.d(TAG, "onLifecycleLaunchActivityDestroy");
    }

    public void onLifecycleActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onLifecycleActivityResult " + requestCode + " " + resultCode + " " + data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
    }
}
