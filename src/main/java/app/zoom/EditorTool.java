/*
 * Lets the user warp a sticker's bitmap by dragging its four corners as on-screen handles. The
 * corners start where the sticker's matrix puts them, onDraw bends the bitmap onto them with a
 * perspective matrix, and getSourceBitmap renders the same warp at the sticker's own scale.
 */
package app.zoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * The skew tool: the sticker's four corners can each be dragged, and the sticker is warped to
 * them. getSourceBitmap is the warped sticker.
 */
public class EditorTool extends View {
    public final StickerSource sticker;
    public final Bitmap bitmap;
    /**
     * The bitmap's corners as x,y pairs, clockwise from top-left; corners keeps the same order in
     * view coordinates.
     */
    public final float[] source;
    public float[] corners;
    public final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Even index of the x of the handle being dragged, or -1 when none is.
     */
    public int dragged = -1;

    public EditorTool(Context context, StickerSource sticker, Bitmap bitmap) {
        super(context);
        this.sticker = sticker;
        this.bitmap = bitmap;
        source = new float[]{0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        handlePaint.setColor(Color.WHITE);
        reset();
    }

    /** Puts the corners back where the sticker stands. */
    public void reset() {
        corners = source.clone();
        sticker.getStickerData().getMatrix().mapPoints(corners);
        invalidate();
    }

    public Matrix warp() {
        Matrix matrix = new Matrix();
        // Four point pairs give a full perspective map from the bitmap's corners onto the dragged
        // ones.
        matrix.setPolyToPoly(source, 0, corners, 0, 4);
        return matrix;
    }

    /** The warped sticker, in a bitmap that just holds it (its size relative to the sticker's). */
    public Bitmap getSourceBitmap() {
        Matrix toSticker = new Matrix();
        sticker.getStickerData().getMatrix().invert(toSticker);
        float[] local = corners.clone();
        // Taking the corners back out of the sticker's matrix sizes the result against the
        // sticker's bitmap rather than the screen: with a sticker scale of 2, a 40 px drag counts
        // as 20 px.
        toSticker.mapPoints(local);
        Matrix matrix = new Matrix();
        matrix.setPolyToPoly(source, 0, local, 0, 4);
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(bounds);
        // The output starts at the warped rectangle's top-left. For example, a 200x100 bitmap
        // whose top-right corner moved 20 px right gives a 220x100 result; each side is at least
        // 1.
        matrix.postTranslate(-bounds.left, -bounds.top);
        Bitmap result = Bitmap.createBitmap(Math.max(1, (int) Math.ceil(bounds.width())), Math.max(1, (int) Math.ceil(bounds.height())), Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, warp(), new Paint(Paint.FILTER_BITMAP_FLAG));
        float radius = 12 * getResources().getDisplayMetrics().density;
        for (int i = 0; i < 8; i += 2) canvas.drawCircle(corners[i], corners[i + 1], radius, handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dragged = -1;
            // Only a handle within 48 dp of the touch can be grabbed, and the nearest one wins. A
            // touch farther from all handles leaves dragged at -1, so its moves do nothing.
            float best = 48 * getResources().getDisplayMetrics().density;
            for (int i = 0; i < 8; i += 2) {
                float distance = (float) Math.hypot(corners[i] - x, corners[i + 1] - y);
                if (distance < best) {
                    best = distance;
                    dragged = i;
                }
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && dragged >= 0) {
            corners[dragged] = x;
            corners[dragged + 1] = y;
            invalidate();
        }
        return true;
    }
}
