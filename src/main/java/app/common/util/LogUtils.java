/*
 * Writes a message to the Android log at DEBUG level under the tag.
 */
package app.common.util;

import android.util.Log;

/**
 * Debug logging.
 */
public class LogUtils {
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
