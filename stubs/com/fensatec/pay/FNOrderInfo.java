// Stand-in for the fensatec channel SDK, which no registry serves: called members only.
package com.fensatec.pay;

public class FNOrderInfo {
    public String GoodsId;
    public int Amount;
    public String CallbackInfo;
    public String GoodsName;
    public String GoodsDesc;
    public String Extra;
    public String Desc;

    /** amount is in fen. */
    public FNOrderInfo(String goodsId, int amount, String callbackInfo, String goodsName, String goodsDesc, String extra, String desc) {
        GoodsId = goodsId;
        Amount = amount;
        CallbackInfo = callbackInfo;
        GoodsName = goodsName;
        GoodsDesc = goodsDesc;
        Extra = extra;
        Desc = desc;
    }
}
