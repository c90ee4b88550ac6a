/*
 * Shows the instructions screen with a custom header font and a banner ad that is set up only
 * while the app is not ad-free. Ad state lives in the shared GlobalClass, and each lifecycle
 * callback forwards pause, resume or destroy to the AdManager under that same flag.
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

public class InstructionActivity extends Activity {

    TextView headerText;
    ImageView adImage;
    AdManager adManager;
    AdView adView;

    GlobalClass app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_instruction);

        app = (GlobalClass) getApplication();

        setupAds();

        headerText = (TextView) this.findViewById(R.id.AppHeader);
        Typeface mFont = Typeface.createFromAsset(this.getAssets(), "BlissfulThinking.ttf");
        headerText.setTypeface(mFont);

    }

    /**
     * Both ad views start hidden. An AdManager is created only when adRemoved is false, and
     * onPause and onDestroy check the same flag before using it.
     */
    private void setupAds() {
        adView = (AdView) this.findViewById(R.id.adView);
        adImage = (ImageView) this.findViewById(R.id.adimg);
        adImage.setVisibility(View.GONE);
        adView.setVisibility(View.GONE);

        if (!app.adRemoved) {
            adManager = new AdManager(InstructionActivity.this, adView);
        }
    }

    /**
     * The purchase check runs once per process: the first caller builds the AdFreeStore and caches
     * its answer in the application, and later calls only return that cached flag.
     */
    private boolean checkAdRemoved() {
        if (app.purchaseChecker == null) {
            app.purchaseChecker = new AdFreeStore(this);
            app.adRemoved = app.purchaseChecker.isAdFree();
        }
        return app.adRemoved;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (!app.adRemoved) {
            adManager.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!app.adRemoved) {
            adManager.pause();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Unlike onPause and onDestroy, this goes through checkAdRemoved, so it can be the first
        // place where the ad-free state is read.
        if(!checkAdRemoved()){
            adManager.resume();
        }

    }
}
