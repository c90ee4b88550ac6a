/*
 * Stand-in for Google Play's in-app billing, which no registry here serves. No store stands behind
 * it, so every purchase answers BILLING_UNAVAILABLE: unpaid. Only a test's own call to
 * setTestResponse makes it answer otherwise.
 */
package com.android.billingclient.api;

import android.app.Activity;

public class BillingClient {

    public static final int OK = 0;
    public static final int BILLING_UNAVAILABLE = 3;

    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(int responseCode, String productId);
    }

    private static int response = BILLING_UNAVAILABLE;

    /** For tests only. */
    public static void setTestResponse(int responseCode) {
        response = responseCode;
    }

    private final PurchasesUpdatedListener listener;

    public BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public void launchBillingFlow(Activity activity, String productId) {
        listener.onPurchasesUpdated(response, productId);
    }
}
