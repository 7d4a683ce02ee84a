package foto.arte.widgets;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Preview of the brush: a circle of the brush size at its alpha, shown while a slider moves.
 */
public class CircleSizePaint extends View {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean show;
    public int size = 50;

    public CircleSizePaint(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setShow(boolean show) {
        this.show = show;
        invalidate();
    }

    public void setSize(int size) {
        this.size = size;
        invalidate();
    }

    /** 100 draws a hard edge; lower values soften it by up to the radius. */
    public void setHardness(int hardness) {
        float radius = size / 2f * (100 - hardness) / 100f;
        paint.setMaskFilter(radius > 0 ? new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL) : null);
        invalidate();
    }

    public void setAlphaPaint(int alpha) {
        paint.setAlpha(alpha);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (show) canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, size / 2f, paint);
    }
}
