/*
 * Renders one pixel effect of the photo at a chosen strength and draws it through the set-up
 * matrix. Setting the mode or intensity rebuilds the shown bitmap from the untouched source with
 * apply, a single pass over every pixel into a new bitmap. getPreview and getResultBitmap run the
 * same pass again for a fresh copy.
 */
package app.zoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.View;

import java.util.Random;

/**
 * The glitch and colour effects, drawn on the photo through the set-up matrix. Mode -1 is none;
 * 0-3 split the colour channels (RGB, RB, GB, RG), 4 negative, 5 swirl, 6 pixelate, 9 emboss,
 * 10 sepia, 11 bulge, 13 glitch, 14 neon, 16 scanlines, 17 red paper, 18 colour tint, 19 VHS.
 * The intensity (translate value, 0-100) sets each effect's strength.
 */
public class EffectView extends View {
    public Bitmap source;
    public Bitmap shown;
    public Matrix setUpMatrix = new Matrix();
    /**
     * -1, and any number without a case in apply, leaves the pixels as they are.
     */
    public int mode = -1;
    /**
     * Read by apply as t; 15 holds until setTranslateValues is called.
     */
    public int intensity = 15;

    public EffectView(Context context, Bitmap bitmap) {
        super(context);
        source = bitmap;
        shown = bitmap;
    }

    public void setSetUpMatrix(Matrix matrix) {
        setUpMatrix = matrix;
        invalidate();
    }

    public void setTranslateValues(int value) {
        intensity = value;
        refresh();
    }

    public void setMode(int mode) {
        this.mode = mode;
        refresh();
    }

    public void refresh() {
        shown = apply(source);
        invalidate();
    }

    public Bitmap getPreview() {
        return apply(source);
    }

    public Bitmap getResultBitmap() {
        return apply(source);
    }

    public void release() {
        // Only a bitmap made by apply is recycled; until an effect has been set, shown is the
        // source bitmap itself and is left alone.
        if (shown != source) shown.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(shown, setUpMatrix, null);
    }

    /** The bitmap with the current effect at the current intensity. */
    public Bitmap apply(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] in = new int[w * h];
        bitmap.getPixels(in, 0, w, 0, 0, w, h);
        int[] out = new int[in.length];
        int t = intensity;
        // The fixed seed makes the glitch rows and the VHS noise come out the same on every call,
        // so the preview and the result match.
        Random random = new Random(7);
        for (int y = 0; y < h; y++) {
            // Drawn once per row: about one row in six is shifted sideways by a value from -t to
            // t.
            int glitchShift = mode == 13 && random.nextInt(6) == 0 ? random.nextInt(2 * t + 1) - t : 0;
            for (int x = 0; x < w; x++) {
                int p = in[y * w + x];
                int r = Color.red(p), g = Color.green(p), b = Color.blue(p);
                switch (mode) {
                    case 0: case 1: case 2: case 3: case 19: {
                        int shift = mode == 19 ? t / 3 : t / 2;
                        // Horizontal direction for red, green and blue. With mode 0 and t = 15 the
                        // shift is 7: red is read from x - 7, green in place, blue from x + 7.
                        int[] dir = {mode == 0 || mode == 1 || mode == 3 || mode == 19 ? 1 : 0, mode == 2 ? 1 : mode == 3 ? -1 : 0,
                                mode == 0 || mode == 2 || mode == 19 ? -1 : mode == 1 ? 1 : 0};
                        r = Color.red(at(in, w, h, x - dir[0] * shift, y));
                        g = Color.green(at(in, w, h, x - dir[1] * shift, y));
                        b = Color.blue(at(in, w, h, x - dir[2] * shift, y));
                        if (mode == 19) {
                            int noise = random.nextInt(41) - 20;
                            // Every third row is dimmed to 70%, after noise of -20 to 20 has been
                            // added to each channel.
                            float line = y % 3 == 0 ? 0.7f : 1f;
                            r = (int) ((r + noise) * line); g = (int) ((g + noise) * line); b = (int) ((b + noise) * line);
                        }
                        break;
                    }
                    case 4:
                        r = 255 - r; g = 255 - g; b = 255 - b;
                        break;
                    case 5: case 11: {
                        float cx = w / 2f, cy = h / 2f, dx = x - cx, dy = y - cy;
                        float radius = Math.min(w, h) / 2f, d = (float) Math.hypot(dx, dy);
                        if (d < radius) {
                            // k runs from 1 at the centre to 0 at the circle's rim; pixels outside
                            // the circle are kept.
                            float k = 1 - d / radius;
                            double sx, sy;
                            if (mode == 5) {
                                // The angle grows by k squared times t/100 full turns, so the
                                // centre turns most.
                                double angle = Math.atan2(dy, dx) + k * k * t / 100.0 * 2 * Math.PI;
                                sx = cx + d * Math.cos(angle); sy = cy + d * Math.sin(angle);
                            } else {
                                // Sampling nearer the centre magnifies it; close to the centre
                                // with t = 15 the scale is 0.9.
                                float scale = 1 - k * k * t / 150f;
                                sx = cx + dx * scale; sy = cy + dy * scale;
                            }
                            int q = at(in, w, h, (int) sx, (int) sy);
                            r = Color.red(q); g = Color.green(q); b = Color.blue(q);
                        }
                        break;
                    }
                    case 6: {
                        // Each block takes its top-left pixel. At t = 15 on a 1000x800 photo the
                        // blocks are 30 px, and they are never smaller than 2.
                        int block = Math.max(2, t * Math.min(w, h) / 400);
                        int q = in[(y - y % block) * w + (x - x % block)];
                        r = Color.red(q); g = Color.green(q); b = Color.blue(q);
                        break;
                    }
                    case 9: {
                        int diff = luminance(at(in, w, h, x + 1, y + 1)) - luminance(at(in, w, h, x - 1, y - 1));
                        // Luminance difference across the diagonal, centred on mid grey, with a
                        // gain of t/10 (at least 1).
                        r = g = b = 128 + diff * Math.max(1, t / 10);
                        break;
                    }
                    case 10: {
                        float k = t / 100f;
                        int sr = (int) (0.393f * r + 0.769f * g + 0.189f * b), sg = (int) (0.349f * r + 0.686f * g + 0.168f * b), sb = (int) (0.272f * r + 0.534f * g + 0.131f * b);
                        // Blends toward the sepia mix by t/100: 0 keeps the photo and 100 is full
                        // sepia.
                        r = (int) (r + (sr - r) * k); g = (int) (g + (sg - g) * k); b = (int) (b + (sb - b) * k);
                        break;
                    }
                    case 13: {
                        int q = at(in, w, h, x - glitchShift, y);
                        // Red is read t/4 further left than green and blue, which share the row's
                        // shift.
                        r = Color.red(at(in, w, h, x - glitchShift - t / 4, y)); g = Color.green(q); b = Color.blue(q);
                        break;
                    }
                    case 14: {
                        int gx = luminance(at(in, w, h, x + 1, y)) - luminance(at(in, w, h, x - 1, y));
                        int gy = luminance(at(in, w, h, x, y + 1)) - luminance(at(in, w, h, x, y - 1));
                        // Edge strength comes from the horizontal and vertical luminance gradient
                        // with gain 1 + t/10, capped at 1.
                        float edge = Math.min(1f, (float) Math.hypot(gx, gy) * (1 + t / 10f) / 255f);
                        r = (int) (edge * 255); g = (int) (edge * 64); b = (int) (edge * 255);
                        break;
                    }
                    case 16:
                        // Two rows out of every four are darkened by the factor 1 - t/100.
                        if (y % 4 < 2) {
                            float k = 1 - t / 100f;
                            r = (int) (r * k); g = (int) (g * k); b = (int) (b * k);
                        }
                        break;
                    case 17:
                        // A higher t lowers the threshold from 128 toward 28, so more of the photo
                        // turns white.
                        if (luminance(p) > 128 - t) { r = g = b = 255; } else { r = 200; g = b = 20; }
                        break;
                    case 18: {
                        // t times 3.6 degrees spreads 0-100 over the whole hue circle; each
                        // channel is averaged with the tint.
                        int tint = Color.HSVToColor(new float[]{t * 3.6f, 1, 1});
                        r = (r + Color.red(tint)) / 2; g = (g + Color.green(tint)) / 2; b = (b + Color.blue(tint)) / 2;
                        break;
                    }
                    default:
                }
                // Alpha is copied from the source pixel, and the channels are clamped to 0-255
                // because the effects above can overshoot.
                out[y * w + x] = Color.argb(Color.alpha(p), clamp(r), clamp(g), clamp(b));
            }
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, w, 0, 0, w, h);
        return result;
    }

    public static int at(int[] pixels, int w, int h, int x, int y) {
        // Clamps the coordinates, so reads past an edge repeat the edge pixel.
        return pixels[Math.max(0, Math.min(h - 1, y)) * w + Math.max(0, Math.min(w - 1, x))];
    }

    public static int luminance(int p) {
        // Integer weights in thousandths give a luminance from 0 to 255.
        return (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
    }

    public static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
