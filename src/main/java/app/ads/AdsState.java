package app.ads;

/**
 * The user's ad-free state. No purchase or subscription exists in this build, so ads are never
 * disabled and every ad check stays in force.
 */
public final class AdsState {
    private AdsState() {
    }

    public static boolean isAdsDisabled() {
        return false;
    }
}
