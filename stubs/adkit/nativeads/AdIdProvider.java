/*
 * Stand-in for the app's native-ad service (adkit.nativeads): the ad unit ids, none here.
 */
package adkit.nativeads;

import android.content.Context;

public class AdIdProvider {
    private static final AdIdProvider INSTANCE = new AdIdProvider();

    public static AdIdProvider getInstance() {
        return INSTANCE;
    }

    public String getNativeAdId(Context context) {
        return "";
    }
}
