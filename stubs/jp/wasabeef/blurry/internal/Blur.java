/*
 * Stand-in for Blurry's internal blur (see BlurFactor): a pure-Java box blur, three passes each
 * way, on a copy sampled down by the factor's sampling and returned at the factor's size.
 */
package jp.wasabeef.blurry.internal;

import android.content.Context;
import android.graphics.Bitmap;

public class Blur {
    public static Bitmap of(Context context, Bitmap source, BlurFactor factor) {
        int sampling = Math.max(1, factor.sampling);
        int width = Math.max(1, factor.width / sampling), height = Math.max(1, factor.height / sampling);
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        int radius = Math.max(0, factor.radius / sampling);
        if (radius > 0) {
            int[] pixels = new int[width * height];
            small.getPixels(pixels, 0, width, 0, 0, width, height);
            int[] buffer = new int[pixels.length];
            for (int pass = 0; pass < 3; pass++) {
                boxBlur(pixels, buffer, width, height, radius, 1, width);
                boxBlur(buffer, pixels, height, width, radius, width, 1);
            }
            small.setPixels(pixels, 0, width, 0, 0, width, height);
        }
        return sampling == 1 ? small : Bitmap.createScaledBitmap(small, factor.width, factor.height, true);
    }

    /**
     * Averages each pixel with radius neighbours along lines of length n (step apart), lineCount
     * lines lineStride apart, from in to out; edges repeat the end pixel.
     */
    private static void boxBlur(int[] in, int[] out, int n, int lineCount, int radius, int step, int lineStride) {
        int window = 2 * radius + 1;
        for (int line = 0; line < lineCount; line++) {
            int base = line * lineStride;
            long a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[base + Math.max(0, Math.min(n - 1, i)) * step];
                a += p >>> 24; r += (p >> 16) & 0xFF; g += (p >> 8) & 0xFF; b += p & 0xFF;
            }
            for (int i = 0; i < n; i++) {
                out[base + i * step] = (int) (a / window) << 24 | (int) (r / window) << 16 | (int) (g / window) << 8 | (int) (b / window);
                int leaving = in[base + Math.max(0, i - radius) * step];
                int entering = in[base + Math.min(n - 1, i + radius + 1) * step];
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xFF) - ((leaving >> 16) & 0xFF);
                g += ((entering >> 8) & 0xFF) - ((leaving >> 8) & 0xFF);
                b += (entering & 0xFF) - (leaving & 0xFF);
            }
        }
    }
}
