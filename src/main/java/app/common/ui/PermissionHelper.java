package app.common.ui;

import android.app.Activity;

/**
 * Where the frame editor's permission answers go. The editor saves into the app's own storage and
 * asks for no runtime permission, so no request code is waited on and an answer changes nothing.
 */
public class PermissionHelper {
    public static void handlePermissionResult(Activity activity, int requestCode, int[] grantResults) {
    }
}
