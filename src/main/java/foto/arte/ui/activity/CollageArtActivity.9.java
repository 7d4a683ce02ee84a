package foto.arte.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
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
import androidx.recyclerview.widget.RecyclerView;
import app.sticker.ui.ImageFilter;
import app.blur.ui.CropFragment;
import app.zoom.CollageCallback;
import app.core.sticker.StickerData;
import app.core.sticker.StickerManager;
import app.core.sticker.StickerView;
import app.core.sticker.TextData;
import app.core.sticker.TextRenderer;
import app.core.sticker.TextStickerView;
import app.core.util.AppUtils;
import lib.collage.core.grid.frame.piece.CollageCell;
import lib.collage.core.grid.frame.piece.CollageTile;
import lib.collage.core.grid.frame.piece.TilePage;
import lib.collage.core.grid.frame.template.CollageLayouts;
import lib.collage.core.grid.frame.template.PaddingEntry;
import lib.collage.core.grid.frame.util.BlurEffect;
import lib.collage.core.grid.frame.util.file.SavePaths;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class CollageArtActivity extends d.m.a.c_2 implements CollageCallback, View.OnClickListener {
    /**
     * Static, so the value is shared by every instance and is passed to each tile that is created
     * or updated.
     */
    public static boolean gridLocked = false;
    public Animation fadeAnimation;
    public FrameLayout stickerContainer;
    public Bitmap[] bitmaps;
    public float baseScale;
    public float maxSize;
    public ImageFilter filterAdapter;
    public RecyclerView toolRecycler;
    public CollageView collageView2;
    public LinearLayout bottomToolbar;
    public int backgroundColor;
    public int accentColor;
    public ViewGroup rootLayout;
    public CropFragment collageHelper;
    public int layoutIndex;
    public Button undoButton;
    public StickerManager stickerManager;
    public Button saveButton;
    public RelativeLayout bottomBar;
    public Button borderButton2;
    public Button saveButton2;
    public NinePatchDrawable borderDrawable;
    public Button backButton;
    public Button flipButton;
    public FrameLayout canvasFrame;
    public RecyclerView filterRecycler;
    public TextView labelText;
    public FrameLayout contentFrame;
    public View bottomView;
    public View topView;
    public LinearLayout colorContainer;
    public View toolsView;
    public View shadowView;
    public Animation slideInAnimation;
    public TextView titleText;
    public ImageView previewImage;
    public Animation slideOutAnimation;
    public ImageButton closeButton;
    /**
     * -1 means nothing is selected.
     */
    public int selectedIndex = -1;
    public ArrayList<OverlayView> overlayViews = new ArrayList<>();
    public boolean overlayShown = false;
    public Paint paint = new Paint();
    public Activity hostActivity = this;
    public boolean hasPendingImage = false;
    public Bitmap sourceBitmap = null;
    public Bitmap bitmapB = null;
    public Context context = this;
    public boolean hasBorder = false;
    public Matrix collageMatrix = new Matrix();
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarListener();
    public float widthRatio = 1.0F;
    public float heightRatio = 1.0F;
    public float baseWidth = 1.0F;
    public boolean isPanelOpen = false;
    public boolean isPendingUpdate = false;
    public int fragmentContainerId = foto.arte.sweet.snap.beauty.camera.R.id.collage_text_view_fragment_container;

    public final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        public String mimeType;
        public String filePath;
        public MediaScannerConnection connection;

        public MediaScanClient(Context context, File file, String type) {
            // The connection is opened at construction, the scan starts once it connects, and it
            // disconnects when the scan completes.
            filePath = file.getAbsolutePath();
            (connection = new MediaScannerConnection(context, this)).connect();
        }

        @Override
        public void onMediaScannerConnected() {
            connection.scanFile(filePath, mimeType);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            connection.disconnect();
        }
    }

    public class ResetClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            CollageArtActivity activity = CollageArtActivity.this;
            CollageView view = activity.collageView2;
            // The active cell is redrawn with the same value for both dimensions, then the delete
            // button is cleared.
            int cellIndex = view.activeCellIndex;
            int size = activity.borderSize2;
            CollageView.redrawCellOf(view, cellIndex, size, size);
            CollageArtActivity.getDeleteButton(CollageArtActivity.this).setSelected(false);
        }
    }

    public class NoOpClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {}
    }

    public class CollageView extends View {
        public Bitmap editBitmap;
        public RectF boundsRect;
        public int cellWidth;
        public float dragStartX;
        public float dragStartY;
        public float cropStartX;
        public float cropStartY;
        public Bitmap[] cellBitmaps;
        public int offsetX;
        public int offsetY;
        public boolean isDragging;
        public Bitmap patternBitmap;
        public int lastTapped;
        public int animStep = 5;
        public float minScale = 0.1F;
        public int cellHeight;
        public int contentWidth;
        public Runnable pendingAction;
        public int backgroundMode;
        public Rect clipBounds;
        public RectF cropRect;
        public int frameCount;
        public float panX;
        public float panY;
        public RectF[] cellRects;
        public int currentIndex;
        public Matrix transformMatrix;
        public boolean inputLocked;
        public RectF bottomRect;
        public Paint borderPaint;
        public ArrayList<CollageCell> cellList;
        public int maxCellCount;
        public float currentRotation;
        public Matrix drawMatrix;
        public float[] matrixValues2;
        public int gridType;
        public boolean isFlipped;
        public float maxZoom;
        public Paint bitmapPaint;
        public Paint backgroundPaint;
        public int activeCellIndex;
        public List<TilePage> cellGroups;
        public Matrix baseMatrix;
        public float lastScale;
        public ArrayList<Float> cellOffsets;
        public float[] matrixValues;
        public float[] rotationValues;
        public float scaleX;
        public float scaleY;
        public int borderColor;
        public Paint bitmapPaint2;
        public RectF bottomLeftRect;
        public RectF bottomRightRect;
        public RectF selectionRect;
        public ScaleGestureDetector scaleDetector;
        public Bitmap cachedBitmap;

        public class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
            @Override
            public boolean onDoubleTap(MotionEvent event) {
                CollageView view = CollageView.this;
                if (!view.inputLocked) {
                    // onSingleTapUp also fires for the first tap of a double tap, so selection has
                    // already run once with isSingleTap true. This second pass uses false.
                    CollageView.handleTouchOf(CollageArtActivity.this.collageView2, event.getX(), event.getY(), false);
                }
                CollageView current = CollageArtActivity.this.collageView2;
                // A negative layout index means the double tap is not consumed.
                if (current.currentIndex < 0) {
                    return false;
                }
                CollageView.updateCellIndexOf(current, 1);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                // Consuming the confirmed single tap adds nothing, because selection already ran
                // in onSingleTapUp.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                CollageView view = CollageView.this;
                if (!view.inputLocked) {
                    CollageView.handleTouchOf(CollageArtActivity.this.collageView2, event.getX(), event.getY(), true);
                }
                return true;
            }
        }

        /**
         * Removes the cell at the given index and rebuilds all layouts for the remaining images.
         */
        public final void removeCell(int index, int width, int height) {
            // The old tiles are captured before cellGroups is cleared, because in border mode
            // their matrices are copied onto the rebuilt tiles further down.
            CollageTile[] oldTiles = cellGroups.get(0).tiles;
            if (index >= 0 && index < cellGroups.get(0).tiles.length) {
                int newCount = cellGroups.get(0).tiles.length - 1;
                Bitmap[] remainingBitmaps = new Bitmap[newCount];
                Bitmap[] remainingSources = new Bitmap[newCount];
                int k = 0;
                // This runs over the old tile count (newCount + 1) and skips the removed index,
                // packing the rest with k. Example: 4 tiles, index 1 gives tiles 0, 2, 3 at
                // positions 0, 1, 2.
                for (int i = 0; i < newCount + 1; i++) {
                    if (i != index) {
                        remainingBitmaps[k] = cellGroups.get(0).tiles[i].getBitmap();
                        remainingSources[k] = CollageArtActivity.this.bitmaps[i];
                        k++;
                    }
                }
                // Only the removed cell's two bitmaps are recycled, and only after the survivors'
                // references have been copied out.
                CollageArtActivity.this.bitmaps[index].recycle();
                cellGroups.get(0).tiles[index].getBitmap().recycle();
                cellGroups.clear();
                cellOffsets.clear();
                CollageArtActivity activity = CollageArtActivity.this;
                CollageLayouts layouts = CollageLayouts.create(activity, newCount, width, width, activity.hasBorder);
                // Each page array is sized from the first template's point count, so every
                // template for this count is expected to have the same number of points.
                int size = layouts.templates.get(0).points.size();
                CollageArtActivity.this.bitmaps = remainingSources;
                for (int i = 0; i < layouts.templates.size(); i++) {
                    CollageTile[] array = new CollageTile[size];
                    for (int column = 0; column < newCount; column++) {
                        int padding = -1;
                        boolean found;
                        // When several padding entries name the same column, the last one wins. A
                        // column without an entry gets padding -1 and the corner-based tile below.
                        if (layouts.templates.get(i).paddings != null && !layouts.templates.get(i).paddings.isEmpty()) {
                            found = false;
                            for (PaddingEntry entry : layouts.templates.get(i).paddings) {
                                if (column == entry.index) {
                                    padding = entry.padding;
                                    found = true;
                                }
                            }
                        } else {
                            found = false;
                            padding = -1;
                        }
                        if (found) {
                            // Padded tiles take their image from the activity's source bitmaps and
                            // have no corner data.
                            PointF[] nodes = layouts.templates.get(i).points.get(column);
                            CollageArtActivity activity1 = CollageArtActivity.this;
                            Bitmap bitmap = activity1.bitmaps[column];
                            int offsetX = this.offsetX;
                            int offsetY = this.offsetY;
                            boolean framed = activity1.hasBorder;
                            Bitmap sourceBitmap = activity1.sourceBitmap;
                            Bitmap bitmapB = activity1.bitmapB;
                            int borderColor = this.borderColor;
                            boolean shaped = layouts.templates.get(i).isShaped();
                            boolean locked = CollageArtActivity.gridLocked;
                            array[column] = new CollageTile(nodes, bitmap, null, offsetX, offsetY, framed, column, false,
                                    sourceBitmap, bitmapB, borderColor, shaped, padding, width, width, locked);
                            CollageArtActivity activity2 = CollageArtActivity.this;
                            if (activity2.hasBorder) {
                                array[column].setFrameDrawable(activity2.borderDrawable);
                            }
                        } else {
                            // The template's selected column gets 4 and all others 1. This tile
                            // takes the bitmap the old tile held, not the source bitmap.
                            int c = column == layouts.templates.get(i).getSelectedIndex() ? 4 : 1;
                            PointF[] nodes = layouts.templates.get(i).points.get(column);
                            Bitmap bitmap = remainingBitmaps[column];
                            int[] corner = layouts.templates.get(i).getCorners(column);
                            int offsetX = this.offsetX;
                            int offsetY = this.offsetY;
                            CollageArtActivity activity1 = CollageArtActivity.this;
                            boolean framed = activity1.hasBorder;
                            Bitmap sourceBitmap = activity1.sourceBitmap;
                            Bitmap bitmapB = activity1.bitmapB;
                            int borderColor = this.borderColor;
                            boolean shaped = layouts.templates.get(i).isShaped();
                            boolean locked = CollageArtActivity.gridLocked;
                            array[column] = new CollageTile(nodes, bitmap, corner, offsetX, offsetY, framed, column, true,
                                    sourceBitmap, bitmapB, borderColor, c, shaped, width, width, locked);
                            CollageArtActivity activity2 = CollageArtActivity.this;
                            if (activity2.hasBorder) {
                                array[column].setFrameDrawable(activity2.borderDrawable);
                            }
                        }
                    }
                    if (CollageArtActivity.this.hasBorder) {
                        // keep the placement of the tiles that remain
                        for (int c = 0; c < oldTiles.length; c++) {
                            if (c < index) {
                                array[c].matrix.set(oldTiles[c].matrix);
                            }
                            if (c > index) {
                                array[c - 1].matrix.set(oldTiles[c].matrix);
                            }
                        }
                    }
                    TilePage page = new TilePage(array);
                    page.pattern = layouts.templates.get(i).pattern;
                    page.setSelectedIndex(layouts.templates.get(i).getSelectedIndex());
                    cellGroups.add(page);
                    // cellOffsets stays parallel to cellGroups, with one entry per template page.
                    cellOffsets.add(Float.valueOf(minCellSize(array)));
                }
                currentIndex = 0;
                ImageFilter adapter = CollageArtActivity.this.filterAdapter;
                adapter.selectedPosition = 0;
                // layoutsByCount is indexed by count minus one, so newCount must be at least 1 and
                // at least two tiles must exist before a removal.
                adapter.setLayouts(CollageLayouts.layoutsByCount[newCount - 1]);
                CollageArtActivity.this.filterAdapter.refresh();
                if (!CollageArtActivity.this.hasBorder) {
                    refreshLayout(width, height);
                }
                hideOverlay();
                invalidate();
                if (newCount == 1) {
                    CollageArtActivity.resetEraserPanel(CollageArtActivity.this);
                }
                if (newCount == 1) {
                    updateCellScale(0, 0.0F, false);
                    // The default zoom is applied only when no zoom is active, that is when
                    // lastScale is exactly 1, and only outside border mode.
                    if (lastScale == 1.0F && !CollageArtActivity.this.hasBorder) {
                        applyScaleMatrix(0, baseMatrix, getResources()
                                .getInteger(foto.arte.sweet.snap.beauty.camera.R.integer.default_ssize_value), true);
                    }
                }
                if (!CollageArtActivity.this.hasBorder) {
                    float size1 = width;
                    setLayoutSize((int) (scaleX * size1), (int) (size1 * scaleY));
                }
            }
        }

        /**
         * Crops the bitmap to the given bounds and uses it for the active cell.
         */
        public void cropCell(int left, int top, int right, int bottom, Bitmap bitmap, boolean skipSource, boolean updateTiles) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Only right and bottom are clamped to the bitmap. left and top must already be inside
            // it.
            if (right > width) {
                right = width;
            }
            if (bottom > height) {
                bottom = height;
            }
            int cropWidth = right - left;
            // With zero or negative width or height nothing changes and the input bitmap is not
            // recycled.
            if (cropWidth > 0) {
                int cropHeight = bottom - top;
                if (cropHeight > 0) {
                    Bitmap cropped;
                    if (Build.VERSION.SDK_INT < 12) {
                        cropped = BlurEffect.cropBitmap(bitmap, left, top, cropWidth, cropHeight, false);
                    } else {
                        // createBitmap may return the same instance when the crop covers the whole
                        // bitmap. The identity check below keeps that instance from being
                        // recycled.
                        cropped = Bitmap.createBitmap(bitmap, left, top, cropWidth, cropHeight);
                    }
                    if (bitmap != cropped) {
                        bitmap.recycle();
                    }
                    // skipSource leaves the activity's source array alone and changes only the
                    // tiles.
                    if (!skipSource) {
                        CollageArtActivity.this.bitmaps[activeCellIndex] = cropped;
                    }
                    if (updateTiles) {
                        // The cropped bitmap goes into the active cell on every template page, so
                        // switching layouts keeps the crop.
                        for (int i = 0; i < cellGroups.size(); i++) {
                            cellGroups.get(i).tiles[activeCellIndex].setBitmap(cropped, false, CollageArtActivity.gridLocked);
                            if (CollageArtActivity.this.hasBorder) {
                                cellGroups.get(i).tiles[activeCellIndex].fitBitmap();
                            }
                        }
                    }
                }
            }
        }

        /**
         * Returns the rotation of the matrix in whole degrees.
         */
        public float computeRotation(Matrix matrix) {
            matrix.getValues(rotationValues);
            float[] values = rotationValues;
            // Multiplying by 180/π turns the atan2 result from radians into degrees, then it is
            // rounded, giving a value between -180 and 180.
            return Math.round(Math.atan2(values[1], values[0]) * 57.29577951308232);
        }

        /**
         * This also writes scaleX and scaleY as a side effect, which exportImage and removeCell
         * read.
         */
        public PointF computeBounds() {
            scaleY = 1.0F;
            scaleX = 1.0F;
            CollageArtActivity activity = CollageArtActivity.this;
            float ratio = activity.heightRatio / activity.widthRatio;
            scaleY = ratio;
            // Without a border the height is capped at 1.25 times the width and the width shrinks
            // to match. Example: ratio 2.0 gives scaleX 0.625 and scaleY 1.25.
            if (!activity.hasBorder && ratio > 1.25F) {
                scaleX = 1.25F / ratio;
                scaleY = 1.25F;
            }
            return new PointF(scaleX, scaleY);
        }

        /**
         * Renders the collage with its stickers and overlays into a JPEG file and returns its path.
         */
        public final String exportImage(int width, int height) {
            float widthF = width;
            CollageArtActivity activity = CollageArtActivity.this;
            CollageView view = activity.collageView2;
            int outWidth = (int) (view.scaleX * widthF);
            int outHeight = (int) (view.scaleY * widthF);
            // The scale makes the longer output side equal to 1500 dp in pixels. Example:
            // 1000×1250 with 1500 dp = 3000 px gives scale 2.4 and 2400×3000.
            float scale = (float) AppUtils.dpToPx(activity.context, 1500.0F) / Math.max(outWidth, outHeight);
            float outWidthF = outWidth;
            int scaledWidth = (int) (outWidthF * scale);
            float outHeightF = outHeight;
            int scaledHeight = (int) (outHeightF * scale);
            // If scaling truncates a side to 0, that side keeps its unscaled size.
            if (scaledWidth > 0) {
                outWidth = scaledWidth;
            }
            if (scaledHeight > 0) {
                outHeight = scaledHeight;
            }
            Bitmap bitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            TilePage page = cellGroups.get(currentIndex);
            Matrix matrix = new Matrix();
            matrix.reset();
            // With the canvas pre-scaled, everything after this is drawn in unscaled view
            // coordinates, which is why the background uses outWidthF and outHeightF.
            matrix.preScale(scale, scale);
            canvas.setMatrix(matrix);
            if (this.backgroundMode == 0) {
                canvas.drawRect(0.0F, 0.0F, outWidthF, outHeightF, backgroundPaint);
            }
            Bitmap pattern = patternBitmap;
            if (pattern != null && !pattern.isRecycled()) {
                int mode = this.backgroundMode;
                if (mode == 1 || mode == 2) {
                    if (this.backgroundMode == 2) {
                        int frames = frameCount;
                        // Mode 2 nests frameCount rectangles, each inset by a quarter of the size
                        // split into frames + 1 steps. Example: width 1000 and 3 frames give
                        // insets of 62.5, 125 and 187.5. cellRects must hold at least frameCount
                        // entries.
                        float stepX = outWidthF / 4.0F / (frames + 1);
                        float stepY = outHeightF / 4.0F / (frames + 1);
                        for (int i = 0; i < frameCount; i++) {
                            RectF frameRect = cellRects[i];
                            float step = i + 1;
                            float insetX = step * stepX;
                            float insetY = step * stepY;
                            frameRect.set(insetX, insetY, outWidthF - insetX, outHeightF - insetY);
                        }
                    }
                    RectF fullRect = new RectF(0.0F, 0.0F, outWidthF, outHeightF);
                    Bitmap pattern1 = patternBitmap;
                    if (pattern1 != null && !pattern1.isRecycled()) {
                        canvas.drawBitmap(patternBitmap, clipBounds, fullRect, bitmapPaint);
                    }
                    if (this.backgroundMode == 2) {
                        for (int i = 0; i < frameCount; i++) {
                            Bitmap pattern2 = patternBitmap;
                            if (pattern2 != null && !pattern2.isRecycled()) {
                                canvas.drawBitmap(patternBitmap, clipBounds, cellRects[i], bitmapPaint);
                            }
                        }
                    }
                }
            }
            float zoom = this.lastScale;
            // Zoom is posted around the output centre and the view offset is pre-applied, so tiles
            // land where they appear on screen.
            matrix.postScale(zoom, zoom, outWidth / 2.0F, outHeight / 2.0F);
            matrix.preTranslate(-offsetX, -offsetY);
            canvas.setMatrix(matrix);
            float zoom1 = this.lastScale;
            // Flag 31 equals Canvas.ALL_SAVE_FLAG. The returned save count is passed to the tiles
            // and restored after the overlays are drawn.
            int saveLayer = canvas.saveLayer(-width / zoom1, -height / zoom1, offsetX + widthF / zoom1,
                    offsetY + height / zoom1, null, 31);
            for (int i = 0; i < page.tiles.length; i++) {
                boolean selected = i == page.getSelectedIndex();
                if (CollageArtActivity.this.hasBorder) {
                    page.tiles[i].drawFramed(canvas, outWidth, outHeight, false, false);
                } else {
                    CollageTile[] tiles = page.tiles;
                    tiles[i].draw(canvas, outWidth, outHeight, saveLayer, selected, true, tiles.length == 1);
                }
            }
            if (CollageArtActivity.this.stickerContainer != null) {
                for (int i = 0; i < CollageArtActivity.this.stickerContainer.getChildCount(); i++) {
                    // Each child starts from a fresh matrix: its own transform, then the view
                    // offset, then the export scale. The collage zoom is not applied to stickers.
                    Matrix childMatrix = new Matrix();
                    View childAt = CollageArtActivity.this.stickerContainer.getChildAt(i);
                    if (childAt instanceof StickerView) {
                        StickerView stickerView = (StickerView) childAt;
                        StickerData stickerData = stickerView.getStickerData();
                        childMatrix.set(stickerData.getMatrix());
                        childMatrix.postTranslate(-offsetX, -offsetY);
                        childMatrix.postScale(scale, scale);
                        canvas.setMatrix(childMatrix);
                        Bitmap savedStickerBitmap = stickerView.getSavedStickerBitmap();
                        if (savedStickerBitmap != null && !savedStickerBitmap.isRecycled()) {
                            canvas.drawBitmap(savedStickerBitmap, stickerData.left, stickerData.top, stickerView.paint);
                        }
                    } else if (childAt instanceof OverlayView) {
                        OverlayView overlayView = (OverlayView) childAt;
                        overlayView.setDrawingCacheEnabled(true);
                        childMatrix.postTranslate(-offsetX, -offsetY);
                        childMatrix.postScale(scale, scale);
                        canvas.setMatrix(childMatrix);
                        // Overlays are drawn at their xLeft with the top fixed at 0.
                        canvas.drawBitmap(overlayView.getDrawingCache(), overlayView.getxLeft(), 0.0F, overlayView.paint);
                        Log.e("position", "left " + overlayView.getxLeft() + " top " + overlayView.getLeft());
                    } else if (childAt instanceof TextStickerView) {
                        TextData textData = ((TextStickerView) childAt).getTextData();
                        // Text keeps the identity matrix when its data reports a default matrix.
                        if (!textData.hasDefaultMatrix()) {
                            childMatrix.set(textData.getMatrix());
                        }
                        childMatrix.postTranslate(-offsetX, -offsetY);
                        childMatrix.postScale(scale, scale);
                        canvas.setMatrix(childMatrix);
                        TextRenderer.draw(canvas, textData, borderColor);
                    }
                }
            }
            if (CollageArtActivity.getOverlayContainer(CollageArtActivity.this) != null) {
                for (int i = 0; i < CollageArtActivity.getOverlayContainer(CollageArtActivity.this).getChildCount(); i++) {
                    Matrix childMatrix = new Matrix();
                    View childAt = CollageArtActivity.getOverlayContainer(CollageArtActivity.this).getChildAt(i);
                    if (childAt instanceof OverlayView) {
                        OverlayView overlayView = (OverlayView) childAt;
                        overlayView.setDrawingCacheEnabled(true);
                        childMatrix.postTranslate(-offsetX, -offsetY);
                        childMatrix.postScale(scale, scale);
                        canvas.setMatrix(childMatrix);
                        canvas.drawBitmap(overlayView.getDrawingCache(), overlayView.getxLeft(), 0.0F, overlayView.paint);
                        Log.e("position", "left " + overlayView.getxLeft() + " top " + overlayView.getLeft());
                    }
                }
            }
            canvas.restoreToCount(saveLayer);
            // The file name is the current time in milliseconds, so two exports within the same
            // millisecond would share one file.
            String path = SavePaths.getSaveFolder(CollageArtActivity.this) + String.valueOf(System.currentTimeMillis()) + ".jpg";
            new File(path).getParentFile().mkdirs();
            // Write errors are only printed. The path is returned and the bitmap recycled whether
            // or not the file was written.
            try {
                OutputStream stream = new FileOutputStream(path);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                stream.flush();
                stream.close();
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            bitmap.recycle();
            return path;
        }

        /**
         * Border mode picks a tile with bringToFront2; the plain grid uses cell selection.
         */
        public final void handleTouch(float x, float y, boolean isSingleTap) {
            if (CollageArtActivity.this.hasBorder) {
                bringToFront2(x, y, isSingleTap);
            } else {
                selectCellAt(x, y, isSingleTap);
            }
        }

        /**
         * Selects the cell under the touch point, or swaps it with the previous one when a swap is pending.
         */
        public final void selectCellAt(float x, float y, boolean isSingleTap) {
            int oldSelectedIndex = this.activeCellIndex;
            // With overlapping bounds the last matching tile wins. If no tile contains the point,
            // activeCellIndex keeps its previous value.
            for (int i = 0; i < cellGroups.get(currentIndex).tiles.length; i++) {
                if (cellGroups.get(currentIndex).tiles[i].bounds.contains((int) x, (int) y)) {
                    this.activeCellIndex = i;
                }
            }
            if (CollageArtActivity.this.isPendingUpdate) {
                int newSelectedIndex = this.activeCellIndex;
                // A pending swap needs two different valid cells. Tapping the same cell again
                // leaves the swap pending.
                if (oldSelectedIndex != newSelectedIndex && oldSelectedIndex > -1 && newSelectedIndex > -1) {
                    swapCells(newSelectedIndex, oldSelectedIndex);
                    CollageArtActivity.this.isPendingUpdate = false;
                }
            } else if (lastTapped == this.activeCellIndex && isSingleTap) {
                hideOverlay();
            } else if (this.activeCellIndex >= 0 && cellGroups.get(0).tiles.length > 0) {
                CollageArtActivity.this.rootLayout.setVisibility(View.VISIBLE);
                CollageArtActivity.this.setToolMode(10, -1);
            }
            if (this.activeCellIndex >= 0) {
                cellGroups.get(currentIndex).tiles[this.activeCellIndex].getMatrixValues(matrixValues2);
                // currentRotation takes the first entry of the values the tile reports.
                currentRotation = matrixValues2[0];
            }
            postInvalidate();
        }
    }
}
