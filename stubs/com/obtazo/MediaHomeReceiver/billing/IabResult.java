package com.obtazo.MediaHomeReceiver.billing;

/**
 * Stand-in for the store's billing service, which is not rebuilt here: the result of one of its
 * operations.
 */
public class IabResult {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public boolean isSuccess() {
        return mResponse == BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage + " (response " + mResponse + ")";
    }
}
