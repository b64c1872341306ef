// Stand-in for the fensatec channel SDK, which no registry serves: called members only.
package com.fensatec.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.fensatec.FNContext;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class FNUtils {
    private static final String TAG = "FNUtils";
    public static final String LOCAL_CACHE_FILE_NAME = "fn_privacy_read";

    /** An application meta-data value of the manifest, or null. */
    public static String getApplicationMetaData(String name) {
        Context context = FNContext.getInstance();
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Reads the device parameters that may be read once consent is given. */
    public static void getAuthorizationParam() {
        FNContext.DeviceId = Settings.Secure.getString(FNContext.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void saveFileToLocal(String name, String content, Context context) {
        try (FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(TAG, "saveFileToLocal " + name, e);
        }
    }

    /** What saveFileToLocal saved under that name, or null. */
    public static String readFileFromLocal(String name, Context context) {
        File file = new File(context.getFilesDir(), name);
        byte[] data = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(data);
            return new String(data, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
