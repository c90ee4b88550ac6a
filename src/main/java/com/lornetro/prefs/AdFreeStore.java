/*
 * Keeps one boolean in the "purchases" SharedPreferences file, false until set. AdManager reads it
 * to decide whether to request a banner.
 */
package com.lornetro.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers a completed "remove ads" purchase. False until RemoveAdsActivity records one.
 */
public class AdFreeStore {

    static final String AD_FREE = "adFree";

    SharedPreferences preferences;

    public AdFreeStore(Context context) {
        preferences = context.getSharedPreferences("purchases", Context.MODE_PRIVATE);
    }

    public boolean isAdFree() {
        return preferences.getBoolean(AD_FREE, false);
    }

    public void setAdFree(boolean adFree) {
        // apply writes to disk in the background; reads through the same preferences see the new
        // value at once.
        preferences.edit().putBoolean(AD_FREE, adFree).apply();
    }
}
