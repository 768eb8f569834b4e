package com.obtazo.MediaHomeReceiver.billing;

/**
 * Stand-in for the store's billing service, which is not rebuilt here: an item the user owns.
 */
public class Purchase {

    private final String mSku;

    public Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }
}
