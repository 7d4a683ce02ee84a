/*
 * Each launch method wraps its MainActivity action in a Runnable and passes it to withPermission.
 * When the permission is missing, the Runnable waits in the static pending. onPermissionResult,
 * which is fed the activity's permission results, runs it after a grant. Only one pick waits at a
 * time, and a newer one replaces it.
 */
package app.editor.ui.picker;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import foto.arte.ui.activity.MainActivity;
import permissions.dispatcher.PermissionRequest;

/**
 * The home screen's picks need the storage permission: with it the pick runs at once; without it
 * the permission is asked for (after the home screen's explanation, when Android says to give
 * one), and the pick runs once it is granted.
 */
public class PickerLauncher {
    public static final int REQUEST_STORAGE = 7;
    public static final String PERMISSION = Manifest.permission.READ_EXTERNAL_STORAGE;
    public static Runnable pending;

    public static void launchPicker(MainActivity activity, int requestCode, int type) {
        withPermission(activity, () -> activity.openImageChooser(requestCode, type));
    }

    public static void launchCollage(MainActivity activity, boolean showFolder, boolean bookBackground, boolean showCancel) {
        withPermission(activity, () -> activity.showGalleryFragment(showFolder, bookBackground, showCancel));
    }

    public static void launchCollection(MainActivity activity) {
        withPermission(activity, activity::openGalleryActivity);
    }

    static void withPermission(MainActivity activity, Runnable pick) {
        if (ContextCompat.checkSelfPermission(activity, PERMISSION) == PackageManager.PERMISSION_GRANTED) {
            pick.run();
            return;
        }
        // Stored before asking, so the result can find it.
        pending = pick;
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, PERMISSION)) {
            activity.showPermissionDialog(request(activity));
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{PERMISSION}, REQUEST_STORAGE);
        }
    }

    static PermissionRequest request(MainActivity activity) {
        return new PermissionRequest() {
            @Override
            public void proceed() {
                ActivityCompat.requestPermissions(activity, new String[]{PERMISSION}, REQUEST_STORAGE);
            }

            @Override
            public void cancel() {
                // Declining the explanation drops the waiting pick.
                pending = null;
            }
        };
    }

    public static void onPermissionResult(MainActivity activity, int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_STORAGE || pending == null) return;
        Runnable pick = pending;
        // Cleared before running, so a pick can't run twice.
        pending = null;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pick.run();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, PERMISSION)) {
            pending = pick;
            activity.showPermissionDialogAgain(request(activity));
        }
    }
}
