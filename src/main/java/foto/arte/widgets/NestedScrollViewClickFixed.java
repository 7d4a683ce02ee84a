/*
 * Wraps a NestedScrollView so that a flag can stop it from taking touches, and passes every scroll
 * change to one listener. While scrollingEnabled is false, both touch methods return false without
 * reaching the parent, so the view doesn't scroll by finger and its children keep the touches;
 * scroll changes made in code still reach the listener.
 */
package foto.arte.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

/**
 * A NestedScrollView whose scrolling can be switched off and that reports its scroll changes.
 */
public class NestedScrollViewClickFixed extends NestedScrollView {
    public interface ScrollChangeListener {
        void onScrollChange(NestedScrollViewClickFixed view, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    public boolean scrollingEnabled = true;
    public ScrollChangeListener scrollChangeListener;

    public NestedScrollViewClickFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollingEnabled(boolean enabled) {
        scrollingEnabled = enabled;
    }

    public void setOnScrollChangeListener(ScrollChangeListener listener) {
        scrollChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
        if (scrollChangeListener != null) scrollChangeListener.onScrollChange(this, scrollX, scrollY, oldScrollX, oldScrollY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The && stops early: with scrolling off, the parent's interception never runs, so a drag
        // is never taken from the children.
        return scrollingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return scrollingEnabled && super.onTouchEvent(event);
    }
}
