package foto.arte.widgets;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import collage.common.app.lib.graphics.decorate.DecorateItem;
import collage.common.app.lib.graphics.decorate.DecorateMatrix;

/**
 * A decoration over a picture (a sticker or a text): it has a transform of its own and tells its
 * listener, when the finger lifts, where it was left.
 */
public class DecorateView extends View {
    public interface TouchUpListener {
        void onTouchUp(DecorateItem item);
    }

    public interface OnTouchUpListener extends TouchUpListener {
    }

    public interface OnDecorateViewTouchUpListener extends TouchUpListener {
    }

    public final Matrix matrix = new Matrix();
    public final DecorateItem data = new DecorateItem(matrix);
    public TouchUpListener touchUpListener;

    public DecorateView(Context context) {
        super(context);
    }

    public void setOnDecorateViewTouchUp(TouchUpListener listener) {
        touchUpListener = listener;
    }

    public DecorateItem getData() {
        return data;
    }

    public void setMatrix(DecorateMatrix matrix) {
        this.matrix.set(matrix);
        invalidate();
    }

    /** Subclasses call this at the end of every gesture. */
    public void reportTouchUp(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && touchUpListener != null) touchUpListener.onTouchUp(data);
    }
}
