/*
 * Stand-in for uCrop (com.yalantis:ucrop), whose builds here need the old support library: the
 * calls the app makes (UCrop.of, withOptions, start, UCrop.Options) start UCropActivity for
 * REQUEST_CROP (69), which crops the source picture into the destination and returns it as uCrop
 * does (RESULT_OK, EXTRA_OUTPUT_URI).
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    public static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    public static final String EXTRA_STATUS_BAR_COLOR = "com.yalantis.ucrop.StatusBarColor";

    private final Intent intent = new Intent();

    private UCrop(Uri source, Uri destination) {
        intent.putExtra(EXTRA_INPUT_URI, source).putExtra(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withOptions(Options options) {
        intent.putExtras(options.extras);
        return this;
    }

    public void start(Activity activity) {
        activity.startActivityForResult(intent.setClass(activity, UCropActivity.class), REQUEST_CROP);
    }

    public static class Options {
        private final Intent extras = new Intent();

        public void setStatusBarColor(int color) {
            extras.putExtra(EXTRA_STATUS_BAR_COLOR, color);
        }
    }
}
