/*
 * Keeps a photo's matrix, which maps the bitmap's pixels onto the view, together with a cell
 * rectangle built from the points, the offset and the spacing. The constructor builds the cell and
 * then either fits the photo (scrapbook) or scales it to cover the cell (grid). Grid edits such as
 * applyFitMode and translate work on a copy of the matrix and keep it only when the locked rule
 * still holds. In a scrapbook, bounds follow the photo as mapped, and the handles are hit-tested
 * and drawn at mapped corners of the bitmap, so each move must go through the matrix.
 */
package collage.engine.core.draw.grid.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;

import app.core.ui.helpers.MatrixUtils;
import collage.engine.core.layout.grid.style.BorderStyle;
import photo.collage.kit.core.model.line.LineStyle;

/**
 * One photo of a collage. In a grid the photo fills its cell (the polygon of its points, moved by
 * the offset and inset by the spacing) and can be fitted, turned, flipped, zoomed and moved in it;
 * with the grid locked it always covers the cell. In a scrapbook the photo stands free in a frame,
 * with a delete handle at its top left and a turn-and-size handle at its bottom right.
 */
public class CollageTile {
    /**
     * Zoom-in stops at four times the cover scale: with a cover scale of 0.5, no scale above 2 is
     * allowed.
     */
    public static final float MAX_ZOOM = 4f;
    /**
     * Pixels moved by each of the modes 10 to 13.
     */
    public static final float STEP = 10f;

    public final Matrix matrix = new Matrix();
    public PointF[] points;
    public final Rect bounds = new Rect();
    public Bitmap bitmap;
    /**
     * One flag per side in left, top, right, bottom order: a side with 1 is inset by the full
     * spacing, and any other value by half.
     */
    public final int[] edges;
    public int offsetX, offsetY;
    public final int viewWidth;
    public final boolean scrapbook;
    public final Bitmap deleteIcon, zoomIcon;
    public float spacing;
    public final Path path = new Path();
    public final RectF cell = new RectF();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public NinePatchDrawable frame;

    /**
     * Spacing is set only after the other constructor has built the cell, so the padding first
     * takes effect on the next refreshPath.
     */
    public CollageTile(PointF[] points, Bitmap bitmap, int[] edges, int offsetX, int offsetY, boolean scrapbook, int index, boolean unused,
                       Bitmap deleteIcon, Bitmap zoomIcon, int viewWidth, boolean shaped, int padding, int width, int height, boolean locked) {
        this(points, bitmap, edges, offsetX, offsetY, scrapbook, index, unused, deleteIcon, zoomIcon, viewWidth, 1, shaped, width, height, locked);
        if (padding > 0) spacing = padding;
    }

    public CollageTile(PointF[] points, Bitmap bitmap, int[] edges, int offsetX, int offsetY, boolean scrapbook, int index, boolean unused,
                       Bitmap deleteIcon, Bitmap zoomIcon, int viewWidth, int weight, boolean shaped, int width, int height, boolean locked) {
        this.points = points;
        this.bitmap = bitmap;
        this.edges = edges != null ? edges : new int[]{1, 1, 1, 1};
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.scrapbook = scrapbook;
        this.deleteIcon = deleteIcon;
        this.zoomIcon = zoomIcon;
        this.viewWidth = viewWidth;
        // The path must come before the bounds, which are read from it, and the cell must exist
        // before the photo is placed in it.
        refreshPath(false, locked);
        refreshBounds(false, locked);
        if (scrapbook) fitBitmap();
        else resetMatrix(locked);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * With keepMatrix, the new bitmap takes the old transform as it is, even when its size
     * differs.
     */
    public void setBitmap(Bitmap bitmap, boolean keepMatrix, boolean locked) {
        this.bitmap = bitmap;
        if (!keepMatrix) resetMatrix(locked);
    }

    /** The photo scaled to cover the cell and centred on it. */
    public void resetMatrix(boolean locked) {
        if (bitmap == null) return;
        // With a 300x200 cell and a 600x600 photo the scale is max(0.5, 0.333) = 0.5; the 300x300
        // result overflows the cell by 50 at the top and at the bottom.
        float scale = coverScale();
        matrix.setScale(scale, scale);
        matrix.postTranslate(cell.centerX() - bitmap.getWidth() * scale / 2f, cell.centerY() - bitmap.getHeight() * scale / 2f);
    }

    float coverScale() {
        // With an identity matrix this is just the bitmap's size.
        RectF shown = shownRect(new Matrix());
        return Math.max(cell.width() / shown.width(), cell.height() / shown.height());
    }

    /**
     * This is the axis-aligned box round the mapped photo, so for a turned photo it is larger than
     * the photo itself.
     */
    RectF shownRect(Matrix m) {
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        m.mapRect(rect);
        return rect;
    }

    /**
     * 0 fit the whole photo in the cell, 1 fill the cell, 2/3 turn right/left, 4/5 flip across/down,
     * 6/7 turn a degree back/on, 8/9 zoom in/out, 10-13 move left, right, up, down. Returns 0, or 1/2
     * when the zoom is at its largest/smallest, 3-6 when the photo's left, right, top or bottom
     * edge stops the move.
     */
    public int applyFitMode(int mode, boolean locked) {
        if (bitmap == null) return 0;
        float cx = cell.centerX(), cy = cell.centerY();
        // Edits go to a copy; every early return leaves the matrix unchanged.
        Matrix next = new Matrix(matrix);
        switch (mode) {
            case 0: {
                // Here the smaller ratio is used: a 600x600 photo in a 300x200 cell becomes
                // 200x200, with empty bands left and right.
                float scale = Math.min(cell.width() / bitmap.getWidth(), cell.height() / bitmap.getHeight());
                next.setScale(scale, scale);
                next.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
                matrix.set(next);
                return 0;
            }
            case 1:
                resetMatrix(locked);
                return 0;
            // Turns and flips pivot on the cell's centre.
            case 2: next.postRotate(90, cx, cy); break;
            case 3: next.postRotate(-90, cx, cy); break;
            case 4: next.postScale(-1, 1, cx, cy); break;
            case 5: next.postScale(1, -1, cx, cy); break;
            case 6: next.postRotate(-1, cx, cy); break;
            case 7: next.postRotate(1, cx, cy); break;
            case 8:
                // The limit is measured against the cover scale, not the present one: at a cover
                // scale of 0.5 and a present scale of 1.9, the step to 2.09 is refused.
                if (MatrixUtils.getScale(next) * 1.1f > MatrixUtils.getScale(fill()) * MAX_ZOOM) return 1;
                next.postScale(1.1f, 1.1f, cx, cy);
                break;
            case 9:
                next.postScale(1 / 1.1f, 1 / 1.1f, cx, cy);
                // A locked zoom-out that would bare part of the cell is refused whole.
                if (locked && !covers(next)) return 2;
                break;
            default: {
                // Modes 10 to 13 map to 3 to 6 through mode - 7, so mode 12 (move up) reports 5
                // when the photo's top edge stops it.
                float dx = mode == 10 ? -STEP : mode == 11 ? STEP : 0, dy = mode == 12 ? -STEP : mode == 13 ? STEP : 0;
                next.postTranslate(dx, dy);
                if (locked && !covers(next)) return mode - 7;
            }
        }
        // When locked, a turn or flip that uncovers the cell is not refused; instead the photo
        // grows about the centre until its bounding box covers the cell again.
        if (locked && mode >= 2 && mode <= 7 && !covers(next)) {
            float grow = Math.max(cell.width() / shownRect(next).width(), cell.height() / shownRect(next).height());
            next.postScale(grow, grow, cx, cy);
        }
        matrix.set(next);
        return 0;
    }

    /**
     * A scale-only matrix at the cover scale, used only as the yardstick for the zoom limit.
     */
    Matrix fill() {
        Matrix m = new Matrix();
        float scale = coverScale();
        m.setScale(scale, scale);
        return m;
    }

    public boolean covers(Matrix m) {
        RectF shown = shownRect(m);
        // Half a pixel of slack keeps rounding from counting a flush edge as uncovered.
        return shown.left <= cell.left + 0.5f && shown.top <= cell.top + 0.5f && shown.right >= cell.right - 0.5f && shown.bottom >= cell.bottom - 0.5f;
    }

    /**
     * This only stores the value; the cell changes on the next refreshPath.
     */
    public void setSpacing(float spacing, int width, int height) {
        this.spacing = spacing;
    }

    /** Builds the cell from the points, the offset and the spacing (half of it on inner sides). */
    public void refreshPath(boolean refit, boolean locked) {
        float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right = -Float.MAX_VALUE, bottom = -Float.MAX_VALUE;
        for (PointF p : points) {
            left = Math.min(left, p.x);
            top = Math.min(top, p.y);
            right = Math.max(right, p.x);
            bottom = Math.max(bottom, p.y);
        }
        // With a spacing of 10, an outer side is inset by 10 and an inner side by 5, so two
        // neighbouring cells end up 10 apart.
        float space = scrapbook ? 0 : spacing;
        cell.set(offsetX + left + space / (edges[0] == 1 ? 1 : 2), offsetY + top + space / (edges[1] == 1 ? 1 : 2),
                offsetX + right - space / (edges[2] == 1 ? 1 : 2), offsetY + bottom - space / (edges[3] == 1 ? 1 : 2));
        path.reset();
        path.addRect(cell, Path.Direction.CW);
        // After the cell changes, a locked photo that no longer covers it is scaled back to cover.
        if (refit && locked && bitmap != null && !covers(matrix)) resetMatrix(locked);
    }

    public void refreshBounds(boolean refit, boolean locked) {
        RectF rect = new RectF();
        path.computeBounds(rect, true);
        rect.round(bounds);
    }

    public void rebuildPath(PointF[] points, boolean locked) {
        this.points = points;
        refreshPath(true, locked);
        refreshBounds(true, locked);
    }

    public void setPathEffect(PathEffect effect) {
        paint.setPathEffect(effect);
    }

    /** The shorter side of the cell. */
    public float getSize() {
        return Math.min(cell.width(), cell.height());
    }

    public void setFrameDrawable(NinePatchDrawable frame) {
        this.frame = frame;
    }

    /** Scrapbook: the photo fitted into the template's place for it. */
    public void fitBitmap() {
        if (bitmap == null) return;
        float scale = Math.min(cell.width() / bitmap.getWidth(), cell.height() / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate(cell.centerX() - bitmap.getWidth() * scale / 2f, cell.centerY() - bitmap.getHeight() * scale / 2f);
        updateScrapbookBounds();
    }

    void updateScrapbookBounds() {
        // In a scrapbook, bounds track the photo as mapped, not the cell.
        shownRect(matrix).round(bounds);
    }

    /** The centre of the photo on the view. */
    public float[] getMatrixValues() {
        float[] center = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(center);
        return center;
    }

    public void getMatrixValues(float[] values) {
        matrix.getValues(values);
    }

    float[] corner(float x, float y) {
        float[] point = {x, y};
        matrix.mapPoints(point);
        return point;
    }

    boolean near(float[] point, float x, float y, Bitmap icon) {
        // With no icon the reach is a twentieth of the view width, for example 54 for a 1080-wide
        // view.
        float radius = icon != null ? Math.max(icon.getWidth(), icon.getHeight()) : viewWidth / 20f;
        return Math.hypot(point[0] - x, point[1] - y) <= radius;
    }

    public boolean isOnRotateHandle(float x, float y) {
        // This tests the photo's bottom-right corner, where the zoom icon is drawn.
        return bitmap != null && near(corner(bitmap.getWidth(), bitmap.getHeight()), x, y, zoomIcon);
    }

    public boolean isOnScaleHandle(float x, float y) {
        // This tests the photo's top-left corner, where the delete icon is drawn.
        return bitmap != null && near(corner(0, 0), x, y, deleteIcon);
    }

    public void setRotation(float degrees) {
        float[] center = getMatrixValues();
        // The turn is added to the current one and pivots on the photo's own centre.
        matrix.postRotate(degrees, center[0], center[1]);
        updateScrapbookBounds();
    }

    public float getScale() {
        return MatrixUtils.getScale(matrix);
    }

    public void setScale(float scaleX, float scaleY) {
        float[] center = getMatrixValues();
        matrix.postScale(scaleX, scaleY, center[0], center[1]);
        updateScrapbookBounds();
    }

    public void translate(float dx, float dy, boolean locked) {
        Matrix next = new Matrix(matrix);
        next.postTranslate(dx, dy);
        // A locked grid move that would uncover the cell is dropped whole, not clamped.
        if (scrapbook || !locked || covers(next)) matrix.set(next);
        if (scrapbook) updateScrapbookBounds();
    }

    /** Grid: the photo clipped to its cell, and the collage's line round it (LineStyle, BorderStyle). */
    public void draw(Canvas canvas, int width, int height, int saveLayer, boolean selected, boolean export, boolean single) {
        if (bitmap == null || bitmap.isRecycled()) return;
        // The photo shows only inside the cell (with its rounded corners); where it doesn't
        // reach, the collage's background does.
        Path shape = new Path();
        // Running the path through the paint applies its path effect, so the clip takes the shape
        // that setPathEffect gives it.
        paint.getFillPath(path, shape);
        canvas.save();
        canvas.clipPath(shape);
        canvas.drawBitmap(bitmap, matrix, paint);
        canvas.restore();
        // BorderStyle.size is static, so every tile draws its line at the same width.
        if (BorderStyle.size > 0) {
            // The copy keeps the path effect, so the line follows the same shape as the clip.
            Paint line = new Paint(paint);
            line.setStyle(Paint.Style.STROKE);
            line.setColor(LineStyle.color);
            line.setStrokeWidth(BorderStyle.size);
            canvas.drawPath(path, line);
        }
    }

    /** Scrapbook: the photo in its frame, with its handles unless it is exported. */
    public void drawFramed(Canvas canvas, int width, int height, boolean selected, boolean handles) {
        if (bitmap == null || bitmap.isRecycled()) return;
        canvas.save();
        // The frame and the bitmap are drawn in bitmap coordinates and turn and scale with the
        // photo.
        canvas.concat(matrix);
        if (frame != null) {
            // The frame stands out by a thirtieth of the bitmap's width, and by at least 2: a
            // 600-wide photo gets 20.
            int border = Math.max(2, bitmap.getWidth() / 30);
            frame.setBounds(-border, -border, bitmap.getWidth() + border, bitmap.getHeight() + border);
            frame.draw(canvas);
        }
        canvas.drawBitmap(bitmap, 0, 0, paint);
        canvas.restore();
        // Icons are drawn after the restore, so they stay upright and keep their size.
        if (handles) {
            drawIcon(canvas, deleteIcon, corner(0, 0));
            drawIcon(canvas, zoomIcon, corner(bitmap.getWidth(), bitmap.getHeight()));
        }
    }

    void drawIcon(Canvas canvas, Bitmap icon, float[] at) {
        // The icon is centred on the corner.
        if (icon != null) canvas.drawBitmap(icon, at[0] - icon.getWidth() / 2f, at[1] - icon.getHeight() / 2f, null);
    }

    public void recycle() {
        if (bitmap != null) bitmap.recycle();
    }
}
