// Stand-in for the fensatec channel SDK, which no registry serves: called members only.
package com.fensatec.util;

import android.content.Context;

public class ResourceUtil {
    public static int getResourcesIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
