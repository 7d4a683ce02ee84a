/*
 * The view's width is split evenly among the colours. onDraw fills a circle in the middle of each
 * slot and draws a grey ring around every swatch whose colour equals selectedColor. When the
 * finger lifts, the slot under it becomes the selection and the listener gets its colour.
 */
package foto.arte.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import pic.app.feature.ColorChangedListener;

/**
 * A row of colour swatches; a tap picks one, which is drawn with a ring.
 */
public class ColorListPicker extends View {
    public int[] colors = {};
    public int selectedColor;
    public ColorChangedListener listener;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorListPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public void setOnColorChangedListener(ColorChangedListener listener) {
        this.listener = listener;
    }

    float swatch() {
        // With no colours the slot width is 0. onTouchEvent checks the length before dividing by
        // it.
        return colors.length == 0 ? 0 : (float) getWidth() / colors.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius fits the smaller of the slot width and the view height, less a margin of 4,
        // which leaves room for the ring drawn at radius + 2.
        float size = swatch(), radius = Math.min(size, getHeight()) / 2f - 4;
        for (int i = 0; i < colors.length; i++) {
            float cx = size * i + size / 2f, cy = getHeight() / 2f;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colors[i]);
            canvas.drawCircle(cx, cy, radius, paint);
            // The selection is matched by colour value, so if a colour appears twice, both
            // swatches get the ring.
            if (colors[i] == selectedColor) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(3);
                paint.setColor(0xFF808080);
                canvas.drawCircle(cx, cy, radius + 2, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && colors.length > 0) {
            // x divided by the slot width gives the slot: 5 colours on a 300-wide view make slots
            // 60 wide, so x = 130 is slot 2. The clamp keeps a lift at or past an edge on the
            // nearest slot.
            int index = Math.max(0, Math.min(colors.length - 1, (int) (event.getX() / swatch())));
            setSelectedColor(colors[index]);
            if (listener != null) listener.onColorChanged(colors[index]);
        }
        // Returning true for every action keeps the rest of the gesture coming to this view, so
        // ACTION_UP arrives here.
        return true;
    }
}
