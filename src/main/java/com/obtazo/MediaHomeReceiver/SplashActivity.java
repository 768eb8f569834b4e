package com.obtazo.MediaHomeReceiver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obtazo.MediaHomeReceiver.util.LocalDataManager;

/**
 * The launcher: counts the launch, decides whether the home screen shows the notifications
 * opt-in banner, opens MainActivity and finishes.
 */
public class SplashActivity extends Activity {

    private static final int RECEIVE_MESSAGE_ASK_TIMES = 10;

    public static boolean mIsNeedShowReceiveMessageDialog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalDataManager data = LocalDataManager.getSingleton();
        // Counts the launches since the last answer to the banner.
        int launchCount = data.getAppLaunchCount(this) + 1;
        data.putAppLaunchCount(this, launchCount);
        // Asked on the first launch, then again every tenth launch after "Not now".
        mIsNeedShowReceiveMessageDialog = !data.getCanReceiveMessage(this)
                && (!data.getIsCheckTenTimes(this) || launchCount >= RECEIVE_MESSAGE_ASK_TIMES);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
