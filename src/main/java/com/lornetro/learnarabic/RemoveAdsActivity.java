/*
 * Shows a single purchase button. buyClick starts the billing flow for the remove_ads product, and
 * the outcome arrives in onPurchasesUpdated. Only an OK response for that same product id changes
 * anything.
 */
package com.lornetro.learnarabic;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.lornetro.prefs.AdFreeStore;

/**
 * Offers ad removal through the app store. Only a completed purchase records it and returns
 * RESULT_OK; anything else leaves ads on.
 */
public class RemoveAdsActivity extends Activity implements BillingClient.PurchasesUpdatedListener {

    /**
     * Must equal the id the billing callback reports back, or a paid purchase falls into the
     * failure branch.
     */
    static final String PRODUCT_ID = "remove_ads";

    BillingClient billingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_remove_ads);
        billingClient = new BillingClient(this);
    }

    public void buyClick(View v) {
        billingClient.launchBillingFlow(this, PRODUCT_ID);
    }

    @Override
    public void onPurchasesUpdated(int responseCode, String productId) {
        // Both conditions are needed: OK for some other product must not unlock ad removal.
        if (responseCode == BillingClient.OK && PRODUCT_ID.equals(productId)) {
            // Persists across restarts; the next statement covers only the running process.
            new AdFreeStore(this).setAdFree(true);
            ((GlobalClass) getApplication()).adRemoved = true;
            // The caller reads RESULT_OK to hide its ad views.
            setResult(RESULT_OK);
            finish();
        } else {
            Toast.makeText(this, "The purchase did not go through; ads stay on.", Toast.LENGTH_LONG).show();
        }
    }
}
