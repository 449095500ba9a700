/*
 * Shares the image once an interstitial ad leaves the screen, whether it was dismissed or failed
 * to show. In both cases the activity's ad reference is cleared before sharing, so a finished ad
 * is never shown again.
 */
package com.pelnofen.logomakerapp.activity.editingactivity

import android.util.Log

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class EditingActivityAdCallback(private val activity: EditingActivity) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        // Cleared before sharing starts, so the spent ad is dropped.
        activity.interstitialAd = null
        EditingActivity.runShareImage(activity)
        Log.d("CreatePosterActivityNew", "The ad was dismissed.")
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        super.onAdFailedToShowFullScreenContent(adError)
        // On failure the reference is cleared and the activity moves on without the ad.
        activity.interstitialAd = null
        EditingActivity.runShareImage(activity)
        Log.d("CreatePosterActivityNew", "The ad failed to show.")
    }

    /**
     * Showing the ad only logs, because sharing waits for the dismiss callback.
     */
    override fun onAdShowedFullScreenContent() {
        Log.d("CreatePosterActivityNew", "The ad was shown.")
    }
}
