/*
 * Stand-in for the Google Mobile Ads SDK's full-screen ad, which no registry here serves. It serves
 * no ad: every request reports ERROR_CODE_NO_FILL to its listener, so there is never one to show.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private AdListener adListener;
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        if (adListener != null)
            adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
    }

    /** Nothing is ever loaded, so there is nothing to show. */
    public void show() {
    }
}
