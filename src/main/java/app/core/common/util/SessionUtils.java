package app.core.common.util;

import android.app.Activity;

/**
 * What leaving the editor ends: the working file of a cut-out is dropped.
 */
public class SessionUtils {
    public static void onExit(Activity activity) {
        activity.deleteFile("tmp191119");
    }
}
