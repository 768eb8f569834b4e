package com.obtazo.MediaHomeReceiver.billing;

/**
 * Stand-in for the store's billing service, which is not rebuilt here: an item's store listing.
 */
public class SkuDetails {

    private final String mPrice;

    public SkuDetails(String price) {
        mPrice = price;
    }

    public String getPrice() {
        return mPrice;
    }
}
