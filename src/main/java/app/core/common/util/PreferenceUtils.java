package app.core.common.util;

import android.content.Context;

import app.common.util.DimensionUtils;

/**
 * The editors' saved settings (brush sizes and hardness).
 */
public class PreferenceUtils {
    public static int getInt(Context context, String key, int defaultValue) {
        return context.getSharedPreferences(DimensionUtils.PREFERENCES, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }
}
