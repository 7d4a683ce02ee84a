/*
 * Stand-in for GPUImage (see GPUImage): a filter that mixes the image with a second bitmap,
 * pixel by pixel (the second scaled to the image's size).
 */
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;

public abstract class GPUImageTwoInputFilter extends GPUImageFilter {
    protected Bitmap second;

    public void setBitmap(Bitmap bitmap) {
        second = bitmap;
    }

    @Override
    public Bitmap apply(Bitmap image) {
        int w = image.getWidth(), h = image.getHeight();
        int[] base = new int[w * h], over = new int[w * h];
        image.getPixels(base, 0, w, 0, 0, w, h);
        Bitmap.createScaledBitmap(second, w, h, true).getPixels(over, 0, w, 0, 0, w, h);
        for (int i = 0; i < base.length; i++) base[i] = blend(base[i], over[i]);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(base, 0, w, 0, 0, w, h);
        return result;
    }

    protected abstract int blend(int base, int overlay);
}
