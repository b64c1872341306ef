// Stand-in for the fensatec channel SDK, which no registry serves: called members only.
package com.fensatec;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fensatec.libprivacy.FNPrivacyWebActivity;
import com.fensatec.missions.FNMissions;
import com.fensatec.notifier.FNLoginNotifier;
import com.fensatec.notifier.FNLoginUserinfo;
import com.fensatec.notifier.FnPaymentNotifier;
import com.fensatec.pay.FNOrderInfo;
import com.fensatec.pay.FNOrderResult;
import com.fensatec.user.FNRoleinfo;
import com.fensatec.util.FNUtils;

import java.util.UUID;

public class FNSdk {
    private static final String TAG = "FNSdk";
    private static final String GUEST_FILE_NAME = "fn_guest_uid";
    public static PrivacyCallBack privacyCallBackHandler;
    private static FNLoginNotifier loginNotifier;
    private static FNLoginUserinfo account;

    public interface PrivacyCallBack {
        void onSuccess(String msg);

        void onFail(String msg);
    }

    /** Keeps the notifier, shows the privacy screen and sends the account request. */
    public static void Login(FNLoginNotifier notifier) {
        loginNotifier = notifier;
        FNMissions.isAccountRequestFinished = false;
        Context context = FNContext.getInstance();
        context.startActivity(new Intent(context, FNPrivacyWebActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                requestAccount(context);
            }
        });
    }

    /** The sign-in service's answer, made here: this device's guest account with a fresh token. */
    private static void requestAccount(Context context) {
        String uid = FNUtils.readFileFromLocal(GUEST_FILE_NAME, context);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            FNUtils.saveFileToLocal(GUEST_FILE_NAME, uid, context);
        }
        account = new FNLoginUserinfo(uid, "游客" + uid.substring(0, 6), "", UUID.randomUUID().toString());
        FNMissions.isAccountRequestFinished = true;
        FNPrivacyWebActivity.toGame();
    }

    /** Completes the sign-in once the account is there and the privacy screen is passed. */
    public static void fireLogin() {
        if (loginNotifier == null || !FNMissions.isAccountRequestFinished) {
            Log.d(TAG, "fireLogin: no sign-in pending");
            return;
        }
        account.DeviceId = FNContext.DeviceId;
        loginNotifier.onSuccess(account);
    }

    /** Billing is not available here: every order is answered unpaid. */
    public static void Pay(FNOrderInfo orderInfo, FnPaymentNotifier notifier) {
        notifier.onFailed(new FNOrderResult(orderInfo), "billing is not available");
    }

    public static void onLogEvent(int eventCode) {
        Log.d(TAG, "onLogEvent " + eventCode);
    }

    public static void onCreateRole(FNRoleinfo roleinfo) {
        Log.d(TAG, "onCreateRole " + roleinfo);
    }

    public static void onLogin(FNRoleinfo roleinfo) {
        Log.d(TAG, "onLogin " + roleinfo);
    }

    public static void onLevelUp(int level) {
        Log.d(TAG, "onLevelUp " + level);
    }

    public static void onFinishGuide() {
        Log.d(TAG, "onFinishGuide");
    }
}
