/*
 * Stand-in for the app's rewarded-video service: there is no ad network here, so no ad is ever
 * loaded, none is shown and no reward is given.
 */
package lib.ads.core.rewarded.helper;

import androidx.fragment.app.FragmentActivity;

public class RewardedAds {
    public interface RewardListener {
        void onRewarded(boolean earned);
    }

    public static void loadRewardedAd(FragmentActivity activity, Object request) {
    }

    public static void setRewardListener(FragmentActivity activity, RewardListener listener) {
    }

    public static void showRewardedAd(FragmentActivity activity, RewardedAdCallback callback) {
        callback.onAdNotLoaded();
    }
}
