package text.style;

import android.graphics.Paint;

/**
 * Reads text styles back from a paint.
 */
public class ColorUtils {
    /** 0 left, 1 centre, 2 right: the alignment codes of the text editor. */
    public static int getAlignment(Paint paint) {
        switch (paint.getTextAlign()) {
            case CENTER:
                return 1;
            case RIGHT:
                return 2;
            default:
                return 0;
        }
    }
}
