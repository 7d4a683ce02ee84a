package app.zoom;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Space between list items: mode 1 puts it after each item of a horizontal list, mode 2 below
 * each item of a vertical one.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {
    public final int space;
    public final int mode;

    public SpacingDecoration(int space, int mode) {
        this.space = space;
        this.mode = mode;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mode == 1) outRect.right = space; else outRect.bottom = space;
    }
}
