package app.core.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import foto.arte.sweet.snap.beauty.camera.R;
import foto.arte.ui.activity.FrameEditorActivity;

/**
 * Asks how the edited picture is saved: saved and shown on the share screen (mode 3), saved and
 * the editor left (mode 4), or shared to Instagram (mode 5). The editor then saves in that mode.
 */
public class SaveDialog {
    public static final int[] MODES = {3, 4, 5};

    public static void show(Activity activity, int initialMode) {
        int checked = 0;
        for (int i = 0; i < MODES.length; i++) if (MODES[i] == initialMode) checked = i;
        new AlertDialog.Builder(activity)
                .setTitle(R.string.save)
                .setSingleChoiceItems(R.array.save_modes, checked, (dialog, which) -> {
                    dialog.dismiss();
                    ((FrameEditorActivity) activity).saveImage(MODES[which]);
                })
                .show();
    }
}
