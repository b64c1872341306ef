// Stand-in for the fensatec channel SDK, which no registry serves: called members only.
package com.fensatec.pay;

public class FNOrderResult {
    public FNOrderInfo Order;

    public FNOrderResult(FNOrderInfo order) {
        Order = order;
    }

    @Override
    public String toString() {
        return "FNOrderResult{GoodsId=" + Order.GoodsId + ", Amount=" + Order.Amount + ", CallbackInfo=" + Order.CallbackInfo + "}";
    }
}
