/*
 * Stand-in for the app's interstitial ad step before leaving a screen: there is no ad here, so
 * the next step runs at once.
 */
package collage.common.app.lib.flow;

import android.app.Activity;

public class TransitionHelper {
    public static void run(Activity activity, Runnable next) {
        next.run();
    }

    public static void proceed(Activity activity, OnProceedListener next) {
        next.onProceed();
    }
}
