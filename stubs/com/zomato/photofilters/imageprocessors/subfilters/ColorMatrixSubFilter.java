/*
 * Stand-in for the Zomato photo filters (see SubFilter): runs a colour matrix over the pixels.
 */
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class ColorMatrixSubFilter implements SubFilter {
    private final ColorMatrix matrix;

    public ColorMatrixSubFilter(ColorMatrix matrix) {
        this.matrix = matrix;
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        Bitmap source = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(bitmap).drawBitmap(source, 0, 0, paint);
        return bitmap;
    }
}
