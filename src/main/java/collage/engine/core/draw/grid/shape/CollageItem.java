package collage.engine.core.draw.grid.shape;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * A line between cells of a grid: the corners of the cells that lie on it move with it.
 */
public class CollageItem {
    public final boolean vertical;
    public final List<PointF> points = new ArrayList<>();
    public boolean locked;

    public CollageItem(boolean vertical) {
        this.vertical = vertical;
    }

    /** Whether (x, y) lies within distance of the line. */
    public boolean hitTest(float x, float y, float distance) {
        float from = Float.MAX_VALUE, to = -Float.MAX_VALUE, at = vertical ? points.get(0).x : points.get(0).y;
        for (PointF p : points) {
            from = Math.min(from, vertical ? p.y : p.x);
            to = Math.max(to, vertical ? p.y : p.x);
        }
        float along = vertical ? y : x, across = vertical ? x : y;
        return Math.abs(across - at) <= distance && along >= from - distance && along <= to + distance;
    }
}
