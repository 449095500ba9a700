package remote;

/**
 * The remote ad settings (1 = on): resume ads, interstitial loading, interstitials off, and the
 * interstitial unit id.
 */
public final class AdConfig {
    private int resumeAdEnabled;
    private int loadAdEnabled;
    private int interstitialDisabled;
    private String interstitialId;

    public int getResumeAdEnabled() {
        return resumeAdEnabled;
    }

    public int getLoadAdEnabled() {
        return loadAdEnabled;
    }

    public int getInterstitialDisabled() {
        return interstitialDisabled;
    }

    public String getInterstitialId() {
        return interstitialId;
    }
}
