/*
 * Builds the collage templates for 1 to 9 photos as lists of cells inside a width x height area.
 * create clamps the count, takes fractional cells from grids or scrapbooks, scales each {left,
 * top, right, bottom} into four corners (top-left, top-right, bottom-right, bottom-left) and
 * records which sides lie on the outer border. The static block counts the grid templates for each
 * count once, at class load, by calling grids. The helpers columns, rows and join only build
 * fraction arrays and keep no state.
 */
package lib.collage.core.grid.frame.template;

import android.content.Context;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * The collage templates for a number of photos, each a list of cells given by their corners in a
 * w x h square: columns, rows, a grid, and one large cell beside or above the others. Scrapbook
 * templates place smaller, overlapping photos across the page.
 */
public class CollageLayouts {
    public static final int MAX_PHOTOS = 9;
    /** For each photo count (index count - 1), one entry per template: its number in the list. */
    public static int[][] layoutsByCount = new int[MAX_PHOTOS][];

    static {
        // For count 1, grids gives only the single column, so the entry is {0}. For count 2 it
        // gives {0, 1}. For count 4 it gives columns, rows, a 2 x 2 grid and two big-cell layouts,
        // so the entry is {0, 1, 2, 3, 4}.
        for (int count = 1; count <= MAX_PHOTOS; count++) {
            int[] numbers = new int[grids(count).size()];
            for (int i = 0; i < numbers.length; i++) numbers[i] = i;
            layoutsByCount[count - 1] = numbers;
        }
    }

    public final List<Template> templates = new ArrayList<>();

    public static class Template {
        public final List<PointF[]> points = new ArrayList<>();
        public final List<PaddingEntry> paddings = new ArrayList<>();
        public int pattern;
        public int selectedIndex = -1;
        /** Per cell: which of its left, top, right and bottom sides lie on the outer border (1) or inside (0). */
        public final List<int[]> corners = new ArrayList<>();

        public boolean isShaped() {
            return false;
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }

        public int[] getCorners(int index) {
            return corners.get(index);
        }
    }

    public static CollageLayouts create(Context context, int count, int width, int height, boolean scrapbook) {
        CollageLayouts layouts = new CollageLayouts();
        // A count of 0 or less becomes 1, and 12 becomes 9.
        count = Math.max(1, Math.min(count, MAX_PHOTOS));
        for (float[][] cells : scrapbook ? scrapbooks(count) : grids(count)) {
            Template template = new Template();
            for (float[] cell : cells) {
                template.points.add(new PointF[]{new PointF(cell[0] * width, cell[1] * height), new PointF(cell[2] * width, cell[1] * height),
                        new PointF(cell[2] * width, cell[3] * height), new PointF(cell[0] * width, cell[3] * height)});
                // The checks are exact float compares, and they hold for grid edges because, for
                // example, 1 * 3 / 3 is exactly 1. Scrapbook cells span 0.05 to 0.95, so every one
                // of their flags is 0.
                template.corners.add(new int[]{cell[0] == 0 ? 1 : 0, cell[1] == 0 ? 1 : 0, cell[2] == 1 ? 1 : 0, cell[3] == 1 ? 1 : 0});
            }
            // The first cell counts as the main tile when its area exceeds 1.5 times the second's.
            // With the half-left layout for 3 photos, 0.5 > 1.5 * 0.25, so the index is 0. Equal
            // columns keep -1.
            if (cells.length > 1 && area(cells[0]) > 1.5f * area(cells[1])) template.selectedIndex = 0;
            layouts.templates.add(template);
        }
        return layouts;
    }

    static float area(float[] cell) {
        return (cell[2] - cell[0]) * (cell[3] - cell[1]);
    }

    /** Cells as {left, top, right, bottom} fractions of the square. */
    static List<float[][]> grids(int count) {
        List<float[][]> list = new ArrayList<>();
        list.add(columns(0, 0, 1, 1, count));
        if (count == 1) return list;
        list.add(rows(0, 0, 1, 1, count));
        int perRow = (int) Math.ceil(Math.sqrt(count));
        // This excludes count 1 (perRow 1) and count 2 (perRow 2), where the grid would repeat the
        // columns template.
        if (perRow > 1 && perRow < count) {
            int rows = (int) Math.ceil(count / (float) perRow);
            float[][] cells = new float[count][];
            for (int i = 0; i < count; i++) {
                // A short last row stretches its cells. For count 5, perRow is 3 and rows is 2, so
                // the second row has inRow 2 and cells half the width wide.
                int row = i / perRow, inRow = Math.min(perRow, count - row * perRow);
                int column = i % perRow;
                cells[i] = new float[]{column / (float) inRow, row / (float) rows, (column + 1) / (float) inRow, (row + 1) / (float) rows};
            }
            list.add(cells);
        }
        if (count > 2) {
            list.add(join(new float[]{0, 0, 0.5f, 1}, rows(0.5f, 0, 1, 1, count - 1)));
            list.add(join(new float[]{0, 0, 1, 0.5f}, columns(0, 0.5f, 1, 1, count - 1)));
        }
        return list;
    }

    static List<float[][]> scrapbooks(int count) {
        List<float[][]> list = new ArrayList<>();
        // Cells sit along a diagonal. Variant 0 runs from top-left to bottom-right and variant 1
        // from bottom-left to top-right. For a single photo, t 0.5 gives the centred cell 0.1 to
        // 0.9.
        float size = count == 1 ? 0.8f : 0.5f;
        for (int variant = 0; variant < 2; variant++) {
            float[][] cells = new float[count][];
            for (int i = 0; i < count; i++) {
                float t = count == 1 ? 0.5f : i / (float) (count - 1);
                // For count 3 with variant 0, t is 0, 0.5 and 1, so x and y are 0.05, 0.25 and
                // 0.45. The 0.5-wide cells therefore overlap.
                float x = 0.05f + t * (0.9f - size), y = variant == 0 ? 0.05f + t * (0.9f - size) : 0.95f - size - t * (0.9f - size);
                cells[i] = new float[]{x, y, x + size, y + size};
            }
            list.add(cells);
        }
        return list;
    }

    static float[][] columns(float left, float top, float right, float bottom, int count) {
        float[][] cells = new float[count][];
        // For count 3 over 0..1, this gives 0..1/3, 1/3..2/3 and 2/3..1.
        for (int i = 0; i < count; i++) cells[i] = new float[]{left + (right - left) * i / count, top, left + (right - left) * (i + 1) / count, bottom};
        return cells;
    }

    static float[][] rows(float left, float top, float right, float bottom, int count) {
        float[][] cells = new float[count][];
        for (int i = 0; i < count; i++) cells[i] = new float[]{left, top + (bottom - top) * i / count, right, top + (bottom - top) * (i + 1) / count};
        return cells;
    }

    static float[][] join(float[] first, float[][] rest) {
        float[][] cells = new float[rest.length + 1][];
        cells[0] = first;
        System.arraycopy(rest, 0, cells, 1, rest.length);
        return cells;
    }
}
