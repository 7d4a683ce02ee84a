/*
 * Keeps matching pairs of icon ids, one per tab in the same order, and sets each tab's icon by
 * whether it is selected.
 */
package app.common.util;

import com.google.android.material.tabs.TabLayout;

import foto.arte.sweet.snap.beauty.camera.R;

/**
 * The icons of the brush tool's tabs (brush, eraser, solid, neon, light), selected and not.
 */
public class TabIcons {
    public static int[] activeIcons = {R.drawable.ic_brush_on, R.drawable.ic_eraser_on, R.drawable.ic_solid_on, R.drawable.ic_neon_on, R.drawable.ic_light_on};
    public static int[] inactiveIcons = {R.drawable.ic_brush, R.drawable.ic_eraser, R.drawable.ic_solid, R.drawable.ic_neon, R.drawable.ic_light};

    /**
     * Stops at the shorter of the tab count and the active array, so extra tabs keep their icons;
     * inactive must be at least as long as active.
     */
    public static void initTabs(int[] inactive, int[] active, TabLayout tabLayout) {
        for (int i = 0; i < tabLayout.getTabCount() && i < active.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // Reflects only the current selection, so it must be called again whenever the
            // selected tab changes.
            tab.setIcon(tab.isSelected() ? active[i] : inactive[i]);
        }
    }
}
