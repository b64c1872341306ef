// Stand-in for the fensatec channel SDK, which no registry serves: called members only.
package com.fensatec.notifier;

public interface FNLoginNotifier {
    void onSuccess(FNLoginUserinfo userinfo);

    void onCancel();

    void onFailed(String code, String msg);
}
