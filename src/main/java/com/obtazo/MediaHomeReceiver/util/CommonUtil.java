package com.obtazo.MediaHomeReceiver.util;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Billing state shared by the billing handler and the home screen, and the TV check.
 */
public class CommonUtil {

    // Set when billing can't be set up (always on a TV).
    public static boolean googleplay_init_failed = false;
    // The store's price for removing ads; null until the inventory query gives one.
    public static String removeAds_price = null;
    public static boolean removeAdsPurchased = false;

    public static boolean isTV(Context context) {
        int uiMode = context.getResources().getConfiguration().uiMode;
        return (uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION;
    }
}
