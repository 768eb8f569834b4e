package com.obtazo.MediaHomeReceiver.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the store's billing service, which is not rebuilt here: the listings and
 * purchases an inventory query found.
 */
public class Inventory {

    final Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
    final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }
}
