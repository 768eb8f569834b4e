package com.obtazo.MediaHomeReceiver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

/**
 * Stand-in for the ad service (an interstitial ad), which is not rebuilt here. Initialising it
 * counts as one ad loaded; show() puts up a plain placeholder dialog naming the ad unit, after
 * which no ad is loaded.
 */
public class ReceiverAdsManager {

    private static final ReceiverAdsManager instance = new ReceiverAdsManager();

    private String mUnitId;
    private boolean mLoaded;

    public static ReceiverAdsManager getInstance() {
        return instance;
    }

    public void initWithContextUnitId(Context context, String unitId) {
        mUnitId = unitId;
        mLoaded = true;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show(Activity activity) {
        mLoaded = false;
        new AlertDialog.Builder(activity)
                .setTitle("Ad")
                .setMessage(mUnitId)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
