/*
 * Shows one TextSticker over the picture through a matrix it shares with the sticker, so dragging
 * the view also moves the stored text. A gesture counts only when its down lands inside the text's
 * bounds, and a release after no step of more than two pixels runs onEdit.
 */
package app.zoom;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import foto.arte.widgets.DecorateView;

/**
 * A text sticker over the picture; a finger moves it, a tap opens it for editing.
 */
public class DecorTextView extends DecorateView {
    public TextSticker textData;
    public Runnable onEdit;
    public float lastX, lastY;
    public boolean moved;

    public DecorTextView(Context context, TextSticker textData) {
        super(context);
        setTextData(textData);
    }

    public TextSticker getTextData() {
        return textData;
    }

    public void setTextData(TextSticker textData) {
        this.textData = textData;
        // The sticker keeps a reference to this view's matrix object, so later drags, and EditMode
        // setting the matrix's values on restore, reach the sticker too.
        textData.matrix = matrix;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        EditMode.drawTextSticker(canvas, textData, getWidth());
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float[] point = {x, y};
            android.graphics.Matrix inverse = new android.graphics.Matrix();
            matrix.invert(inverse);
            inverse.mapPoints(point);
            // The touch goes back through the inverse matrix into the text's own coordinates;
            // returning false outside the bounds lets the gesture go to the views below.
            if (!EditMode.textBounds(textData).contains(point[0], point[1])) return false;
            moved = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            matrix.postTranslate(x - lastX, y - lastY);
            // Once any single step exceeds two pixels this stays true for the rest of the gesture,
            // so the release does not open the editor.
            moved |= Math.hypot(x - lastX, y - lastY) > 2;
            invalidate();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && !moved && onEdit != null) {
            onEdit.run();
        }
        reportTouchUp(event);
        // Kept on every handled event so each move translates by the step since the previous
        // event.
        lastX = x;
        lastY = y;
        return true;
    }
}
