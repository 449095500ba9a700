/*
 * Relays an interstitial's full-screen events to BGImageActivity: on dismissal or a failure to
 * show, the stored ad is cleared and proceedToEditing runs the navigation the ad was holding back.
 * A shown ad is only logged.
 */
package com.pelnofen.logomakerapp.activity.backgroundactivity;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class AdCallback extends FullScreenContentCallback {
    final BGImageActivity activity;

    AdCallback(BGImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // A shown interstitial can't be reused, so it is dropped here and onResume can load a new
        // one.
        this.activity.setInterstitialAd(null);
        this.activity.proceedToEditing();
        Log.d("BackgrounImageActivity", "The ad was dismissed.");
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        // Clears the ad and continues without it.
        this.activity.setInterstitialAd(null);
        this.activity.proceedToEditing();
        Log.d("BackgrounImageActivity", "The ad failed to show.");
    }

    @Override
    public void onAdShowedFullScreenContent() {
        Log.d("BackgrounImageActivity", "The ad was shown.");
    }
}
