package app.common.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;

/**
 * Screen metrics that the panels and lists size themselves from.
 */
public class DimensionUtils2 {
    public static int screenWidth = getScreenWidth();
    public static int screenHeight = getScreenHeight();

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * The side of a thumbnail: a sixth of the screen width.
     */
    public static int getItemSize() {
        return getScreenWidth() / 6;
    }

    /** Reads the screen size from the activity and lets its content draw under a transparent status bar. */
    public static void setupStatusBar(Activity activity) {
        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    /** The width of one column of a colour grid. */
    public static int getColumnWidth() {
        return getItemSize();
    }

    /** The height of a panel's strip of pack thumbnails. */
    public static int getHeaderHeight() {
        return getItemSize();
    }

    /** The height of a panel's pager: a third of the screen. */
    public static int getPagerHeight() {
        return getScreenHeight() / 3;
    }
}
