/*
 * Reads and writes three values in one private SharedPreferences file under the given Context: a
 * launch counter, the CanReceiveMessage flag and the IsCheckTenTimes flag. Every getter falls back
 * to 0 or false when the key is absent, so a fresh install reads as zero launches with both flags
 * off. Every setter commits synchronously.
 */
package com.obtazo.MediaHomeReceiver.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The notifications opt-in state: launches counted since the last answer, whether messages may
 * be received, and whether the user has answered yet.
 */
public class LocalDataManager {

    private static final String PREFS_NAME = "LocalData";
    private static final String KEY_APP_LAUNCH_COUNT = "AppLaunchCount";
    private static final String KEY_CAN_RECEIVE_MESSAGE = "CanReceiveMessage";
    private static final String KEY_IS_CHECK_TEN_TIMES = "IsCheckTenTimes";

    /**
     * Holds no fields, so all state lives in the preferences file, and any Context of the app
     * reaches the same values.
     */
    private static final LocalDataManager singleton = new LocalDataManager();

    public static LocalDataManager getSingleton() {
        return singleton;
    }

    private SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public int getAppLaunchCount(Context context) {
        return getPrefs(context).getInt(KEY_APP_LAUNCH_COUNT, 0);
    }

    /**
     * SplashActivity stores the value read plus one on each launch; for example, 9 becomes 10,
     * which triggers its check.
     */
    public void putAppLaunchCount(Context context, int count) {
        getPrefs(context).edit().putInt(KEY_APP_LAUNCH_COUNT, count).commit();
    }

    public boolean getCanReceiveMessage(Context context) {
        return getPrefs(context).getBoolean(KEY_CAN_RECEIVE_MESSAGE, false);
    }

    public void putCanReceiveMessage(Context context, boolean canReceive) {
        getPrefs(context).edit().putBoolean(KEY_CAN_RECEIVE_MESSAGE, canReceive).commit();
    }

    public boolean getIsCheckTenTimes(Context context) {
        return getPrefs(context).getBoolean(KEY_IS_CHECK_TEN_TIMES, false);
    }

    public void putIsCheckTenTimes(Context context, boolean checked) {
        getPrefs(context).edit().putBoolean(KEY_IS_CHECK_TEN_TIMES, checked).commit();
    }
}
