package app.editor.common;

import android.content.Context;
import android.util.Log;

/**
 * Usage events (which tool was used), written to the log.
 */
public class EventLogger {
    public static void logEvent(Context context, String event) {
        Log.i("EventLogger", event);
    }

    /** A tap on one of a screen's tools. */
    public static void logEvent() {
        logEvent(null, "tool");
    }

    public static void log(Context context, String event) {
        logEvent(context, event);
    }
}
