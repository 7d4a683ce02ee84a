package app.editor.helper.util;

import android.app.Activity;
import android.view.WindowManager;

/** The home screen's window runs full screen; the gallery over it clears that. */
public class WindowHelper {
    public static void applyWindowFlags(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void clearWindowFlags(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
