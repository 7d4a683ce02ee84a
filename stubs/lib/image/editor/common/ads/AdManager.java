/*
 * Stand-in for the app's banner/interstitial ad service: there is no ad network here, so no banner
 * fills its frame and no interstitial shows; what was to run after one runs at once.
 */
package lib.image.editor.common.ads;

import android.app.Activity;
import android.widget.FrameLayout;

public class AdManager {
    public static void loadBanner(Activity activity, FrameLayout frame, int style, Object request) {
    }

    public static void showThenRun(Activity activity, Runnable next) {
        next.run();
    }
}
