/*
 * Stand-in for the app's rewarded-video service: what became of a request to show an ad.
 */
package lib.ads.core.rewarded.helper;

public interface RewardedAdCallback {
    void onAdShown();

    void onAdNotLoaded();
}
