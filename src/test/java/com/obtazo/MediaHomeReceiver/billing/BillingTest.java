/*
 * Checks what the home screen does with the billing query's result. It covers when an ad shows,
 * when the remove-ads dialog and menu item appear, a failed purchase and a failed setup, and a
 * purchase that a later inventory finds and that survives a new process. IabHelper's static fields
 * sBillingAvailable, sOwned and sCatalogue decide what the store reports. resetStore restores them
 * after each test, and resetProcessState clears the app's static state before it. launch seeds a
 * launch counter, so each test picks which launch it is.
 */
package com.obtazo.MediaHomeReceiver.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.obtazo.MediaHomeReceiver.MainActivity;
import com.obtazo.MediaHomeReceiver.MainActivityTest;
import com.obtazo.MediaHomeReceiver.MediaHomeReceiverApplication;
import com.obtazo.MediaHomeReceiver.R;
import com.obtazo.MediaHomeReceiver.util.CommonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The billing query's outcome on the home screen; the store stand-in is set up by the tests. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    private final MediaHomeReceiverApplication app = (MediaHomeReceiverApplication) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        MainActivityTest.resetProcessState();
    }

    @After
    public void resetStore() {
        // Restored after each test: billing available, nothing owned, remove-ads priced at $1.99,
        // which the dialog test expects.
        IabHelper.sBillingAvailable = true;
        IabHelper.sOwned.clear();
        IabHelper.sCatalogue.put(BillingHandler.SKU_REMOVEADS, "$1.99");
    }

    /** Launch number launchTime of the home screen, with the billing query answered. */
    private MainActivity launch(long launchTime) {
        // Stores launchTime - 1, expecting the launch itself to add one; launch(10) stores 9.
        app.getSharedPreferences("LAUNCHTIMES_SERVICE", Context.MODE_PRIVATE).edit()
                .putLong("LAUNCHTIMES", launchTime - 1).commit();
        // Reset so the latest alert dialog can only come from this launch.
        ShadowAlertDialog.reset();
        // MainActivity is built directly, without SplashActivity.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The ad stand-in's placeholder names the ad unit. */
    private static boolean adShown() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // String.valueOf copes with a null message; a message starting with ca-app-pub- counts as
        // the ad's dialog.
        return dialog != null && dialog.isShowing() && String.valueOf(shadowOf(dialog).getMessage()).startsWith("ca-app-pub-");
    }

    private static boolean menuHasRemoveAds(MainActivity activity) {
        // A fresh RoboMenu is filled by onCreateOptionsMenu, so the result reflects the billing
        // state at the moment of the call.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return menu.findItem(R.id.action_removeads) != null;
    }

    @Test
    public void adsFollowLaunchCount() {
        // Launch 1 expects no ad; launch 2 expects one.
        launch(1);
        assertFalse(adShown());
        launch(2);
        assertTrue(adShown());
        // An empty catalogue gives no price; after a simulated restart (static state cleared,
        // onCreate rerun), the tenth launch still expects an ad.
        IabHelper.sCatalogue.clear();
        MainActivityTest.resetProcessState();
        app.onCreate();
        launch(10);
        assertTrue("tenth launch without a price", adShown());
    }

    @Test
    public void tenthLaunchOffersPurchaseThatFailsUnpaid() {
        // The tenth launch expects the remove-ads menu item and a dialog with the description
        // followed by the catalogue price, here " $1.99".
        MainActivity activity = launch(10);
        assertTrue(menuHasRemoveAds(activity));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextView label = dialog.findViewById(R.id.textView_remove_ads);
        assertEquals(activity.getString(R.string.remove_ads_des) + " $1.99", label.getText().toString());
        // Buy is expected to close the dialog; the main looper is idled before the failure toast
        // is checked, and no purchase may be stored.
        dialog.findViewById(R.id.button_buy).performClick();
        assertFalse(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.purchase_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(InAppBillingStateManager.getInstance().alreadyBought());

        // Launch 20 shows the dialog again, and Cancel is expected to close it.
        launch(20);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button_cancel).performClick();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void setupFailureDropsRemoveAds() {
        // With billing unavailable, the tenth launch expects googleplay_init_failed set, the
        // billing authentication toast, no remove-ads item, and the in_app_failed toast on buying.
        IabHelper.sBillingAvailable = false;
        MainActivity activity = launch(10);
        assertTrue(CommonUtil.googleplay_init_failed);
        assertEquals(activity.getString(R.string.authentication_billing), ShadowToast.getTextOfLatestToast());
        assertFalse(menuHasRemoveAds(activity));
        activity.buyRemoveAds();
        assertEquals(activity.getString(R.string.in_app_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void purchaseFoundByInventoryStaysAcrossRestart() {
        launch(3);
        assertFalse(InAppBillingStateManager.getInstance().alreadyBought());
        // Putting the item in sOwned and broadcasting PURCHASES_UPDATED is expected to make the
        // app read the inventory again and store the purchase.
        IabHelper.sOwned.put(BillingHandler.SKU_REMOVEADS, new Purchase(BillingHandler.SKU_REMOVEADS));
        app.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(InAppBillingStateManager.getInstance().alreadyBought());

        // A new process: static state is lost, the stored purchase is not.
        MainActivityTest.resetProcessState();
        // sOwned is emptied, so only the stored flag can explain the result;
        // BillingHandlerActivity merges that flag into removeAdsPurchased in onCreate.
        IabHelper.sOwned.clear();
        app.onCreate();
        // A tenth launch, which would otherwise offer removal, is expected to show neither an ad
        // nor the menu item.
        MainActivity activity = launch(10);
        assertFalse(adShown());
        assertFalse(menuHasRemoveAds(activity));
    }
}
