package app.filter;

import android.app.Activity;
import android.content.Context;

import foto.arte.sweet.snap.beauty.camera.R;

/**
 * The textures and overlays of the Adjust panel, how each texture blends, and the free-item limit:
 * while limitDisabled is false, items past an adapter's free count stay locked.
 */
public class FilterConfig {
    public static final int BLEND_SCREEN = 0;
    public static final int BLEND_MULTIPLY = 1;
    public static final int BLEND_OVERLAY = 2;

    public static boolean limitDisabled;
    /** Index 0 is "none" in both lists. */
    public static int[] textureResIds = {R.drawable.no_pattern_frame, R.drawable.texture_1, R.drawable.texture_2, R.drawable.texture_3, R.drawable.texture_4, R.drawable.texture_5, R.drawable.texture_6, R.drawable.texture_7, R.drawable.texture_8, R.drawable.texture_9, R.drawable.texture_10, R.drawable.texture_11, R.drawable.texture_12};
    public static int[] overlayResIds = {R.drawable.no_pattern_frame, R.drawable.overlay_1, R.drawable.overlay_2, R.drawable.overlay_3, R.drawable.overlay_4, R.drawable.overlay_5, R.drawable.overlay_6, R.drawable.overlay_7, R.drawable.overlay_8, R.drawable.overlay_9, R.drawable.overlay_10, R.drawable.overlay_11, R.drawable.overlay_12, R.drawable.overlay_13, R.drawable.overlay_14, R.drawable.overlay_15, R.drawable.overlay_16, R.drawable.overlay_17, R.drawable.overlay_18, R.drawable.overlay_19, R.drawable.overlay_20, R.drawable.overlay_21, R.drawable.overlay_22};
    /** The blend of each texture, by texture index. */
    public static int[] blendModes = {BLEND_SCREEN, BLEND_MULTIPLY, BLEND_OVERLAY, BLEND_SCREEN, BLEND_MULTIPLY, BLEND_OVERLAY,
            BLEND_SCREEN, BLEND_MULTIPLY, BLEND_OVERLAY, BLEND_SCREEN, BLEND_MULTIPLY, BLEND_OVERLAY, BLEND_SCREEN};
    public static String[] labels;

    public interface CompletionCallback {
        void onCompleted();
    }

    public interface ReadyCallback {
        void onReady();
    }

    public interface ShownCallback {
        void onShown();
    }

    public static void init(Context context) {
        labels = new String[Math.max(textureResIds.length, overlayResIds.length)];
        labels[0] = context.getString(R.string.none);
        for (int i = 1; i < labels.length; i++) labels[i] = String.valueOf(i);
    }

    /** The item labels of both lists: "None", then the item numbers. */
    public static String[] loadLabels(Activity activity) {
        if (labels == null) init(activity);
        return labels;
    }

    /** Bytes the VM may still allocate. */
    public static long availableMemory() {
        Runtime runtime = Runtime.getRuntime();
        return runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory());
    }
}
