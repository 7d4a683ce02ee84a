package app.common.util;

import android.graphics.Bitmap;

/**
 * Scales bitmaps to fit the screen.
 */
public class BitmapScaler {
    /**
     * Scales the bitmap to the largest size that fits maxWidth x maxHeight, keeping its aspect ratio.
     */
    public static Bitmap resize(Bitmap bitmap, int maxWidth, int maxHeight) {
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
