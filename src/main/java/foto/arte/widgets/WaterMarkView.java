package foto.arte.widgets;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

import foto.arte.sweet.snap.beauty.camera.R;

/**
 * The watermark over the picture: the app's name in the lower right corner of the picture (bitmap,
 * which stands at offsetX, offsetY at scale). A tap on it
 * runs onTap; in edit mode it is framed. Its text and place are what the saved picture gets.
 */
public class WaterMarkView extends View {
    public final Bitmap bitmap;
    public final float offsetX, offsetY, scale;
    public final Runnable onTap;
    public final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean showing, editMode;
    public String text;
    public final RectF area = new RectF();

    public WaterMarkView(Activity activity, Bitmap bitmap, float offsetX, float offsetY, float scale, boolean showing, Runnable onTap) {
        super(activity);
        this.bitmap = bitmap;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.scale = scale;
        this.showing = showing;
        this.onTap = onTap;
        text = activity.getString(R.string.app_name);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setPathEffect(new DashPathEffect(new float[]{8, 8}, 0));
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        setWatermarkShown(true);
    }

    public void setWatermarkShown(boolean shown) {
        showing = shown;
        invalidate();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        invalidate();
    }

    public void clearWatermark() {
        setWatermarkShown(false);
    }

    /** Places the watermark again after the view's size changed. */
    public void updateLayout() {
        float width = textPaint.measureText(text);
        float height = textPaint.getTextSize();
        float margin = 8 * getResources().getDisplayMetrics().density;
        float right = bitmap == null ? getWidth() - offsetX : offsetX + bitmap.getWidth() * scale;
        float bottom = bitmap == null ? getHeight() - offsetY : offsetY + bitmap.getHeight() * scale;
        area.set(right - width - margin, bottom - height - margin, right - margin, bottom - margin);
        invalidate();
    }

    public boolean isTextEmpty() {
        return !showing || text == null || text.isEmpty();
    }

    public String getWaterMarkText() {
        return text;
    }

    /** Where the text stands on the screen; the saved picture maps it as it maps the screen. */
    public float getWaterMarkPositionX() {
        return area.right - textPaint.measureText(text);
    }

    public float getWaterMarkPositionY() {
        return area.bottom;
    }

    public TextPaint getWaterMarkTextPaint() {
        return textPaint;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!showing) return;
        canvas.drawText(text, area.right - textPaint.measureText(text), area.bottom, textPaint);
        if (editMode) canvas.drawRect(area, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!showing || !area.contains(event.getX(), event.getY())) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_UP) onTap.run();
        return true;
    }
}
