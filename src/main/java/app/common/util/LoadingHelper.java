/*
 * Wraps one spinner dialog. show and hide check isShowing, so repeated calls neither stack dialogs
 * nor fail; showProgress and hideProgress are plain aliases.
 */
package app.common.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A modal progress indicator that the editors show while they render.
 */
public class LoadingHelper {
    public final Dialog dialog;

    public LoadingHelper(Context context) {
        dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        // Back presses and outside taps do not dismiss it; only hide does.
        dialog.setCancelable(false);
    }

    public void show() {
        if (!dialog.isShowing()) dialog.show();
    }

    public void hide() {
        if (dialog.isShowing()) dialog.dismiss();
    }

    public void showProgress() {
        show();
    }

    public void hideProgress() {
        hide();
    }
}
