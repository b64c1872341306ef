// Stand-in for the fensatec channel SDK, which no registry serves: called members only.
package com.fensatec.notifier;

import com.fensatec.pay.FNOrderResult;

public interface FnPaymentNotifier {
    void onSuccess(FNOrderResult result);

    void onCancel();

    void onFailed(FNOrderResult result, String msg);
}
