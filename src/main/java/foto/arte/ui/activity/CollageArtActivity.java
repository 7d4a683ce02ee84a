package foto.arte.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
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
import android.widget.Toast;
import android.widget.ViewFlipper;
import androidx.recyclerview.widget.RecyclerView;

import foto.arte.widgets.CircleSizePaint;
import foto.arte.widgets.ColorListPicker;

import app.core.common.ImageLoader;
import app.core.common.util.LoadingHelper;
import app.core.common.util.PreferenceUtils;
import app.core.editor.adapter.ColorAdapter;
import app.sticker.ui.ImageFilter;
import app.blur.ui.CropFragment;
import app.blur.ui.StickerFrameFragment;
import app.core.editor.model.ColorItem;
import app.zoom.CollageCallback;
import app.zoom.EditorState;
import app.core.sticker.EraserView;
import app.core.sticker.OverlayManager;
import app.core.sticker.StickerData;
import app.zoom.StickerSource;
import com.collage.lib.core.layout.effect.EffectParams;
import com.collage.lib.core.layout.tile.TilePage;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class CollageArtActivity extends d.m.a.c_2 implements CollageCallback, View.OnClickListener {

    /**
     * Confirmed deletion removes the active cell. viewSize is passed as both width and height, so
     * the collage is treated as square.
     */
    public class ResetClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            CollageArtActivity activity = CollageArtActivity.this;
            CollageView view = activity.collageView;
            int index = view.activeCellIndex;
            int size = activity.viewSize;
            CollageView.deleteImage(view, index, size, size);
            // The delete button is deselected only after the image is removed.
            getDeleteButton(CollageArtActivity.this).setSelected(false);
        }
    }

    public class NoOpClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    /**
     * Only the positive button toggles the lock. Negative and any other button leave it unchanged.
     */
    public class ConfirmActionListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    toggleLock();
                    return;
                case DialogInterface.BUTTON_NEGATIVE:
                    return;
            }
        }
    }

    public static int pickRequestCode = 123;
    /**
     * toolIconsNormal and toolIconsSelected are parallel. The same index is the same tool in its
     * normal and selected state, so both arrays must keep the same length and order.
     */
    public static final int[] toolIconsNormal = {foto.arte.sweet.snap.beauty.camera.R.drawable.columns,
            foto.arte.sweet.snap.beauty.camera.R.drawable.like, foto.arte.sweet.snap.beauty.camera.R.drawable.background,
            foto.arte.sweet.snap.beauty.camera.R.drawable.customer, foto.arte.sweet.snap.beauty.camera.R.drawable.ratio,
            foto.arte.sweet.snap.beauty.camera.R.drawable.blur_white, foto.arte.sweet.snap.beauty.camera.R.drawable.cascade,
            foto.arte.sweet.snap.beauty.camera.R.drawable.square, foto.arte.sweet.snap.beauty.camera.R.drawable.pen,
            foto.arte.sweet.snap.beauty.camera.R.drawable.edit};

    public static final int[] toolIconsSelected = {foto.arte.sweet.snap.beauty.camera.R.drawable.columns_blue,
            foto.arte.sweet.snap.beauty.camera.R.drawable.like_blue, foto.arte.sweet.snap.beauty.camera.R.drawable.background_blue,
            foto.arte.sweet.snap.beauty.camera.R.drawable.customer_blue, foto.arte.sweet.snap.beauty.camera.R.drawable.ratio_blue,
            foto.arte.sweet.snap.beauty.camera.R.drawable.blur_blue, foto.arte.sweet.snap.beauty.camera.R.drawable.cascade_blue,
            foto.arte.sweet.snap.beauty.camera.R.drawable.square_blue, foto.arte.sweet.snap.beauty.camera.R.drawable.pen_blur,
            foto.arte.sweet.snap.beauty.camera.R.drawable.edit};

    /**
     * Static, so the lock state is shared by every instance of this activity.
     */
    public static boolean isLocked = false;
    public CanvasView canvasView;
    public Animation slideInAnimation;
    public LinearLayout eraserToolsLayout;
    public SeekBar rotationBar;
    public LoadingHelper loadingHelper;
    public EditorState editorState;
    public EraserView eraserView;
    public StickerSource selectableView;
    public Button[] toolButtons;
    public StickerSource textStickerView;
    public FrameLayout stickerContainer;
    public RelativeLayout stickerPanel;
    public LinearLayout textPanel;
    public Bitmap[] bitmaps;
    public OverlayManager overlayManager;
    public RelativeLayout filterPanel;
    public float baseWidth;
    public SeekBar motionBlurAngleSeekBar;
    public float heightRatio;
    public SeekBar blurSeek;
    public ViewFlipper viewFlipper;
    public SeekBar cascadeSeek;
    public ImageFilter filterAdapter;
    public int viewSize;
    public SeekBar focalZoomHorizontalSeekBar;
    public RecyclerView toolsRecyclerView;
    public SeekBar focalZoomVerticalSeekBar;
    public CollageView collageView;
    public d.b.k.a alertDialog;
    public LinearLayout optionsLayout;
    public LinearLayout colorContainer;
    public int canvasWidth;
    public StickerFrameFragment stickerFragment;
    public int canvasHeight;
    public int editMode;
    public int strokeIndex;
    public Bitmap deleteIcon;
    public int penColor;
    public ViewGroup rootLayout;
    public Bitmap backgroundBitmap;
    public RecyclerView colorRecyclerView;
    public CropFragment cropFragment;
    public TextView titleText;
    public ColorAdapter colorAdapter;
    public String[] labels;
    public Button deleteButton;
    public ArrayList<ColorItem> colorItems;
    public int selectedTool;
    public Button swapButton;
    public Button borderButton;
    public Button backgroundButton;
    public ColorListPicker colorPicker;
    public Button ratioButton;
    public Button cornerButton;
    public StickerData stickerData;
    public Button cascadeButton;
    public Button paintButton;
    public RelativeLayout mainLayout;
    public Button stickerButton;
    public Button sizeButton;
    public Button filterButton;
    public NinePatchDrawable borderDrawable;
    public Button blurButton;
    public Button saveButton;
    public Button textButton;
    public EffectParams[] effectParams;
    public Button cancelButton;
    public ImageLoader imageLoader;
    public Button applyButton;
    public Button[] optionButtons;
    public FrameLayout stickerEditContainer;
    public RecyclerView filterRecycler;
    public FrameLayout eraserLayer;
    public LinearLayout stickerToolsLayout;
    public SeekBar brushSizeBar;
    public RelativeLayout eraserEditPanel;
    public SeekBar blurBar;
    public SeekBar eraserSizeBar;
    public SeekBar opacityBar;
    public SeekBar eraserHardnessBar;
    public SeekBar hardnessBar;
    public TextView eraserSizeText;
    public SeekBar cornerSeekBar;
    public TextView eraserHardnessText;
    public FrameLayout drawingLayer;
    public SeekBar cascadeNumberSeekBar;
    public CircleSizePaint brushSizePreview;
    public SeekBar borderSeekBar;
    public ImageButton closeButton;
    public View footerView;
    public LinearLayout toolbarLayout;
    public View headerView;
    public LinearLayout optionsPanel;
    public View contentView;
    public View overlayView;
    public LinearLayout colorPanel;
    public SeekBar penAlphaSeekBar;
    public Animation fadeAnimation;
    public ImageButton eraseModeButton;
    public TextView labelText;
    public Animation fadeOutAnimation;
    public ImageButton restoreModeButton;
    public ImageView previewImage;
    public Animation slideOutAnimation;
    public ImageButton moveModeButton;
    /**
     * -1 means no item is selected.
     */
    public int selectedIndex = -1;
    public ArrayList<CanvasView> strokeViews = new ArrayList<>();
    public boolean isModified = false;
    public Paint paint = new Paint();
    public int brushRadius = 11;
    /**
     * hostActivity, fragmentActivity and context all refer to this activity.
     */
    public Activity hostActivity = this;
    public d.m.a.c_2 fragmentActivity = this;
    public boolean hasPendingImage = false;
    public int borderSize = 14;
    public Bitmap sourceBitmap = null;
    public Bitmap resultBitmap = null;
    public Context context = this;
    public CropFragment.CropListener cropListener = new CropFragment.CropListener() {
        @Override
        public void onCancel() {
            d.m.a.n_2 transaction = u().a();
            transaction.m(cropFragment);
            transaction.g();
        }

        @Override
        public void onApply(int col, int row, int borderWidth, int borderColor) {
            // The crop fragment's bitmap is cleared before the fragment is removed.
            collageView.redrawCell(col, row, borderWidth, borderColor);
            cropFragment.setBitmap(null);
            d.m.a.n_2 transaction = u().a();
            transaction.m(cropFragment);
            transaction.g();
        }
    };
    public DialogInterface.OnClickListener confirmListener = new ConfirmActionListener();
    public boolean dirty = false;
    public boolean gridLocked = false;
    public Matrix transformMatrix = new Matrix();
    public SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBarListener();
    public float baseWidthValue = 1.0F;
    public float heightRatioValue = 1.0F;
    public float maxZoomValue = 1.0F;
    public boolean isPendingUpdate = false;
    public int stickerContainerId = foto.arte.sweet.snap.beauty.camera.R.id.sticker_grid_fragment_container;
    public boolean isTextMode = false;
    public int textContainerId = foto.arte.sweet.snap.beauty.camera.R.id.collage_text_view_fragment_container;
    public int lastTab = -1;
    public long lastClickTime = 0L;
    public EraserView.UndoRedoStageChangeListener eraserUndoListener = new EraserView.UndoRedoStageChangeListener() {
        @Override
        public void onUndoDisabled() {
            findViewById(foto.arte.sweet.snap.beauty.camera.R.id.btn_eraser_undo).setEnabled(false);
        }

        @Override
        public void onRedoEnabled() {
            findViewById(foto.arte.sweet.snap.beauty.camera.R.id.btn_eraser_redo).setEnabled(true);
        }

        @Override
        public void onRedoDisabled() {
            findViewById(foto.arte.sweet.snap.beauty.camera.R.id.btn_eraser_redo).setEnabled(false);
        }

        @Override
        public void onUndoEnabled() {
            findViewById(foto.arte.sweet.snap.beauty.camera.R.id.btn_eraser_undo).setEnabled(true);
        }
    };
    public StickerSource.StickerViewEditModeListener stickerListener = new StickerSource.StickerViewEditModeListener() {
        @Override
        public void onDuplicate(Bitmap bitmap, Matrix matrix) {
            // The duplicate gets the same listener as the original, so it can be edited or
            // duplicated in turn.
            textStickerView = new StickerSource(hostActivity, bitmap, null, deleteIcon, backgroundBitmap, "", "");
            textStickerView.setTextAndStickerSelectedListner(EditorState.selectionListener(stickerContainer));
            textStickerView.setStickerViewEditModeListener(stickerListener);
            // The passed matrix is shifted in place 100 px to the right, so the copy does not
            // cover the original exactly.
            matrix.postTranslate(100.0F, 0.0F);
            textStickerView.setMatix(matrix);
            attachStickerView(textStickerView);
            stickerContainer.addView(textStickerView);
            // The duplicate becomes the selected sticker.
            selectableView = textStickerView;
        }

        @Override
        public void onEditModeStarted(StickerSource stickerView) {
            // editMode -1 means no pen or eraser mode while a sticker is being edited. The other
            // panels are hidden so only the sticker tools show.
            showPanel(10);
            editMode = -1;
            selectableView = stickerView;
            stickerEditContainer.setVisibility(View.VISIBLE);
            stickerToolsLayout.setVisibility(View.VISIBLE);
            eraserEditPanel.setVisibility(View.GONE);
            eraserToolsLayout.setVisibility(View.GONE);
            stickerEditContainer.bringToFront();
            stickerPanel.setVisibility(View.GONE);
            textPanel.setVisibility(View.GONE);
            filterPanel.setVisibility(View.GONE);
        }

        @Override
        public void onEditModeEnded(StickerSource stickerView) {
            // Clearing the selection here means later sticker tools see no active sticker until
            // editing starts again.
            selectableView = null;
            stickerEditContainer.setVisibility(View.GONE);
        }
    };
    public int undoCount = 0;
    /**
     * Each ACTION_DOWN creates a fresh CanvasView, so every finger-down to finger-up gesture
     * becomes one undoable stroke.
     */
    public View.OnTouchListener penTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float x = event.getX();
            float y = event.getY();

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // When undo steps exist, the new stroke is built on the trimmed history, not
                // appended to the full list.
                if (undoCount > 0) {
                    startStrokeWithHistory();
                } else {
                    startNewStroke();
                }
                // touchStart must follow stroke creation, because canvasView is replaced by the
                // calls above.
                canvasView.touchStart(x, y);
            }

            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                canvasView.touchMove(x, y);
            }

            if (event.getAction() == MotionEvent.ACTION_UP) {
                canvasView.touchUp(x, y);
            }

            // Returning true for every event, including ACTION_DOWN, keeps the MOVE and UP events
            // of the gesture coming to this listener.
            return true;
        }
    };

    /**
     * Static accessors over instance fields. Each setter returns the value it stored, so it can be
     * used inside an expression.
     */
    public static int setEditMode(CollageArtActivity activity, int mode) {
        activity.editMode = mode;
        return mode;
    }

    public static StickerSource getSelectableView(CollageArtActivity activity) {
        return activity.selectableView;
    }

    public static Bitmap getDeleteIcon(CollageArtActivity activity) {
        return activity.deleteIcon;
    }

    public static StickerSource setSelectableView(CollageArtActivity activity, StickerSource stickerView) {
        activity.selectableView = stickerView;
        return stickerView;
    }

    public static Bitmap getBackgroundBitmap(CollageArtActivity activity) {
        return activity.backgroundBitmap;
    }

    public static StickerSource.StickerViewEditModeListener getStickerListener(CollageArtActivity activity) {
        return activity.stickerListener;
    }

    public static SeekBar getMotionBlurAngleSeekBar(CollageArtActivity activity) {
        return activity.motionBlurAngleSeekBar;
    }

    public static SeekBar getBlurSeek(CollageArtActivity activity) {
        return activity.blurSeek;
    }

    public static SeekBar getFocalZoomHorizontalSeekBar(CollageArtActivity activity) {
        return activity.focalZoomHorizontalSeekBar;
    }

    public static SeekBar getFocalZoomVerticalSeekBar(CollageArtActivity activity) {
        return activity.focalZoomVerticalSeekBar;
    }

    public static long getLastClickTime(CollageArtActivity activity) {
        return activity.lastClickTime;
    }

    public static long setLastClickTime(CollageArtActivity activity, long time) {
        activity.lastClickTime = time;
        return time;
    }

    public static FrameLayout getStickerEditContainer(CollageArtActivity activity) {
        return activity.stickerEditContainer;
    }

    public static Button getDeleteButton(CollageArtActivity activity) {
        return activity.deleteButton;
    }

    public static StickerData getStickerData(CollageArtActivity activity) {
        return activity.stickerData;
    }

    public static StickerData setStickerData(CollageArtActivity activity, StickerData data) {
        activity.stickerData = data;
        return data;
    }

    public static int getBorderSize(CollageArtActivity activity) {
        return activity.borderSize;
    }

    public static int setBorderSize(CollageArtActivity activity, int size) {
        activity.borderSize = size;
        return size;
    }

    public static FrameLayout getDrawingLayer(CollageArtActivity activity) {
        return activity.drawingLayer;
    }

    public static FrameLayout setDrawingLayer(CollageArtActivity activity, FrameLayout layer) {
        activity.drawingLayer = layer;
        return layer;
    }

    public static void runRefreshCollage(CollageArtActivity activity) {
        activity.refreshCollage();
    }

    public static LinearLayout getStickerToolsLayout(CollageArtActivity activity) {
        return activity.stickerToolsLayout;
    }

    public static LoadingHelper getLoadingHelper(CollageArtActivity activity) {
        return activity.loadingHelper;
    }

    public static Animation setFadeAnimation(CollageArtActivity activity, Animation animation) {
        activity.fadeAnimation = animation;
        return animation;
    }

    public static Animation setFadeOutAnimation(CollageArtActivity activity, Animation animation) {
        activity.fadeOutAnimation = animation;
        return animation;
    }

    public static Animation setSlideOutAnimation(CollageArtActivity activity, Animation animation) {
        activity.slideOutAnimation = animation;
        return animation;
    }

    public static Animation setSlideInAnimation(CollageArtActivity activity, Animation animation) {
        activity.slideInAnimation = animation;
        return animation;
    }

    public static void runUpdatePanels(CollageArtActivity activity) {
        activity.updatePanels();
    }

    public static RelativeLayout getEraserEditPanel(CollageArtActivity activity) {
        return activity.eraserEditPanel;
    }

    public static EraserView getEraserView(CollageArtActivity activity) {
        return activity.eraserView;
    }

    public static TextView getEraserSizeText(CollageArtActivity activity) {
        return activity.eraserSizeText;
    }

    public static CircleSizePaint getBrushSizePreview(CollageArtActivity activity) {
        return activity.brushSizePreview;
    }

    public static TextView getEraserHardnessText(CollageArtActivity activity) {
        return activity.eraserHardnessText;
    }

    public static Paint getPaint(CollageArtActivity activity) {
        return activity.paint;
    }

    public static ImageView getPreviewImage(CollageArtActivity activity) {
        return activity.previewImage;
    }

    public static LinearLayout getEraserToolsLayout(CollageArtActivity activity) {
        return activity.eraserToolsLayout;
    }

    public static TextView getLabelText(CollageArtActivity activity) {
        return activity.labelText;
    }

    public static int getUndoCount(CollageArtActivity activity) {
        return activity.undoCount;
    }

    public static void beginStrokeWithHistory(CollageArtActivity activity) {
        activity.startStrokeWithHistory();
    }

    public static void beginNewStroke(CollageArtActivity activity) {
        activity.startNewStroke();
    }

    public static RelativeLayout getStickerPanel(CollageArtActivity activity) {
        return activity.stickerPanel;
    }

    public static LinearLayout getTextPanel(CollageArtActivity activity) {
        return activity.textPanel;
    }

    public static RelativeLayout getFilterPanel(CollageArtActivity activity) {
        return activity.filterPanel;
    }

    public static StickerSource getTextStickerView(CollageArtActivity activity) {
        return activity.textStickerView;
    }

    public static StickerSource setTextStickerView(CollageArtActivity activity, StickerSource stickerView) {
        activity.textStickerView = stickerView;
        return stickerView;
    }

    /**
     * Shows flipper child 9 and selects no tool button, with -1 meaning none.
     */
    public void resetToolView() {
        setToolMode(10, -1);
        viewFlipper.setDisplayedChild(9);
        updateToolButtons(-1);
    }

    // Keeps the strokes up to the current history position and appends the stroke being drawn.
    public final ArrayList<CanvasView> buildStrokeHistory() {
        // strokeIndex may point past the list, for example after strokes were dropped elsewhere.
        // Clamping it keeps the copy loop below inside the list.
        if (strokeIndex > strokeViews.size()) {
            strokeIndex = strokeViews.size();
        }
        ArrayList<CanvasView> list = new ArrayList<>();
        // Only the strokes before strokeIndex are kept. Anything after it is left out of the
        // returned list. Example: with 5 strokes and strokeIndex 3, the list holds strokes 0 to 2
        // plus the current canvasView, and strokeIndex becomes 4.
        for (int i = 0; i < strokeIndex; i++) {
            list.add(strokeViews.get(i));
        }
        // canvasView must already be the new stroke when this runs, because it is appended as the
        // newest entry.
        list.add(list.size(), canvasView);
        strokeIndex++;
        return list;
    }

    /**
     * Deleting is refused when the first layout has only one tile, so the collage never ends up
     * empty. Otherwise the user is asked to confirm.
     */
    public void confirmDeleteImage() {
        if (collageView.layoutList.get(0).tiles.length == 1) {
            Toast toast = Toast.makeText(context,
                    foto.arte.sweet.snap.beauty.camera.R.string.collage_lib_delete_last_image_error_message,
                    Toast.LENGTH_LONG);
            // The toast is centered, and its default offsets are halved.
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
            return;
        }
        d.b.k.a.a_2 builder = new d.b.k.a.a_2(context);
        builder.g(foto.arte.sweet.snap.beauty.camera.R.string.delete_image_message);
        builder.d(true);
        builder.m(getString(foto.arte.sweet.snap.beauty.camera.R.string.positive_dialog_button), new ResetClickListener());
        builder.j(getString(foto.arte.sweet.snap.beauty.camera.R.string.negative_dialog_button), new NoOpClickListener());
        (alertDialog = builder.a()).show();
    }

    /**
     * Appends a stroke at the end of the history and moves strokeIndex to the new end. The shared
     * paint is reset for each stroke, so color and alpha changes apply only from the next stroke
     * on.
     */
    public final void startNewStroke() {
        canvasView = new CanvasView(this);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(penColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Stroke width is fixed at 12 and does not follow any seek bar.
        paint.setStrokeWidth(12.0F);
        // Alpha is the seek bar progress times getAlphaScale(). Example: progress 60 gives alpha
        // 120.
        paint.setAlpha((int) (penAlphaSeekBar.getProgress() * getAlphaScale()));
        Log.e("pentouch", " int " + (int) (penAlphaSeekBar.getProgress() * getAlphaScale()));
        drawingLayer.addView(canvasView);
        strokeViews.add(canvasView);
        strokeIndex = strokeViews.size();
    }

    /**
     * Used instead of startNewStroke when undoCount is above zero. The stroke list is rebuilt from
     * the current history position, so strokes after strokeIndex are no longer in strokeViews once
     * this stroke starts.
     */
    public final void startStrokeWithHistory() {
        canvasView = new CanvasView(this);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(penColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(12.0F);
        paint.setAlpha((int) (penAlphaSeekBar.getProgress() * getAlphaScale()));
        Log.e("pentouch", " int " + (int) (penAlphaSeekBar.getProgress() * getAlphaScale()));
        // The view is added to the drawing layer before buildStrokeHistory, which appends this
        // same canvasView to the rebuilt list.
        drawingLayer.addView(canvasView);
        ArrayList<CanvasView> list = buildStrokeHistory();
        // strokeViews is cleared and refilled rather than replaced, because buildStrokeHistory
        // reads from it while building the new list.
        strokeViews.clear();
        strokeViews.addAll(list);
    }

    /**
     * Constant multiplier from pen alpha seek bar progress to paint alpha. Both stroke starters
     * use it.
     */
    public final float getAlphaScale() {
        return 2.0F;
    }

    /**
     * Returns at once when no eraser is open, so a second call does nothing. When apply is true,
     * the erased bitmap replaces the sticker's bitmap. Otherwise the sticker keeps its bitmap.
     */
    public final void closeEraser(boolean apply) {
        EraserView view = eraserView;
        if (view == null) {
            return;
        }
        if (apply) {
            selectableView.setStickerSource(view.getSourceBitmap());
            selectableView.applyTransform(0.0F, 0.0F, 0, 0, 0);
        }
        eraserView.finishEditing();
        refreshStickerTools();
        // The alpha must be read back before eraserView is set to null below.
        selectableView.setBitmapAlpha(eraserView.getBitmapAlpha());
        eraserLayer.removeView(eraserView);
        eraserView = null;
        eraserEditPanel.setVisibility(View.GONE);
        stickerToolsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Opens an eraser over the selected sticker. selectableView must be non-null, and its alpha is
     * copied into the eraser so the preview matches.
     */
    public final void openEraser() {
        (eraserView = new EraserView(this, selectableView)).setBitmapAlpha(selectableView.getBitmapAlpha());
        eraserView.setUndoRedoStageChangeListener(eraserUndoListener);
        eraserLayer.addView(eraserView);
        eraserEditPanel.setVisibility(View.VISIBLE);
        stickerToolsLayout.setVisibility(View.GONE);
        // Restores the saved eraser settings once the eraser view is laid out.
        eraserView.postDelayed(() -> {
            eraseModeButton.setSelected(true);
            moveModeButton.setSelected(false);
            restoreModeButton.setSelected(false);
            int size = PreferenceUtils.getInt(this, "sizeEraserSticker", 50);
            int hardness = PreferenceUtils.getInt(this, "hardnessEraser", 50);
            eraserSizeBar.setProgress(size);
            eraserHardnessBar.setProgress(hardness);
            // The eraser size range scales with the sticker. Its upper bound is a fifth of the
            // bitmap width, using integer division. Example: a 500 px wide bitmap gives a maximum
            // of 100.
            eraserView.setSizeEraser((int) progressToValue(size, 0.0F, selectableView.bitmap.getWidth() / 5));
            eraserView.setHardnessEraser(hardness);
        }, 50L);
        refreshEraserPanel();
        // A new eraser has no history, so both buttons start disabled. eraserUndoListener enables
        // them as steps are recorded.
        findViewById(foto.arte.sweet.snap.beauty.camera.R.id.btn_eraser_undo).setEnabled(false);
        findViewById(foto.arte.sweet.snap.beauty.camera.R.id.btn_eraser_redo).setEnabled(false);
        findViewById(foto.arte.sweet.snap.beauty.camera.R.id.ll_sticker_edit_eraser).bringToFront();
    }

    /**
     * Returns 1 when the bundle has no "photo_id_list", so a missing list counts as a single
     * photo.
     */
    public int getPhotoCount(Bundle bundle) {
        long[] photoIds = bundle.getLongArray("photo_id_list");
        if (photoIds == null) {
            return 1;
        }
        return photoIds.length;
    }

    // Returns the display matrix of the current image when the layout holds a single image, otherwise null.
    public Matrix getSelectedImageMatrix() {
        CollageView view = collageView;
        if (view != null) {
            List<TilePage> layoutList = view.layoutList;
            if (layoutList != null && layoutList.get(view.currentLayoutIndex).tiles != null) {
                CollageView view1 = collageView;
                if (view1.layoutList.get(view1.currentLayoutIndex).tiles[0] != null) {
                    CollageView view2 = collageView;
                    if (view2.layoutList.get(view2.currentLayoutIndex).tiles.length > 1) {
                        return null;
                    }
                    // The returned matrix is the shared transformMatrix field. Each call
                    // overwrites it, so callers that keep it must copy it.
                    Matrix matrix = transformMatrix;
                    CollageView view3 = collageView;
                    // The tile's own matrix is applied first, then the view's display matrix,
                    // mapping image coordinates to screen coordinates.
                    matrix.set(view3.layoutList.get(view3.currentLayoutIndex).tiles[0].matrix);
                    transformMatrix.postConcat(collageView.displayMatrix);
                    return transformMatrix;
                }
            }
        }
        return null;
    }
}
