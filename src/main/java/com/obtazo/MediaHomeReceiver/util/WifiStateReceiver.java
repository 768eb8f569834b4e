package com.obtazo.MediaHomeReceiver.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.obtazo.MediaHomeReceiver.MediaHomeReceiverService;

/**
 * Starts the receiver service again when a Wi-Fi network becomes connected, so the receiver
 * answers on the new network. Other Wi-Fi broadcasts change nothing.
 */
public class WifiStateReceiver extends BroadcastReceiver {

    private final Context mContext;

    public WifiStateReceiver(Context context) {
        mContext = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction()))
            return;
        NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        if (info != null && info.isConnected()) {
            Intent service = new Intent(MediaHomeReceiverService.STARTDEVICE);
            service.setPackage(mContext.getPackageName());
            mContext.startService(service);
        }
    }
}
