package app.common.util;

import android.content.Context;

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
}
