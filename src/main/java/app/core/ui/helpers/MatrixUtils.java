package app.core.ui.helpers;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Matrix helpers shared by the editors.
 */
public class MatrixUtils {
    /**
     * Scales the bitmap to fit a width x height box, keeping its aspect ratio, and centres it there.
     */
    public static Matrix centerOn(Bitmap bitmap, int width, int height) {
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2f, (height - bitmap.getHeight() * scale) / 2f);
        return matrix;
    }

    /**
     * Reads nine comma-separated floats in Matrix.setValues order.
     */
    public static Matrix parseMatrix(String values) {
        String[] parts = values.split(",");
        float[] floats = new float[9];
        for (int i = 0; i < 9; i++) floats[i] = Float.parseFloat(parts[i].trim());
        Matrix matrix = new Matrix();
        matrix.setValues(floats);
        return matrix;
    }

    /** How much the matrix scales, whatever it rotates. */
    public static float getScale(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }
}
