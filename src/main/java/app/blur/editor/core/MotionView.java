/*
 * Touches first build a lasso path and a parallel point list in photo pixels. On ACTION_UP,
 * cropSelection masks the photo with the closed path into croppedBitmap, sets a default offset and
 * calls the listener. After that, touches only move the offset. onDraw and createResultBitmap
 * share drawMotion, so the screen and the saved bitmap render the copies the same way.
 */
package app.blur.editor.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The motion effect. The first stroke encircles a region of the photo; the region is then drawn
 * again imageCount times, fading, along the motion from its place to where a later drag ends
 * (half its width to the left until then). The region itself stays on top.
 */
public class MotionView extends View {
    public interface Listener {
        void showEraserControls();
    }

    public final Bitmap source;
    public final Listener listener;
    /**
     * Holds the same points as the lasso path, with coordinates truncated to ints.
     */
    public final List<Point> points = new ArrayList<>();
    public final Path lasso = new Path();
    public final Paint lassoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Bitmap croppedBitmap;
    /**
     * The top-left of the lasso bounds, truncated to whole pixels; the region is drawn here.
     */
    public int boundLeft, boundTop;
    /**
     * The offset of the farthest copy from the region. Copy i of imageCount sits at the offset
     * times i/imageCount.
     */
    public float motionX, motionY;
    /**
     * The finger position minus the offset at ACTION_DOWN, so a drag moves the offset by the
     * finger's travel without a jump.
     */
    public float dragStartX, dragStartY;
    /**
     * Zero or a negative value makes the loop in drawMotion skip, so only the region is drawn,
     * with no copies.
     */
    public int imageCount = 5;

    public MotionView(Context context, Bitmap bitmap, Listener listener) {
        super(context);
        source = bitmap;
        this.listener = listener;
        lassoPaint.setStyle(Paint.Style.STROKE);
        lassoPaint.setStrokeWidth(4);
        lassoPaint.setColor(Color.WHITE);
    }

    public boolean hasSelection() {
        return croppedBitmap != null;
    }

    public Bitmap getCroppedBitmap() {
        return croppedBitmap;
    }

    public void setCroppedBitmap(Bitmap bitmap) {
        croppedBitmap = bitmap;
        invalidate();
    }

    public List<Point> getPointsList() {
        return points;
    }

    public ArrayList<Point> getListPoint() {
        return new ArrayList<>(points);
    }

    public int getBoundLeft() {
        return boundLeft;
    }

    public int getBoundTop() {
        return boundTop;
    }

    public void setImageCount(int count) {
        imageCount = count;
        invalidate();
    }

    public void reset() {
        points.clear();
        lasso.reset();
        croppedBitmap = null;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view is sized exactly to the photo whatever the specs, so touch coordinates are
        // photo pixels.
        setMeasuredDimension(source.getWidth(), source.getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clamped to the photo, e.g. on a 1080-wide photo x = 1200 becomes 1079.
        float x = Math.max(0, Math.min(source.getWidth() - 1, event.getX()));
        float y = Math.max(0, Math.min(source.getHeight() - 1, event.getY()));
        if (hasSelection()) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                dragStartX = x - motionX;
                dragStartY = y - motionY;
            } else {
                // Every action other than DOWN, including MOVE, UP and CANCEL, moves the offset.
                motionX = x - dragStartX;
                motionY = y - dragStartY;
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A new stroke drops any unfinished lasso.
            points.clear();
            lasso.reset();
            lasso.moveTo(x, y);
            points.add(new Point((int) x, (int) y));
        } else {
            lasso.lineTo(x, y);
            points.add(new Point((int) x, (int) y));
            // Only UP crops. MOVE and CANCEL just extend the path.
            if (event.getActionMasked() == MotionEvent.ACTION_UP) cropSelection();
        }
        invalidate();
        return true;
    }

    /** Cuts the encircled region out of the photo; fewer than three points select nothing. */
    public void cropSelection() {
        if (points.size() < 3) {
            reset();
            return;
        }
        // Closing joins the last point back to the first, so the fill covers the encircled area.
        lasso.close();
        RectF bounds = new RectF();
        lasso.computeBounds(bounds, true);
        boundLeft = (int) bounds.left;
        boundTop = (int) bounds.top;
        // Ceil and the minimum of 1 give a valid bitmap even for a thin region, e.g. a width of
        // 40.5 gives 41 pixels.
        Bitmap region = Bitmap.createBitmap(Math.max(1, (int) Math.ceil(bounds.width())), Math.max(1, (int) Math.ceil(bounds.height())), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(region);
        // Shifts the drawing so the photo pixel at (boundLeft, boundTop) lands at the bitmap's
        // origin.
        canvas.translate(-boundLeft, -boundTop);
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawPath(lasso, fill);
        // The filled path acts as a mask: SRC_IN keeps photo pixels only where the path was
        // painted, including its anti-aliased edge.
        fill.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, 0, 0, fill);
        croppedBitmap = region;
        // The default offset is half the region's width to the left, e.g. -100 for a region 200
        // wide.
        motionX = -region.getWidth() / 2f;
        motionY = 0;
        // Called synchronously from the ACTION_UP touch event.
        listener.showEraserControls();
    }

    /** The photo with the region's fading copies and the region on top. */
    public Bitmap createResultBitmap() {
        // Drawing goes onto a mutable copy, so source is left unchanged. A selection must exist,
        // because drawMotion draws croppedBitmap.
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        drawMotion(new Canvas(result));
        return result;
    }

    public void drawMotion(Canvas canvas) {
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // Runs from farthest to nearest, so nearer copies paint over farther ones. With 5 images,
        // i = 5 gives alpha 40 and i = 1 gives 200*0.8+40 = 200.
        for (int i = imageCount; i >= 1; i--) {
            float t = (float) i / imageCount;
            paint.setAlpha((int) (200 * (1 - t) + 40));
            canvas.drawBitmap(croppedBitmap, boundLeft + motionX * t, boundTop + motionY * t, paint);
        }
        // The region is drawn at full opacity over all the copies.
        canvas.drawBitmap(croppedBitmap, boundLeft, boundTop, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(source, 0, 0, null);
        if (hasSelection()) {
            drawMotion(canvas);
        } else {
            canvas.drawPath(lasso, lassoPaint);
        }
    }
}
