/*
 * Stand-in for the app's native-ad service (adkit.nativeads): there is no ad network here, so
 * every load fails.
 */
package adkit.nativeads;

import android.content.Context;

public class NativeAdLoader {
    public static void load(Context context, String adUnitId, NativeAdListener listener) {
        listener.onFailed();
    }
}
