package foto.arte.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.recyclerview.widget.RecyclerView;

import app.collage.data.CollageLayoutHelper;
import app.collage.data.loader.LoadingHelper;
import app.collage.ui.adapter.ToolAdapter;
import app.collage.ui.panel.OptionsPanel;
import app.zoom.CollageCallback;
import app.zoom.RotationGesture;
import app.collage.zoom.ZoomController;
import app.collage.zoom.ZoomState;
import collage.engine.core.layout.grid.effect.EffectParams;
import collage.engine.core.layout.grid.style.BorderStyle;
import collage.engine.core.layout.grid.tile.CollageCell;
import collage.engine.core.layout.grid.tile.CollageTile;
import collage.engine.core.layout.grid.tile.TilePage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class CollageArtActivity extends d.m.a.c_2 implements CollageCallback, View.OnClickListener {
    public LayerView activeLayer;
    public Animation exitAnimation;
    public LoadingHelper loadingHelper;
    public ZoomController zoomController;
    public Button[] toolButtons;
    public FrameLayout frameContainer;
    public Bitmap[] bitmaps;
    public ZoomState zoomState;
    public float lastX;
    public float lastY;
    public ViewFlipper viewFlipper;
    public ToolAdapter toolAdapter;
    public int borderSize2;
    public RecyclerView recyclerView;
    public CollageView collageView2;
    public LinearLayout toolbarLayout;
    public int selectedIndex;
    public ViewGroup selectionMenu;
    public OptionsPanel optionsPanel;
    public RotationGesture rotationGesture;
    public Button actionButton;
    public RelativeLayout rootLayout;
    public NinePatchDrawable frameDrawable;
    public Button confirmButton;
    public EffectParams[] decorateViews;
    public CollageLayoutHelper collageLayoutHelper;
    public RecyclerView optionsRecyclerView;
    public SeekBar borderSeekBar;
    public SeekBar spacingSeekBar;
    public SeekBar opacitySeekBar;
    public SeekBar cornerSeekBar;
    public FrameLayout collageContainer;
    public SeekBar blurSeekBar;
    public View dividerView;
    public View headerView;
    public View footerView;
    public View swapOverlay;
    public Animation enterAnimation;
    public TextView titleText;
    public ImageView previewImage;
    public Animation toolbarAnimation;
    /**
     * -1 means no position is selected.
     */
    public int selectedPosition = -1;
    public ArrayList<LayerView> layers = new ArrayList<>();
    public boolean changed = false;
    public Paint paint = new Paint();
    public int frameCount = 11;
    public d.m.a.c_2 activity = this;
    public boolean hasPendingImage = false;
    public int patternCount = 14;
    public Bitmap resultBitmap = null;
    public Bitmap backgroundBitmap = null;
    public Context context = this;
    public DialogInterface.OnClickListener confirmListener = new ConfirmActionListener();
    public Matrix tempMatrix = new Matrix();
    public float baseWidth = 1.0F;
    public float heightRatio = 1.0F;
    public boolean menuVisible = false;
    public int stickerContainerId = foto.arte.sweet.snap.beauty.camera.R.id.sticker_grid_fragment_container;
    public boolean textMode = false;
    public int textContainerId = foto.arte.sweet.snap.beauty.camera.R.id.collage_text_view_fragment_container;
    /**
     * -1 means no selection is pending.
     */
    public int pendingSelection = -1;

    public final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        public String filePath;
        public String mimeType;
        public MediaScannerConnection scanner;

        public MediaScanClient(Context context, File file, String str) {
            this.filePath = file.getAbsolutePath();
            // The scan is started in onMediaScannerConnected, because scanFile needs a connected
            // scanner.
            this.scanner = new MediaScannerConnection(context, this);
            this.scanner.connect();
        }

        @Override // android.media.MediaScannerConnection.MediaScannerConnectionClient
        public void onMediaScannerConnected() {
            this.scanner.scanFile(this.filePath, this.mimeType);
        }

        @Override // android.media.MediaScannerConnection.MediaScannerConnectionClient
        public void onScanCompleted(String str, Uri uri) {
            // Disconnects once the single file has been scanned, so each instance handles one
            // file.
            this.scanner.disconnect();
        }
    }

    public class NoOpClickListener implements DialogInterface.OnClickListener {
        @Override // android.content.DialogInterface.OnClickListener
        public void onClick(DialogInterface dialogInterface, int which) {
        }
    }

    @SuppressLint("NewApi")
    public class CollageView extends View {
        public RectF touchRect;
        public int cellIndex;
        public float startX;
        public float startY;
        public float startDistance;
        public int offsetX;
        public int offsetY;
        public boolean moved;
        public Bitmap selectBitmap;
        public int maxCellCount = 5;
        public float reservedValue = 0.1F;
        public int borderSize;
        public int activeIndex2;
        public int animFrame;
        public int defaultSize;
        public int dropIndex;
        public Runnable pendingAction;
        public int blurMode;
        public RectF cellRect;
        public Rect clipBounds;
        public Paint borderPaint2;
        public RectF bottomRect;
        public int cellCount;
        public float cellWidth;
        public float cellHeight;
        public RectF[] cellRects;
        public float cornerRadius;
        public int currentIndex;
        public RectF maskRect;
        public float startAngle;
        public int animDelay;
        public Matrix defaultMatrix;
        public boolean showOverlay;
        public boolean inputLocked;
        public RectF boundsRect;
        public Paint borderPaint;
        public ArrayList<CollageCell> cellList;
        public int activeIndex;
        public float zoom;
        public Matrix drawMatrix;
        public float[] drawValues;
        public int lastRotationValue2;
        public boolean navigationMode;
        public float currentRotationAngle;
        public Paint bitmapPaint;
        public Paint fillPaint;
        public Paint circlePaint;
        public Paint backgroundPaint;
        public float arrowRadius;
        public Rect dirtyRect;
        public RectF rightOverlay;
        public RotationGesture.RotationListener cellListener;
        public int activeCellIndex;
        public List<TilePage> cellGroups;
        public Matrix baseMatrix;
        public float lastScale;
        public ArrayList<Float> cellOffsets;
        public float baseRotation;
        public long lastFrameTime;
        public float[] matrixValues;
        public float[] savedValues;
        public int mode;
        public float scaleX;
        public float scaleY;
        public PointF touchPoint;
        public int gestureMode;
        public float baseAngle;
        public int borderColor;
        public int bottomEdge;
        public Paint bitmapPaint2;
        public RectF cropRect;
        public RectF previewRect;
        public RectF bottomLeftRect;
        public RectF bottomRightRect;
        public d.i.m.c_2 gestureDetector;
        public ScaleGestureDetector scaleDetector;
        public Bitmap animBitmap;

        public class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
            @Override // android.view.GestureDetector.SimpleOnGestureListener
            public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                return true;
            }

            @Override // android.view.GestureDetector.SimpleOnGestureListener
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                // inputLocked is read from this view, but the tap goes to the activity's
                // collageView2.
                if (!CollageView.this.inputLocked) {
                    CollageView.callHandleTap(CollageArtActivity.this.collageView2, motionEvent.getX(), motionEvent.getY(), true);
                }
                return true;
            }

            @Override // android.view.GestureDetector.SimpleOnGestureListener
            public boolean onDoubleTap(MotionEvent motionEvent) {
                // The lock only blocks handleTap. The fit-mode change below still runs while input
                // is locked.
                if (!CollageView.this.inputLocked) {
                    CollageView.callHandleTap(CollageArtActivity.this.collageView2, motionEvent.getX(), motionEvent.getY(), false);
                }
                CollageView collageView = CollageArtActivity.this.collageView2;
                // With no current layout group, the double tap is reported as not handled.
                if (collageView.currentIndex < 0) {
                    return false;
                }
                // The result is discarded. updateCellIndex returns -1 without redrawing when no
                // cell is active.
                CollageView.callUpdateCellIndex(collageView, 1);
                return true;
            }
        }

        @SuppressLint("NewApi")
        public CollageView(Context context, int width, int height) {
            super(context);
            // dropIndex is still 0 here, so borderSize starts at 1
            this.borderSize = this.dropIndex / 2 + 1;
            this.activeIndex2 = 0;
            this.animFrame = 0;
            this.defaultSize = 50;
            this.dropIndex = 31;
            this.pendingAction = new FrameTicker();
            this.blurMode = 0;
            this.cellRect = new RectF();
            this.clipBounds = new Rect();
            this.borderPaint2 = new Paint(1);
            this.bottomRect = new RectF();
            this.cellCount = 4;
            this.cellWidth = 120.0f;
            this.cellHeight = 120.0f;
            this.cellRects = new RectF[]{new RectF(), new RectF(), new RectF(), new RectF()};
            this.cornerRadius = 0.0f;
            this.currentIndex = 0;
            this.maskRect = new RectF();
            this.startAngle = 0.0f;
            this.animDelay = 10;
            this.defaultMatrix = new Matrix();
            this.showOverlay = false;
            this.inputLocked = false;
            this.boundsRect = new RectF();
            this.borderPaint = new Paint(1);
            this.cellList = new ArrayList<>();
            new PointF();
            this.activeIndex = -1;
            this.zoom = 1.0f;
            this.drawMatrix = new Matrix();
            this.drawValues = new float[9];
            this.lastRotationValue2 = 0;
            this.navigationMode = false;
            this.currentRotationAngle = 0.0f;
            this.bitmapPaint = new Paint();
            this.fillPaint = new Paint(1);
            this.circlePaint = new Paint(1);
            this.backgroundPaint = new Paint(1);
            this.arrowRadius = 45.0f;
            this.dirtyRect = new Rect();
            this.rightOverlay = new RectF();
            this.cellListener = new RotationHandler();
            this.activeCellIndex = -1;
            this.cellGroups = new ArrayList<>();
            this.baseMatrix = new Matrix();
            this.lastScale = 1.0f;
            this.cellOffsets = new ArrayList<>();
            this.baseRotation = 0.0f;
            new Matrix();
            this.lastFrameTime = System.nanoTime();
            new Matrix();
            this.matrixValues = new float[9];
            this.savedValues = new float[9];
            this.mode = 0;
            this.scaleX = 1.0f;
            this.scaleY = 1.0f;
            this.touchPoint = new PointF();
            this.gestureMode = 0;
            this.baseAngle = 0.0f;
            this.borderPaint2.setColor(d.i.e.a.b(context, foto.arte.sweet.snap.beauty.camera.R.color.red_main));
            this.borderPaint2.setStyle(Paint.Style.STROKE);
            // borderColor holds the view width and bottomEdge the height. The stroke widths and
            // arrowRadius scale with width: at 1440 px, borderPaint2 is 10 px, borderPaint 6 px,
            // and arrowRadius about 49.7.
            this.borderColor = width;
            this.bottomEdge = height;
            this.borderPaint2.setStrokeWidth(width / 144.0f);
            this.arrowRadius = ((float) this.borderColor) / 29.0f;
            this.bitmapPaint2 = new Paint();
            // -65536 is opaque red (0xFFFF0000).
            this.bitmapPaint2.setColor(-65536);
            this.defaultMatrix.reset();
            this.borderPaint.setStyle(Paint.Style.STROKE);
            this.borderPaint.setColor(d.i.e.a.b(CollageArtActivity.this, foto.arte.sweet.snap.beauty.camera.R.color.black_30));
            this.borderPaint.setStrokeWidth(((float) this.borderColor) / 240.0f);
            this.cropRect = new RectF(width * 0, height * 0, 0.5f * width, height * 0.5f);
            this.previewRect = new RectF(width * 0.5f, 0 * height, width * 1.0f, height * 0.5f);
            this.bottomLeftRect = new RectF(width * 0, height * 0.5f, width * 0.5f, height * 1.0f);
            this.bottomRightRect = new RectF(width * 0.5f, height * 0.5f, width * 1.0f, height * 1.0f);
            Path path = new Path();
            Path path2 = new Path();
            Path path3 = new Path();
            Path path4 = new Path();
            path.addRect(this.cropRect, Path.Direction.CCW);
            path2.addRect(this.previewRect, Path.Direction.CCW);
            path3.addRect(this.bottomLeftRect, Path.Direction.CCW);
            path4.addRect(this.bottomRightRect, Path.Direction.CCW);
            this.gestureDetector = new d.i.m.c_2(context, new TapGestureListener());
            this.scaleDetector = new ScaleGestureDetector(context, new ScaleHandler());
            // This uses cellListener, which is assigned above, so it has to stay after that
            // assignment.
            CollageArtActivity.setActiveSticker(CollageArtActivity.this, new RotationGesture(this.cellListener));
            updateOffsets();
            // This replaces the paint created earlier with an anti-aliased, opaque white one.
            this.backgroundPaint = new Paint(1);
            this.backgroundPaint.setColor(-1);
            // bitmaps must already be set. The number of cells follows its length.
            setupCells(CollageArtActivity.this.bitmaps.length, width, height);
            this.fillPaint.setColor(d.i.e.a.b(CollageArtActivity.this, foto.arte.sweet.snap.beauty.camera.R.color.bg_main3));
            // The blur is applied only when the helper's bitmap exists and is not recycled.
            // Otherwise hasPendingImage stays set. blurMode 1 records that the blur was applied.
            if (CollageArtActivity.this.hasPendingImage) {
                CollageLayoutHelper layoutHelper = CollageArtActivity.this.collageLayoutHelper;
                if (layoutHelper != null) {
                    Bitmap bitmap = layoutHelper.bitmap;
                    if (!(bitmap == null || bitmap.isRecycled())) {
                        applyBlur(CollageArtActivity.getTextSize(CollageArtActivity.this), false);
                        this.blurMode = 1;
                        invalidate();
                        CollageArtActivity.this.hasPendingImage = false;
                    }
                }
            }
            this.animBitmap = BitmapFactory.decodeResource(getResources(), foto.arte.sweet.snap.beauty.camera.R.drawable.bg_button_move);
        }

        public static void callSetCornerRadius(CollageView view, float radius) {
            view.setCornerRadius(radius);
        }

        public static void callUpdateCellScale(CollageView view, int index, float value, boolean refresh) {
            view.updateCellScale(index, value, refresh);
        }

        public static void callApplyScaleMatrix(CollageView view, int index, Matrix matrix, int size, boolean fit) {
            view.applyScaleMatrix(index, matrix, size, fit);
        }

        public static void callUpdateCell(CollageView view, int index, int width, int height) {
            view.updateCell(index, width, height);
        }

        public static void callHandleTap(CollageView view, float x, float y, boolean singleTap) {
            view.handleTap(x, y, singleTap);
        }

        public static int callUpdateCellIndex(CollageView view, int fitMode) {
            return view.updateCellIndex(fitMode);
        }

        public static String callGetCellInfo(CollageView view, int index, int value) {
            return view.getCellInfo(index, value);
        }

        public static void callSwapCells(CollageView view, int first, int second) {
            view.swapCells(first, second);
        }

        public static void callRefreshLayout(CollageView view, int width, int height) {
            view.refreshLayout(width, height);
        }

        public static void callResetAllCells(CollageView view) {
            view.resetAllCells();
        }

        public void fitRectToView(float viewWidth, float viewHeight) {
            float fitHeight;
            float fitWidth;
            CollageArtActivity collageScaleActivity = CollageArtActivity.this;
            float heightRatio = collageScaleActivity.heightRatio;
            float baseWidth = collageScaleActivity.baseWidth;
            // Fits a rectangle with aspect baseWidth : heightRatio inside the view and centres it.
            // For example, a 1000x800 view with a 1:1 aspect fails this test (1000 is not below
            // 800), so the fit is 800x800 at left 100, giving clipBounds (100, 0, 900, 800).
            // baseWidth and heightRatio must be non-zero.
            if ((heightRatio * viewWidth) / baseWidth < viewHeight) {
                float scaledHeight = (viewWidth * heightRatio) / baseWidth;
                fitWidth = viewWidth;
                fitHeight = scaledHeight;
            } else {
                float scaledWidth = (viewHeight * baseWidth) / heightRatio;
                fitHeight = viewHeight;
                fitWidth = scaledWidth;
            }
            int left = (int) ((viewWidth - fitWidth) / 2.0f);
            int top = (int) ((viewHeight - fitHeight) / 2.0f);
            clipBounds.set(left, top, (int) (fitWidth + ((float) left)), (int) (fitHeight + ((float) top)));
        }

        public final void setCornerRadius(float radius) {
            this.cornerRadius = radius;
            // One CornerPathEffect is shared by the tiles of the current group only. The other
            // groups keep their old effect until selectCell reapplies the radius.
            CornerPathEffect cornerPathEffect = new CornerPathEffect(radius);
            CollageTile[] tiles = this.cellGroups.get(this.currentIndex).tiles;
            for (CollageTile tile : tiles) {
                tile.setPathEffect(cornerPathEffect);
            }
            postInvalidate();
        }

        public final void applyScaleMatrix(int index, Matrix matrix, int size, boolean fit) {
            this.cellIndex = size;
            matrix.reset();
            float computeScale = computeScale(index, size, fit);
            this.lastScale = computeScale;
            // The pivot works out to offsetX + borderSize2 * scaleX / 2 (and the same for y), the
            // centre of the scaled canvas. For example, offsetX 20, borderSize2 1000 and scaleX
            // 0.5 give a pivot x of 270. The matrix is reset first, so the scale is absolute and
            // repeated calls do not compound.
            matrix.postScale(computeScale, computeScale, (((float) (this.offsetX + this.offsetX)) + (((float) CollageArtActivity.this.borderSize2) * this.scaleX)) / 2.0f, (((float) (this.offsetY + this.offsetY)) + (((float) CollageArtActivity.this.borderSize2) * this.scaleY)) / 2.0f);
            invalidate();
            CollageArtActivity collageScaleActivity = CollageArtActivity.this;
            collageScaleActivity.applyTransform(collageScaleActivity.getDrawMatrix());
        }

        public final int updateCellIndex(int fitMode) {
            // -1 means no cell is selected. In that case nothing is changed or redrawn.
            if (this.activeCellIndex < 0) {
                return -1;
            }
            int result = this.cellGroups.get(this.currentIndex).tiles[this.activeCellIndex].applyFitMode(fitMode, CollageArtActivity.gridLocked);
            invalidate();
            CollageArtActivity.this.applyTransform(CollageArtActivity.this.getDrawMatrix());
            return result;
        }

        public void applyModeSettings() {
            // Modes 0 and 1 form a save/restore pair. Mode 1 stores BorderStyle.angle,
            // currentIndex and the cornerSeekBar progress. Mode 0 puts them back. Entering mode 0
            // without having passed through mode 1 restores the initial values of 0.
            if (this.mode == 0) {
                BorderStyle.angle = this.baseAngle;
                CollageArtActivity collageScaleActivity = CollageArtActivity.this;
                collageScaleActivity.baseWidth = 1.0f;
                collageScaleActivity.heightRatio = 1.0f;
                refreshLayout(collageScaleActivity.borderSize2, collageScaleActivity.canvasHeight);
                selectCell(this.gestureMode);
                // The saved corner value is restored only when the bar is still at 0, so a value
                // the user set since then is kept.
                if (CollageArtActivity.this.cornerSeekBar.getProgress() == 0) {
                    applyScaleMatrix(0, this.baseMatrix, this.lastRotationValue2, true);
                    CollageArtActivity.this.cornerSeekBar.setProgress(this.lastRotationValue2);
                }
            } else if (this.mode == 1) {
                CollageArtActivity collageScaleActivity2 = CollageArtActivity.this;
                // The aspect comes from the first bitmap, so bitmaps[0] must exist and have a
                // non-zero height. For example, 1200x800 gives baseWidth 1.5, so the layout
                // becomes 3:2.
                collageScaleActivity2.baseWidth = ((float) collageScaleActivity2.bitmaps[0].getWidth()) / ((float) CollageArtActivity.this.bitmaps[0].getHeight());
                CollageArtActivity.this.heightRatio = 1.0f;
                // The angle and layout index are saved before refreshLayout runs, so they capture
                // the state from before this mode.
                this.baseAngle = BorderStyle.angle;
                this.gestureMode = this.currentIndex;
                CollageArtActivity collageScaleActivity3 = CollageArtActivity.this;
                refreshLayout(collageScaleActivity3.borderSize2, collageScaleActivity3.canvasHeight);
                this.lastRotationValue2 = CollageArtActivity.this.cornerSeekBar.getProgress();
                applyScaleMatrix(0, this.baseMatrix, getResources().getInteger(foto.arte.sweet.snap.beauty.camera.R.integer.default_ssize_value), true);
                CollageArtActivity.this.cornerSeekBar.setProgress(0);
            } else if (this.mode == 2) {
                BorderStyle.angle = 0.0f;
                applyBlur(CollageArtActivity.getTextSize(CollageArtActivity.this), false);
                CollageArtActivity collageScaleActivity4 = CollageArtActivity.this;
                collageScaleActivity4.baseWidth = 1.0f;
                collageScaleActivity4.heightRatio = 1.0f;
                refreshLayout(collageScaleActivity4.borderSize2, collageScaleActivity4.canvasHeight);
                applyScaleMatrix(0, this.baseMatrix, getResources().getInteger(foto.arte.sweet.snap.beauty.camera.R.integer.default_ssize_value), true);
                CollageArtActivity.this.cornerSeekBar.setProgress(0);
                selectCell(0);
            }
            invalidate();
        }

        public float minCellSize(CollageTile[] tiles) {
            // The first tile seeds the minimum, so an empty array throws. Comparing that tile with
            // itself again in the loop does no harm.
            float minSize = tiles[0].getSize();
            for (CollageTile tile : tiles) {
                float size = tile.getSize();
                if (size < minSize) {
                    minSize = size;
                }
            }
            return minSize;
        }

        public void redrawCell(int left, int top, int right, int bottom) {
            int changed;
            Bitmap bitmap;
            int selected = this.activeCellIndex;
            if (selected >= 0) {
                // This is a reference comparison. If the tile's bitmap is no longer the source
                // bitmap, the tile is first recropped from the source, and the second crop then
                // works on that result with the changed flag set. activeCellIndex indexes both
                // bitmaps and the tiles of group 0.
                if (CollageArtActivity.this.bitmaps[selected] != this.cellGroups.get(0).tiles[this.activeCellIndex].getBitmap()) {
                    cropCell(left, top, right, bottom, CollageArtActivity.this.bitmaps[this.activeCellIndex], false, false);
                    bitmap = this.cellGroups.get(0).tiles[this.activeCellIndex].getBitmap();
                    changed = 1;
                } else {
                    bitmap = CollageArtActivity.this.bitmaps[this.activeCellIndex];
                    changed = 0;
                }
                cropCell(left, top, right, bottom, bitmap, changed != 0, true);
                // Only a recropped cell gets a fresh id from the shared counter, and only when it
                // has EffectParams.
                if (!(changed == 0 || CollageArtActivity.this.decorateViews == null || CollageArtActivity.this.decorateViews[this.activeCellIndex] == null)) {
                    CollageArtActivity.this.decorateViews[this.activeCellIndex].setId(EffectParams.idCounter.getAndIncrement());
                }
                invalidate();
            }
        }

        public void selectCell(int index) {
            // Any index past the end wraps to 0 and any negative index wraps to the last group, so
            // -1 steps backwards from the first. An empty cellGroups list fails on the get that
            // follows.
            this.currentIndex = index;
            if (this.currentIndex >= this.cellGroups.size()) {
                this.currentIndex = 0;
            }
            if (this.currentIndex < 0) {
                this.currentIndex = this.cellGroups.size() - 1;
            }
            // This must come after the wrap, because setCornerRadius and updateCellScale both read
            // currentIndex. It reapplies the stored radius and spacing, since those are set per
            // group.
            setCornerRadius(this.cornerRadius);
            updateCellScale(this.currentIndex, this.currentRotationAngle, false);
            int current = this.currentIndex;
            Matrix matrix = this.baseMatrix;
            int size = this.cellIndex;
            // The fit flag is true only when the stored size equals the default size resource.
            applyScaleMatrix(current, matrix, size, size == getResources().getInteger(foto.arte.sweet.snap.beauty.camera.R.integer.default_ssize_value));
            CollageArtActivity collageScaleActivity = CollageArtActivity.this;
            collageScaleActivity.applyTransform(collageScaleActivity.getDrawMatrix());
        }

        public final void resetSelectedCell() {
            // This always refits tile 0 of the current group, not activeCellIndex.
            this.cellGroups.get(this.currentIndex).tiles[0].applyFitMode(0, CollageArtActivity.gridLocked);
            invalidate();
            CollageArtActivity collageScaleActivity = CollageArtActivity.this;
            collageScaleActivity.applyTransform(collageScaleActivity.getDrawMatrix());
        }

        public final void resetAllCells() {
            // Matrices are reset in every group, but nothing is invalidated here, so the caller
            // must redraw.
            for (int group = 0; group < this.cellGroups.size(); group++) {
                for (CollageTile tile : this.cellGroups.get(group).tiles) {
                    tile.resetMatrix(CollageArtActivity.gridLocked);
                }
            }
        }

        public final void updateCellScale(int index, float value, boolean refresh) {
            // The value is stored so selectCell can reapply the same spacing to another group.
            this.currentRotationAngle = value;
            for (int tileIndex = 0; tileIndex < this.cellGroups.get(index).tiles.length; tileIndex++) {
                CollageTile tile = this.cellGroups.get(index).tiles[tileIndex];
                // Spacing is the group's offset / 500 * value. For example, an offset of 50 and a
                // value of 20 give 2.0. The view width, held in borderColor, is passed as both
                // dimensions.
                float spacing = this.cellOffsets.get(index).floatValue() / 500.0f * value;
                int width = this.borderColor;
                tile.setSpacing(spacing, width, width);
                // Paths and bounds are rebuilt only when the activity has no border. Otherwise
                // only the spacing changes.
                if (!CollageArtActivity.this.hasBorder) {
                    this.cellGroups.get(index).tiles[tileIndex].refreshPath(refresh, CollageArtActivity.gridLocked);
                    this.cellGroups.get(index).tiles[tileIndex].refreshBounds(refresh, CollageArtActivity.gridLocked);
                }
            }
            postInvalidate();
        }

        public void setBackgroundPattern(int patternIndex, Bitmap pattern) {
            if (this.backgroundPaint == null) {
                this.backgroundPaint = new Paint(1);
                this.backgroundPaint.setColor(-1);
            }
            // -1 selects plain white with no shader. A null or recycled pattern returns early and
            // leaves the previous background as it was.
            if (patternIndex == -1) {
                this.backgroundPaint.setShader(null);
                this.backgroundPaint.setColor(-1);
            } else {
                if (pattern == null || pattern.isRecycled()) {
                    return;
                }
                // The bitmap is kept in a field because the shader draws from it. REPEAT tiles it
                // on both axes.
                this.patternBitmap = pattern;
                Shader.TileMode tileMode = Shader.TileMode.REPEAT;
                this.backgroundPaint.setShader(new BitmapShader(this.patternBitmap, tileMode, tileMode));
            }
            postInvalidate();
        }

        public void setFillColor(int color) {
            if (this.backgroundPaint == null) {
                this.backgroundPaint = new Paint(1);
            }
            // The shader is cleared so the colour is not hidden by a pattern.
            this.backgroundPaint.setShader(null);
            this.backgroundPaint.setColor(color);
            postInvalidate();
        }

        public void restartAnimation() {
            SeekBar seekBar = CollageArtActivity.this.cornerSeekBar;
            if (seekBar != null) {
                this.activeIndex2 = seekBar.getProgress();
            } else {
                this.activeIndex2 = 0;
            }
            // A copy of baseMatrix is taken, so later changes to baseMatrix do not alter the
            // starting point of the animation.
            this.savedMatrix = new Matrix(this.baseMatrix);
            this.animFrame = 0;
            // Removing the callback before posting keeps at most one pending tick, so repeated
            // calls restart the animation instead of stacking it.
            removeCallbacks(this.pendingAction);
            postDelayed(this.pendingAction, 150L);
        }

        public final void swapCells(int first, int second) {
            // Both bitmaps are read from group 0 before the loop, because the loop overwrites them
            // in every group, including group 0.
            Bitmap firstBitmap = this.cellGroups.get(0).tiles[first].getBitmap();
            Bitmap secondBitmap = this.cellGroups.get(0).tiles[second].getBitmap();
            // The swap is applied to every layout group, so switching layouts keeps the same
            // arrangement. Fit mode 1 refits each moved bitmap to its new tile.
            for (int group = 0; group < this.cellGroups.size(); group++) {
                this.cellGroups.get(group).tiles[first].setBitmap(secondBitmap, false, CollageArtActivity.gridLocked);
                this.cellGroups.get(group).tiles[first].applyFitMode(1, CollageArtActivity.gridLocked);
                this.cellGroups.get(group).tiles[second].setBitmap(firstBitmap, false, CollageArtActivity.gridLocked);
                this.cellGroups.get(group).tiles[second].applyFitMode(1, CollageArtActivity.gridLocked);
            }
            CollageArtActivity collageScaleActivity = CollageArtActivity.this;
            // The activity's bitmaps and decorateViews arrays are swapped as well, so their
            // indices stay aligned with the tiles. decorateViews must be non-null here, and first
            // equal to second is harmless.
            Bitmap[] bitmapArr = collageScaleActivity.bitmaps;
            Bitmap swapped = bitmapArr[first];
            bitmapArr[first] = bitmapArr[second];
            bitmapArr[second] = swapped;
            EffectParams[] effects = collageScaleActivity.decorateViews;
            EffectParams swappedEffect = effects[first];
            effects[first] = effects[second];
            effects[second] = swappedEffect;
            // 4 is View.INVISIBLE. The overlay keeps its space in the layout.
            collageScaleActivity.swapOverlay.setVisibility(4);
            clearSelection();
        }

        public void clearSelection() {
            // Hiding the menu and setting the index to -1 go together. Other methods treat a
            // negative activeCellIndex as no selection.
            CollageArtActivity.this.selectionMenu.setVisibility(4);
            this.activeCellIndex = -1;
            postInvalidate();
        }
    }
}
