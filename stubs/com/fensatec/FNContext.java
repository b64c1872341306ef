// Stand-in for the fensatec channel SDK, which no registry serves: called members only.
package com.fensatec;

import android.app.Application;

import com.fensatec.util.FNUtils;

/** The application class that the manifest names: the SDK's own Context and state. */
public class FNContext extends Application {
    public static String UserAgent;
    public static boolean isReadPrivacy;
    public static String DeviceId;
    private static FNContext instance;

    public static FNContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        isReadPrivacy = "true".equals(FNUtils.readFileFromLocal(FNUtils.LOCAL_CACHE_FILE_NAME, this));
        if (isReadPrivacy) {
            FNUtils.getAuthorizationParam();
        }
    }
}
