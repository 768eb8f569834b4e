package com.obtazo.MediaHomeReceiver;

import android.app.Application;

import com.obtazo.MediaHomeReceiver.billing.InAppBillingStateManager;
import com.obtazo.MediaHomeReceiver.player.IPlayerEngine;
import com.obtazo.MediaHomeReceiver.util.CommonLog;
import com.obtazo.MediaHomeReceiver.util.CommonUtil;
import com.obtazo.MediaHomeReceiver.util.PlayListManager;

/**
 * instance is set in onCreate; getInstance returns null before then. Ads are initialised only on
 * non-TV devices with no recorded purchase.
 */
public class MediaHomeReceiverApplication extends Application {

    private static MediaHomeReceiverApplication instance;
    public static MediaHomeReceiverApplication getInstance() {
        return instance;
    }

    public PlayListManager PLManager;

    public boolean hasError = false;
    public boolean hadGetURI = false;
    public IPlayerEngine mMediaPlayer;

    public boolean isParentActivation = false;

    // Google Admob Param
    private static final String RECEIVER_ADS_UNIT = "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX";

    public String currentActivity;
    
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The log file is deleted on every process start.
        CommonLog.deleteLogFile();
        if (!CommonUtil.isTV(this) && !InAppBillingStateManager.getInstance().alreadyBought()) {
            ReceiverAdsManager.getInstance().initWithContextUnitId(this, RECEIVER_ADS_UNIT);
        }
    }

    /**
     * Compares case-insensitively against the class name recorded by activities. A null argument
     * returns false.
     */
    public boolean isCurrentActivity(String classname) {
        if(classname == null)
            return false;

        return classname.equalsIgnoreCase(currentActivity);
    }
}
