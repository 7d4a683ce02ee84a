package collage.engine.core.draw.grid.shape;

import android.content.Context;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * The inner lines of a grid layout, which the user drags to make some cells larger and their
 * neighbours smaller. The corners are the tiles' own points, so moving a line reshapes the tiles.
 */
public class CollageCell {
    public final List<List<PointF>> cells = new ArrayList<>();
    public final int width, height;
    public final List<CollageItem> items = new ArrayList<>();
    public float radius;
    public boolean active;
    public int activeItem = -1;

    public CollageCell(Context context, ArrayList<ArrayList<PointF>> cells, int width, int height, int mode) {
        this.cells.addAll(cells);
        this.width = width;
        this.height = height;
    }

    /** Finds the lines: every x (and y) inside the square that corners share. */
    public void prepare() {
        items.clear();
        for (boolean vertical : new boolean[]{true, false}) {
            for (List<PointF> cell : cells) {
                for (PointF point : cell) {
                    float at = vertical ? point.x : point.y;
                    if (at <= 0.5f || at >= (vertical ? width : height) - 0.5f) continue;
                    CollageItem item = find(vertical, at);
                    if (item == null) items.add(item = new CollageItem(vertical));
                    if (!has(item.points, point)) item.points.add(point);
                }
            }
        }
        active = !items.isEmpty();
    }

    CollageItem find(boolean vertical, float at) {
        for (CollageItem item : items) {
            PointF first = item.points.get(0);
            if (item.vertical == vertical && Math.abs((vertical ? first.x : first.y) - at) < 0.5f) return item;
        }
        return null;
    }

    /** Moves the dragged line across itself, keeping every cell at least radius wide. */
    public void moveActiveItem(float dx, float dy) {
        if (activeItem < 0) return;
        CollageItem item = items.get(activeItem);
        float move = item.vertical ? dx : dy;
        float at = item.vertical ? item.points.get(0).x : item.points.get(0).y;
        float min = Math.max(radius, 1f);
        for (List<PointF> cell : cells) {
            if (!shares(cell, item)) continue;
            for (PointF point : cell) {
                float other = item.vertical ? point.x : point.y;
                if (Math.abs(other - at) >= 0.5f) {
                    if (other < at) move = Math.max(move, other + min - at);
                    else move = Math.min(move, other - min - at);
                }
            }
        }
        for (PointF point : item.points) {
            if (item.vertical) point.x += move;
            else point.y += move;
        }
    }

    boolean shares(List<PointF> cell, CollageItem item) {
        for (PointF point : cell) if (has(item.points, point)) return true;
        return false;
    }

    /** By identity: corners of neighbouring cells are equal but distinct points. */
    static boolean has(List<PointF> points, PointF point) {
        for (PointF p : points) if (p == point) return true;
        return false;
    }

    /** Lines that met may have parted (or met) after a move: find them again. */
    public void rebuild() {
        int active = activeItem;
        prepare();
        activeItem = Math.min(active, items.size() - 1);
    }
}
