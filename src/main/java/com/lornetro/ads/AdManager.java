package com.lornetro.ads;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.lornetro.prefs.AdFreeStore;

/**
 * Drives the ad SDK for one screen: banners in its AdView, which is shown only once an ad loads,
 * and interstitials, shown as soon as they load. Starting it requests the first banner unless
 * ads were removed.
 */
public class AdManager {

    Activity activity;
    AdView adView;
    InterstitialAd interstitial;
    AdCallback callback;
    boolean interstitialShowing = false;

    public AdManager(Activity activity, final AdView adView) {
        this.activity = activity;
        this.adView = adView;
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                adView.setVisibility(View.GONE);
            }
        });
        if (!new AdFreeStore(activity).isAdFree())
            loadAd();
    }

    public void loadAd() {
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void pause() {
        adView.pause();
    }

    public void resume() {
        adView.resume();
    }

    public void destroy() {
        adView.destroy();
    }

    public void setCallback(AdCallback callback) {
        this.callback = callback;
    }

    public void loadInterstitial(String adUnitId) {
        interstitial = new InterstitialAd(activity);
        interstitial.setAdUnitId(adUnitId);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialShowing = true;
                interstitial.show();
            }

            @Override
            public void onAdClosed() {
                interstitialShowing = false;
                if (callback != null)
                    callback.onAdClosed();
            }
        });
        interstitial.loadAd(new AdRequest.Builder().build());
    }

    public boolean isInterstitialShowing() {
        return interstitialShowing;
    }

    /** Drops the interstitial and the callback, so a closed screen is told nothing more. */
    public void release() {
        interstitial = null;
        callback = null;
    }
}
