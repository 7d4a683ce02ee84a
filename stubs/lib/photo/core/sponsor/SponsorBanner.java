/*
 * Stand-in for the app's sponsor (ad) banner: there is never an ad here, so the banner's frame
 * stays empty.
 */
package lib.photo.core.sponsor;

import android.app.Activity;
import android.widget.FrameLayout;

public class SponsorBanner {
    public static void show(Activity activity, FrameLayout container, int slot, int style) {
    }
}
