package app.common.util;

import android.content.Context;
import android.graphics.PorterDuff;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;

import foto.arte.sweet.snap.beauty.camera.R;

/**
 * File, bitmap, UI and store helpers shared by the screens.
 */
public class AppUtils {
    /**
     * Gives a tool's tab bar the app's colours: white labels, the accent for the selected tab.
     */
    public static void setupTabLayout(TabLayout tabLayout, Context context) {
        tabLayout.setTabTextColors(ContextCompat.getColor(context, R.color.white), ContextCompat.getColor(context, R.color.bg_main2));
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(context, R.color.bg_main2));
    }

    /**
     * Tints a slider's bar and thumb with the app's accent.
     */
    public static void styleSeekBar(Context context, SeekBar seekBar) {
        int color = ContextCompat.getColor(context, R.color.bg_main2);
        seekBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        seekBar.getThumb().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }
}
