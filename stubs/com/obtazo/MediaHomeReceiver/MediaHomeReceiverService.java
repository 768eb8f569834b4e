package com.obtazo.MediaHomeReceiver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obtazo.MediaHomeReceiver.util.CommonLog;
import com.obtazo.MediaHomeReceiver.util.LogFactory;

/**
 * Stand-in for the media renderer device that the receiver runs on the network, which is not
 * rebuilt here. The STARTDEVICE action marks the device as started; the service stays running.
 */
public class MediaHomeReceiverService extends Service {

    public static final String STARTDEVICE = "com.obtazo.MediaHomeReceiver.STARTDEVICE";

    private static final CommonLog log = LogFactory.createLog();

    private boolean mDeviceStarted = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && STARTDEVICE.equals(intent.getAction()) && !mDeviceStarted) {
            mDeviceStarted = true;
            log.d("MediaHomeReceiverService device started");
        }
        return START_STICKY;
    }
}
