/*
 * Lets the user pick a crop of a bitmap. The constructor fits the bitmap, centred, into a fixed
 * width x height with one scale, and keeps the mapped image rectangle; setMode then places the
 * crop rectangle. ACTION_DOWN picks a corner; moves then resize from that corner, or shift the
 * whole rectangle when no corner was picked. Every change is clamped inside imageRect. The get*Pos
 * methods turn view offsets back into bitmap pixels by dividing by the scale.
 */
package photo.editor.crop;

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
 * Shows a bitmap fitted into a width x height box with a crop rectangle over it. Mode 0 is a free
 * rectangle; modes 1 to 10 keep the ratio in RATIOS. Dragging near a corner resizes the
 * rectangle, dragging inside moves it. The positions are read in bitmap pixels.
 */
public class CropView extends View {
    /** Width and height of each mode's ratio; mode 0 is free. */
    public static final int[][] RATIOS = {null, {1, 1}, {2, 3}, {3, 2}, {3, 4}, {4, 3}, {4, 5}, {5, 4}, {9, 16}, {16, 9}, {1, 2}};
    public final Bitmap bitmap;
    public final Matrix matrix;
    /**
     * imageRect is the bitmap's area in view coordinates, and cropRect is kept in those same
     * coordinates.
     */
    public final RectF imageRect, cropRect = new RectF();
    public final float scale;
    public final int viewWidth, viewHeight;
    public final Paint borderPaint = new Paint(), shadePaint = new Paint();
    public int mode;
    /**
     * -1 means a drag moves the whole rectangle instead of a corner.
     */
    public int dragCorner = -1;
    public float lastX, lastY;

    public CropView(Context context, String path, int width, int height, Bitmap bitmap, int sampleSize) {
        super(context);
        this.bitmap = bitmap;
        viewWidth = width;
        viewHeight = height;
        // A 2000 x 1000 bitmap in a 1000 x 1000 box gets scale min(0.5, 1) = 0.5. It is shifted
        // down by 250, so imageRect is (0, 250, 1000, 750).
        scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2f, (height - bitmap.getHeight() * scale) / 2f);
        imageRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(imageRect);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3);
        shadePaint.setColor(0x99000000);
        setMode(0);
    }

    /** Sets the mode and resets the rectangle to the largest one of its ratio, centred on the image. */
    public void setMode(int mode) {
        this.mode = mode;
        cropRect.set(imageRect);
        if (RATIOS[mode] != null) {
            float ratio = (float) RATIOS[mode][0] / RATIOS[mode][1];
            float w = imageRect.width(), h = imageRect.height();
            // The wider side is shrunk to fit the ratio. Mode 1 (1:1) on that 1000 x 500 imageRect
            // has w / h = 2 > 1, so w becomes 500 and the crop is (250, 250, 750, 750).
            if (w / h > ratio) w = h * ratio; else h = w / ratio;
            cropRect.set(imageRect.centerX() - w / 2, imageRect.centerY() - h / 2, imageRect.centerX() + w / 2, imageRect.centerY() + h / 2);
        }
        invalidate();
    }

    public int getLeftPos() {
        // With the example above, left 250 minus imageRect.left 0, divided by 0.5, gives pixel
        // 500.
        return toBitmap(cropRect.left - imageRect.left, bitmap.getWidth());
    }

    public int getTopPos() {
        return toBitmap(cropRect.top - imageRect.top, bitmap.getHeight());
    }

    public int getRightPos() {
        return toBitmap(cropRect.right - imageRect.left, bitmap.getWidth());
    }

    public int getBottomPos() {
        return toBitmap(cropRect.bottom - imageRect.top, bitmap.getHeight());
    }

    public int toBitmap(float viewOffset, int max) {
        // The result is rounded, then clamped to 0..max, so rounding at the edges can't leave the
        // bitmap.
        return Math.max(0, Math.min(max, Math.round(viewOffset / scale)));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size given at construction is used whatever the parent's measure specs ask.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, null);
        // Four bands shade the image outside the crop. The top and bottom bands span the full
        // width, and the side bands lie only between the crop's top and bottom, so no area is
        // darkened twice.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, shadePaint);
        canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, shadePaint);
        canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, shadePaint);
        canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, shadePaint);
        canvas.drawRect(cropRect, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragCorner = findCorner(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // lastX and lastY are set on every event, including ACTION_DOWN, so the first
                // move's delta is measured from the touch-down point.
                if (dragCorner >= 0) resizeTo(x, y); else moveBy(x - lastX, y - lastY);
                invalidate();
                break;
            default:
                // Up, cancel and every other action end a corner drag.
                dragCorner = -1;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    /** 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left, or -1 when no corner is in reach. */
    public int findCorner(float x, float y) {
        // Corners are tried in order 0 to 3 within 24 dp. On a small rectangle two corners can
        // both be in reach, and the lower index wins.
        float reach = 24 * getResources().getDisplayMetrics().density;
        float[][] corners = {{cropRect.left, cropRect.top}, {cropRect.right, cropRect.top}, {cropRect.right, cropRect.bottom}, {cropRect.left, cropRect.bottom}};
        for (int i = 0; i < 4; i++) {
            if (Math.abs(corners[i][0] - x) < reach && Math.abs(corners[i][1] - y) < reach) return i;
        }
        return -1;
    }

    public void moveBy(float dx, float dy) {
        // dx is limited to between the gap on the left (0 or less) and the gap on the right (0 or
        // more), so the rectangle can touch the image's edge but never cross it.
        dx = Math.max(imageRect.left - cropRect.left, Math.min(imageRect.right - cropRect.right, dx));
        dy = Math.max(imageRect.top - cropRect.top, Math.min(imageRect.bottom - cropRect.bottom, dy));
        cropRect.offset(dx, dy);
    }

    /** Moves the dragged corner to x, y inside the image; the opposite corner stays, and a ratio mode keeps its ratio. */
    public void resizeTo(float x, float y) {
        float fixedX = dragCorner == 0 || dragCorner == 3 ? cropRect.right : cropRect.left;
        // Dragging corner 2 (bottom-right) keeps the left and top edges fixed; dragging corner 0
        // keeps the right and bottom edges.
        float fixedY = dragCorner < 2 ? cropRect.bottom : cropRect.top;
        x = Math.max(imageRect.left, Math.min(imageRect.right, x));
        y = Math.max(imageRect.top, Math.min(imageRect.bottom, y));
        // The 10-pixel floor stops the rectangle from collapsing to zero size.
        float w = Math.max(Math.abs(x - fixedX), 10), h = Math.max(Math.abs(y - fixedY), 10);
        if (RATIOS[mode] != null) {
            float ratio = (float) RATIOS[mode][0] / RATIOS[mode][1];
            // Only the side that is too long shrinks, so the rectangle stays inside the finger's
            // box. In mode 2 (2:3), a 300 x 300 box gives w / h = 1 > 0.667, so w becomes 200.
            if (w / h > ratio) w = h * ratio; else h = w / ratio;
        }
        // When the finger crosses the fixed corner, the rectangle grows on the other side of it.
        float left = x < fixedX ? fixedX - w : fixedX, top = y < fixedY ? fixedY - h : fixedY;
        cropRect.set(left, top, left + w, top + h);
    }
}
