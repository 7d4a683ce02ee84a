/*
 * Stand-in for the QuadFlask colour picker (com.github.QuadFlask:colorpicker), which no registry
 * here serves: a grid of swatches, hue across and lightness down, that the user taps to choose a
 * colour. Only the members that the app calls are here.
 */
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {
    public enum WHEEL_TYPE { FLOWER }

    private final int density;
    private final Paint paint = new Paint();
    private int selectedColor;
    private OnColorSelectedListener listener;

    public ColorPickerView(Context context, int density, int initialColor) {
        super(context);
        this.density = Math.max(2, density);
        selectedColor = initialColor;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    /** The swatch in column x (hue) and row y (from light to dark). */
    public int colorAt(int column, int row) {
        float[] hsv = {360f * column / density, row < density / 2 ? (row + 1f) / (density / 2f) : 1f,
                row < density / 2 ? 1f : 1f - (row - density / 2f) / (density / 2f)};
        return Color.HSVToColor(hsv);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int side = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(side, side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (float) getWidth() / density;
        for (int column = 0; column < density; column++) {
            for (int row = 0; row < density; row++) {
                paint.setColor(colorAt(column, row));
                canvas.drawRect(column * cell, row * cell, (column + 1) * cell, (row + 1) * cell, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
            int column = Math.min(density - 1, (int) (event.getX() * density / getWidth()));
            int row = Math.min(density - 1, (int) (event.getY() * density / getHeight()));
            selectedColor = colorAt(column, row);
            if (listener != null) listener.onColorSelected(selectedColor);
        }
        return true;
    }
}
