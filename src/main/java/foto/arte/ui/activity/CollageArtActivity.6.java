package foto.arte.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import androidx.recyclerview.widget.RecyclerView;
import foto.arte.sweet.snap.beauty.camera.R;
import foto.arte.widgets.ColorListPicker;
import foto.arte.widgets.DecorateView;
import photo.collage.kit.core.model.color.ColorPalette;
import photo.collage.kit.core.model.effect.EffectParams;
import photo.collage.kit.core.model.effect.EffectState;
import photo.collage.kit.core.model.layout.CollageLayouts;
import photo.collage.kit.core.model.line.LineStyle;
import photo.collage.kit.core.model.shape.ShapeEntry;
import photo.collage.kit.core.model.shape.ShapeHolder;
import photo.collage.kit.core.model.shape.ShapeNode;
import photo.collage.kit.core.model.sticker.DecorationItem;
import photo.collage.kit.core.task.CompatAsyncTask;
import pic.app.common.ImageLoader;
import pic.app.common.utils.AppUtils;
import pic.app.common.utils.DimensionUtils;
import pic.app.feature.CellSelector;
import app.zoom.CollageCallback;
import pic.app.feature.ColorChangedListener;
import app.zoom.EditMode;
import app.zoom.EditorState;
import app.sticker.ui.ImageFilter;
import pic.app.ui.panel.ToolPanel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint({"NewApi"})
public class CollageArtActivity extends d.m.a.c_2 implements CollageCallback, View.OnClickListener {

    // Static, so the lock state is shared by every instance of this screen.
    public static boolean gridLocked = false;
    public Animation currentAnimation;
    public EditorState decorationHelper;
    public FrameLayout stickerContainer;
    public Bitmap[] bitmaps;
    public EditMode bannerManager;
    public float canvasScale;
    public ViewFlipper viewFlipper;
    public ImageFilter filterAdapter;
    public int borderSize2;
    public RecyclerView recyclerView;
    public CollageView collageView2;
    public ViewGroup rootLayout;
    public ToolPanel toolPanel;
    public int canvasHeight;
    public ColorListPicker colorPicker;
    public Button blurButton;
    public CellSelector cellSelector;
    public Button undoButton;
    public RelativeLayout bottomBar;
    public NinePatchDrawable borderDrawable;
    public Button swapButton;
    public EffectParams[] decorateViews;
    public Button filterButton;
    public LinearLayout optionsLayout;
    public SeekBar borderSeekBar;
    public RelativeLayout panelLayout;
    public SeekBar eraserSizeBar;
    public TextView infoText;
    public FrameLayout canvasFrame;
    public View divider;
    public View contentView;
    public View bottomPanel;
    public TextView labelText;
    public ImageView previewImage;
    public ArrayList<OverlayView> overlayViews = new ArrayList<>();
    public int brushRadius = 11;
    public Activity hostActivity = this;
    public d.m.a.c_2 fragmentActivity = this;
    public boolean hasPendingImage = false;
    public int borderSize = 14;
    public Bitmap sourceBitmap = null;
    public Bitmap zoomBitmap = null;
    public Context context = this;
    public DialogInterface.OnClickListener clickListener = new ConfirmActionListener();
    public boolean hasBorder = false;
    public boolean hasSpacing = false;
    public Matrix transformMatrix = new Matrix();
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarListener();
    // Holds a view id, not a position. It is raised above the text container in onPostExecute.
    public int pendingIndex = R.id.sticker_grid_fragment_container;
    public int textContainerId = R.id.collage_text_view_fragment_container;

    // Dismisses the dialog with no further action.
    public class NoOpDialogListener implements DialogInterface.OnClickListener {
        @Override // android.content.DialogInterface.OnClickListener
        public void onClick(DialogInterface dialogInterface, int i2) {
        }
    }

    // Runs on two bundles: index 0 holds the launch extras and index 1 the saved state, which may
    // be null. The background step only fills outer fields, and every view is created in
    // onPostExecute on the UI thread.
    public class LoadCollageTask extends CompatAsyncTask<Bundle, Void, Void> {
        public View.OnClickListener clickListener;
        public int photoCount;
        public Bundle primaryBundle;
        public Bundle savedStateBundle;

        @Override
        public void onPreExecute() {
            getMainPresenter(CollageArtActivity.this).showProgress();
        }

        @Override
        public Void doInBackground(Bundle... bundleArr) {
            // Both array slots are read, so execute must be given two arguments even when there is
            // no saved state.
            primaryBundle = bundleArr[0];
            savedStateBundle = bundleArr[1];
            hasBorder = primaryBundle.getBoolean("is_scrap_book", false);
            hasSpacing = primaryBundle.getBoolean("is_shape", false);
            long[] jArrG = primaryBundle.getLongArray("photo_id_list");
            int[] iArrG = primaryBundle.getIntArray("photo_orientation_list");
            // The count starts at 0, so a bundle with neither photo ids nor an image path ends as
            // a load failure.
            this.photoCount = 0;
            if (jArrG != null) {
                this.photoCount = jArrG.length;
                bitmaps = new Bitmap[this.photoCount];
                // Fewer than three photos are sized as if there were three, which caps each bitmap
                // lower. For example, 2 photos give 3, and 5 photos give 5.
                int iD = this.photoCount < 3 ? 3 : this.photoCount;
                int iD2 = AppUtils.calculateMaxSize(CollageArtActivity.this.context, iD, 1500.0F);
                int iV = 0;
                for (int i2 = 0; i2 < this.photoCount; i2++) {
                    CollageArtActivity collageArtActivity = CollageArtActivity.this;
                    // The orientation list is read at the same index as the id list, so it must
                    // have at least one entry per photo id.
                    Bitmap bitmapV = AppUtils.loadBitmap(collageArtActivity.context, jArrG[i2], iArrG[i2], iD2, collageArtActivity.hasBorder);
                    if (bitmapV != null) {
                        bitmaps[i2] = bitmapV;
                    } else {
                        iV++;
                    }
                }
                // Drop the photos that could not be loaded
                if (iV > 0) {
                    // Compacts the array while keeping the original order. For example, 4 ids with
                    // 1 failed load give a new array of 3.
                    int i3 = this.photoCount - iV;
                    Bitmap[] bitmapArr = new Bitmap[i3];
                    int i4 = 0;
                    for (int i5 = 0; i5 < this.photoCount; i5++) {
                        if (bitmaps[i5] != null) {
                            bitmapArr[i4] = bitmaps[i5];
                            i4++;
                        }
                    }
                    // The count must match the compacted array, because the effect params below
                    // and the layout lookup in onPostExecute are sized from it.
                    this.photoCount = i3;
                    bitmaps = bitmapArr;
                }
            } else {
                // Without an id list, a single image path is the fallback. If that is also absent,
                // the count stays 0.
                String strG = primaryBundle.getString("selected_image_path");
                if (strG != null) {
                    this.photoCount = 1;
                    bitmaps = new Bitmap[1];
                    // Same minimum-of-three sizing rule as above, applied to the single image.
                    int iD3 = 1 < 3 ? 3 : 1;
                    bitmaps[0] = AppUtils.decodeBitmap(strG, AppUtils.calculateMaxSize(CollageArtActivity.this.context, iD3, 1500.0F), CollageArtActivity.this.hasBorder);
                    // Only the first orientation entry is used, since this path has exactly one
                    // image.
                    if (iArrG != null) {
                        bitmaps[0] = AppUtils.rotateBitmap(bitmaps[0], strG, iArrG[0]);
                    }
                }
            }
            // One effect entry per loaded photo. When nothing loaded, this is a zero-length array
            // and onPostExecute finishes the activity.
            decorateViews = new EffectParams[this.photoCount];
            for (int i6 = 0; i6 < decorateViews.length; i6++) {
                decorateViews[i6] = new EffectParams();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void r7) {
            getMainPresenter(CollageArtActivity.this).hideProgress();
            // With no usable photo the screen closes after a centered long toast, before any view
            // is built.
            if (this.photoCount <= 0) {
                Toast toastMakeText = Toast.makeText(CollageArtActivity.this.context, R.string.collage_loading_error_message, 1);
                toastMakeText.setGravity(17, toastMakeText.getXOffset() / 2, toastMakeText.getYOffset() / 2);
                toastMakeText.show();
                CollageArtActivity.this.finish();
                return;
            }
            if (!hasBorder) {
                // Non-scrapbook collages take the stored lock flag. The current static value is
                // the default when nothing is stored.
                CollageArtActivity.gridLocked = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_grid_locked2", CollageArtActivity.gridLocked);
                updateLockState();
            }
            int[][] iArr = CollageLayouts.gridSizes;
            CollageArtActivity collageArtActivity = CollageArtActivity.this;
            // Layout sizes are indexed by photo count minus one, so one photo uses row 0. The
            // count is at least one here because the empty case returns above. The comparison is
            // by array reference, so an equal but distinct array still triggers a refresh.
            int[] iArr2 = iArr[collageArtActivity.bitmaps.length - 1];
            if (iArr2 != collageArtActivity.filterAdapter.appliedSizes) {
                filterAdapter.setSizes(iArr[collageArtActivity.bitmaps.length - 1]);
                filterAdapter.refresh();
            }
            if (hasBorder) {
                sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete);
                zoomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_zoom);
            }
            if (hasBorder) {
                borderDrawable = (NinePatchDrawable) d.i.e.a.d(context, R.drawable.shadow_7);
            }
            collageView2 = new CollageView(context, borderSize2, canvasHeight);
            bottomBar = (RelativeLayout) findViewById(R.id.collage_main_layout);
            // The frame is added to the layout after the collage view, so it draws on top of it
            // with the same width and height.
            setCanvasFrame(CollageArtActivity.this, new FrameLayout(CollageArtActivity.this.context));
            getCanvasFrame(CollageArtActivity.this).setLayoutParams(new FrameLayout.LayoutParams(CollageArtActivity.this.borderSize2, CollageArtActivity.this.canvasHeight));
            getCanvasFrame(CollageArtActivity.this).setDrawingCacheEnabled(true);
            getCanvasFrame(CollageArtActivity.this).bringToFront();
            bottomBar.addView(collageView2);
            bottomBar.addView(getCanvasFrame(CollageArtActivity.this));
            setSlideInLeft(CollageArtActivity.this, AnimationUtils.loadAnimation(hostActivity, R.anim.slide_top_bottom_for_start));
            setSlideOutLeft(CollageArtActivity.this, AnimationUtils.loadAnimation(hostActivity, R.anim.slide_top_bottom_for_exit));
            setSlideInRight(CollageArtActivity.this, AnimationUtils.loadAnimation(hostActivity, R.anim.slide_bottom_top_for_start));
            setSlideOutRight(CollageArtActivity.this, AnimationUtils.loadAnimation(hostActivity, R.anim.slide_bottom_top_for_exit));
            // This is the listener passed to setClickListener. If that was never called, it is
            // null.
            collageView2.setOnClickListener(clickListener);
            // A single photo resets the eraser panel. Several photos instead reset the text size
            // to 0.
            if (photoCount == 1) {
                resetEraserPanel(CollageArtActivity.this);
            } else {
                setTextSize(CollageArtActivity.this, 0);
            }
            if (hasBorder) {
                resetCollageTools(CollageArtActivity.this);
            }
            FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fml_collage_sticker_shop_container);
            ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
            layoutParams.height = DimensionUtils.getPanelHeight();
            // -1 is MATCH_PARENT, so the shop container spans the full width at a fixed panel
            // height.
            layoutParams.width = -1;
            frameLayout.setLayoutParams(layoutParams);
            setupStickerShop();
            stickerContainer = (FrameLayout) findViewById(R.id.sticker_view_container);
            stickerContainer.bringToFront();
            findViewById(R.id.collage_footer_container).bringToFront();
            // An already assigned flipper is kept, and it is looked up only once.
            if (viewFlipper == null) {
                viewFlipper = (ViewFlipper) findViewById(R.id.collage_view_flipper);
            }
            // Each bringToFront moves a view above the ones raised before it. The order of these
            // calls sets the final stacking, and the later calls end on top.
            viewFlipper.bringToFront();
            findViewById(R.id.collage_header).bringToFront();
            findViewById(R.id.rlt_collage_decoration).bringToFront();
            rootLayout = (ViewGroup) findViewById(R.id.collage_context_menu);
            rootLayout.bringToFront();
            bottomPanel = findViewById(R.id.select_image_swap);
            bottomPanel.bringToFront();
            // 4 is View.INVISIBLE, so the panel keeps its layout space while hidden.
            bottomPanel.setVisibility(4);
            divider = findViewById(R.id.select_image_filter);
            divider.bringToFront();
            divider.setVisibility(4);
            stickerContainer.setOnHierarchyChangeListener(new StickerHierarchyListener());
            colorPicker = (ColorListPicker) findViewById(R.id.line_color_picker);
            colorPicker.setColors(ColorPalette.colors);
            colorPicker.setSelectedColor(-1);
            colorPicker.setOnColorChangedListener(new ColorChangeListener());
            findViewById(textContainerId).bringToFront();
            bannerManager = new EditMode();
            findViewById(pendingIndex).bringToFront();
            decorationHelper = new EditorState();
            // State is restored only on recreation, and only after both helpers exist and the
            // containers have been raised.
            if (savedStateBundle != null) {
                bannerManager.restoreState(fragmentActivity, stickerContainer, textContainerId);
                decorationHelper.restoreState(fragmentActivity, stickerContainer);
            }
        }

        /**
         * Returns the task so the call can be chained before execute.
         */
        public LoadCollageTask setClickListener(View.OnClickListener onClickListener) {
            this.clickListener = onClickListener;
            return this;
        }

        public class ColorChangeListener implements ColorChangedListener {

            @Override
            public void onColorChanged(int i2) {
                // The line color is a static value, so the change applies to every drawing that
                // reads it, not just this view.
                LineStyle.color = i2;
                View view = collageView2;
                if (view != null) {
                    view.invalidate();
                }
            }
        }

        public class StickerHierarchyListener implements ViewGroup.OnHierarchyChangeListener {

            @Override // android.view.ViewGroup.OnHierarchyChangeListener
            public void onChildViewAdded(View view, View view2) {
                if (view2 instanceof DecorateView) {
                    ((DecorateView) view2).setOnDecorateViewTouchUp(new DecorateView.OnDecorateViewTouchUpListener() {
                        @Override
                        public void onTouchUp(DecorationItem aVar) {
                            // When the item is released, it takes the current draw matrix. If
                            // there is no matrix, the item is left unchanged.
                            Matrix matrix = getDrawMatrix();
                            if (matrix != null) {
                                aVar.applyMatrix(matrix);
                            }
                        }
                    });
                }
            }

            @Override // android.view.ViewGroup.OnHierarchyChangeListener
            public void onChildViewRemoved(View view, View view2) {
            }
        }
    }

    public class ImageLoadListener implements ImageLoader.LoadListener {

        @Override
        public void onBitmapLoaded(Bitmap bitmap) {
            if (bitmap != null) {
                // Records that the bitmap arrived before the collage view existed. In that case
                // nothing else is applied here.
                hasPendingImage = collageView2 == null;
                if (collageView2 != null && collageView2.mainBitmap != null) {
                    // The previous main bitmap is recycled before the blur is redone.
                    collageView2.mainBitmap.recycle();
                }
                if (collageView2 != null) {
                    collageView2.applyBlur(CollageArtActivity.getTextSize(CollageArtActivity.this), false);
                    // Blur mode 1 marks the blurred background as active. onReset returns it to 0.
                    collageView2.blurMode = 1;
                    collageView2.invalidate();
                }
            }
        }

        @Override
        public void onReset() {
            // Assumes the collage view has already been created.
            collageView2.blurMode = 0;
        }

        @Override
        public void onBitmapReplaced(int i2, Bitmap bitmap) {
            collageView2.setBackgroundTexture(i2, bitmap);
        }

        @Override
        public void onBitmapRemoved(int i2) {
            collageView2.setFillColor(i2);
        }
    }

    public final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        public String mimeType;
        public String filePath;
        public MediaScannerConnection scanner;

        public MediaScanClient(Context context, File file, String str) {
            this.filePath = file.getAbsolutePath();
            // The connection is asynchronous. The scan starts only in onMediaScannerConnected, and
            // the connection is closed once the scan completes.
            this.scanner = new MediaScannerConnection(context, this);
            this.scanner.connect();
        }

        @Override // android.media.MediaScannerConnection.MediaScannerConnectionClient
        public void onMediaScannerConnected() {
            // mimeType is not assigned in the constructor, so it is null unless set before the
            // connection completes.
            this.scanner.scanFile(this.filePath, this.mimeType);
        }

        @Override // android.media.MediaScannerConnection.MediaScannerConnectionClient
        public void onScanCompleted(String str, Uri uri) {
            this.scanner.disconnect();
        }
    }

    public class CollageView extends View {
        public Bitmap overlayBitmap;
        public RectF overlayRect;
        public int touchMode;
        public float startX;
        public float startY;
        public float lastX;
        public float lastY;
        public Bitmap[] cellBitmaps;
        public int viewWidth;
        public int viewHeight;
        public boolean isScaling;
        public Bitmap maskBitmap;
        public Bitmap mainBitmap;
        public int frameColor;
        public EffectState effectState;
        public float[] matrixValues;
        public ShapeHolder shapeHolder;
        public Matrix savedMatrix;
        public int maxCellCount = 5;
        public float minScale = 0.1F;
        public RectF cellRect = new RectF();
        public int borderWidth;
        public int cornerRadius;
        public int selectedCell;
        public int swapCell;
        public int filterCell;
        public Runnable pendingAction;
        public int blurMode;
        public RectF blurRect;
        public Rect srcRect;
        public Paint blurPaint;
        public RectF dstRect;
        public int backgroundColor;
        public float touchX;
        public float touchY;
        public RectF[] cellRects;
        public float rotationDegrees;
        public int activePointerId;
        public RectF contentBounds;
        public float currentScale;
        public int animStep;
        public Matrix drawMatrix;
        public boolean isFlipped;
        public boolean isEditing;
        public RectF clipRect;
        public Paint borderPaint;
        public ArrayList<ShapeEntry> shapeEntries;
        public int shapeIndex;
        public float shapeScale;
        public Matrix inverseMatrix;
        public float[] pointValues;
        public int frameIndex;
        public boolean isDragging;
        public float rotationAngle;
        public Paint fillPaint;
        public Paint linePaint;
        public Paint strokePaint;
        public Paint shadowPaint;
        public float zoomLevel;
        public Rect dirtyRect;
        public RectF previewRect;
        public CellSelector.Listener cellListener;
        public int historySize;
        public List<ShapeNode> shapeNodes;
        public Matrix previewMatrix;
        public float lastScale;
        public ArrayList<Float> scaleSteps;
        public float lastAngle;
        public long lastFrameTime;
        public float[] rotationValues;
        public float[] pointBuffer;
        public int currentIndex;
        public float focusX;
        public float focusY;
        public PointF focusPoint;
        public int pointerCount;
        public float startDistance;
        public int contentWidth;
        public int contentHeight;
        public Paint bitmapPaint;
        public RectF iconRect;
        public RectF handleRect;
        public RectF sourceRect;
        public RectF targetRect;
        public d.i.m.c_2 gestureDetector;
        public ScaleGestureDetector scaleDetector;
        public Bitmap tempBitmap;
    }
}
