package f.e.a.d.d.e.f;

import android.content.Context;
import android.graphics.Bitmap;

import media.engine.core.drawing.decor.effects.loader.BitmapLoader;

/**
 * Asset bitmap decoding under the name the tools call.
 */
public class b {
    public static Bitmap d(Context context, String assetPath, int maxSide) {
        return BitmapLoader.loadAsset(context, assetPath, maxSide);
    }
}
