/*
 * Collects what an inventory query finds in two maps keyed by product id; IabHelper fills it
 * through the package-private add methods, and readers get details by id, null if absent, or a
 * fresh list copy of all purchases.
 */
package com.solrotra.sdk.oversea.google.pay.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查询到的商品详情与已购买 (未消耗) 的 purchase.
 */
public class Inventory {

    private final Map<String, SkuDetails> skuMap = new HashMap<>();
    private final Map<String, Purchase> purchaseMap = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    public List<Purchase> getAllPurchases() {
        return new ArrayList<>(purchaseMap.values());
    }

    void addSkuDetails(SkuDetails details) {
        skuMap.put(details.getSku(), details);
    }

    void addPurchase(Purchase purchase) {
        purchaseMap.put(purchase.getProductId(), purchase);
    }
}
