package com.obtazo.MediaHomeReceiver;

import android.app.Activity;

/**
 * Stand-in for the ad consent service, which is not rebuilt here: it has nothing to ask, so an
 * update finishes at once.
 */
public class AdsConsentHelper {

    private static final AdsConsentHelper instance = new AdsConsentHelper();

    private Runnable mOnFinish;

    public static AdsConsentHelper getInstance() {
        return instance;
    }

    public void setOnFinishRunnable(Runnable onFinish) {
        mOnFinish = onFinish;
    }

    public void updateConsent(Activity activity) {
        if (mOnFinish != null)
            mOnFinish.run();
    }
}
