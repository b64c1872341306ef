// Stand-in for the fensatec channel SDK, which no registry serves: called members only.
package com.fensatec.util;

import android.widget.Toast;

import com.fensatec.FNContext;

public class ToastUtil {
    public static void toast(String msg) {
        Toast.makeText(FNContext.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
}
