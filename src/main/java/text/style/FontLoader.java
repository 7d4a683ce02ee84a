package text.style;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Loads the text fonts from the assets.
 */
public class FontLoader {
    /** The typeface of the font file at assetPath, or null when it can't be read. */
    public static Typeface load(Context context, String assetPath) {
        try {
            return Typeface.createFromAsset(context.getAssets(), assetPath);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
