/*
 * Stand-in for the sponsor banner's settings: one plain style.
 */
package lib.photo.core.sponsor;

import android.content.Context;

public class SponsorConfig {
    public static final SponsorConfig INSTANCE = new SponsorConfig();

    public static SponsorConfig getInstance() {
        return INSTANCE;
    }

    public int getBannerStyle(Context context) {
        return 0;
    }
}
