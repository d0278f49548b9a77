/*
 * Parses one product-details JSON string, keeping the raw text for toString and reading id, type,
 * price, title and description; only the id is exposed, package-private, as the Inventory map key.
 */
package com.solrotra.sdk.oversea.google.pay.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情 (getSkuDetails 返回的 json).
 */
public class SkuDetails {

    private String itemType;
    private String sku;
    private String type;
    private String price;
    private String title;
    private String description;
    private String json;

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        this.itemType = itemType;
        this.json = jsonSkuDetails;
        // Malformed JSON throws JSONException here; missing keys become empty strings instead.
        JSONObject o = new JSONObject(jsonSkuDetails);
        this.sku = o.optString("productId");
        this.type = o.optString("type");
        this.price = o.optString("price");
        this.title = o.optString("title");
        this.description = o.optString("description");
    }

    String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
