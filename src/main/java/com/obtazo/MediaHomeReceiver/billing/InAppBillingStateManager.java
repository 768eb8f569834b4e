/*
 * Stores one boolean, whether remove-ads is owned, in a private SharedPreferences file reached
 * through the application object, so it outlives the process. The singleton holds no state of its
 * own.
 */
package com.obtazo.MediaHomeReceiver.billing;

import android.content.Context;
import android.content.SharedPreferences;

import com.obtazo.MediaHomeReceiver.MediaHomeReceiverApplication;

/**
 * Keeps the "remove ads" purchase in SharedPreferences, so that it survives a restart.
 */
public class InAppBillingStateManager {

    private static final String PREFS_NAME = "InAppBillingState";
    private static final String KEY_ALREADY_BOUGHT = "AlreadyBought";

    private static final InAppBillingStateManager instance = new InAppBillingStateManager();

    public static InAppBillingStateManager getInstance() {
        return instance;
    }

    /**
     * Looked up on each call through the application instance, so that instance must exist before
     * any read or write.
     */
    private SharedPreferences getPrefs() {
        return MediaHomeReceiverApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean alreadyBought() {
        return getPrefs().getBoolean(KEY_ALREADY_BOUGHT, false);
    }

    public void setAlreadyBought(boolean bought) {
        // commit writes synchronously, so a read right after, even in a new process, sees the
        // value.
        getPrefs().edit().putBoolean(KEY_ALREADY_BOUGHT, bought).commit();
    }
}
