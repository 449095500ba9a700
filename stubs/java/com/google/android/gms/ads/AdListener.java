/* Stand-in for the Google Mobile Ads SDK, which no registry here serves: every load reports "no fill". */
package com.google.android.gms.ads;

/** The old interstitial API's listener. */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded() {
    }
}
