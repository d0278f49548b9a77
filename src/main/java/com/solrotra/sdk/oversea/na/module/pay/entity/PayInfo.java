/*
 * Carries one purchase request from the game to the SDK: the player's role and server, the item
 * name and description, the amount and currency, and the game's order id and extra string. Every
 * field is a plain string with no checks, so an unset field reads null. Integer extras live in a
 * separate map that starts empty, and getIntExtra returns the stored value or the caller's
 * default.
 */
package com.solrotra.sdk.oversea.na.module.pay.entity;

import java.util.HashMap;

/**
 * 支付信息（goodsDesc 为商品唯一标识）
 */
public class PayInfo {

    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String goodsName;
    private String goodsDesc;
    /**
     * The amount is text, not a number, so nothing is parsed or rounded here; sdkPay in
     * AppActivity copies it as given.
     */
    private String money;
    private String currency;
    private String orderId;
    private String orderExt;
    /**
     * Created with the object, so put and get never see a null map; putting a key again replaces
     * its value.
     */
    private HashMap<String, Integer> intExtras = new HashMap<>();

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderExt() {
        return orderExt;
    }

    public void setOrderExt(String orderExt) {
        this.orderExt = orderExt;
    }

    public void putIntExtra(String key, int value) {
        intExtras.put(key, value);
    }

    public int getIntExtra(String key, int defValue) {
        // A missing key falls back to the default: after putIntExtra("a", 5), getIntExtra("a", 0)
        // gives 5 and getIntExtra("b", -1) gives -1.
        Integer value = intExtras.get(key);
        return value == null ? defValue : value;
    }
}
