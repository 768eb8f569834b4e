/*
 * Ties a BillingHandler to an activity's lifecycle. In onCreate, the purchase flag stored by
 * InAppBillingStateManager is merged into CommonUtil before the handler is initialised. The
 * handler gets first look at every activity result and is disposed before the activity in
 * onDestroy. The nested subclass forwards the handler's shouldHandleBilling, queryFinished and
 * purchasedFinished callbacks to public methods of the same names, so a subclass of this activity
 * can override them. showPurchaseDialog and buyRemoveAds pass calls the other way, into the
 * handler.
 */
package com.obtazo.MediaHomeReceiver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obtazo.MediaHomeReceiver.billing.BillingHandler;
import com.obtazo.MediaHomeReceiver.billing.InAppBillingStateManager;
import com.obtazo.MediaHomeReceiver.util.CommonUtil;

/**
 * An Activity joined to a BillingHandler: the handler is set up in onCreate, sees activity
 * results first and is disposed in onDestroy. Its callbacks reach this activity's methods.
 */
public class BillingHandlerActivity extends Activity {

    /**
     * Created with the activity, so the nested class's outer reference is this activity from the
     * start.
     */
    private final ActivityBillingHandler mBillingHandler = new ActivityBillingHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A purchase recorded before this process started counts as bought.
        CommonUtil.removeAdsPurchased |= InAppBillingStateManager.getInstance().alreadyBought();
        mBillingHandler.init(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results the handler does not claim reach Activity's default handling.
        if (!mBillingHandler.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Disposed before super.onDestroy, while the activity is still alive.
        mBillingHandler.onDestroy();
        super.onDestroy();
    }

    /**
     * Returns false on a TV, so the handler is told not to handle billing there.
     */
    public boolean shouldHandleBilling() {
        return !CommonUtil.isTV(this);
    }

    /**
     * Empty hooks, called by the handler through the nested class below.
     */
    public void queryFinished(boolean alreadyBought) {
    }

    public void purchasedFinished() {
    }

    public void showPurchaseDialog() {
        mBillingHandler.showPurchaseDialog();
    }

    public void buyRemoveAds() {
        mBillingHandler.buyRemoveAds();
    }

    private class ActivityBillingHandler extends BillingHandler {
        @Override
        public boolean shouldHandleBilling() {
            return BillingHandlerActivity.this.shouldHandleBilling();
        }

        @Override
        public void queryFinished(boolean alreadyBought) {
            BillingHandlerActivity.this.queryFinished(alreadyBought);
        }

        @Override
        public void purchasedFinished() {
            BillingHandlerActivity.this.purchasedFinished();
        }

        /**
         * Overridden only to call super: declared in this nested class, the protected method
         * becomes callable from the enclosing activity, which BillingHandler's own protected
         * method in another package would not be.
         */
        @Override
        protected Boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            return super.onActivityResult(requestCode, resultCode, data);
        }

        /**
         * Same reason as onActivityResult: this override lets the enclosing activity call
         * onDestroy.
         */
        @Override
        protected void onDestroy() {
            super.onDestroy();
        }
    }
}
