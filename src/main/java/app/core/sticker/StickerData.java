package app.core.sticker;

import android.graphics.Matrix;

/**
 * Where a sticker's bitmap is drawn: at x, y under its matrix.
 */
public class StickerData {
    public final Matrix matrix;
    public float x, y;

    public StickerData(Matrix matrix) {
        this.matrix = matrix;
    }

    public Matrix getMatrix() {
        return matrix;
    }
}
