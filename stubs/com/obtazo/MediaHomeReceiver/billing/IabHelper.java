package com.obtazo.MediaHomeReceiver.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the store's billing service (Google Play billing), which is not rebuilt here. It
 * answers as the store would for a user who has paid nothing: setup succeeds, an inventory query
 * lists each asked item with its catalogue price and no purchase, and a purchase flow fails.
 * Results reach the listeners later, on the main thread. The public key is neither checked nor
 * decoded.
 */
public class IabHelper {

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public static class IabAsyncInProgressException extends Exception {
    }

    // The store's catalogue: item to price.
    static final Map<String, String> sCatalogue = new HashMap<String, String>();
    static {
        sCatalogue.put("remove_ads", "$1.99");
    }
    // What the store says: whether billing is available, and what the user owns. Nothing in the
    // app changes these.
    static boolean sBillingAvailable = true;
    static final Map<String, Purchase> sOwned = new HashMap<String, Purchase>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        final IabResult result = sBillingAvailable
                ? new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Setup successful.")
                : new IabResult(IabResult.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing unavailable.");
        mHandler.post(new Runnable() {
            public void run() {
                listener.onIabSetupFinished(result);
            }
        });
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        queryInventoryAsync(false, null, null, listener);
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus,
            List<String> moreSubsSkus, final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        final Inventory inventory = new Inventory();
        inventory.mPurchaseMap.putAll(sOwned);
        if (querySkuDetails && moreItemSkus != null) {
            for (String sku : moreItemSkus) {
                if (sCatalogue.containsKey(sku))
                    inventory.mSkuMap.put(sku, new SkuDetails(sCatalogue.get(sku)));
            }
        }
        mHandler.post(new Runnable() {
            public void run() {
                listener.onQueryInventoryFinished(
                        new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Inventory refreshed."), inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            final OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        mHandler.post(new Runnable() {
            public void run() {
                listener.onIabPurchaseFinished(
                        new IabResult(IabResult.BILLING_RESPONSE_RESULT_USER_CANCELED, "Nothing was paid."), null);
            }
        });
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void disposeWhenFinished() {
    }
}
