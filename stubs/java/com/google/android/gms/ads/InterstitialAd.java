/* Stand-in for the Google Mobile Ads SDK, which no registry here serves: every load reports "no fill". */
package com.google.android.gms.ads;

import android.content.Context;

/** The old interstitial API: loadAd reports no fill to the listener, and nothing is ever loaded. */
public final class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (listener != null) {
            listener.onAdFailedToLoad(LoadAdError.noFill());
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
