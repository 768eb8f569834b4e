/*
 * Runs a single in-app purchase that removes ads, built on IabHelper. init skips billing on a TV,
 * or when InAppBillingStateManager already records the purchase; otherwise initIABilling starts
 * helper setup, and on success registers a purchases-updated receiver and queries inventory for
 * the remove_ads SKU. The inventory and purchase listeners store the price and the bought flag in
 * CommonUtil and InAppBillingStateManager, then call the empty hooks queryFinished and
 * purchasedFinished. The owning activity must forward onActivityResult so a purchase can complete,
 * and must call onDestroy to unregister the receiver and dispose the helper. mHelper is set to
 * null after a failed setup or query, and the callbacks check for that.
 */
package com.obtazo.MediaHomeReceiver.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obtazo.MediaHomeReceiver.R;
import com.obtazo.MediaHomeReceiver.util.CommonUtil;

import java.util.ArrayList;

public class BillingHandler implements IabBroadcastReceiver.IabBroadcastListener {
	Context mActivity;
	IabBroadcastReceiver mBroadcastReceiver;
	/**
	 * Set true once the setup callback runs, whether setup succeeded or not; after a failure,
	 * buyRemoveAds is blocked only because mHelper was nulled.
	 */
	boolean mHelperInitialized;
	/**
	 * Request code for the purchase flow; the same code comes back through onActivityResult.
	 */
	static final int RC_REQUEST = 12301;
	IabHelper mHelper;

	static final String TAG = "BillingHandler";
	
	static final String SKU_REMOVEADS = "remove_ads";

	public boolean shouldHandleBilling() {
		return true && !CommonUtil.isTV(mActivity);
	}

	public void init(Context context) {
		mActivity = context;
		// On a TV the Google Play failure flag is raised here, because shouldHandleBilling then
		// returns false and setup never runs to raise it.
		if(CommonUtil.isTV(mActivity)){
			CommonUtil.googleplay_init_failed =true;
		}
		
		if (shouldHandleBilling()
				&& (!InAppBillingStateManager.getInstance().alreadyBought())) {
			initIABilling();
		}
	}
	
	public void buyRemoveAds(){
		// Without a ready helper the user sees a failure toast, and purchasedFinished still runs,
		// so the completion hook fires on this path as well as after a purchase attempt.
		if (mHelper != null && mHelperInitialized) {
			try {
				
					// The stored context is cast to Activity, so init must receive an Activity for
					// purchases to work.
					mHelper.launchPurchaseFlow((Activity) mActivity,
							SKU_REMOVEADS, RC_REQUEST,
							mPurchaseFinishedListener, "");
				
			} catch (IabHelper.IabAsyncInProgressException e) {
			}
		} else {
			Toast.makeText(mActivity, R.string.in_app_failed,
					Toast.LENGTH_SHORT).show();
			purchasedFinished();
		}
	}
	
	public void purchaseDialogCanceled()
	{
		
	}

	/**
	 * Builds the reversed string one character at a time, so "abc" gives "cba".
	 */
	private String ReverseString(String s) {
		String temp = "";
		for (int i = 0; i < s.length(); i++) {
			temp = temp + s.charAt(s.length() - 1 - i);
		}
		return temp;
	}

	private void initIABilling() {
		
		// the start of the public key is stored reversed
		final String KEY = ReverseString("khqkgBNAjIBIIM") + "iG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA7s5yblCEPNevEgzyhnWii60PiWzLPuguj9BQfjXIEpWrQ82eVgfkRgrmjPm5bBE5IGu5B7DL8dKXIAWz+ELXb07ankhH6LPrr8mwWbxb1K1//gXMtpLCZbYBLs/MdYKwDpznFFIKtyOFnoVe9YmzFWQ1uS5VwWZkV2wAylmPEBn0yjPyIBAJRdlOruaLBZhnl6+9HFRG8MQ/Xo9mWrHyuL8c3wyet+mkzhC9ST2UwQ1EAR0UmHLLF3qi+gzMQlBS8O3GKjmBLHY5/nITF0c/QGtEIZJg4xEuuezpDOKAs0ubQyf0sNDWrLr1bQ6dPNQCsJ+4h7blfVV8yemetFnh6QIDAQAB";

		Log.d(TAG, "Creating IAB helper.");
		mHelper = new IabHelper(mActivity, KEY);

		mHelper.enableDebugLogging(false);

		Log.d(TAG, "Starting setup.");
		// Cleared before setup starts, so buyRemoveAds refuses until the setup callback arrives.
		mHelperInitialized = false;
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				mHelperInitialized = true;
				Log.d(TAG, "Setup finished.");

				// On failure the helper is disposed and nulled, so later callbacks and
				// buyRemoveAds see no helper, and queryFinished(false) reports the item as not
				// bought.
				if (!result.isSuccess()) {
					Toast.makeText(mActivity,
							R.string.authentication_billing, Toast.LENGTH_LONG)
							.show();

					CommonUtil.googleplay_init_failed = true;
					
					try {
						if (mHelper != null) {
							try {
								mHelper.disposeWhenFinished();
								mHelper = null;
							} catch (Exception e) {
							}
						}
					} catch (Exception e) {
						Log.d(TAG, "");
					}

					queryFinished(false);
					return;
				}

				// Stops here if onDestroy disposed the helper before setup finished.
				if (mHelper == null)
					return;

				// The receiver calls receivedBroadcast when purchases change, which queries
				// inventory again.
				mBroadcastReceiver = new IabBroadcastReceiver(
						BillingHandler.this);
				IntentFilter broadcastFilter = new IntentFilter(
						"com.android.vending.billing.PURCHASES_UPDATED");
				mActivity.registerReceiver(mBroadcastReceiver,
						broadcastFilter);

				Log.d(TAG, "Setup successful. Querying inventory.");
				try {
					ArrayList<String> moreItemSkus = new ArrayList<String>();
					moreItemSkus.add(SKU_REMOVEADS);
					// Passing true with the SKU list asks for item details as well, so the price
					// can be read in mGotInventoryListener.
					mHelper.queryInventoryAsync(true, moreItemSkus, null,
							mGotInventoryListener);
				} catch (IabHelper.IabAsyncInProgressException e) {
				}
			}
		});
	}

		
	public void showPurchaseDialog() {
		final AlertDialog purchaseDialog = new AlertDialog.Builder(mActivity)
				.create();
		// show() runs first so the dialog window exists before the custom layout replaces its
		// content.
		purchaseDialog.show();
		purchaseDialog.getWindow().setContentView(R.layout.purchase_dialog);
		TextView label = purchaseDialog.getWindow()
				.findViewById(R.id.textView_remove_ads);
		// If inventory has not yet supplied a price, the stored price value is appended as it is.
		if (label != null)
			label.setText(mActivity.getResources().getString(
					R.string.remove_ads_des)
					+ " " + CommonUtil.removeAds_price);

		purchaseDialog.getWindow().findViewById(R.id.button_buy)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						buyRemoveAds();
						purchaseDialog.dismiss();
					}
				});

		purchaseDialog.getWindow().findViewById(R.id.button_cancel)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						purchaseDialog.dismiss();
						purchaseDialogCanceled();
						
					}
				});

		purchaseDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                // Returning true consumes every key, so only Back has an effect and all other keys
                // are swallowed.
                switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                	purchaseDialog.dismiss();
                	purchaseDialogCanceled();
                    break;
                default:
                    break;
                }
                return true;
            }
        });
		
			
	}

	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");

			if (mHelper == null)
				return;

			// A failed query disposes the helper and returns without calling queryFinished.
			if (result.isFailure()) {
				
				try {
					mHelper.disposeWhenFinished();
					mHelper = null;
				} catch (Exception e) {

				}

				return;
			}

			SkuDetails removeAdsDetails = inventory
					.getSkuDetails(SKU_REMOVEADS);
			// The price is stored whether or not the item has been bought.
			if (removeAdsDetails != null)
				CommonUtil.removeAds_price = removeAdsDetails.getPrice();

			Purchase removeAdsPurchase = inventory
					.getPurchase(SKU_REMOVEADS);
			// A found purchase marks ads as removed in both stores and reports true; otherwise
			// queryFinished(false) runs.
			if ( (removeAdsPurchase != null && verifyDeveloperPayload(removeAdsPurchase))) {
				InAppBillingStateManager.getInstance().setAlreadyBought(true);
				CommonUtil.removeAdsPurchased = true;
				
				queryFinished(true);
				return ;
			}

			queryFinished(false);
		}
	};

	public void queryFinished(boolean alreadyBought) {
	}

	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "Purchase finished: " + result + ", purchase: "
					+ purchase);

			if (mHelper == null)
				return;

			// Failure shows a toast and still ends with purchasedFinished.
			if (result.isFailure()) {
				Toast.makeText(mActivity, R.string.purchase_fail,
						Toast.LENGTH_SHORT).show();
				purchasedFinished();
				return;
			}

			Log.d(TAG, "Purchase successful.");

			// Only the remove_ads SKU sets the flags, but purchasedFinished runs for any
			// successful purchase.
			if (purchase.getSku().equals(SKU_REMOVEADS)) {

				InAppBillingStateManager.getInstance().setAlreadyBought(true);
				CommonUtil.removeAdsPurchased = true;
				

			}
			purchasedFinished();
		}
	};
	
	
	public void purchasedFinished()
	{
		
	}
	

	boolean verifyDeveloperPayload(Purchase p) {
		return true;
	}

	
	/**
	 * Returns false when there is no helper or the helper did not take the result, so the caller
	 * can handle it itself.
	 */
	protected Boolean onActivityResult(int requestCode,
			   int resultCode, Intent data){
	Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
	if (mHelper == null){
	return false;
	}
	if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
	return false;
	} else {
	Log.d(TAG, "onActivityResult handled by IABUtil.");
	return true;
	}
		 
	} 
	  
   @Override
   public void receivedBroadcast() {
       Log.d(TAG, "Received broadcast notification. Querying inventory.");
       // the helper is disposed when an inventory query fails
       if (mHelper == null)
           return;
       try {
           mHelper.queryInventoryAsync(mGotInventoryListener);
       } catch (IabHelper.IabAsyncInProgressException e) {
       }
   }
   	
	protected void onDestroy() {

		// The receiver is unregistered first; mActivity is cleared only when a helper existed.
		if (mBroadcastReceiver != null) {
			mActivity.unregisterReceiver(mBroadcastReceiver);
		}

		if (mHelper != null) {
			Log.d(TAG, "Destroying helper.");
			try {
				mHelper.disposeWhenFinished();
				mHelper = null;
				mActivity = null;
			} catch (Exception e) {
				
			}
		}

		System.gc();
	}
  
}
