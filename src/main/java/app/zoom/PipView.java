/*
 * Composes a picture at the container bitmap's size: the background scaled to cover the container
 * and blurred, then the foreground scaled to cover the cover rectangle plus a drag offset and cut
 * by markMask in an offscreen layer, then the container bitmap on top. updateBlur caches the
 * blurred background, so each change to the background or the blur strength must go through it;
 * render only reads the cache. onDraw renders through matrix, getBitmap renders the same picture
 * into a new bitmap, and a drag shifts the foreground by the finger's movement divided by the
 * matrix scale.
 */
package app.zoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import jp.wasabeef.blurry.internal.Blur;
import jp.wasabeef.blurry.internal.BlurFactor;

/**
 * The PIP picture, at the container's size: the background photo, blurred, fills it; the
 * foreground photo fills the cover rectangle where the mark is white (a finger moves it there);
 * the container's frame lies on top. The view shows it through the matrix.
 */
public class PipView extends View {
    public interface TouchListener {
        void onTouch();
    }

    public Bitmap foreground, background;
    /**
     * Set only by the constructor and setSourceBitmap; setForeground and setBackground leave them,
     * so the getters keep returning these.
     */
    public Bitmap foregroundBase, backgroundBase;
    public final Bitmap container, mark, markMask;
    /**
     * Where render places the foreground, in the same pixels as the container; starts as the whole
     * container.
     */
    public RectF cover;
    /**
     * updateBlur scales this into a radius; 0 skips blurring.
     */
    public int blur = 50;
    public Bitmap blurredBackground;
    public Matrix matrix = new Matrix();
    public TouchListener touchListener;
    /**
     * The offsets are in picture pixels and are added after the cover placement.
     */
    public float offsetX, offsetY, lastX, lastY;

    public PipView(Context context, Bitmap foreground, Bitmap background, Bitmap container, Bitmap mark) {
        super(context);
        this.foreground = foregroundBase = foreground;
        this.background = backgroundBase = background;
        this.container = container;
        this.mark = mark;
        cover = new RectF(0, 0, container.getWidth(), container.getHeight());
        markMask = Bitmap.createBitmap(mark.getWidth(), mark.getHeight(), Bitmap.Config.ARGB_8888);
        // The ColorMatrix rows give red, green, blue and alpha; only the alpha row has a 1, in the
        // red column, so the mask takes its alpha from the mark's red and is black: white parts
        // become opaque, black parts transparent.
        ColorMatrix toAlpha = new ColorMatrix(new float[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0});
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(toAlpha));
        new Canvas(markMask).drawBitmap(mark, 0, 0, paint);
        updateBlur();
    }

    public void setOnTouchListener(TouchListener listener) {
        touchListener = listener;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
        invalidate();
    }

    /** The cover rectangle in the mark's pixels: left, top, right, bottom. */
    public void setCoorOfRecthCover(float[] rect) {
        if (rect != null) cover = new RectF(rect[0], rect[1], rect[2], rect[3]);
        invalidate();
    }

    public void setBlur(int blur) {
        this.blur = blur;
        updateBlur();
    }

    public void updateBlur() {
        BlurFactor factor = new BlurFactor();
        factor.width = container.getWidth();
        factor.height = container.getHeight();
        // The radius follows the container's larger side, in integer arithmetic: blur 50 on a
        // 1000-pixel side gives 50 * 1000 / 500 = 100.
        factor.radius = blur * Math.max(container.getWidth(), container.getHeight()) / 500;
        factor.sampling = 2;
        Bitmap filled = Bitmap.createBitmap(container.getWidth(), container.getHeight(), Bitmap.Config.ARGB_8888);
        // The background is scaled to cover the container first, so the blur works at output size
        // with no empty edges.
        new Canvas(filled).drawBitmap(background, coverMatrix(background, new RectF(0, 0, filled.getWidth(), filled.getHeight())), new Paint(Paint.FILTER_BITMAP_FLAG));
        // At 0 the scaled, unblurred bitmap is kept.
        blurredBackground = blur > 0 ? Blur.of(getContext(), filled, factor) : filled;
        invalidate();
    }

    public void setSourceBitmap(Bitmap bitmap) {
        foreground = foregroundBase = bitmap;
        // The same bitmap serves as foreground and background.
        background = backgroundBase = bitmap;
        updateBlur();
    }

    public Bitmap getForegroundBitmap() {
        return foregroundBase;
    }

    public Bitmap getBackgroundBitmap() {
        return backgroundBase;
    }

    public void setForeground(Bitmap bitmap) {
        foreground = bitmap;
        invalidate();
    }

    public void setBackground(Bitmap bitmap) {
        background = bitmap;
        updateBlur();
    }

    /** Scales the bitmap to cover the rectangle, centred in it. */
    public static Matrix coverMatrix(Bitmap bitmap, RectF rect) {
        // The larger ratio makes both sides reach the rectangle, and the excess is cropped equally
        // at both ends: a 200x100 bitmap in a 100x100 rect gets scale max(0.5, 1) = 1 and x shift
        // 50 - 100 = -50, so 50 pixels hang off each side.
        float scale = Math.max(rect.width() / bitmap.getWidth(), rect.height() / bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(rect.centerX() - bitmap.getWidth() * scale / 2, rect.centerY() - bitmap.getHeight() * scale / 2);
        return matrix;
    }

    public void render(Canvas canvas) {
        canvas.drawBitmap(blurredBackground, 0, 0, null);
        // The offscreen layer keeps DST_IN from cutting the blurred background beneath; only the
        // foreground is masked.
        int layer = canvas.saveLayer(0, 0, container.getWidth(), container.getHeight(), null);
        Matrix place = coverMatrix(foreground, cover);
        place.postTranslate(offsetX, offsetY);
        canvas.drawBitmap(foreground, place, new Paint(Paint.FILTER_BITMAP_FLAG));
        Paint maskPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // The mask is stretched to the container whatever the mark's own size; DST_IN keeps the
        // foreground only where the mask is opaque.
        canvas.drawBitmap(markMask, null, new RectF(0, 0, container.getWidth(), container.getHeight()), maskPaint);
        // Restoring draws the masked layer over the background, before the container goes on top.
        canvas.restoreToCount(layer);
        canvas.drawBitmap(container, 0, 0, null);
    }

    public Bitmap getBitmap() {
        Bitmap result = Bitmap.createBitmap(container.getWidth(), container.getHeight(), Bitmap.Config.ARGB_8888);
        render(new Canvas(result));
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // matrix takes picture pixels to view pixels; the drag in onTouchEvent divides by its
        // scale.
        canvas.concat(matrix);
        render(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The listener is called for every event, not only moves.
        if (touchListener != null) touchListener.onTouch();
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float[] scale = new float[9];
            matrix.getValues(scale);
            // Dividing turns finger pixels into picture pixels: at scale 0.5 a 10-pixel drag moves
            // the foreground 20. Only the scale entries are read.
            offsetX += (event.getX() - lastX) / scale[Matrix.MSCALE_X];
            offsetY += (event.getY() - lastY) / scale[Matrix.MSCALE_Y];
            invalidate();
        }
        // Recorded on every event, so the first move measures from the touch-down point.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    /**
     * render and getBitmap draw these bitmaps, so neither may run after this.
     */
    public void release() {
        blurredBackground.recycle();
        markMask.recycle();
    }
}
