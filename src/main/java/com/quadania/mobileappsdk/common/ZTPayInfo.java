/*
 * Mutable holder describing one payment: ids for the order, game and channel, where the character
 * plays, who pays and what is bought, plus free-form extra JSON. It contains no logic or
 * validation. Every field starts as null and is read and written only through its getter and
 * setter, and null or empty values are stored exactly as given.
 */
package com.quadania.mobileappsdk.common;

import org.json.JSONObject;

/**
 * 支付信息
 */
public class ZTPayInfo {
    private String orderId;
    private String gameId;
    private String adapter;
    private String channelId;
    private String serverName;
    private String zoneId;
    private String charName;
    private String openid;
    private String account;
    private String productId;
    private String productName;
    /**
     * The extra JSON is kept by reference, so later changes to the object passed to setJsonExtra
     * show through getJsonExtra.
     */
    private JSONObject jsonExtra;

    /**
     * No setter copies, trims or checks its argument, so callers must validate the values before a
     * payment request uses them.
     */
    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public String getGameId() { return gameId; }
    public void setGameId(String gameId) { this.gameId = gameId; }
    public String getAdapter() { return adapter; }
    public void setAdapter(String adapter) { this.adapter = adapter; }
    public String getChannelId() { return channelId; }
    public void setChannelId(String channelId) { this.channelId = channelId; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getZoneId() { return zoneId; }
    public void setZoneId(String zoneId) { this.zoneId = zoneId; }
    public String getCharName() { return charName; }
    public void setCharName(String charName) { this.charName = charName; }
    public String getOpenid() { return openid; }
    public void setOpenid(String openid) { this.openid = openid; }
    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public JSONObject getJsonExtra() { return jsonExtra; }
    public void setJsonExtra(JSONObject jsonExtra) { this.jsonExtra = jsonExtra; }
}
