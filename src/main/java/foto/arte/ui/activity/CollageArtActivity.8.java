package foto.arte.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.recyclerview.widget.RecyclerView;
import collage.engine.core.draw.grid.layout.CellLink;
import collage.engine.core.draw.grid.layout.LayoutFactory;
import collage.engine.core.draw.grid.shape.CellGroup;
import collage.engine.core.draw.grid.shape.CollageCell;
import collage.engine.core.draw.grid.shape.CollageItem;
import collage.engine.core.draw.grid.shape.CollageTile;
import app.zoom.CollageCallback;
import app.zoom.EditorState;
import photo.editor.util.helpers.AppUtils;
import photo.editor.widget.sticker.StickerPanel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Collage editor screen. It owns the source bitmaps, the border and sticker settings, and the
 * CollageView that lays out and edits the cells. gridLocked is static, so every instance shares it
 * and it survives recreating the activity.
 */
@SuppressLint("NewApi")
public class CollageArtActivity extends d.m.a.c_2 implements CollageCallback, View.OnClickListener {
    public static boolean gridLocked = false;
    public Animation slideInAnimation;
    public EditorState decorationHelper;
    public FrameLayout bottomView;
    public Bitmap[] bitmaps;
    public float lastScale;
    public float bottomBarHeight;
    public ViewFlipper viewFlipper;
    public RecyclerView recyclerView;
    public CollageView collageView2;
    public LinearLayout colorContainer;
    public int backgroundColor;
    public int borderColor;
    public ViewGroup rootLayout;
    public StickerPanel stickerPanel;
    public Button primaryButton;
    public Button secondaryButton;
    public RelativeLayout bottomBar;
    public Button tertiaryButton;
    public NinePatchDrawable borderDrawable;
    public SeekBar sizeSeekBar;
    public SeekBar rotationSeekBar;
    public ImageButton closeButton;
    public View bottomPanel;
    public View headerView;
    public LinearLayout toolsContainer;
    public View footerView;
    public View overlayView;
    public Animation slideOutAnimation;
    public ImageButton backButton2;
    public TextView labelText;
    public ImageButton editButton;
    public ImageView previewImage;
    public Animation fadeAnimation;
    public ImageButton menuButton;
    public ArrayList<OverlayView> overlayViews = new ArrayList<>();
    public Paint paint = new Paint();
    /**
     * imageLimit and stickerLimit are used as they stand. Nothing shown here checks counts against
     * them.
     */
    public int imageLimit = 11;
    public d.m.a.c_2 activity = this;
    public int stickerLimit = 14;
    public Bitmap sourceBitmap = null;
    public Bitmap bitmapB = null;
    public Context context = this;
    public DialogInterface.OnClickListener dialogClickListener = new DialogClickListener();
    public boolean hasBorder = false;
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarListener();
    public float ratioWidth = 1.0F;
    public float ratioHeight = 1.0F;
    public boolean saved = false;
    public int fragmentContainerId = foto.arte.sweet.snap.beauty.camera.R.id.sticker_grid_fragment_container;

    /**
     * Adds a saved file to the media index. scanFile may only run after the service connects, so
     * the scan waits for onMediaScannerConnected, and the connection is released once the scan
     * completes.
     */
    public final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        public String mimeType;
        public String filePath;
        public MediaScannerConnection scanner;

        public MediaScanClient(Context context, File mediaFile, String mimeType) {
            this.filePath = mediaFile.getAbsolutePath();
            this.scanner = new MediaScannerConnection(context, this);
            this.scanner.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            this.scanner.scanFile(this.filePath, this.mimeType);
        }

        @Override
        public void onScanCompleted(String scanPath, Uri scanUri) {
            this.scanner.disconnect();
        }
    }

    public class NoOpClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    /**
     * Draws the collage groups and handles touch on them. cellGroups, cellOffsets and cellList are
     * parallel lists, so index i in each refers to the same layout, and currentIndex selects one
     * of them.
     */
    public class CollageView extends View {
        public int layoutCount;
        public float panX;
        public float dragStartX;
        public float dragStartY;
        public float pivotY;
        public int offsetX;
        public int offsetY;
        public Bitmap maskBitmap;
        public int lastTapped;
        public float[] tintColor;
        public float minScale = 0.1F;
        public int viewWidth;
        public int viewHeight;
        public int layoutIndex;
        public Rect drawRect;
        public int frameIndex;
        public float lastTouchX;
        public float lastTouchY;
        public RectF[] cellRects;
        public int currentIndex;
        public float pathLength;
        public int styleIndex;
        public Matrix tempMatrix;
        public boolean isEditing;
        public boolean inputLocked;
        public Paint paint;
        public ArrayList<CollageCell> cellList;
        public int activeIndex;
        public float rotationAngle;
        public boolean isFlipped;
        public float baseScale;
        public float arrowRadius;
        public int index;
        public List<CellGroup> cellGroups;
        public Matrix baseMatrix;
        public float zoomScale;
        public ArrayList<Float> cellOffsets;
        public float lastAngle;
        public long lastTouchTime;
        public float[] matrixValues;
        public float widthRatio;
        public float heightRatio;
        public PointF focusPoint;
        public int tileStyle;
        public Paint borderPaint;
        public RectF boundsRect;
        public d.i.m.c_2 gestureDetector;
        public ScaleGestureDetector scaleDetector;

        public class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
            @Override
            public boolean onDoubleTap(MotionEvent motionEvent) {
                if (!CollageView.this.inputLocked) {
                    CollageView.handleTap(CollageArtActivity.this.collageView2, motionEvent.getX(), motionEvent.getY(), false);
                }
                CollageView view = CollageArtActivity.this.collageView2;
                if (view.currentIndex < 0) {
                    return false;
                }
                CollageView.updateCellIndex(view, 1);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                if (!CollageView.this.inputLocked) {
                    CollageView.handleTap(CollageArtActivity.this.collageView2, motionEvent.getX(), motionEvent.getY(), true);
                }
                return true;
            }
        }

        /**
         * Both detectors see every event before the raw dispatch below, and the sticker panel also
         * receives it while hasBorder is set. This always returns true, so the view keeps getting
         * the rest of the gesture.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            this.scaleDetector.onTouchEvent(event);
            this.gestureDetector.a(event);
            CollageArtActivity activity = CollageArtActivity.this;
            if (activity.hasBorder) {
                CollageArtActivity.getActiveSticker(activity).onTouchEvent(event);
            }
            int action = event.getAction();
            int i = 0;
            // The masked action codes follow MotionEvent: 0 down, 1 up, 2 move, 3 cancel, 6
            // secondary pointer up.
            switch (action & 0xff) {
                case 0: {
                    this.lastTapped = this.index;
                    float x = event.getX();
                    float y = event.getY();
                    this.panX = x;
                    this.dragStartY = y;
                    this.isFlipped = false;
                    // The first pointer's id becomes the drag pointer. Move events look it up by
                    // id, because pointer indices shift when other fingers go down or up.
                    this.activeIndex = event.getPointerId(0);
                    // In border mode with a tile selected, this records the tile center and the
                    // starting angle. It also records whether the press hit the tile's rotate
                    // handle (isEditing) or its scale handle (inputLocked).
                    if (CollageArtActivity.this.hasBorder && this.index >= 0) {
                        this.focusPoint.set(x, y);
                        float[] center = this.cellGroups.get(this.currentIndex).tiles[this.index].getMatrixValues();
                        this.tintColor = center;
                        if (center != null) {
                            this.lastAngle = -AppUtils.angleBetween(x, y, center[0], center[1]);
                        }
                        this.isEditing = this.cellGroups.get(this.currentIndex).tiles[this.index].isOnRotateHandle(x, y);
                        this.inputLocked = this.cellGroups.get(this.currentIndex).tiles[this.index].isOnScaleHandle(x, y);
                    } else {
                        this.handleTouch(x, y, false);
                    }
                    if (!CollageArtActivity.this.hasBorder) {
                        ArrayList<CollageCell> list = this.cellList;
                        if (list != null && !list.isEmpty() && this.cellList.get(this.currentIndex).active) {
                            // In the Matrix value array, index 0 holds the x scale, 2 the x
                            // translation and 5 the y translation.
                            this.baseMatrix.getValues(this.matrixValues);
                            float[] values = this.matrixValues;
                            float scale = values[0];
                            float translateX = values[2];
                            float translateY = values[5];
                            this.dragStartX = x - this.offsetX;
                            this.pivotY = y - this.offsetY;
                            // Touch point in the cell's unscaled coordinates
                            float localX = (x - translateX) / scale - this.offsetX;
                            // Example: x 500, translateX 100, scale 2 and offsetX 20 give localX
                            // (500 - 100) / 2 - 20 = 180.
                            float localY = (y - translateY) / scale - this.offsetY;
                            // The selection is cleared first, so a press that hits nothing leaves
                            // no item active. When several items match, the last one in the list
                            // wins, and locked items are never picked.
                            this.cellList.get(this.currentIndex).activeItem = -1;
                            for (; i < this.cellList.get(this.currentIndex).items.size(); i++) {
                                CollageItem item = this.cellList.get(this.currentIndex).items.get(i);
                                // The hit radius is given in screen pixels, so it is divided by
                                // the scale. With arrowRadius 20 and scale 2 the radius becomes 20
                                // * 2 / 2 = 20 local units.
                                if (item.hitTest(localX, localY, this.arrowRadius * 2.0F / scale) && !item.locked) {
                                    this.cellList.get(this.currentIndex).activeItem = i;
                                }
                            }
                            if (this.cellList.get(this.currentIndex).activeItem >= 0) {
                                this.hideOverlay();
                            }
                            // This early return, like the one in the move branch, skips
                            // applyDrawMatrix at the end of the method.
                            return true;
                        }
                    }
                    break;
                }
                case 1: {
                    if (!CollageArtActivity.this.hasBorder) {
                        ArrayList<CollageCell> list = this.cellList;
                        if (list != null && !list.isEmpty() && this.cellList.get(this.currentIndex).active
                                && this.cellList.get(this.currentIndex).activeItem >= 0) {
                            // On release after an item drag, the cell and every tile path are
                            // rebuilt from the moved points, and then the item is deselected.
                            this.cellList.get(this.currentIndex).rebuild();
                            for (int p3 = 0; p3 < this.cellGroups.get(this.currentIndex).tiles.length; p3++) {
                                this.cellGroups.get(this.currentIndex).tiles[p3].rebuildPath(this.cellGroups.get(this.currentIndex).tiles[p3].points, CollageArtActivity.gridLocked);
                                this.updateCellScale(this.currentIndex, this.baseScale, true);
                            }
                            this.cellList.get(this.currentIndex).activeItem = -1;
                        }
                    }
                    this.isFlipped = false;
                    this.activeIndex = -1;
                    // A press that began on the scale handle acts as a delete request. It is
                    // confirmed on release, and move events are ignored while it is pending.
                    if (this.inputLocked) {
                        CollageArtActivity.this.confirmDeleteImage();
                    }
                    this.isEditing = false;
                    this.inputLocked = false;
                    this.invalidate();
                    break;
                }
                case 2: {
                    if (this.inputLocked) {
                        break;
                    }
                    int pointerIndex = event.findPointerIndex(this.activeIndex);
                    float x = event.getX(pointerIndex);
                    float y = event.getY(pointerIndex);
                    if (!CollageArtActivity.this.hasBorder) {
                        ArrayList<CollageCell> list = this.cellList;
                        if (list != null && !list.isEmpty() && this.cellList.get(this.currentIndex).active
                                && this.cellList.get(this.currentIndex).activeItem >= 0) {
                            ArrayList<CollageCell> activeItems = this.cellList;
                            if (activeItems != null && !activeItems.isEmpty()) {
                                if (this.cellList.get(this.currentIndex).activeItem >= 0) {
                                    this.baseMatrix.getValues(this.matrixValues);
                                    // Both anchors already have the offset subtracted, so the
                                    // offsets cancel and the delta is in raw screen pixels.
                                    // Example: previous x 200 with offsetX 30 gives dragStartX
                                    // 170, and a move to 215 yields 215 - 170 - 30 = 15.
                                    this.cellList.get(this.currentIndex).moveActiveItem(x - this.dragStartX - this.offsetX, y - this.pivotY - this.offsetY);
                                    this.dragStartX = x - this.offsetX;
                                    this.pivotY = y - this.offsetY;
                                    this.cellList.get(this.currentIndex).rebuild();
                                    for (; i < this.cellGroups.get(this.currentIndex).tiles.length; i++) {
                                        this.cellGroups.get(this.currentIndex).tiles[i].rebuildPath(this.cellGroups.get(this.currentIndex).tiles[i].points, CollageArtActivity.gridLocked);
                                        this.updateCellScale(this.currentIndex, this.baseScale, true);
                                    }
                                    this.invalidate();
                                }
                                return true;
                            }
                        }
                    }
                    // A move that starts with no tile selected tries to pick the tile under the
                    // pointer.
                    if (this.index < 0) {
                        this.handleTouch(x, y, false);
                    }
                    if (this.index >= 0) {
                        if (CollageArtActivity.this.hasBorder && this.isEditing) {
                            float[] center = this.cellGroups.get(this.currentIndex).tiles[this.index].getMatrixValues();
                            this.tintColor = center;
                            float angle = -AppUtils.angleBetween(x, y, center[0], center[1]);
                            float rotation = this.getMatrixRotation(this.cellGroups.get(this.currentIndex).tiles[this.index].matrix);
                            // The rotation is held when the tile already sits at a right angle and
                            // the pointer has turned less than 4 degrees since the last step.
                            // Otherwise, a result within 4 degrees of 0, ±90 or 180 is pulled onto
                            // that angle. isFlipped records that a snap is in effect.
                            if (rotation != 0.0F && rotation != 90.0F && rotation != 180.0F && rotation != -180.0F && rotation != -90.0F
                                    || !(Math.abs(this.lastAngle - angle) < 4.0F)) {
                                // Snap to the nearest right angle when within 4 degrees
                                float snapped;
                                // Example: rotation 87, lastAngle 10 and angle 11 give 88, which
                                // is within 4 of 90. Then snapped is 100, angle becomes 13, and
                                // setRotation receives 10 - 13 = -3.
                                if (Math.abs(rotation - this.lastAngle + angle) < 4.0F) {
                                    snapped = this.lastAngle;
                                    angle = snapped - rotation;
                                    this.isFlipped = true;
                                } else if (Math.abs(90.0F - (rotation - this.lastAngle + angle)) < 4.0F) {
                                    snapped = this.lastAngle + 90.0F;
                                    angle = snapped - rotation;
                                    this.isFlipped = true;
                                } else if (Math.abs(180.0F - (rotation - this.lastAngle + angle)) < 4.0F) {
                                    snapped = this.lastAngle + 180.0F;
                                    angle = snapped - rotation;
                                    this.isFlipped = true;
                                } else if (Math.abs(-180.0F - (rotation - this.lastAngle + angle)) < 4.0F) {
                                    snapped = this.lastAngle + -180.0F;
                                    angle = snapped - rotation;
                                    this.isFlipped = true;
                                } else if (!(Math.abs(-90.0F - (rotation - this.lastAngle + angle)) < 4.0F)) {
                                    this.isFlipped = false;
                                } else {
                                    snapped = this.lastAngle + -90.0F;
                                    angle = snapped - rotation;
                                    this.isFlipped = true;
                                }
                                this.cellGroups.get(this.currentIndex).tiles[this.index].setRotation(this.lastAngle - angle);
                                this.lastAngle = angle;
                            } else {
                                this.isFlipped = true;
                            }
                            float[] centerPoint = this.tintColor;
                            float distance = (float) Math.sqrt((x - centerPoint[0]) * (x - centerPoint[0]) + (y - centerPoint[1]) * (y - centerPoint[1]));
                            PointF focus = this.focusPoint;
                            float focusX = focus.x;
                            float[] centerPoint2 = this.tintColor;
                            float dxSquared = (focusX - centerPoint2[0]) * (focusX - centerPoint2[0]);
                            float focusY = focus.y;
                            // The scale factor is the pointer's distance from the tile center
                            // divided by the previous focus point's distance. Example: 120 px now
                            // against 100 px before gives 1.2.
                            float ratio = distance / (float) Math.sqrt(dxSquared + (focusY - centerPoint2[1]) * (focusY - centerPoint2[1]));
                            float scale = this.cellGroups.get(this.currentIndex).tiles[this.index].getScale();
                            float min = this.minScale;
                            // Below minScale, only growth (ratio above 1) is applied. The focus
                            // point moves only when a scale is applied, so rejected steps are
                            // measured again from the same point.
                            if (scale >= min || scale < min && ratio > 1.0F) {
                                this.cellGroups.get(this.currentIndex).tiles[this.index].setScale(ratio, ratio);
                                this.focusPoint.set(x, y);
                            }
                        } else {
                            // A plain drag moves the tile by the delta since the last event, then
                            // advances the anchor.
                            this.cellGroups.get(this.currentIndex).tiles[this.index].translate(x - this.panX, y - this.dragStartY, CollageArtActivity.gridLocked);
                            this.panX = x;
                            this.dragStartY = y;
                        }
                        this.invalidate();
                    }
                    break;
                }
                case 3: {
                    // Cancel clears the handle flags without the delete prompt that a normal
                    // release would show.
                    this.activeIndex = -1;
                    this.isEditing = false;
                    this.inputLocked = false;
                    break;
                }
                case 6: {
                    this.pathLength = 0.0F;
                    // Bits 8 to 15 of the action hold the index of the pointer that went up.
                    int pointerIndex = (action & 0xff00) >> 8;
                    // When the drag pointer lifts, the drag passes to the other pointer (index 1
                    // if index 0 lifted, else index 0). The anchor is reset to that pointer's
                    // position so the tile does not jump.
                    if (event.getPointerId(pointerIndex) == this.activeIndex) {
                        if (pointerIndex == 0) {
                            i = 1;
                        }
                        this.panX = event.getX(i);
                        this.dragStartY = event.getY(i);
                        this.activeIndex = event.getPointerId(i);
                    }
                    break;
                }
                default:
                    break;
            }
            CollageArtActivity.this.applyDrawMatrix(CollageArtActivity.this.getDrawMatrix());
            return true;
        }

        /**
         * Builds one CollageCell per group from that group's tile point lists. The cell radius is
         * half the offset that loadLayout stored for the same index, so cellOffsets must hold an
         * entry for every group.
         */
        public void rebuildCells(int width, int height) {
            if (this.cellList == null) {
                this.cellList = new ArrayList<>();
            }
            this.cellList.clear();
            for (int i = 0; i < this.cellGroups.size(); i++) {
                CellGroup group = this.cellGroups.get(i);
                ArrayList arrayList = new ArrayList<>();
                for (CollageTile tile : group.tiles) {
                    ArrayList arrayList2 = new ArrayList();
                    arrayList.add(arrayList2);
                    for (PointF point : tile.points) {
                        arrayList2.add(point);
                    }
                }
                CollageCell cell = new CollageCell(CollageArtActivity.this, arrayList, width, height, this.cellGroups.get(i).mode);
                cell.prepare();
                cell.radius = this.cellOffsets.get(i).floatValue() / 2.0F;
                this.cellList.add(cell);
            }
        }

        public final void loadLayout(int imageCount, int layoutSize, int unusedArg) {
            // Both lists are cleared together so their indices stay parallel.
            this.cellGroups.clear();
            this.cellOffsets.clear();
            CollageArtActivity activity = CollageArtActivity.this;
            LayoutFactory factory = LayoutFactory.create(activity, imageCount, layoutSize, layoutSize, activity.hasBorder);
            // Every layout's tile array is sized from the first layout's point count. imageCount
            // must not exceed that count or the bitmaps length. If it is smaller, the trailing
            // slots stay null.
            int size = factory.layouts.get(0).cellPoints.size();
            for (int i4 = 0; i4 < factory.layouts.size(); i4++) {
                CollageTile[] tiles = new CollageTile[size];
                for (int i5 = 0; i5 < imageCount; i5++) {
                    int linkValue = -1;
                    boolean linked;
                    if (factory.layouts.get(i4).links != null && !factory.layouts.get(i4).links.isEmpty()) {
                        linked = false;
                        // When several links name the same cell, the last one's value is used.
                        for (CellLink link : factory.layouts.get(i4).links) {
                            if (i5 == link.cellIndex) {
                                linkValue = link.value;
                                linked = true;
                            }
                        }
                    } else {
                        linked = false;
                        linkValue = -1;
                    }
                    // Linked cells take the link value and no edge flags. Unlinked cells take edge
                    // flags and a weight instead.
                    if (linked) {
                        CollageArtActivity activity1 = CollageArtActivity.this;
                        tiles[i5] = new CollageTile(factory.layouts.get(i4).cellPoints.get(i5), activity1.bitmaps[i5], null,
                                this.offsetX, this.offsetY, activity1.hasBorder, i5, false, activity1.sourceBitmap,
                                activity1.bitmapB, this.tileStyle, factory.layouts.get(i4).isShaped(), linkValue,
                                layoutSize, layoutSize, CollageArtActivity.gridLocked);
                        CollageArtActivity activity2 = CollageArtActivity.this;
                        if (activity2.hasBorder) {
                            tiles[i5].setFrameDrawable(activity2.borderDrawable);
                        }
                    } else {
                        // The main cell gets a larger weight than the others
                        int weight = i5 == factory.layouts.get(i4).getMainIndex() ? 4 : 1;
                        PointF[] points = factory.layouts.get(i4).cellPoints.get(i5);
                        Bitmap bitmap = CollageArtActivity.this.bitmaps[i5];
                        int[] edgeFlags = factory.layouts.get(i4).getEdgeFlags(i5);
                        CollageArtActivity activity1 = CollageArtActivity.this;
                        tiles[i5] = new CollageTile(points, bitmap, edgeFlags, this.offsetX, this.offsetY,
                                activity1.hasBorder, i5, false, activity1.sourceBitmap, activity1.bitmapB, this.tileStyle,
                                weight, factory.layouts.get(i4).isShaped(), layoutSize, layoutSize,
                                CollageArtActivity.gridLocked);
                        CollageArtActivity activity2 = CollageArtActivity.this;
                        if (activity2.hasBorder) {
                            tiles[i5].setFrameDrawable(activity2.borderDrawable);
                        }
                    }
                }
                this.cellOffsets.add(Float.valueOf(this.computeCellOffset(tiles)));
                CellGroup group = new CellGroup(tiles);
                group.mode = factory.layouts.get(i4).mode;
                group.setMainIndex(factory.layouts.get(i4).getMainIndex());
                this.cellGroups.add(group);
            }
            CollageArtActivity activity1 = CollageArtActivity.this;
            if (!activity1.hasBorder) {
                // Without a border and with several images, the default spacing goes to every
                // layout, but the default size only goes to layout 0. A single image gets the size
                // only when exactly one bitmap is loaded.
                if (imageCount != 1) {
                    for (int i4 = 0; i4 < this.cellGroups.size(); i4++) {
                        this.updateCellScale(i4, getResources()
                                .getInteger(foto.arte.sweet.snap.beauty.camera.R.integer.default_space_value), false);
                    }
                    this.applyCellSize(0, this.baseMatrix,
                            getResources().getInteger(foto.arte.sweet.snap.beauty.camera.R.integer.default_ssize_value), true);
                } else if (activity1.bitmaps.length == 1) {
                    this.applyCellSize(0, this.baseMatrix,
                            getResources().getInteger(foto.arte.sweet.snap.beauty.camera.R.integer.default_ssize_value), false);
                }
            }
            if (!CollageArtActivity.this.hasBorder) {
                float sizeValue = layoutSize;
                // Cell size is the layout size scaled by each ratio, truncated to int. Example:
                // layoutSize 1000 with widthRatio 0.75 gives a width of 750.
                this.rebuildCells((int) (this.widthRatio * sizeValue), (int) (sizeValue * this.heightRatio));
            }
        }
    }
}
