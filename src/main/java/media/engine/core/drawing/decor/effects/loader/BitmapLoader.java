package media.engine.core.drawing.decor.effects.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes sticker, brush and frame bitmaps.
 */
public class BitmapLoader {
    /**
     * Decodes an asset, halving it while its longer side exceeds maxSide (-1 keeps the full size).
     * Returns null when the asset is missing or is no picture.
     */
    public static Bitmap loadAsset(Context context, String path, int maxSide) {
        try (InputStream in = context.getAssets().open(path)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            options.inSampleSize = sampleSize(options.outWidth, options.outHeight, maxSide);
            options.inJustDecodeBounds = false;
            try (InputStream again = context.getAssets().open(path)) {
                return BitmapFactory.decodeStream(again, null, options);
            }
        } catch (IOException e) {
            return null;
        }
    }

    /** The same for a file; null when it is missing or is no picture. */
    public static Bitmap loadFile(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, maxSide);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static int sampleSize(int width, int height, int maxSide) {
        int sample = 1;
        while (maxSide > 0 && Math.max(width, height) / sample > maxSide) sample *= 2;
        return sample;
    }
}
