/*
 * Gson target for the JSON that page script passes to h5Pay. Its field names must match the JSON
 * keys, and h5Pay reads only the product fields, ext and money.
 */
package com.jy.zwjslm02.qcapp;

public class PayInfo {
    public int serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String uid;
    public int gameGold;
    public int gameId;
    public String ext;
    public String roleLevel;
    public String vip;
    public String productId;
    public String productName;
    public String productDesc;
    /**
     * Whole value from the page; h5Pay multiplies it by 100 for the order.
     */
    public int money;

    public String getProductId() {
        return productId;
    }

    public int getMoney() {
        return money;
    }

    public String getExt() {
        return ext;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductName() {
        return productName;
    }
}
