/*
 * Keeps an untouched copy of the sticker's bitmap and a working copy that touch strokes change
 * through erasedCanvas. Touches are mapped from view pixels to bitmap pixels by inverting
 * drawMatrix, which chains the sticker's matrix, the window offset between the two views and the
 * pan in viewMatrix. Each finger-down pushes a snapshot onto undoStack and clears redoStack; step
 * trades snapshots between the stacks and reportUndoState tells the listener. finishErasing hands
 * a copy of the working bitmap back to the sticker.
 */
package app.zoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Erases a sticker where it stands: mode 2 erases, 3 brings back what was erased, 4 moves the
 * view instead. The brush has a size and a hardness (100 hard); undo and redo step through the
 * strokes and report whether they can.
 */
public class EraserView2 extends View {
    /**
     * Called after each finished stroke and each undo or redo: one undo call and one redo call,
     * chosen by whether that stack is empty.
     */
    public interface UndoRedoStageChangeListener {
        void onUndoEnabled();

        void onUndoDisabled();

        void onRedoEnabled();

        void onRedoDisabled();
    }

    public final StickerSource sticker;
    /**
     * Restore mode paints from this immutable copy through a shader, so erased pixels come back
     * exactly as they were.
     */
    public final Bitmap original;
    public final Bitmap erased;
    public final Canvas erasedCanvas;
    /**
     * Pan added after the sticker's own transform; only mode 4 changes it.
     */
    public final Matrix viewMatrix = new Matrix();
    /**
     * Each entry is a whole immutable copy of erased, so memory grows by one bitmap per stroke.
     */
    public final List<Bitmap> undoStack = new ArrayList<>(), redoStack = new ArrayList<>();
    public UndoRedoStageChangeListener undoListener;
    public Matrix pipMatrix;
    public View pipView;
    public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Only 3 and 4 are tested, so any other value erases.
     */
    public int mode = 2;
    /**
     * Stroke width in screen pixels; brush divides it by the drawing scale.
     */
    public int sizeEraser = 50;
    public int hardness = 50;
    /**
     * The current stroke in bitmap pixels; null between strokes, so moves without a finger-down
     * draw nothing.
     */
    public Path path;
    public float lastX, lastY;

    public EraserView2(Context context, StickerSource sticker) {
        super(context);
        this.sticker = sticker;
        original = sticker.getSavedStickerBitmap().copy(Bitmap.Config.ARGB_8888, false);
        erased = original.copy(Bitmap.Config.ARGB_8888, true);
        erasedCanvas = new Canvas(erased);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getSizeEraser() {
        return sizeEraser;
    }

    public void setSizeEraser(int size) {
        // Kept at 1 or more.
        sizeEraser = Math.max(1, size);
    }

    public int getHardness() {
        return hardness;
    }

    public void setHardnessEraser(int hardness) {
        this.hardness = hardness;
    }

    public int getBitmapAlpha() {
        return paint.getAlpha();
    }

    public void setBitmapAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidate();
    }

    /** The picture's transform, kept for the host. */
    public void setPipMatrix(Matrix matrix) {
        pipMatrix = matrix;
    }

    /** The view under the sticker, kept for the host. */
    public void setPipView(View view) {
        pipView = view;
    }

    public void setUndoRedoStageChangeListener(UndoRedoStageChangeListener listener) {
        undoListener = listener;
    }

    public void undo() {
        step(undoStack, redoStack);
    }

    public void redo() {
        step(redoStack, undoStack);
    }

    public void step(List<Bitmap> from, List<Bitmap> to) {
        if (from.isEmpty()) return;
        to.add(erased.copy(Bitmap.Config.ARGB_8888, false));
        // Clearing first matters: drawing the snapshot over the current pixels would keep pixels
        // that the snapshot has transparent.
        erased.eraseColor(0);
        // The last element is the newest snapshot.
        erasedCanvas.drawBitmap(from.remove(from.size() - 1), 0, 0, null);
        reportUndoState();
        invalidate();
    }

    public void reportUndoState() {
        if (undoListener == null) return;
        if (undoStack.isEmpty()) undoListener.onUndoDisabled(); else undoListener.onUndoEnabled();
        if (redoStack.isEmpty()) undoListener.onRedoDisabled(); else undoListener.onRedoEnabled();
    }

    /** The sticker as it has been erased. */
    public Bitmap getSourceBitmap() {
        // A copy, so later strokes don't reach the caller.
        return erased.copy(Bitmap.Config.ARGB_8888, false);
    }

    /** Ends erasing: the sticker takes the erased bitmap. */
    public void finishErasing() {
        sticker.setBitmapSticker(getSourceBitmap());
    }

    public Matrix drawMatrix() {
        // Copied, so the translation and pan below leave the sticker's own matrix alone.
        Matrix matrix = new Matrix(sticker.getStickerData().getMatrix());
        // The sticker's own layer may start elsewhere on the screen than this view.
        int[] stickerAt = new int[2], here = new int[2];
        sticker.getLocationInWindow(stickerAt);
        getLocationInWindow(here);
        // Example: sticker at (0, 100) in the window and this view at (0, 40) gives a shift of (0,
        // 60).
        matrix.postTranslate(stickerAt[0] - here[0], stickerAt[1] - here[1]);
        matrix.postConcat(viewMatrix);
        return matrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(erased, drawMatrix(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        // The move since the previous event pans the view; ACTION_DOWN only records the position
        // at the end.
        if (mode == 4) {
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) viewMatrix.postTranslate(x - lastX, y - lastY);
        } else {
            // The inverse takes the touch into bitmap pixels, so strokes land on the right pixels
            // at any scale, rotation or pan.
            Matrix inverse = new Matrix();
            drawMatrix().invert(inverse);
            float[] point = {x, y};
            inverse.mapPoints(point);
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // Snapshot before the stroke changes anything; a new stroke drops the redo
                // history.
                undoStack.add(erased.copy(Bitmap.Config.ARGB_8888, false));
                redoStack.clear();
                path = new Path();
                path.moveTo(point[0], point[1]);
            } else if (path != null) {
                path.lineTo(point[0], point[1]);
                // The whole path so far is drawn again on each move and on lift.
                erasedCanvas.drawPath(path, brush());
                // The undo state is reported only when the finger lifts.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    path = null;
                    reportUndoState();
                }
            }
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    public Paint brush() {
        Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);
        brush.setStyle(Paint.Style.STROKE);
        brush.setStrokeCap(Paint.Cap.ROUND);
        brush.setStrokeJoin(Paint.Join.ROUND);
        // mapRadius(1) gives the transform's mean scale; dividing keeps the on-screen width at
        // sizeEraser: size 50 on a sticker shown at 2x draws 25 bitmap pixels wide. The 0.01 floor
        // avoids dividing by zero.
        float scale = drawMatrix().mapRadius(1f);
        brush.setStrokeWidth(sizeEraser / Math.max(scale, 0.01f));
        // Blur radius is (100 - hardness) / 200 of the width, at least 1: width 50 at hardness 50
        // gives 12.5.
        if (hardness < 100) brush.setMaskFilter(new BlurMaskFilter(Math.max(1, brush.getStrokeWidth() * (100 - hardness) / 200f), BlurMaskFilter.Blur.NORMAL));
        if (mode == 3) {
            // The shader sits at the bitmap origin, the same space as erasedCanvas, so restored
            // pixels line up with the original.
            brush.setShader(new BitmapShader(original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        } else {
            // CLEAR makes the covered pixels transparent.
            brush.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        return brush;
    }
}
