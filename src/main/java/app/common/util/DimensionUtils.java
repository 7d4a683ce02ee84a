/*
 * Stateless static helpers for the screens. They cover a private settings file, the height of a
 * sticker panel from the screen metrics, starting activities, toasts, closing the keyboard and
 * dp-to-pixel conversion.
 */
package app.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

/**
 * Small UI helpers: toasts and the keyboard.
 */
public class DimensionUtils {
    /**
     * The name of the private preferences file. PreferenceUtils.getInt reads the same file, so
     * keys saved here are read there.
     */
    public static final String PREFERENCES = "settings";

    public static void saveIntPreference(Context context, String key, int value) {
        // apply writes to disk in the background, but the new value is readable at once.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    /** The height of a sticker panel: its pack strip and its pager. */
    public static int getPanelHeight() {
        // E.g. on a 1080x1920 screen: 1080/6 + 1920/3 = 180 + 640 = 820.
        return DimensionUtils2.getHeaderHeight() + DimensionUtils2.getPagerHeight();
    }

    public static void startActivity(Context context, Class<?> activity) {
        // Unlike AppUtils.openUrl, no FLAG_ACTIVITY_NEW_TASK is added, so callers pass an Activity
        // context.
        context.startActivity(new Intent(context, activity));
    }

    public static void startActivityWithBundle(Context context, Class<?> activity, Bundle extras) {
        context.startActivity(new Intent(context, activity).putExtras(extras));
    }

    public static void showToast(Context context, int message) {
        // Resolves the string resource id, then delegates to the String overload.
        showToast(context, context.getString(message));
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With no focused view there is no window token and no keyboard to close.
        if (focus != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static int dpToPx(Context context, float dp) {
        // E.g. 16 dp at density 2.0 gives 32. The cast truncates, so 10.5 dp at 1.5 gives 15.75,
        // which becomes 15.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
