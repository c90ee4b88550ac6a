package com.lornetro.ads;

/**
 * Told by AdManager when an interstitial it showed is closed.
 */
public interface AdCallback {
    void onAdClosed();
}
