package app.zoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Paints on a photo. Mode 1 stamps the brush bitmaps along the finger's path, mode 2 draws a solid
 * stroke, mode 3 a neon stroke (a glow of the colour round a white core) and mode 4 a soft light
 * stroke blurred by the light radius. In eraser mode the finger removes paint. The paint lies on a
 * layer of its own over the photo; the matrix maps the photo onto the view.
 */
public class BrushCanvasView extends View {
    public interface BrushCanvasListener {
        void onBrushChanged();
    }

    public final Bitmap photo;
    public final Bitmap layer;
    public final Canvas layerCanvas;
    public Matrix matrix = new Matrix();
    public BrushCanvasListener listener;
    public List<Bitmap> bitmaps = new ArrayList<>();
    public int mode = 1;
    public boolean eraserMode;
    public int sizeBitmap = 50;
    public int alpha = 255;
    public float strokeWidthSolid = 20;
    public int eraserWidth = 50;
    public int color = Color.RED;
    public int blurRadiusLight = 20;
    public int stampIndex;
    public float lastX, lastY;

    public BrushCanvasView(Context context, Bitmap bitmap) {
        super(context);
        photo = bitmap;
        layer = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        layerCanvas = new Canvas(layer);
    }

    public void setOnBrushListener(BrushCanvasListener listener) {
        this.listener = listener;
    }

    /** The view keeps this matrix and reads it at every draw and touch, so later edits of it apply. */
    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
        invalidate();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setEraserMode(boolean eraserMode) {
        this.eraserMode = eraserMode;
    }

    public int getSizeBitmap() {
        return sizeBitmap;
    }

    public void setSizeBitmap(int size) {
        sizeBitmap = Math.max(1, size);
    }

    /** The paint's opacity as a percentage, the scale of the alpha slider. */
    public int getAlphaPaint() {
        return Math.round(alpha / 2.55f);
    }

    public void setAlphaPaint(float alpha) {
        this.alpha = Math.max(0, Math.min(255, Math.round(alpha)));
    }

    public float getStrokeWidthSolid() {
        return strokeWidthSolid;
    }

    public void setStrokeWidthSolid(int width) {
        strokeWidthSolid = Math.max(1, width);
    }

    public void setStrokeWidth(int width) {
        eraserWidth = Math.max(1, width);
    }

    public void setBitmaps(List<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setBlurRadiusLight(int radius) {
        blurRadiusLight = radius;
    }

    /** The photo with the paint on it. */
    public Bitmap getSourceBitmap() {
        Bitmap result = photo.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawBitmap(layer, 0, 0, null);
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        canvas.drawBitmap(photo, 0, 0, null);
        canvas.drawBitmap(layer, 0, 0, null);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = point[0];
                lastY = point[1];
                paintSegment(lastX, lastY, lastX, lastY);
                break;
            case MotionEvent.ACTION_MOVE:
                paintSegment(lastX, lastY, point[0], point[1]);
                lastX = point[0];
                lastY = point[1];
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null) listener.onBrushChanged();
                break;
            default:
        }
        invalidate();
        return true;
    }

    /** Paints the stretch from (x0, y0) to (x1, y1), in photo pixels, with the current tool. */
    public void paintSegment(float x0, float y0, float x1, float y1) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        if (eraserMode) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            paint.setStrokeWidth(eraserWidth);
            drawLine(paint, x0, y0, x1, y1);
            return;
        }
        paint.setColor(color);
        paint.setAlpha(alpha);
        if (mode == 1) {
            stamp(paint, x0, y0, x1, y1);
        } else if (mode == 3) {
            paint.setStrokeWidth(strokeWidthSolid);
            paint.setMaskFilter(new BlurMaskFilter(strokeWidthSolid, BlurMaskFilter.Blur.OUTER));
            drawLine(paint, x0, y0, x1, y1);
            Paint core = new Paint(Paint.ANTI_ALIAS_FLAG);
            core.setStyle(Paint.Style.STROKE);
            core.setStrokeCap(Paint.Cap.ROUND);
            core.setColor(Color.WHITE);
            core.setAlpha(alpha);
            core.setStrokeWidth(strokeWidthSolid / 2);
            drawLine(core, x0, y0, x1, y1);
        } else {
            paint.setStrokeWidth(strokeWidthSolid);
            if (mode == 4 && blurRadiusLight > 0) {
                paint.setMaskFilter(new BlurMaskFilter(blurRadiusLight, BlurMaskFilter.Blur.NORMAL));
            }
            drawLine(paint, x0, y0, x1, y1);
        }
    }

    public void drawLine(Paint paint, float x0, float y0, float x1, float y1) {
        if (x0 == x1 && y0 == y1) {
            layerCanvas.drawPoint(x0, y0, paint);
        } else {
            layerCanvas.drawLine(x0, y0, x1, y1, paint);
        }
    }

    /** Stamps the brush bitmaps in turn, sizeBitmap wide, every half size along the stretch. */
    public void stamp(Paint paint, float x0, float y0, float x1, float y1) {
        if (bitmaps.isEmpty()) return;
        float distance = (float) Math.hypot(x1 - x0, y1 - y0);
        float step = Math.max(1, sizeBitmap / 2f);
        for (float d = 0; d <= distance; d += step) {
            float t = distance == 0 ? 0 : d / distance;
            float x = x0 + (x1 - x0) * t, y = y0 + (y1 - y0) * t;
            Bitmap brush = bitmaps.get(stampIndex++ % bitmaps.size());
            float half = sizeBitmap / 2f;
            layerCanvas.drawBitmap(brush, null, new RectF(x - half, y - half, x + half, y + half), paint);
        }
    }
}
