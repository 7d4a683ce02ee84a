/*
 * Holds one blurred bitmap at a time. Each blur call recycles the previous result before the
 * Blurry library's Blur makes a new one at the source's full size, so a caller must stop using an
 * earlier result once blur or destroy runs again.
 */
package lib.collage.core.grid.frame.util;

import android.content.Context;
import android.graphics.Bitmap;

import jp.wasabeef.blurry.internal.Blur;
import jp.wasabeef.blurry.internal.BlurFactor;

/**
 * The collage's blurred background: a blurred copy of a picture, made again when the radius changes.
 */
public class BlurEffect {
    public final Context context;
    public Bitmap result;

    public BlurEffect(Context context) {
        this.context = context;
    }

    public Bitmap blur(Bitmap source, int radius) {
        destroy();
        BlurFactor factor = new BlurFactor();
        factor.width = source.getWidth();
        factor.height = source.getHeight();
        // A radius of 0 or less becomes 1.
        factor.radius = Math.max(1, radius);
        return result = Blur.of(context, source, factor);
    }

    public void destroy() {
        if (result != null) result.recycle();
        result = null;
    }

    public static Bitmap cropBitmap(Bitmap source, int left, int top, int width, int height, boolean recycle) {
        Bitmap cropped = Bitmap.createBitmap(source, left, top, width, height);
        // Bitmap.createBitmap can return the source itself when the crop covers all of it, so the
        // source is recycled only when a new bitmap was made.
        if (recycle && cropped != source) source.recycle();
        return cropped;
    }
}
