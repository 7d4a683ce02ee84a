package app.common.util;

import android.content.res.Resources;

/**
 * Screen metrics that the lists size their items from.
 */
public class DimensionUtils2 {
    /**
     * The side of a thumbnail: a sixth of the screen width.
     */
    public static int getItemSize() {
        return Resources.getSystem().getDisplayMetrics().widthPixels / 6;
    }
}
