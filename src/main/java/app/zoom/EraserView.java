/*
 * Keeps a full-size mask over the picture; compose draws the picture and then the effect layer
 * only where the mask is opaque. A touch either brushes a stroke into the mask in picture
 * coordinates or pans and pinches the view matrix. Each stroke first pushes a mask snapshot for
 * undo, and the listener is told when a stroke ends or an undo step is taken.
 */
package app.zoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.blurry.internal.Blur;
import jp.wasabeef.blurry.internal.BlurFactor;

/**
 * Brushes a mask that decides where an effect layer covers a picture. The effect is a blurred
 * copy ("blur"), a grey copy ("colorSplash") or a second bitmap; at first it covers everything.
 * Erasing takes it off, so the picture shows through; restoring paints it back. Mode 2 inverts
 * the mask: the effect shows where it is clear. While zoom is on, a finger pans and two pinch.
 */
public class EraserView extends View {
    public final Bitmap picture;
    public Bitmap effect;
    public final boolean blurMode;
    /**
     * Opaque where the effect shows (mode 2 inverts this). It starts all black, so at first the
     * effect covers the whole picture.
     */
    public final Bitmap mask;
    public final Canvas maskCanvas;
    public final Matrix matrix = new Matrix();
    /**
     * Mask snapshots with the newest last.
     */
    public final List<Bitmap> undoStack = new ArrayList<>(), redoStack = new ArrayList<>();
    public ToolHostListener undoStateListener;
    public ScaleGestureDetector scaleDetector;
    /**
     * 2 inverts the mask in getMaskBitmap; any other value uses the mask as it is.
     */
    public int mode = 1;
    public boolean drawing = true;
    /**
     * False erases the mask along a stroke; true paints it back.
     */
    public boolean restore;
    public int strokeWidth = 50;
    public int hardness = 50;
    public float scale = 1, translateX, translateY;
    public Path path;
    public float lastX, lastY;

    public EraserView(Context context, Bitmap bitmap, boolean blurMode) {
        // The blur constructor passes no effect and builds it right after with the strongest blur;
        // false makes a grey copy instead.
        this(context, bitmap, blurMode ? null : grey(bitmap), blurMode);
        if (blurMode) setBlurBitmap(100);
    }

    public EraserView(Context context, Bitmap bitmap, Bitmap second) {
        // The second bitmap is scaled to the picture's size, so the mask, the picture and the
        // effect line up pixel for pixel.
        this(context, bitmap, Bitmap.createScaledBitmap(second, bitmap.getWidth(), bitmap.getHeight(), true), false);
    }

    private EraserView(Context context, Bitmap bitmap, Bitmap effect, boolean blurMode) {
        super(context);
        picture = bitmap;
        this.effect = effect;
        this.blurMode = blurMode;
        mask = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        mask.eraseColor(Color.BLACK);
        maskCanvas = new Canvas(mask);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                invalidate();
                return true;
            }
        });
    }

    public static Bitmap grey(Bitmap bitmap) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    public void setOnUndoStateListener(ToolHostListener listener) {
        undoStateListener = listener;
    }

    public UndoRedoListener getOnUndoClick() {
        return new UndoRedoListener() {
            @Override
            public void onUndo() {
                step(undoStack, redoStack);
            }

            @Override
            public void onRedo() {
                step(redoStack, undoStack);
            }
        };
    }

    /** Puts the mask back to the last state in from, keeping the present one in to. */
    public void step(List<Bitmap> from, List<Bitmap> to) {
        if (from.isEmpty()) return;
        // The present mask goes onto the other stack first, so this step can itself be reversed.
        to.add(mask.copy(Bitmap.Config.ARGB_8888, true));
        Bitmap previous = from.remove(from.size() - 1);
        // Clearing first makes the snapshot replace the mask, transparent parts included; drawing
        // straight over the old mask would only add to it.
        mask.eraseColor(Color.TRANSPARENT);
        maskCanvas.drawBitmap(previous, 0, 0, null);
        reportUndoState();
        invalidate();
    }

    public void reportUndoState() {
        if (undoStateListener != null) {
            undoStateListener.setUndoEnabled(!undoStack.isEmpty());
            undoStateListener.setRedoEnabled(!redoStack.isEmpty());
        }
    }

    public void setStrokeWidth(int width) {
        strokeWidth = Math.max(1, width);
    }

    /** The brush edge: 100 is hard, lower values soften it. */
    public void setBlurRadius(int hardness) {
        this.hardness = hardness;
    }

    /** Blurs the effect layer again with radius (0-100, relative to the picture's size). */
    public void setBlurBitmap(int radius) {
        if (!blurMode) return;
        BlurFactor factor = new BlurFactor();
        factor.width = picture.getWidth();
        factor.height = picture.getHeight();
        // Scaled by the picture's larger side: radius 100 on a 2000 px picture gives 200.
        factor.radius = Math.max(1, radius * Math.max(picture.getWidth(), picture.getHeight()) / 1000);
        factor.sampling = 2;
        effect = Blur.of(getContext(), picture, factor);
        invalidate();
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    /** True while the finger brushes; false turns the finger to pan and pinch. */
    public void setStateZoom(boolean drawing) {
        this.drawing = drawing;
    }

    public void setRestore(boolean restore) {
        this.restore = restore;
    }

    public void setScale(float scale) {
        this.scale = scale;
        updateMatrix();
    }

    public void setTranslate(float x) {
        translateX = x;
        updateMatrix();
    }

    public void setCavasMatrix(float y) {
        translateY = y;
        updateMatrix();
    }

    public void updateMatrix() {
        // The matrix is rebuilt from scale and translation alone, so any pinch or pan made by
        // touch is replaced. With scale 2 and translateX 50, picture point (10, 0) shows at (70,
        // 0).
        matrix.setScale(scale, scale);
        matrix.postTranslate(translateX, translateY);
        invalidate();
    }

    /** Opaque where the effect covers the picture. */
    public Bitmap getMaskBitmap() {
        Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        if (mode == 2) {
            // DST_OUT keeps black only where the mask is clear, giving each pixel an alpha of 1
            // minus the mask's alpha.
            canvas.drawColor(Color.BLACK);
            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            canvas.drawBitmap(mask, 0, 0, paint);
        } else {
            canvas.drawBitmap(mask, 0, 0, null);
        }
        return result;
    }

    /** The picture with the effect where the mask lets it through. */
    public Bitmap getOriginalBitmap() {
        Bitmap result = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        compose(new Canvas(result));
        return result;
    }

    public void compose(Canvas canvas) {
        canvas.drawBitmap(picture, 0, 0, null);
        // The effect goes into its own layer so DST_IN trims only the effect, not the picture
        // under it; soft mask edges blend the two.
        int layer = canvas.saveLayer(0, 0, picture.getWidth(), picture.getHeight(), null);
        canvas.drawBitmap(effect, 0, 0, null);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(getMaskBitmap(), 0, 0, paint);
        canvas.restoreToCount(layer);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        compose(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!drawing) {
            scaleDetector.onTouchEvent(event);
            // With zoom on, one finger pans by the step since the last event, while the detector
            // turns two fingers into scaling around their focus.
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
                matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                invalidate();
            }
            lastX = event.getX();
            lastY = event.getY();
            return true;
        }
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {event.getX(), event.getY()};
        // Strokes are stored in picture pixels, whatever the zoom.
        inverse.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                undoStack.add(mask.copy(Bitmap.Config.ARGB_8888, true));
                // Only the last ten snapshots are kept, and a new stroke empties redo.
                if (undoStack.size() > 10) undoStack.remove(0);
                redoStack.clear();
                path = new Path();
                path.moveTo(point[0], point[1]);
                // The zero-length first segment makes a tap leave a round dot.
                path.lineTo(point[0], point[1]);
                break;
            case MotionEvent.ACTION_MOVE:
                if (path != null) path.lineTo(point[0], point[1]);
                break;
            default:
                // Any action other than down or move, such as up or cancel, draws the finished
                // path and ends the stroke.
                if (path != null) {
                    maskCanvas.drawPath(path, brush());
                    path = null;
                    reportUndoState();
                }
        }
        if (path != null) {
            // While a stroke is open, the whole path so far is drawn into the mask on every event,
            // so the picture changes under the finger.
            maskCanvas.drawPath(path, brush());
        }
        invalidate();
        return true;
    }

    /**
     * Erasing clears the mask (restoring fills it) along the stroke. In mode 2 the mask shows
     * inverted, and the panel swaps its eraser and redraw buttons to match.
     */
    public Paint brush() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(Color.BLACK);
        // CLEAR removes mask alpha along the stroke; without it, the opaque black paint fills the
        // mask back in.
        if (!restore) paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        if (hardness < 100) {
            // The blur radius is strokeWidth times (100 - hardness) / 200: width 50 at hardness 50
            // gives 12.5. A hardness of 100 or more leaves a hard edge.
            paint.setMaskFilter(new BlurMaskFilter(Math.max(1, strokeWidth * (100 - hardness) / 200f), BlurMaskFilter.Blur.NORMAL));
        }
        return paint;
    }

    public void release() {
        mask.recycle();
        for (Bitmap bitmap : undoStack) bitmap.recycle();
        for (Bitmap bitmap : redoStack) bitmap.recycle();
        // Both stacks are emptied, so a later undo or redo step finds nothing to restore.
        undoStack.clear();
        redoStack.clear();
    }
}
