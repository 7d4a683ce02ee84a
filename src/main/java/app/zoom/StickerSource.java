/*
 * Shows a bitmap through matrix: refresh derives it from colorBitmap or sourceBitmap, blurring it
 * and then drawing a trail of eight shifted and zoomed copies. On finger-down a touch hits the
 * delete handle, the zoom handle, the body or nothing; moves then translate the sticker or turn
 * and scale it about its bounds' centre. Lifting after an unmoved body drag on an already selected
 * sticker starts edit mode, and setViewSelected(false) ends it. A long press offers a copy through
 * onDuplicate.
 */
package app.zoom;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.core.sticker.StickerData;

import foto.arte.widgets.DecorateView;

import jp.wasabeef.blurry.internal.Blur;
import jp.wasabeef.blurry.internal.BlurFactor;

/**
 * A bitmap sticker over the picture. A finger moves it, the zoom handle scales and turns it, the
 * delete handle removes it; a tap on it while it is selected opens its edit tools, which close when
 * it is let go (a tap elsewhere), a long press duplicates it. Its effects (opacity, blur, motion
 * blur, focal zoom, a colour version) are drawn into the bitmap it shows and saves.
 */
public class StickerSource extends DecorateView {
    /**
     * onDuplicate gets copies of a bitmap and the matrix; the start and end calls bracket one edit
     * session.
     */
    public interface StickerViewEditModeListener {
        void onDuplicate(Bitmap bitmap, Matrix matrix);

        void onEditModeStarted(StickerSource stickerView);

        void onEditModeEnded(StickerSource stickerView);
    }

    /** Told when a decoration is selected, so the others can let go. */
    public interface SelectedListener {
        void onSelected(DecorateView view);
    }

    /**
     * The base picture; the effects never change it.
     */
    public Bitmap sourceBitmap;
    /**
     * Used instead of sourceBitmap as refresh's base when not null.
     */
    public Bitmap colorBitmap;
    /**
     * Rebuilt by refresh; this is what onDraw shows and getSavedStickerBitmap returns.
     */
    public Bitmap bitmap;
    public final Bitmap deleteIcon, zoomIcon;
    public final String key, filePath;
    public final Paint stickerPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Built around the same matrix; onDraw offsets the bitmap by its x and y.
     */
    public final StickerData stickerPoint = new StickerData(matrix);
    public final GestureDetector gestures;
    public View container;
    public boolean selected, editing;
    /**
     * -1 until set; only stored and returned.
     */
    public int colorStickerIndex = -1;
    public float blur, motionBlurDistance, motionBlurAngle;
    public int focalZoomHorizontal, focalZoomVertical;
    public SelectedListener selectedListener;
    public StickerViewEditModeListener editModeListener;
    /**
     * Set once a matrix is given or the first placement is made, so onSizeChanged centres the
     * sticker only once.
     */
    public boolean placed;
    /**
     * 0 none, 1 move the body, 2 turn and scale from the zoom handle.
     */
    public int dragMode;
    /**
     * startAngle and startDistance hold the previous event's angle and distance from the centre,
     * so each move applies only the change.
     */
    public float lastX, lastY, startAngle, startDistance;
    /**
     * wasSelected is the state before this finger-down; moved turns true once one step between
     * events exceeds 2 pixels.
     */
    public boolean wasSelected, moved;

    public StickerSource(Activity activity, Bitmap bitmap, Object unused, Bitmap deleteIcon, Bitmap zoomIcon, String key, String filePath) {
        super(activity);
        this.sourceBitmap = bitmap;
        this.bitmap = bitmap;
        this.deleteIcon = deleteIcon;
        this.zoomIcon = zoomIcon;
        this.key = key;
        this.filePath = filePath;
        borderPaint.setStyle(Paint.Style.STROKE);
        // 2 density-independent pixels.
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.WHITE);
        gestures = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                // Here bitmap is the constructor's argument, not the field, so the copy has none
                // of the effects added later; the matrix is copied as it is at the long press.
                if (editModeListener != null) editModeListener.onDuplicate(bitmap.copy(Bitmap.Config.ARGB_8888, false), new Matrix(matrix));
            }
        });
    }

    public void setTextAndStickerSelectedListner(SelectedListener listener) {
        selectedListener = listener;
    }

    public void setStickerViewEditModeListener(StickerViewEditModeListener listener) {
        editModeListener = listener;
    }

    public void setMatix(Matrix matrix) {
        // Values are copied into the existing matrix, which stickerPoint was built around.
        this.matrix.set(matrix);
        placed = true;
        invalidate();
    }

    public StickerData getStickerData() {
        return stickerPoint;
    }

    public Bitmap getSavedStickerBitmap() {
        return bitmap;
    }

    public void setViewSelected(boolean selected) {
        this.selected = selected;
        // Letting go of a sticker that is being edited ends its editing.
        if (!selected && editing) commitEdit();
        invalidate();
    }

    public boolean isViewSelected() {
        return selected;
    }

    /** Ends the editing that a tap started. */
    public void commitEdit() {
        // Cleared before the listener is called.
        editing = false;
        if (editModeListener != null) editModeListener.onEditModeEnded(this);
    }

    public void setBitmapSticker(Bitmap bitmap) {
        // A new base drops the colour version, and the effects are drawn again on the new one.
        sourceBitmap = bitmap;
        colorBitmap = null;
        refresh();
    }

    public void setStickerSource(Bitmap bitmap) {
        setBitmapSticker(bitmap);
    }

    public void setColorBitmap(Bitmap bitmap) {
        // Passing the source bitmap itself clears the colour version.
        colorBitmap = bitmap == sourceBitmap ? null : bitmap;
        refresh();
    }

    public int getColorStickerIndex() {
        return colorStickerIndex;
    }

    public void setColorStickerIndex(int index) {
        colorStickerIndex = index;
    }

    public int getBitmapAlpha() {
        return stickerPaint.getAlpha();
    }

    public void setBitmapAlpha(int alpha) {
        // Opacity is applied by the paint at draw time, not baked into bitmap.
        stickerPaint.setAlpha(alpha);
        invalidate();
    }

    public float getBlurSticker() {
        return blur;
    }

    public int getFocalZoomHorizontal() {
        return focalZoomHorizontal;
    }

    public int getFocalZoomVertical() {
        return focalZoomVertical;
    }

    public float getMotionBlurDistance() {
        return motionBlurDistance;
    }

    public float getMotionBlurAngle() {
        return motionBlurAngle;
    }

    /** Sets the effects: blur radius, motion blur distance and angle (degrees), focal zoom (0-100 each way). */
    public void updateSticker(float blur, float motionDistance, int motionAngle, int focalHorizontal, int focalVertical) {
        this.blur = blur;
        motionBlurDistance = motionDistance;
        motionBlurAngle = motionAngle;
        focalZoomHorizontal = focalHorizontal;
        focalZoomVertical = focalVertical;
        refresh();
    }

    public void applyTransform(float blur, float motionDistance, int motionAngle, int focalHorizontal, int focalVertical) {
        updateSticker(blur, motionDistance, motionAngle, focalHorizontal, focalVertical);
    }

    /** Draws the effects again into the shown bitmap. */
    public void refresh() {
        // Each run starts from the base, never from bitmap, so repeated calls don't stack effects.
        Bitmap base = colorBitmap != null ? colorBitmap : sourceBitmap;
        Bitmap result = base;
        if (blur > 0) {
            BlurFactor factor = new BlurFactor();
            factor.width = base.getWidth();
            factor.height = base.getHeight();
            // The radius is cut to a whole number.
            factor.radius = (int) blur;
            result = Blur.of(getContext(), base, factor);
        }
        // One pass of copies serves both motion blur and focal zoom.
        if (motionBlurDistance > 0 || focalZoomHorizontal > 0 || focalZoomVertical > 0) {
            // The trail has the base's size, so copies moved or zoomed past its edge are cut off.
            Bitmap trail = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(trail);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            double angle = Math.toRadians(motionBlurAngle);
            // Copies go farthest first with alpha 255 / (i + 1): 28 for the farthest, 127 for the
            // nearest; the unshifted picture is drawn last at full strength.
            for (int i = 8; i >= 1; i--) {
                paint.setAlpha(255 / (i + 1));
                Matrix step = new Matrix();
                float t = i / 8f;
                // Shift is t times the distance along the angle: distance 40 at 90 degrees puts
                // the farthest copy 40 pixels down.
                step.postTranslate((float) (Math.cos(angle) * motionBlurDistance * t), (float) (Math.sin(angle) * motionBlurDistance * t));
                // Zoom reaches 1 + (h + v) / 400 at t = 1: both at 100 gives 1.5. The pivot lies
                // at h percent of the width and v percent of the height.
                float zoom = 1 + t * (focalZoomHorizontal + focalZoomVertical) / 400f;
                step.postScale(zoom, zoom, base.getWidth() * focalZoomHorizontal / 100f, base.getHeight() * focalZoomVertical / 100f);
                canvas.drawBitmap(result, step, paint);
            }
            canvas.drawBitmap(result, 0, 0, null);
            result = trail;
        }
        // Without any effect this is the base itself.
        bitmap = result;
        invalidate();
    }

    public void rotate(float degrees) {
        RectF bounds = bounds();
        // Turns about the centre of the on-screen bounds.
        matrix.postRotate(degrees, bounds.centerX(), bounds.centerY());
        invalidate();
    }

    public void flip() {
        RectF bounds = bounds();
        // Mirrors left to right in view space, about the centre.
        matrix.postScale(-1, 1, bounds.centerX(), bounds.centerY());
        invalidate();
    }

    public RectF bounds() {
        // The axis-aligned box of the transformed bitmap in view pixels.
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(bounds);
        return bounds;
    }

    public float[] corner(float x, float y) {
        float[] point = {x, y};
        matrix.mapPoints(point);
        return point;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!placed && w > 0) {
            // First placement: the larger side takes at most half the view's width and is never
            // enlarged, then centred. An 800-pixel bitmap in a 1080-wide view gets min(1, 540 /
            // 800) = 0.675.
            float scale = Math.min(1f, w / 2f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            matrix.setScale(scale, scale);
            matrix.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
            placed = true;
        }
        // Taken from the parent on the first size change that finds it unset.
        if (container == null && getParent() instanceof ViewGroup) container = (View) getParent();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        canvas.drawBitmap(bitmap, stickerPoint.x, stickerPoint.y, stickerPaint);
        canvas.restore();
        if (selected) {
            // Corners in order top-left, top-right, bottom-right, bottom-left; each line joins a
            // corner to the next, wrapping through % 8.
            float[] box = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
            matrix.mapPoints(box);
            for (int i = 0; i < 8; i += 2) canvas.drawLine(box[i], box[i + 1], box[(i + 2) % 8], box[(i + 3) % 8], borderPaint);
            // Delete sits on the top-left corner and zoom on the bottom-right, the same corners
            // onTouchEvent tests.
            if (deleteIcon != null) canvas.drawBitmap(deleteIcon, box[0] - deleteIcon.getWidth() / 2f, box[1] - deleteIcon.getHeight() / 2f, null);
            if (zoomIcon != null) canvas.drawBitmap(zoomIcon, box[4] - zoomIcon.getWidth() / 2f, box[5] - zoomIcon.getHeight() / 2f, null);
        }
    }

    public boolean near(float[] point, float x, float y, Bitmap icon) {
        // Half-width of the square hit area: the icon's larger side, or 24 density-independent
        // pixels without an icon.
        float reach = icon == null ? 24 * getResources().getDisplayMetrics().density : Math.max(icon.getWidth(), icon.getHeight());
        return Math.abs(point[0] - x) < reach && Math.abs(point[1] - y) < reach;
    }

    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        // The test runs in bitmap pixels through the inverse, so it follows rotation and scale.
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        // Bounds are taken before any change in this event and serve as the pivot.
        RectF bounds = bounds();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The handles only work while the sticker is selected.
                if (selected && near(corner(0, 0), x, y, deleteIcon)) {
                    ((ViewGroup) getParent()).removeView(this);
                    return true;
                }
                if (selected && near(corner(bitmap.getWidth(), bitmap.getHeight()), x, y, zoomIcon)) {
                    dragMode = 2;
                    // Angle and distance from the centre at touch-down are the first move's
                    // reference.
                    startAngle = (float) Math.toDegrees(Math.atan2(y - bounds.centerY(), x - bounds.centerX()));
                    startDistance = (float) Math.hypot(x - bounds.centerX(), y - bounds.centerY());
                } else if (contains(x, y)) {
                    dragMode = 1;
                } else {
                    // A finger down elsewhere lets the sticker go.
                    if (selected) setViewSelected(false);
                    // Returning false on finger-down means this view gets no more of this gesture,
                    // so touches pass on to views below.
                    return false;
                }
                // Recorded before selecting, so a first tap only selects and a later tap starts
                // editing.
                wasSelected = selected;
                moved = false;
                setViewSelected(true);
                if (selectedListener != null) selectedListener.onSelected(this);
                break;
            case MotionEvent.ACTION_MOVE:
                // Once true, moved stays true until the next finger-down.
                moved |= Math.hypot(x - lastX, y - lastY) > 2;
                if (dragMode == 1) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (dragMode == 2) {
                    float angle = (float) Math.toDegrees(Math.atan2(y - bounds.centerY(), x - bounds.centerX()));
                    float distance = (float) Math.hypot(x - bounds.centerX(), y - bounds.centerY());
                    // Turns by the change in angle and scales by the distance ratio: a finger
                    // going from 100 to 150 pixels from the centre scales by 1.5.
                    matrix.postRotate(angle - startAngle, bounds.centerX(), bounds.centerY());
                    if (startDistance > 0) matrix.postScale(distance / startDistance, distance / startDistance, bounds.centerX(), bounds.centerY());
                    startAngle = angle;
                    startDistance = distance;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Editing starts only after an unmoved body drag on a sticker that was already
                // selected.
                if (dragMode == 1 && wasSelected && !moved && editModeListener != null) {
                    editing = true;
                    editModeListener.onEditModeStarted(this);
                }
                dragMode = 0;
                break;
            default:
        }
        // The detector sees every event, finger-down included, which the long press needs.
        gestures.onTouchEvent(event);
        reportTouchUp(event);
        // Stored after each event so the next move measures from here.
        lastX = x;
        lastY = y;
        return true;
    }
}
