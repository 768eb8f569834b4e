package com.obtazo.MediaHomeReceiver.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the store's billing service, which is not rebuilt here: passes the store's
 * PURCHASES_UPDATED broadcast on to a listener.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {

    public interface IabBroadcastListener {
        void receivedBroadcast();
    }

    private final IabBroadcastListener mListener;

    public IabBroadcastReceiver(IabBroadcastListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mListener != null)
            mListener.receivedBroadcast();
    }
}
