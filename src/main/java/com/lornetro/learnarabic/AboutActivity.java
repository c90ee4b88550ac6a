/*
 * Shows the about screen with a custom header font and a banner ad that is hidden while the app is
 * ad-free. The ad-free flag lives on the shared GlobalClass object. setupAds creates the AdManager
 * only when ads are not removed, and the lifecycle callbacks check the same flag before touching
 * the manager.
 */
package com.lornetro.learnarabic;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.lornetro.ads.AdManager;
import com.lornetro.prefs.AdFreeStore;

public class AboutActivity extends Activity {
    GlobalClass globalState;
    AdManager adsManager;
    TextView headerText;
    AdView adView;
    ImageView adImage;

    private void setupAds() {
        adView = (AdView) findViewById(R.id.adView);
        adImage = (ImageView) findViewById(R.id.adimg);
        // Both ad views start hidden, and onResume hides them again when the app turns out to be
        // ad-free.
        adImage.setVisibility(View.GONE);
        adView.setVisibility(View.GONE);
        if (!globalState.adRemoved)
            adsManager = new AdManager(AboutActivity.this, adView);
    }

    private boolean checkNetwork() {
        // The purchase store is created once per process, because it is kept on the shared
        // application object, and its answer is cached in adRemoved. Later calls return the cached
        // flag.
        if (globalState.purchaseChecker == null) {
            globalState.purchaseChecker = new AdFreeStore(this);
            globalState.adRemoved = globalState.purchaseChecker.isAdFree();
        }
        return globalState.adRemoved;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_about);
        globalState = (GlobalClass) getApplication();
        headerText = (TextView) findViewById(R.id.AppHeader);
        Typeface type = Typeface.createFromAsset(getAssets(), "BlissfulThinking.ttf");
        headerText.setTypeface(type);
        setupAds();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!globalState.adRemoved)
            adsManager.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (!globalState.adRemoved)
            adsManager.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!checkNetwork())
            adsManager.loadAd();
        else {
            adView.setVisibility(View.GONE);
            adImage.setVisibility(View.GONE);
        }
    }
}
