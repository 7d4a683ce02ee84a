/*
 * Lays photos out in a collage grid or free scrapbook, lets the user change layout, ratio,
 * spacing, corners, background blur or pattern, and add stickers, text and freehand pen strokes,
 * then renders everything into a JPEG file. onCreate wires the sliders, recyclers and sticker edit
 * controls and starts LoadCollageTask, which decodes the photos off the main thread and then
 * builds the inner CollageView, the pen frame and the sticker container that most other methods
 * assume exist. Footer clicks go through myClickHandler to setToolMode and showPanel, which flip a
 * ViewFlipper page and light the matching button through updateToolButtons. Many fields are
 * aliases of one another (collageView and collageView2, drawingLayer and canvasFrame, the five
 * stroke lists, several panels and sliders), so writing through one name changes what the others
 * read. Saving runs SaveImageTask, which calls CollageView.exportImage on a worker thread and then
 * scans, shares or forwards the file.
 */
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
import app.editor.tools.ImageLoader;
import app.common.util.LoadingHelper;
import app.core.common.util.PreferenceUtils;
import app.sticker.ui.ColorAdapter;
import app.sticker.ui.ImageFilter;
import app.blur.ui.CropFragment;
import app.blur.ui.StickerFrameFragment;
import app.model.ColorItem;
import app.zoom.CollageCallback;
import app.zoom.EditorState;
import app.zoom.EraserView2;
import app.core.sticker.StickerData;
import app.zoom.StickerSource;
import f.e.a.d.d.e.EffectParams;
import lib.collage.core.grid.frame.piece.TilePage;
import java.util.ArrayList;
import java.util.List;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import foto.arte.sweet.snap.beauty.camera.R;
import media.engine.core.drawing.decor.effects.loader.BitmapLoader;
import app.common.util.DimensionUtils;
import app.common.util.DimensionUtils2;
import app.core.ui.helpers.MatrixUtils;
import app.zoom.StickerItem;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.view.GestureDetectorCompat;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import app.common.util.AppConfig;
import app.common.util.AppUtils;
import app.common.util.NetworkUtils;
import app.editor.common.EventLogger;
import app.zoom.EditMode;
import collage.engine.core.layout.grid.style.BorderStyle;
import java.io.File;
import android.view.Display;
import android.widget.HorizontalScrollView;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import app.editor.util.PremiumUtils;
import lib.collage.core.grid.frame.template.CollageLayouts;
import lib.photo.core.sponsor.SponsorBanner;
import lib.photo.core.sponsor.SponsorConfig;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Path;
import android.preference.PreferenceManager;
import com.flask.colorpicker.ColorPickerView;
import collage.common.app.lib.flow.OnProceedListener;
import collage.common.app.lib.flow.TransitionHelper;
import collage.common.app.lib.graphics.decorate.DecorateItem;
import collage.common.app.lib.graphics.decorate.DecorateMatrix;
import lib.collage.core.grid.frame.util.BlurEffect;
import f.e.a.d.c.BackgroundTask;
import foto.arte.widgets.DecorateView;
import app.editor.helper.DialogUtils;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.ScaleGestureDetector;
import android.view.animation.AnimationUtils;
import photo.collage.kit.core.model.color.ColorPalette;
import photo.collage.kit.core.model.line.LineStyle;
import pic.app.feature.ColorChangedListener;
import android.graphics.BitmapShader;
import android.graphics.CornerPathEffect;
import android.graphics.Shader;
import android.view.GestureDetector;
import app.zoom.RotationGesture;
import collage.engine.core.draw.grid.shape.CollageCell;
import collage.engine.core.draw.grid.shape.CollageTile;
import lib.collage.core.grid.frame.template.PaddingEntry;
import collage.engine.core.draw.grid.shape.CollageItem;
import android.os.Build;
import app.zoom.TextSticker;
import app.zoom.DecorTextView;
import lib.collage.core.grid.frame.util.file.SavePaths;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Implements CollageCallback for sticker picks through addSticker and View.OnClickListener, whose
 * onClick body is empty; button handling is done by myClickHandler, onClickPent and
 * onEditStickerBtnClick.
 */
@SuppressLint("NewApi")
public class CollageArtActivity extends FragmentActivity implements CollageCallback, View.OnClickListener {

   /**
    * Positive button of the delete dialog built in confirmDeleteImage: removes the active cell and
    * rebuilds every layout for the photos that remain, then clears the delete button's selected
    * look. borderSize2, the screen width from onCreate, is passed as both the width and the height
    * of the rebuilt layouts.
    */
   public class ResetClickListener implements DialogInterface.OnClickListener {
      @Override
      public void onClick(DialogInterface dialog, int which) {
         // With no active cell the index is -1, which removeCell treats as out of range and
         // ignores.
         CollageView.callUpdateCell(CollageArtActivity.this.collageView2, CollageArtActivity.this.collageView2.activeCellIndex, CollageArtActivity.this.borderSize2, CollageArtActivity.this.borderSize2);
         CollageArtActivity.getDeleteButton(CollageArtActivity.this).setSelected(false);
      }
   }

    /**
     * Negative button of the delete dialog; closing it changes nothing in the collage.
     */
    public class NoOpClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    /**
     * Handles the unlock dialog that myClickHandler shows while the grid is locked; only the
     * positive button runs toggleLock. The same class also backs confirmListener, clickListener
     * and dialogClickListener.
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

    /**
     * Compared with the "wherefrom" intent extra in readWherefrom; when they match the layout
     * button is hidden.
     */
    public static int pickRequestCode = 123;
    /**
     * Unselected icons of the ten footer buttons, indexed like the toolButtons array in
     * updateToolButtons; toolIconsSelected holds the highlighted icon at the same index.
     */
    public static final int[] toolIconsNormal = {foto.arte.sweet.snap.beauty.camera.R.drawable.columns,
            foto.arte.sweet.snap.beauty.camera.R.drawable.like, foto.arte.sweet.snap.beauty.camera.R.drawable.background,
            foto.arte.sweet.snap.beauty.camera.R.drawable.customer, foto.arte.sweet.snap.beauty.camera.R.drawable.ratio,
            foto.arte.sweet.snap.beauty.camera.R.drawable.blur_white, foto.arte.sweet.snap.beauty.camera.R.drawable.cascade,
            foto.arte.sweet.snap.beauty.camera.R.drawable.square, foto.arte.sweet.snap.beauty.camera.R.drawable.pen,
            foto.arte.sweet.snap.beauty.camera.R.drawable.edit};

    /**
     * Icons that updateToolButtons swaps in for the chosen index; the last entry is the same
     * drawable as in toolIconsNormal, so that button looks the same when selected.
     */
    public static final int[] toolIconsSelected = {foto.arte.sweet.snap.beauty.camera.R.drawable.columns_blue,
            foto.arte.sweet.snap.beauty.camera.R.drawable.like_blue, foto.arte.sweet.snap.beauty.camera.R.drawable.background_blue,
            foto.arte.sweet.snap.beauty.camera.R.drawable.customer_blue, foto.arte.sweet.snap.beauty.camera.R.drawable.ratio_blue,
            foto.arte.sweet.snap.beauty.camera.R.drawable.blur_blue, foto.arte.sweet.snap.beauty.camera.R.drawable.cascade_blue,
            foto.arte.sweet.snap.beauty.camera.R.drawable.square_blue, foto.arte.sweet.snap.beauty.camera.R.drawable.pen_blur,
            foto.arte.sweet.snap.beauty.camera.R.drawable.edit};
   /**
    * Cleared when the filter hint is hidden in myClickHandler.
    */
   public boolean isLocked = false;
    /**
     * The stroke view being drawn right now; startNewStroke or startStrokeWithHistory replaces it
     * on every touch down, and penTouchListener sends the move and up events to it.
     */
    public CanvasView canvasView;
    public Animation slideInAnimation;
    public LinearLayout eraserToolsLayout;
    public SeekBar rotationBar;
    public LoadingHelper loadingHelper;
    public EditorState editorState;
    public EraserView2 eraserView;
    public StickerSource selectableView;
    public Button[] toolButtons;
    public StickerSource textStickerView;
    public FrameLayout stickerContainer;
    public RelativeLayout stickerPanel;
    public LinearLayout textPanel;
    public Bitmap[] bitmaps;
    public RelativeLayout filterPanel;
   /**
    * Width part of the aspect ratio chosen by the ratio buttons and toggleMode;
    * CollageView.computeBounds and fitRectToView divide heightRatio by it, so it must not be zero.
    */
   public float baseWidth = 1.0F;
    public SeekBar motionBlurAngleSeekBar;
   /**
    * Height part of the aspect ratio; 16:9 sets baseWidth 16 and heightRatio 9.
    */
   public float heightRatio = 1.0F;
    public SeekBar blurSeek;
    public ViewFlipper viewFlipper;
    public SeekBar cascadeSeek;
    public ImageFilter filterAdapter;
    public int viewSize;
    public SeekBar focalZoomHorizontalSeekBar;
    public RecyclerView toolsRecyclerView;
    public SeekBar focalZoomVerticalSeekBar;
    public CollageView collageView;
    public AlertDialog alertDialog;
    public LinearLayout optionsLayout;
    public LinearLayout colorContainer;
    public int canvasWidth;
    public StickerFrameFragment stickerFragment;
    public int canvasHeight;
    /**
     * Id of the button whose panel is open, or -1; myClickHandler closes the panel when that same
     * id is clicked again.
     */
    public int editMode;
    public Bitmap deleteIcon;
    /**
     * Pen color applied to the shared paint at each new stroke and whenever a color is picked.
     */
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
     * Holds the "wherefrom" intent extra, -1 when absent.
     */
    public int selectedIndex = -1;
    /**
     * Pen stroke views in drawing order. onCreate makes imageList2, collageViews, overlayViews and
     * layers point at this same list, so undo, redo and history code working through those names
     * all change it.
     */
    public ArrayList<CanvasView> strokeViews = new ArrayList<>();
    public boolean isModified = false;
    /**
     * Shared pen paint: every CanvasView draws its live path and commits its finished stroke with
     * it, so a color or alpha change also alters the stroke in progress, while committed strokes
     * keep the look they were drawn with.
     */
    public Paint paint = new Paint();
    /**
     * Also serves as the count of ratio buttons: highlightRatioButton sizes its array and its loop
     * with this value, which matches its eleven buttons.
     */
    public int brushRadius = 11;
    public Activity hostActivity = this;
    public FragmentActivity fragmentActivity = this;
    /**
     * Set when a background image arrives before collageView2 exists; the CollageView constructor
     * then applies it and clears the flag.
     */
    public boolean hasPendingImage = false;
    /**
     * Blur radius of the background. The blur sliders store progress / 4 here, LoadCollageTask
     * sets it to 0 when more than one photo loaded, and applyBlur calls read it.
     */
    public int borderSize = 14;
    /**
     * Passed with bitmapB to every CollageTile; in scrapbook mode LoadCollageTask fills them from
     * the delete and zoom drawables.
     */
    public Bitmap sourceBitmap = null;
    public Bitmap resultBitmap = null;
    public Context context = this;
    /**
     * Callbacks from CropFragment. Both remove the fragment; onCrop first hands its four values to
     * redrawCell, which reads them as left, top, right and bottom, and then clears the fragment's
     * bitmap.
     */
    public CropFragment.CropListener cropListener = new CropFragment.CropListener() {
        @Override
        public void onCancel() {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(cropFragment);
            transaction.commit();
        }

        @Override
        public void onCrop(int col, int row, int borderWidth, int borderColor) {
            collageView.redrawCell(col, row, borderWidth, borderColor);
            cropFragment.setBitmap(null);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(cropFragment);
            transaction.commit();
        }
    };
    /**
     * Same handler as the unlock dialog: its positive button toggles the grid lock.
     */
    public DialogInterface.OnClickListener confirmListener = new ConfirmActionListener();
    /**
     * Set when saving starts; onBackPressed then finishes at once instead of asking about unsaved
     * changes.
     */
    public boolean dirty = false;
    /**
     * Static, so it outlives the activity instance. onPause stores it and LoadCollageTask reloads
     * it for grid layouts. It is passed to most CollageTile calls, and while it is true the pinch
     * handler undoes any scale that leaves a grid cell uncovered.
     */
    public static boolean gridLocked = false;
    /**
     * Reused by getSelectedImageMatrix, so the matrix that method returns is overwritten by its
     * next call.
     */
    public Matrix transformMatrix = new Matrix();
    public SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBarListener();
    public float baseWidthValue = 1.0F;
    public float heightRatioValue = 1.0F;
    public float maxZoomValue = 1.0F;
    /**
     * True while a swap waits for the user to tap cells; selectCellAt swaps the previous and new
     * selection and clears it.
     */
    public boolean isPendingUpdate = false;
    public int stickerContainerId = foto.arte.sweet.snap.beauty.camera.R.id.sticker_grid_fragment_container;
    public boolean isTextMode = false;
    public int textContainerId = foto.arte.sweet.snap.beauty.camera.R.id.collage_text_view_fragment_container;
    /**
     * Index of the highlighted footer button, so updateToolButtons can put its normal icon back;
     * -1 when none is lit.
     */
    public int lastTab = -1;
    public long lastClickTime = 0L;
    /**
     * Keeps the eraser's undo and redo buttons enabled or disabled in step with the EraserView2
     * history; openEraser disables both before the first edit.
     */
    public EraserView2.UndoRedoStageChangeListener eraserUndoListener = new EraserView2.UndoRedoStageChangeListener() {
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
        // Creates a second sticker with the same bitmap, shifted 100 px to the right of the given
        // matrix, selects it and puts it on top; it becomes the sticker that later edit commands
        // act on. postTranslate changes the matrix object that was passed in.
        @Override
        public void onDuplicate(Bitmap bitmap, Matrix matrix) {
            textStickerView = new StickerSource(hostActivity, bitmap, null, deleteIcon, backgroundBitmap, "", "");
            textStickerView.setTextAndStickerSelectedListner(EditorState.selectionListener(stickerContainer));
            textStickerView.setStickerViewEditModeListener(stickerListener);
            matrix.postTranslate(100.0F, 0.0F);
            textStickerView.setMatix(matrix);
            selectSticker(textStickerView);
            stickerContainer.addView(textStickerView);
            selectableView = textStickerView;
        }

        // Closes any tool panel, makes the reported sticker the one that edit buttons act on and
        // shows the sticker edit overlay with only its tool row; the eraser panel and the three
        // effect panels start hidden.
        @Override
        public void onEditModeStarted(StickerSource stickerView) {
            showPanel(10);
            editMode = -1;
            selectableView = stickerView;
            stickerEditContainer.setVisibility(View.VISIBLE);
            // The eraser layer stands while a sticker is edited: back then closes its tools.
            eraserLayer.setVisibility(View.VISIBLE);
            stickerToolsLayout.setVisibility(View.VISIBLE);
            eraserEditPanel.setVisibility(View.GONE);
            eraserToolsLayout.setVisibility(View.GONE);
            stickerEditContainer.bringToFront();
            stickerPanel.setVisibility(View.GONE);
            textPanel.setVisibility(View.GONE);
            filterPanel.setVisibility(View.GONE);
        }

        // Leaving edit mode forgets the sticker and hides the overlay and eraser layer; the tool
        // panels inside them are left as they were.
        @Override
        public void onEditModeEnded(StickerSource stickerView) {
            selectableView = null;
            stickerEditContainer.setVisibility(View.GONE);
            eraserLayer.setVisibility(View.GONE);
        }
    };
    /**
     * Installed on canvasFrame only while the pen tab, index 8, is active (see updateToolButtons).
     * Each touch down creates a fresh stroke view and starts its path at the touch point.
     */
    public View.OnTouchListener penTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float x = event.getX();
            float y = event.getY();

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // pendingStickers counts strokes taken away by removeLastSticker and not brought
                // back; in that case the stroke list is cut back to the history position before
                // the new stroke joins it.
                if (pendingStickers > 0) {
                    startStrokeWithHistory();
                } else {
                    startNewStroke();
                }
                canvasView.startDrawing(x, y);
            }

            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                canvasView.continueDrawing(x, y);
            }

            if (event.getAction() == MotionEvent.ACTION_UP) {
                canvasView.finishDrawing(x, y);
            }

            // Consuming every event keeps the move and up events of the gesture coming to this
            // listener.
            return true;
        }
    };

    /**
     * Static accessors used by listeners and inner classes to read and write the activity's
     * fields; the setters return the value they store.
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

    /**
     * Sets drawingLayer and canvasFrame together, so pen drawing, undo, redo and export all use
     * this one frame.
     */
    public static FrameLayout setDrawingLayer(CollageArtActivity activity, FrameLayout layer) {
        activity.canvasFrame = activity.drawingLayer = layer;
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

    public static EraserView2 getEraserView(CollageArtActivity activity) {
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

    /**
     * Returns pendingStickers, the count of pen strokes that revealNextSticker can still bring
     * back.
     */
    public static int getUndoCount(CollageArtActivity activity) {
        return activity.pendingStickers;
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
     * Closes whatever tool panel is open and leaves no footer button highlighted.
     */
    public void resetToolView() {
        setToolMode(10, -1);
        viewFlipper.setDisplayedChild(9);
        updateToolButtons(-1);
    }

    // Keeps the strokes up to the current history position and appends the stroke being drawn.
    public final ArrayList<CanvasView> buildStrokeHistory() {
        // stickerIndex may point past the list, for example after strokes were dropped elsewhere.
        // Clamping it keeps the copy loop below inside the list.
        if (stickerIndex > strokeViews.size()) {
            stickerIndex = strokeViews.size();
        }
        ArrayList<CanvasView> list = new ArrayList<>();
        // Only the strokes before stickerIndex are kept. Anything after it is left out of the
        // returned list. Example: with 5 strokes and stickerIndex 3, the list holds strokes 0 to 2
        // plus the current canvasView, and stickerIndex becomes 4.
        for (int i = 0; i < stickerIndex; i++) {
            list.add(strokeViews.get(i));
        }
        // canvasView was added to the drawing layer by the caller; it goes last so it is the first
        // stroke an undo removes.
        list.add(list.size(), canvasView);
        stickerIndex++;
        return list;
    }

    /**
     * Refuses to remove the last photo: with one tile in the first layout it shows a toast instead
     * of the dialog. Otherwise the dialog's positive button removes the active cell through
     * ResetClickListener. CollageView's touch handler also calls this when a scrapbook touch that
     * began on the isOnScaleHandle handle is released.
     */
    public void confirmDeleteImage() {
        if (collageView.cellGroups.get(0).tiles.length == 1) {
            Toast toast = Toast.makeText(context,
                    foto.arte.sweet.snap.beauty.camera.R.string.collage_lib_delete_last_image_error_message,
                    Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(foto.arte.sweet.snap.beauty.camera.R.string.delete_image_message);
        builder.setCancelable(true);
        builder.setPositiveButton(getString(foto.arte.sweet.snap.beauty.camera.R.string.positive_dialog_button), new ResetClickListener());
        builder.setNegativeButton(getString(foto.arte.sweet.snap.beauty.camera.R.string.negative_dialog_button), new NoOpClickListener());
        (alertDialog = builder.create()).show();
    }

    /**
     * Appends a stroke at the end of the history and moves stickerIndex to the new end. The shared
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
        paint.setStrokeWidth(12.0F);
        // The opacity slider runs 0 to 100 and getAlphaScale returns 2.55, so progress 100 gives
        // alpha 255 and progress 50 gives 127 after the int cast.
        paint.setAlpha((int) (penAlphaSeekBar.getProgress() * getAlphaScale()));
        Log.e("pentouch", " int " + (int) (penAlphaSeekBar.getProgress() * getAlphaScale()));
        // Every stroke is its own full-size view stacked in the drawing layer, so undo can take
        // one stroke away by removing its view.
        drawingLayer.addView(canvasView);
        strokeViews.add(canvasView);
        // Moves the history position to the new end, so every stroke in the list counts as shown.
        stickerIndex = strokeViews.size();
    }

    /**
     * Used instead of startNewStroke when pendingStickers is above zero. The stroke list is rebuilt from
     * the current history position, so strokes after stickerIndex are no longer in strokeViews once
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
        drawingLayer.addView(canvasView);
        // The view is already in the layer; buildStrokeHistory keeps only the strokes below
        // stickerIndex, appends this one and moves stickerIndex past it.
        ArrayList<CanvasView> list = buildStrokeHistory();
        strokeViews.clear();
        strokeViews.addAll(list);
    }

    /**
     * Factor that maps the 0 to 100 pen opacity slider onto Paint's 0 to 255 alpha range.
     */
    public final float getAlphaScale() {
        return 2.55F;
    }

    /**
     * Ends eraser mode. With apply true the erased bitmap from EraserView2 becomes the sticker's
     * source; with false the sticker keeps its bitmap. Either way the alpha that the eraser held
     * goes back to the sticker, because openEraser set the sticker's own alpha to 0. Returns at
     * once when no eraser is open, which lets myClickHandler call it on every click.
     */
    public final void closeEraser(boolean apply) {
        EraserView2 view = eraserView;
        if (view == null) {
            return;
        }
        if (apply) {
            selectableView.setStickerSource(view.getSourceBitmap());
            selectableView.applyTransform(0.0F, 0.0F, 0, 0, 0);
        }
        eraserView.finishErasing();
        refreshStickerTools();
        selectableView.setBitmapAlpha(eraserView.getBitmapAlpha());
        eraserLayer.removeView(eraserView);
        eraserView = null;
        eraserEditPanel.setVisibility(View.GONE);
        stickerToolsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Puts an EraserView2 over the selected sticker and swaps the sticker tool row for the eraser
     * panel. selectableView must be set, since both this method and its posted task read it. The
     * eraser takes over the sticker's alpha before the sticker is hidden.
     */
    public final void openEraser() {
        (eraserView = new EraserView2(this, selectableView)).setBitmapAlpha(selectableView.getBitmapAlpha());
        // The eraser shows its own copy of the sticker while it is open.
        selectableView.setBitmapAlpha(0);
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
            // Size maps 0 to 100 onto 0 to a fifth of the sticker width, using integer division; a
            // 400 px wide sticker at progress 50 gives 0 + 80 * 50 / 100 = 40.
            eraserView.setSizeEraser((int) progressToValue(size, 0.0F, selectableView.bitmap.getWidth() / 5));
            eraserView.setHardnessEraser(hardness);
        }, 50L);
        // Runs before the posted task, so the labels first show the values still in the sliders;
        // when the task moves the sliders, their change listeners update the labels again.
        refreshEraserPanel();
        // A fresh eraser has no history, so both buttons start disabled until eraserUndoListener
        // reports otherwise.
        findViewById(foto.arte.sweet.snap.beauty.camera.R.id.btn_eraser_undo).setEnabled(false);
        findViewById(foto.arte.sweet.snap.beauty.camera.R.id.btn_eraser_redo).setEnabled(false);
        findViewById(foto.arte.sweet.snap.beauty.camera.R.id.ll_sticker_edit_eraser).bringToFront();
    }

    /**
     * Counts the ids in "photo_id_list"; without that list one photo is assumed, the single image
     * path case that LoadCollageTask handles. The bundle must not be null.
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
            List<TilePage> layoutList = view.cellGroups;
            // Each condition guards the next lookup, which would otherwise throw on a missing
            // view, layout list or first tile.
            if (layoutList != null && layoutList.get(view.currentIndex).tiles != null) {
                CollageView view1 = collageView;
                if (view1.cellGroups.get(view1.currentIndex).tiles[0] != null) {
                    CollageView view2 = collageView;
                    if (view2.cellGroups.get(view2.currentIndex).tiles.length > 1) {
                        return null;
                    }
                    Matrix matrix = transformMatrix;
                    CollageView view3 = collageView;
                    // The tile's own matrix followed by the view-wide baseMatrix, so decorations
                    // follow both the photo's pan and zoom and the collage's size slider and
                    // pulse.
                    matrix.set(view3.cellGroups.get(view3.currentIndex).tiles[0].matrix);
                    transformMatrix.postConcat(collageView.baseMatrix);
                    return transformMatrix;
                }
            }
        }
        return null;
    }
    public float lastScale;
    /**
     * Screen width from onCreate; used as the layout size given to CollageView, layout rebuilds
     * and export.
     */
    public int borderSize2;
    public CollageView collageView2;
    public AlertDialog actionBar;
    public int accentColor;
    /**
     * Position in the pen stroke history: views below it are shown, views at or above it have been
     * taken off the frame by undo.
     */
    public int stickerIndex;
    public RecyclerView colorList;
    public ColorAdapter colorView;
    public ArrayList<ColorItem> penColorItems;
    public Button layoutButton;
    public NinePatchDrawable frameDrawable;
    public Button activeButton;
    /**
     * One EffectParams per photo, the same array as effectParams; swapCells and redrawCell keep it
     * aligned with bitmaps.
     */
    public EffectParams[] decorateViews;
    /**
     * The same ImageLoader as imageLoader, created in setupPatternPicker.
     */
    public ImageLoader collageLayoutHelper;
    public Button lockButton;
    /**
     * The same frame as drawingLayer once setDrawingLayer has run; the pen listener is attached
     * here.
     */
    public FrameLayout canvasFrame;
    public ImageButton backButton2;
    public LinearLayout eraserToolLayout;
    public LinearLayout bottomToolbar;
    public View bottomView;
    public LinearLayout restoreModeLayout;
    public SeekBar penAlphaSeek;
    public ImageButton eraserCutButton;
    public TextView selectedLabel;
    public ImageButton eraseModeIcon;
    public ArrayList<CanvasView> imageList2 = new ArrayList<>();
    public Context appContext = this;
    public float maxZoom = 1.0f;
    public float currentScale = 1.0f;
    /**
     * Count of strokes that undo took away and redo can restore; removeLastSticker raises it,
     * revealNextSticker lowers it.
     */
    public int pendingStickers = 0;

    // Redraws the selected cell with the default border size and deselects the tool button.
    public class ResetBorderClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            CollageArtActivity activity = CollageArtActivity.this;
            CollageView collageView = activity.collageView2;
            int selectedCell = collageView.activeCellIndex;
            int size = activity.borderSize2;
            CollageView.callUpdateCell(collageView, selectedCell, size, size);
            CollageArtActivity.getDeleteButton(CollageArtActivity.this).setSelected(false);
        }
    }

    public class CancelClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {}
    }

    /**
     * Flips gridLocked and updates the lock button, then resets every tile's matrix under the new
     * setting and realigns decorations with the photo. showPanel(10) first closes any open panel.
     */
    public void toggleLock() {
        showPanel(10);
        gridLocked = !gridLocked;
        updateLockState();
        CollageView.callResetAllCells(collageView2);
        applyDecorationMatrix(getSelectedImageMatrix());
        collageView2.invalidate();
    }

    /**
     * Must run after setContentView, because it looks up the layout button in the inflated views.
     */
    public final void readWherefrom() {
        this.selectedIndex = getIntent().getIntExtra("wherefrom", -1);
        if (this.selectedIndex == CollageArtActivity.pickRequestCode) {
            findViewById(R.id.button_collage_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Asks each StickerSource child of the sticker container to refresh; children of other types
     * are skipped.
     */
    public final void invalidateStickers() {
        for (int i = 0; i < this.stickerContainer.getChildCount(); i++) {
            View childAt = this.stickerContainer.getChildAt(i);
            if (childAt instanceof StickerSource) {
                ((StickerSource) childAt).refresh();
            }
        }
    }

    /**
     * Hides the color row, keeping its space since it becomes INVISIBLE, and shows the pattern
     * options in its place. The row is looked up here when onCreate has not set it yet.
     */
    public final void showColorContainer() {
        if (this.colorContainer == null) {
            this.colorContainer = (LinearLayout) findViewById(R.id.color_container);
        }
        this.colorContainer.setVisibility(View.INVISIBLE);
        this.optionsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the pen panel: the opacity slider starts at 100 with its label, the color grid is
     * filled from the list_colors_pen array in order, and the preview dot takes the first color. A
     * pick in the grid sets penColor and the shared paint, so it affects the stroke in progress
     * too.
     */
    public final void initPenControls() {
        this.contentView = findViewById(R.id.view_transparent);
        this.bottomView = findViewById(R.id.btn_ok_pent);
        this.labelText = this.selectedLabel = findViewById(R.id.tv_pecent_transparent_pen);
        this.previewImage = findViewById(R.id.img_point_pent);
        this.penAlphaSeekBar = this.penAlphaSeek = findViewById(R.id.seek_bar);
        this.penAlphaSeek.setMax(100);
        this.penAlphaSeek.setProgress(100);
        this.selectedLabel.setText(String.valueOf(100));
        this.labels = getResources().getStringArray(R.array.list_colors_pen);
        this.colorItems = this.penColorItems = new ArrayList<>();
        for (int i = 0; i < this.labels.length; i++) {
            this.penColorItems.add(i, new ColorItem(this.labels[i], false));
        }
        this.previewImage.setColorFilter(Color.parseColor(this.penColorItems.get(0).getColor()));
        // Number of grid columns: the screen width divided by the column width, both from
        // DimensionUtils2.
        final int width = DimensionUtils2.screenWidth / DimensionUtils2.getColumnWidth();
        // colorRecyclerView, bitmapStickerList and colorList all name this one list view;
        // onClickPent hides it through bitmapStickerList.
        this.colorRecyclerView = this.bitmapStickerList = this.colorList = findViewById(R.id.list_color);
        this.colorAdapter = this.colorView = new ColorAdapter(this.penColorItems, (CollageArtActivity) this, position -> {
            // Negative positions are ignored.
            if (position >= 0) {
                int temp = Color.parseColor(penColorItems.get(position).getColor());
                CollageArtActivity.this.penColor = temp;
                paint.setColor(temp);
                previewImage.setColorFilter(CollageArtActivity.this.penColor);
                stickerContainer.requestLayout();
            }
        });
        // The adapter's pick-color callback closes all panels through resetToolView.
        this.colorView.setOnPickColorListener(() -> resetToolView());
        final GridLayoutManager gridLayoutManager = new GridLayoutManager((Context) this, width);
        gridLayoutManager.setOrientation(1);
        this.colorList.setLayoutManager(gridLayoutManager);
        this.colorList.setAdapter(this.colorView);

        this.penAlphaSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The preview alpha is progress / 100, so 40 gives 0.4; the pen paint itself reads
                // the slider only when the next stroke starts.
                getPreviewImage((CollageArtActivity) CollageArtActivity.this).setAlpha(((float) progress) / ((float) 100.0f));
                getLabelText((CollageArtActivity) CollageArtActivity.this).setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                getPreviewImage((CollageArtActivity) CollageArtActivity.this).setAlpha(((float) seekBar.getProgress()) / ((float) 100.0f));
                getLabelText((CollageArtActivity) CollageArtActivity.this).setText(String.valueOf(seekBar.getProgress()));
            }
        });
    }

    /**
     * Builds a StickerSource from the picked item and puts it, centered and shrunk, on top of the
     * sticker container. Type 0 loads from the assets path, type 2 from a file path, any other
     * type adds nothing. The delete and zoom icons are decoded once and shared by every sticker. A
     * failed decode shows a toast and adds nothing.
     */
    @Override
    public void addSticker(StickerItem stickerItem, int i) {
        Bitmap bitmapFromCanvas;
        if (this.deleteIcon == null) {
            this.deleteIcon = BitmapFactory.decodeResource(this.hostActivity.getResources(), R.drawable.ic_delete);
        }
        if (this.backgroundBitmap == null) {
            this.backgroundBitmap = BitmapFactory.decodeResource(this.hostActivity.getResources(), R.drawable.ic_zoom);
        }
        if (stickerItem.getType() == 0) {
            bitmapFromCanvas = BitmapLoader.loadAsset(this, stickerItem.assetPath, -1);
            if (bitmapFromCanvas == null) {
                Toast.makeText(CollageArtActivity.this, getString(R.string.sticker_loading_error_message), Toast.LENGTH_LONG).show();
                return;
            }
            StickerSource stickerView2 = new StickerSource(this.hostActivity, bitmapFromCanvas, null, this.deleteIcon, this.backgroundBitmap, stickerItem.assetPath, null);
            stickerView2.setTextAndStickerSelectedListner(EditorState.listenerFor(this.stickerContainer));
            // All stickers share one edit-mode listener; onEditModeStarted records whichever
            // sticker reports, so later edit commands reach that one.
            stickerView2.setStickerViewEditModeListener(this.stickerListener);
            this.stickerContainer.addView(stickerView2);
            // Placement and selection happen after the view is added, so the deselect loop in
            // selectSticker also sees the new sticker.
            fitStickerToScreen(stickerView2);
        } else if (stickerItem.getType() != 2) {
        } else {
            bitmapFromCanvas = BitmapLoader.loadFile(stickerItem.filePath, -1);
            if (bitmapFromCanvas == null) {
                Toast.makeText(CollageArtActivity.this, getString(R.string.sticker_loading_error_message), Toast.LENGTH_LONG).show();
                return;
            }
            StickerSource stickerView22 = new StickerSource(this.hostActivity, bitmapFromCanvas, null, this.deleteIcon, this.backgroundBitmap, stickerItem.fileName, stickerItem.filePath);
            stickerView22.setTextAndStickerSelectedListner(EditorState.listenerFor(this.stickerContainer));
            stickerView22.setStickerViewEditModeListener(this.stickerListener);
            this.stickerContainer.addView(stickerView22);
            fitStickerToScreen(stickerView22);
        }
    }

    /**
     * Wires the eraser panel's back button and its three mode buttons: eraserToolLayout sets mode
     * 2 on the EraserView2, bottomToolbar mode 3 and restoreModeLayout mode 4, and each lights
     * exactly one of the three icons. With no eraser open, a click only changes the icons.
     */
    public final void setupModeButtons() {
        this.backButton2.setOnClickListener(view -> onBackPressed());
        this.eraserToolLayout.setOnClickListener(view -> {
            EraserView2 eraserView2 = CollageArtActivity.this.eraserView;
            if (eraserView2 != null) {
                eraserView2.setMode(2);
            }
            CollageArtActivity.this.eraserCutButton.setSelected(true);
            CollageArtActivity.this.eraseModeIcon.setSelected(false);
            CollageArtActivity.this.closeButton.setSelected(false);
        });
        this.bottomToolbar.setOnClickListener(view -> {
            EraserView2 eraserView2 = CollageArtActivity.this.eraserView;
            if (eraserView2 != null) {
                eraserView2.setMode(3);
            }
            CollageArtActivity.this.eraserCutButton.setSelected(false);
            CollageArtActivity.this.closeButton.setSelected(false);
            CollageArtActivity.this.eraseModeIcon.setSelected(true);
        });
        this.restoreModeLayout.setOnClickListener(view -> {
            CollageArtActivity.this.eraserCutButton.setSelected(false);
            CollageArtActivity.this.closeButton.setSelected(true);
            CollageArtActivity.this.eraseModeIcon.setSelected(false);
            EraserView2 eraserView2 = CollageArtActivity.this.eraserView;
            if (eraserView2 != null) {
                eraserView2.setMode(4);
            }
        });
    }

    /**
     * The size and hardness sliders update the open EraserView2, their labels and the round
     * preview, and store their value under the preference keys that openEraser reads back. Changes
     * while no eraser is open are ignored.
     */
    public final void setupEraserSeekBars() {
        this.eraserSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (getEraserView(CollageArtActivity.this) != null) {
                    EraserView2 eraserView2 = getEraserView(CollageArtActivity.this);
                    CollageArtActivity activity = CollageArtActivity.this;
                    // Same mapping as in openEraser: progress / 100 of a fifth of the sticker
                    // bitmap width.
                    eraserView2.setSizeEraser((int) activity.progressToValue(progress, 0.0f, getSelectableView(activity).bitmap.getWidth() / 5));
                    getEraserSizeText((CollageArtActivity) CollageArtActivity.this).setText("" + progress);
                    getBrushSizePreview((CollageArtActivity) CollageArtActivity.this).setSize(progress);
                    DimensionUtils.saveIntPreference(CollageArtActivity.this, "sizeEraserSticker", progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (getEraserView(CollageArtActivity.this) != null) {
                    // While the thumb is held, the preview circle shows the eraser's current
                    // hardness and size.
                    getBrushSizePreview((CollageArtActivity) CollageArtActivity.this).setShow(true);
                    getBrushSizePreview((CollageArtActivity) CollageArtActivity.this).setHardness(getEraserView(CollageArtActivity.this).getHardness());
                    getBrushSizePreview((CollageArtActivity) CollageArtActivity.this).setSize(getEraserView(CollageArtActivity.this).getSizeEraser());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                getBrushSizePreview((CollageArtActivity) CollageArtActivity.this).setShow(false);
            }
        });
        this.eraserHardnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (getEraserView(CollageArtActivity.this) != null) {
                    getEraserView(CollageArtActivity.this).setHardnessEraser(progress);
                    getEraserHardnessText((CollageArtActivity) CollageArtActivity.this).setText("" + progress);
                    getBrushSizePreview((CollageArtActivity) CollageArtActivity.this).setHardness(progress);
                    DimensionUtils.saveIntPreference(CollageArtActivity.this, "hardnessEraser", progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (getEraserView(CollageArtActivity.this) != null) {
                    getBrushSizePreview((CollageArtActivity) CollageArtActivity.this).setShow(true);
                    getBrushSizePreview((CollageArtActivity) CollageArtActivity.this).setHardness(getEraserView(CollageArtActivity.this).getHardness());
                    getBrushSizePreview((CollageArtActivity) CollageArtActivity.this).setSize(getEraserView(CollageArtActivity.this).getSizeEraser());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                getBrushSizePreview((CollageArtActivity) CollageArtActivity.this).setShow(false);
            }
        });

    }

    /**
     * Creates the ImageLoader that fills the pattern and color rows and reports background choices
     * to ImageLoadListener. The color recycler is found and given a horizontal layout only once;
     * the loader is rebuilt on every call. colorContainer should be set first, as onCreate does,
     * since it is passed to the loader.
     */
    public void setupPatternPicker() {
        if (this.filterRecycler == null) {
            this.filterRecycler = (RecyclerView) findViewById(R.id.recyclerView_color);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this.appContext);
            ((LinearLayoutManager) layoutManager).setOrientation(0);
            this.filterRecycler.setLayoutManager(layoutManager);
        }

        this.optionsLayout = findViewById(R.id.pattern_container);
        this.imageLoader = this.collageLayoutHelper = new ImageLoader( this, new ImageLoadListener(), this.optionsLayout, this.colorContainer, this.filterRecycler, getResources().getColor(R.color.bg_main4), this.accentColor);
        this.collageLayoutHelper.setup(this, getResources().getColor(R.color.bg_main4), this.accentColor);
    }

    /**
     * Linear map from a 0 to 100 slider onto min to max; progress 25 with min 0 and max 80 gives
     * 20. Progress outside 0 to 100 extrapolates past the ends.
     */
    public float progressToValue(int progress, float min, float max) {
        return ((max - min) * ((float) progress)) / 100.0f + min;
    }

    /**
     * Redo for the pen: re-adds the stroke view at stickerIndex to the frame and advances the
     * index. pendingStickers drops by one even when no view is left at that index.
     */
    public final void revealNextSticker() {
        if (this.pendingStickers > 0) {
            if (this.stickerIndex < 0) {
                this.stickerIndex = 0;
            }
            if (this.stickerIndex < this.imageList2.size()) {
                this.canvasFrame.addView(this.imageList2.get(this.stickerIndex));
                this.canvasFrame.invalidate();
                this.stickerIndex++;
            }
            this.pendingStickers--;
        }
    }

    /**
     * Centers the sticker on the screen with MatrixUtils.centerOn, then shrinks it to 40% about
     * its own center, found by mapping the bitmap's midpoint through that matrix. For a 500 x 500
     * bitmap the point (250, 250) goes wherever centerOn placed it, and scaling about it keeps the
     * sticker centered. The sticker is then selected and every other one deselected.
     */
    public final void fitStickerToScreen(StickerSource stickerSource) {
        Matrix initialMatrix = MatrixUtils.centerOn(stickerSource.getSavedStickerBitmap(), getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        float[] mappedPoints = new float[]{stickerSource.getSavedStickerBitmap().getWidth() / 2.0f, stickerSource.getSavedStickerBitmap().getHeight() / 2.0f};
        initialMatrix.mapPoints(mappedPoints);
        initialMatrix.postScale(0.4f, 0.4f, mappedPoints[0], mappedPoints[1]);
        stickerSource.setMatix(initialMatrix);
        selectSticker(stickerSource);
    }

    /**
     * Locked shows the locked icon and hides the fit button; unlocked shows the open icon and
     * brings the fit button back.
     */
    public void updateLockState() {
        if (gridLocked) {
            lockButton.setCompoundDrawablesWithIntrinsicBounds(0,  R.drawable.ic_locked_sel, 0, 0);
            findViewById(R.id.button_collage_context_fit).setVisibility(View.GONE);
        }
        else {
            lockButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_unlock_sel, 0, 0);
            findViewById(R.id.button_collage_context_fit).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Greys every ratio button and colors the one at exceptionIndex, which must be 0 to 10. The
     * array order matches the ratio branches in myClickHandler, from 1:1 at 0 to 9:16 at 10. The
     * buttons are looked up on first use.
     */
    public final void highlightRatioButton(int exceptionIndex) {
        if (optionButtons == null) {
            optionButtons = new Button[brushRadius];
            optionButtons[0] = (Button) findViewById(R.id.button11);
            optionButtons[1] = (Button) findViewById(R.id.button21);
            optionButtons[2] = (Button) findViewById(R.id.button12);
            optionButtons[3] = (Button) findViewById(R.id.button32);
            optionButtons[4] = (Button) findViewById(R.id.button23);
            optionButtons[5] = (Button) findViewById(R.id.button43);
            optionButtons[6] = (Button) findViewById(R.id.button34);
            optionButtons[7] = (Button) findViewById(R.id.button45);
            optionButtons[8] = (Button) findViewById(R.id.button57);
            optionButtons[9] = (Button) findViewById(R.id.button169);
            optionButtons[10] = (Button) findViewById(R.id.button916);
        }
        for (int i = 0; i <  brushRadius; i++) {
            optionButtons[i].setTextColor(ContextCompat.getColor(this, R.color.black_50));
        }
        optionButtons[exceptionIndex].setTextColor(ContextCompat.getColor(this, R.color.bg_main2));
    }

    /**
     * Switches the tool ViewFlipper to the page for mode, where 0 to 8 are tool pages and 10 shows
     * the empty page 9, and lights the matching footer button. When the page is already shown it
     * returns before setting animations. Modes 5 to 8 fade in from a lower page and slide from a
     * higher one; modes 0 to 4 have their own rules. Does nothing before viewFlipper exists.
     */
    public void showPanel(int mode) {
        if (this.viewFlipper != null) {
            // Resets the highlight to button 0 first; each branch then sets its own, and mode 0
            // keeps this one.
            this.updateToolButtons(0);
            int current = this.viewFlipper.getDisplayedChild();
            // Whenever the current page is not 1, the color row is closed and the pattern options
            // come back.
            if (current != 1) {
                showColorContainer();
            }
            if (mode == 0) {
                if (current == 0) {
                    return;
                }

                viewFlipper.setInAnimation(slideOutAnimation);
                viewFlipper.setOutAnimation(slideInAnimation);
                viewFlipper.setDisplayedChild(0);
            }
            else if (mode == 1) {

                this.updateToolButtons(1);
                if (current == 1) {
                    return;
                }
                if (current == 0) {
                    viewFlipper.setInAnimation(fadeAnimation);
                    viewFlipper.setOutAnimation(fadeOutAnimation);
                } else {
                    viewFlipper.setInAnimation(slideOutAnimation);
                    viewFlipper.setOutAnimation(slideInAnimation);
                }
                viewFlipper.setDisplayedChild(1);
            } else if (mode == 2) {

                this.updateToolButtons(2);
                if (current == 2) {
                    return;
                }
                if (current == 0 || current == 1) {
                    viewFlipper.setInAnimation(fadeAnimation);
                    viewFlipper.setOutAnimation(fadeOutAnimation);
                } else {
                    viewFlipper.setInAnimation(slideOutAnimation);
                    viewFlipper.setOutAnimation(slideInAnimation);
                }
                viewFlipper.setDisplayedChild(2);
            } else if (mode == 3) {

                this.updateToolButtons(3);
                if (current == 3) {
                    return;
                }
                // Coming from the empty page slides; from any tool page it fades.
                if (current == 9) {
                    viewFlipper.setInAnimation(slideOutAnimation);
                    viewFlipper.setOutAnimation(slideInAnimation);
                } else {
                    viewFlipper.setInAnimation(fadeAnimation);
                    viewFlipper.setOutAnimation(fadeOutAnimation);
                }
                viewFlipper.setDisplayedChild(3);
            } else if (mode == 4) {

                this.updateToolButtons(4);
                if (current == 4) {
                    return;
                }
                if (current == 0) {
                    viewFlipper.setInAnimation(fadeAnimation);
                    viewFlipper.setOutAnimation(fadeOutAnimation);
                } else {
                    viewFlipper.setInAnimation(slideOutAnimation);
                    viewFlipper.setOutAnimation(slideInAnimation);
                }
                viewFlipper.setDisplayedChild(4);
            } else if (mode == 5) {
                this.updateToolButtons(5);
                if (current == 5) {
                    return;
                }
                if (current < 5) {
                    viewFlipper.setInAnimation(fadeAnimation);
                    viewFlipper.setOutAnimation(fadeOutAnimation);
                } else {
                    viewFlipper.setInAnimation(slideOutAnimation);
                    viewFlipper.setOutAnimation(slideInAnimation);
                }
                viewFlipper.setDisplayedChild(5);
            } else if (mode == 6) {
                this.updateToolButtons(6);
                if (current == 6) {
                    return;
                }
                if (current < 6) {
                    viewFlipper.setInAnimation(fadeAnimation);
                    viewFlipper.setOutAnimation(fadeOutAnimation);
                } else {
                    viewFlipper.setInAnimation(slideOutAnimation);
                    viewFlipper.setOutAnimation(slideInAnimation);
                }
                viewFlipper.setDisplayedChild(6);

            } else if (mode == 7) {
                this.updateToolButtons(7);
                if (current == 7) {
                    return;
                }
                if (current < 7) {
                    viewFlipper.setInAnimation(fadeAnimation);
                    viewFlipper.setOutAnimation(fadeOutAnimation);
                } else {
                    viewFlipper.setInAnimation(slideOutAnimation);
                    viewFlipper.setOutAnimation(slideInAnimation);
                }
                viewFlipper.setDisplayedChild(7);
            } else if (mode == 8) {
                this.updateToolButtons(8);
                if (current == 8) {
                    return;
                }
                if (current < 8) {
                    viewFlipper.setInAnimation(fadeAnimation);
                    viewFlipper.setOutAnimation(fadeOutAnimation);
                } else {
                    viewFlipper.setInAnimation(slideOutAnimation);
                    viewFlipper.setOutAnimation(slideInAnimation);
                }
                viewFlipper.setDisplayedChild(8);
            }
            // Mode 10 hides all tool panels by showing the empty page at index 9.
            if (mode == 10) {
                this.updateToolButtons(-1);
                if (current != 9) {
                    viewFlipper.setInAnimation(fadeAnimation);
                    viewFlipper.setOutAnimation(fadeOutAnimation);
                    viewFlipper.setDisplayedChild(9);
                }
            }
        }
    }
   /**
    * Request code for ShopActivity; onActivityResult compares against the literal 2311.
    */
   public static final int STICKER_SHOP_REQUEST = 2311;
   public LoadingHelper adHelper;
   /**
    * Created on demand in several places; the code uses it for text stickers: attaching the text
    * fragment, back handling and saving and restoring their state.
    */
   public EditMode bannerManager;
   public Button centerButton;
   public Button flipButton;
   public Button moveButton;
   public Button backButton;
   public Button borderButton2;
   public FrameLayout variousMode;
   public FrameLayout textContainer;
   public LinearLayout bottomBar2;
   public RelativeLayout canvasLayout;
   public SeekBar spaceSeekBar;
   public View divider;
   public View bottomPanel;
   /**
    * Another name for the pen stroke list once onCreate has run.
    */
   public ArrayList<CanvasView> collageViews = new ArrayList<>();
   public DialogInterface.OnClickListener clickListener = new ConfirmActionListener();
   /**
    * Read from "is_scrap_book". When true, tiles get frames and are dragged, turned and scaled by
    * handles, and most grid-only steps (corner cells, spacing, locking) are skipped.
    */
   public boolean hasBorder = false;
   /**
    * Read from "is_shape"; showBlurControls then opens the layout page instead of the custom page.
    */
   public boolean hasSpacing = false;

   /**
    * Asks the media scanner to index a saved file: the constructor connects, the scan starts once
    * connected, and the connection closes when the scan completes.
    */
   public final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
      public MediaScannerConnection scanner;
      public String filePath;
      public String mimeType;

      public MediaScanClient(Context context, File file, String format) {
         this.filePath = file.getAbsolutePath();
         this.mimeType = format;
         this.scanner = new MediaScannerConnection(context, this);
         this.scanner.connect();
      }

      @Override
      public void onMediaScannerConnected() {
         this.scanner.scanFile(this.filePath, this.mimeType);
      }

      @Override
      public void onScanCompleted(String path, Uri uri) {
         this.scanner.disconnect();
      }
   }

   // Tool 10 closes the current panel and clears the selected button id.
   public void setToolMode(int tool, int newMode) {
      if(tool == 10) {
         this.editMode = -1;
      } else {
         this.editMode = newMode;
      }
      showPanel(tool);

   }

   /**
    * Nothing happens here; stickers reach the collage through addSticker.
    */
   @Override
   public void onStickerItemChanged(StickerItem item, int index) {
   }

   /**
    * Gives the previously lit button its normal icon back, gives index its selected icon and
    * remembers it; -1 lights none, otherwise index must be 0 to 9. It also refreshes the lock icon
    * and attaches the pen listener to canvasFrame only for index 8, so touches draw only while the
    * pen tab is active. lockButton and canvasFrame must already exist.
    */
   public final void updateToolButtons(int index) {
      if(this.toolButtons == null) {
         // Looked up on first use; the order matches toolIconsNormal and toolIconsSelected.
         this.toolButtons = new Button[10];
         this.toolButtons[0] = (Button)this.findViewById(R.id.button_collage_layout);
         this.toolButtons[1] = (Button)this.findViewById(R.id.button_mirror_sticker);
         this.toolButtons[2] = (Button)this.findViewById(R.id.button_collage_background);
         this.toolButtons[3] = (Button)this.findViewById(R.id.button_collage_custom);
         this.toolButtons[4] = (Button)this.findViewById(R.id.button_collage_ratio);
         this.toolButtons[5] = (Button)this.findViewById(R.id.button_collage_blur);
         this.toolButtons[6] = (Button)this.findViewById(R.id.button_collage_cascade);
         this.toolButtons[7] = (Button)this.findViewById(R.id.button_collage_border);
         this.toolButtons[8] = (Button)this.findViewById(R.id.button_mirror_pen);
         this.toolButtons[9] = (Button)this.findViewById(R.id.button_mirror_text);
      }

      if(this.lastTab >= 0) {
         this.toolButtons[this.lastTab].setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, toolIconsNormal[this.lastTab]), null, null);
      }

      if(index >= 0) {
         this.toolButtons[index].setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, toolIconsSelected[index]), null, null);
      }

      this.lastTab = index;
      if(gridLocked) {
         this.lockButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_locked, 0, 0);
      } else {
         this.lockButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_unlock, 0, 0);
      }

      // Any other tab removes the pen listener, so touches fall through to the views below.
      if(index == 8) {
         this.canvasFrame.setOnTouchListener(this.penTouchListener);
         Log.e("pentouch", "pentouch");
      } else {
         this.canvasFrame.setOnTouchListener(null);
         Log.e("pentouch", "null");
      }

   }

   /**
    * Called by LoadCollageTask in scrapbook mode to hide the layout, custom, swap, fit, center and
    * delete buttons and the lock button.
    */
   public final void hideContextButtons() {
      this.findViewById(R.id.button_collage_layout).setVisibility(8);
      this.findViewById(R.id.button_collage_custom).setVisibility(8);
      this.findViewById(R.id.button_collage_context_swap).setVisibility(8);
      this.findViewById(R.id.button_collage_context_fit).setVisibility(8);
      this.findViewById(R.id.button_collage_context_center).setVisibility(8);
      this.findViewById(R.id.button_collage_context_delete).setVisibility(8);
      this.lockButton.setVisibility(8);
   }

   /**
    * Click handler for the footer, ratio, context menu and header buttons. It first leaves eraser
    * mode without applying and deselects the current sticker. The first chain opens panels or runs
    * actions by id, closing the open panel when its own button is clicked again; a second chain
    * handles the cell actions. Every click ends with logging and an app state refresh.
    */
   public void myClickHandler(View v) {
      this.closeEraser(false);
      if(this.selectableView != null) {
         this.selectableView.setViewSelected(false);
      }

      int id = v.getId();
      if(this.editMode == id) {
         this.setToolMode(10, id);
      } else if(id == R.id.button_collage_layout) {
         this.setToolMode(0, id);
      } else if(id == R.id.button_collage_ratio) {
         this.setToolMode(4, id);
      } else if(id == R.id.button_collage_blur) {
         // Blur page: blurs the background at the current radius, opens the page, then plays the
         // short shrink pulse so the blur behind the collage shows.
         this.collageView2.applyBlur(this.borderSize, false);
         this.setToolMode(5, id);
         this.collageView2.restartAnimation();
      } else if(id == R.id.button_collage_cascade) {
         // Cascade page: the same blur with nested frames of it.
         this.collageView2.applyBlur(this.borderSize, true);
         this.setToolMode(6, id);
      } else if(id == R.id.button_collage_background) {
         this.setToolMode(2, id);
      } else if(id == R.id.button_collage_custom) {
         this.setToolMode(3, id);
      } else if(id == R.id.button_collage_border) {
         this.setToolMode(7, id);
      } else if(id == R.id.button_collage_context_swap) {
         // With exactly two photos the swap is immediate; otherwise the hint shows and
         // selectCellAt swaps the selected cell with the next one tapped.
         if(this.collageView2.cellGroups.get(this.collageView2.currentIndex).tiles.length == 2) {
            CollageView.callSwapCells(this.collageView2, 0, 1);
         } else {
            this.bottomPanel.setVisibility(0);
            this.isPendingUpdate = true;
         }
      } else if(id == R.id.button_collage_context_delete) {
         this.deleteButton.setSelected(true);
         this.confirmDeleteImage();
      } else if(id == R.id.button_collage_context_crop) {
         // Crop needs a selected cell; its bitmap from the current layout goes to the crop
         // fragment.
         if(this.collageView2 != null && this.collageView2.activeCellIndex >= 0) {
            this.showCropFragment(this.collageView2.cellGroups.get(this.collageView2.currentIndex).tiles[this.collageView2.activeCellIndex].getBitmap());
         }
      } else if(id == R.id.button_save_collage_image) {
         // Marks the collage so back finishes without asking, closes panels, then renders on a
         // worker thread in mode 3, which opens SaveAndShareActivity.
         this.dirty = true;
         this.setToolMode(10, id);
         (new SaveImageTask()).execute(3);
      } else if(id == R.id.button_cancel_collage_image) {
         this.confirmDiscard();
      } else if(id == R.id.button11) {
         // Ratio buttons store the width and height parts, refit the cells through refreshLayout
         // and highlight the button.
         this.baseWidth = 1.0F;
         this.heightRatio = 1.0F;
         CollageView.resizeCellsOf(this.collageView2, this.borderSize2, this.canvasHeight);
         this.highlightRatioButton(0);
      } else if(id == R.id.button21) {
         this.baseWidth = 2.0F;
         this.heightRatio = 1.0F;
         CollageView.resizeCellsOf(this.collageView2, this.borderSize2, this.canvasHeight);
         this.highlightRatioButton(1);
      } else if(id == R.id.button12) {
         this.baseWidth = 1.0F;
         this.heightRatio = 2.0F;
         CollageView.resizeCellsOf(this.collageView2, this.borderSize2, this.canvasHeight);
         this.highlightRatioButton(2);
      } else if(id == R.id.button32) {
         this.baseWidth = 3.0F;
         this.heightRatio = 2.0F;
         CollageView.resizeCellsOf(this.collageView2, this.borderSize2, this.canvasHeight);
         this.highlightRatioButton(3);
      } else if(id == R.id.button23) {
         this.baseWidth = 2.0F;
         this.heightRatio = 3.0F;
         CollageView.resizeCellsOf(this.collageView2, this.borderSize2, this.canvasHeight);
         this.highlightRatioButton(4);
      } else if(id == R.id.button43) {
         this.baseWidth = 4.0F;
         this.heightRatio = 3.0F;
         CollageView.resizeCellsOf(this.collageView2, this.borderSize2, this.canvasHeight);
         this.highlightRatioButton(5);
      } else if(id == R.id.button34) {
         this.baseWidth = 3.0F;
         this.heightRatio = 4.0F;
         CollageView.resizeCellsOf(this.collageView2, this.borderSize2, this.canvasHeight);
         this.highlightRatioButton(6);
      } else if(id == R.id.button45) {
         this.baseWidth = 4.0F;
         this.heightRatio = 5.0F;
         CollageView.resizeCellsOf(this.collageView2, this.borderSize2, this.canvasHeight);
         this.highlightRatioButton(7);
      } else if(id == R.id.button57) {
         this.baseWidth = 5.0F;
         this.heightRatio = 7.0F;
         CollageView.resizeCellsOf(this.collageView2, this.borderSize2, this.canvasHeight);
         this.highlightRatioButton(8);
      } else if(id == R.id.button169) {
         // 16:9 gives heightRatio / baseWidth = 9 / 16 = 0.5625, so computeBounds makes the
         // collage a little over half as tall as it is wide.
         this.baseWidth = 16.0F;
         this.heightRatio = 9.0F;
         CollageView.resizeCellsOf(this.collageView2, this.borderSize2, this.canvasHeight);
         this.highlightRatioButton(9);
      } else if(id == R.id.button916) {
         // 9:16 gives 16 / 9, about 1.78, above the 1.25 cap in grid mode, so computeBounds sets
         // scaleY 1.25 and narrows scaleX to 1.25 / 1.78, about 0.70.
         this.baseWidth = 9.0F;
         this.heightRatio = 16.0F;
         CollageView.resizeCellsOf(this.collageView2, this.borderSize2, this.canvasHeight);
         this.highlightRatioButton(10);
      } else if(id == R.id.hide_select_image_warning) {
         this.bottomPanel.setVisibility(4);
         this.isPendingUpdate = false;
      } else if(id == R.id.hide_select_image_warning_filter) {
         this.divider.setVisibility(4);
         this.isLocked = false;
      } else if(id == R.id.hide_color_container) {
         this.showColorContainer();
      } else if (id == R.id.btn_sticker_shop) {
         boolean loadSuccess = false;
         if (NetworkUtils.isConnected()) {
            if (AppConfig.connection != null) {
               if (AppConfig.connection.getAddress() != null) {
                  loadSuccess = true;
                  Intent myIntent = new Intent(this, ShopActivity.class);
                  myIntent.putExtra("is_frame_shop", false);
                  myIntent.putExtra("request", STICKER_SHOP_REQUEST);
                  this.startActivityForResult(myIntent, STICKER_SHOP_REQUEST);
               }
            }
         }
         if (!loadSuccess) {
            Toast.makeText(this, getString(R.string.connection_error), Toast.LENGTH_LONG).show();
         }
      } else if(id == R.id.button_mirror_text) {
         // Text tool: EditMode attaches its text fragment in textContainerId over the sticker
         // container, all panels close and the text button is lit.
         if(this.bannerManager == null) {
            this.bannerManager = new EditMode();
         }

         this.bannerManager.attachText(this.fragmentActivity, this.stickerContainer, this.textContainerId);
         this.resetToolView();
         this.updateToolButtons(9);
      } else if(id == R.id.button_mirror_pen) {
         this.setToolMode(8, id);
      } else if(id == R.id.button_mirror_sticker) {
         this.setToolMode(1, id);
      }

      // Cell actions send a numeric code to the active tile's applyFitMode through
      // updateCellIndexOf; without an active cell the call returns -1 and changes nothing.
      if(id == R.id.button_collage_context_fit) {
         CollageView.updateCellIndexOf(this.collageView2, 0);
      } else if(id == R.id.button_collage_context_center) {
         this.centerButton.setSelected(true);
         CollageView.updateCellIndexOf(this.collageView2, 1);
      } else if(id == R.id.button_collage_context_rotate_left) {
         CollageView.updateCellIndexOf(this.collageView2, 3);
      } else if(id == R.id.button_collage_context_rotate_right) {
         CollageView.updateCellIndexOf(this.collageView2, 2);
      } else if(id == R.id.button_collage_context_flip_horizontal) {
         CollageView.updateCellIndexOf(this.collageView2, 4);
      } else if(id == R.id.button_collage_context_flip_vertical) {
         CollageView.updateCellIndexOf(this.collageView2, 5);
      } else if(id == R.id.button_collage_context_rotate_negative) {
         CollageView.updateCellIndexOf(this.collageView2, 6);
      } else if(id == R.id.button_collage_context_rotate_positive) {
         CollageView.updateCellIndexOf(this.collageView2, 7);
      } else if(id == R.id.button_collage_context_zoom_in) {
         // Zoom and move return a value that showZoomToast reads; fit, center, rotate and flip
         // ignore it.
         this.showZoomToast(CollageView.updateCellIndexOf(this.collageView2, 8));
      } else if(id == R.id.button_collage_context_zoom_out) {
         this.showZoomToast(CollageView.updateCellIndexOf(this.collageView2, 9));
      } else if(id == R.id.button_collage_move) {
         // Shows or hides the move arrows and swaps the move button's icon to match.
         if(this.findViewById(R.id.layout_move).getVisibility() == 0) {
            this.findViewById(R.id.layout_move).setVisibility(8);
            this.moveButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_move, 0, 0);
         } else {
            this.findViewById(R.id.layout_move).setVisibility(0);
            this.moveButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_move_active, 0, 0);
         }
      } else if(id == R.id.button_collage_context_move_left) {
         this.showZoomToast(CollageView.updateCellIndexOf(this.collageView2, 10));
      } else if(id == R.id.button_collage_context_move_right) {
         this.showZoomToast(CollageView.updateCellIndexOf(this.collageView2, 11));
      } else if(id == R.id.button_collage_context_move_up) {
         this.showZoomToast(CollageView.updateCellIndexOf(this.collageView2, 12));
      } else if(id == R.id.button_collage_context_move_down) {
         this.showZoomToast(CollageView.updateCellIndexOf(this.collageView2, 13));
      } else if(id == R.id.button_collage_grid_lock) {
         if(gridLocked) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.context);
            alertDialogBuilder.setMessage(R.string.collage_lib_unlock_message);
            alertDialogBuilder.setPositiveButton("Ok", this.clickListener);
            alertDialogBuilder.setNegativeButton("cancel", this.clickListener);
            alertDialogBuilder.show();
         } else {
            this.toggleLock();
         }
      } else if(id == R.id.button_collage_pattern_image) {
         // Opens the system image chooser; the chosen image comes back to onActivityResult with
         // request code 244.
         Intent e = new Intent();
         e.setType("image/*");
         e.setAction("android.intent.action.GET_CONTENT");
         this.collageLayoutHelper.resetPicker();
         this.startActivityForResult(Intent.createChooser(e, "Select Picture"), 244);
      } else if(id == R.id.button_collage_screen_mode) {
         // After the mode changes, the button shows the mode now in use; mode 1 also moves the
         // ratio highlight back to 1:1.
         this.collageView2.toggleMode();
         if(this.backButton == null) {
            this.backButton = (Button)this.findViewById(R.id.button_collage_screen_mode);
         }

         int screenMode = this.collageView2.mode;
         if(screenMode == 0) {
            this.backButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.instagram_sel, 0, 0);
            this.backButton.setText(R.string.instagram);
         } else if(screenMode == 1) {
            this.backButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_origin_sel, 0, 0);
            this.backButton.setText(R.string.hdr_fx_original);
            this.highlightRatioButton(0);
         } else {
            this.backButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_collage_square, 0, 0);
            this.backButton.setText(R.string.square);
         }
      }

      EventLogger.logEvent();
      AppUtils.refreshState(this.context);
   }

   /**
    * Used when exactly one photo is shown: hides the corner and spacing sliders, delete and swap,
    * shows blur, cascade and screen mode, and blurs the background at the current radius. In grid
    * mode it also sets the size to 45, and it opens the layout page for "is_shape" or otherwise
    * the custom page in grid mode. BorderStyle.size becomes 9 divided by maxZoom, which onCreate
    * set to the screen density; at density 3 that is 3.
    */
   public final void showBlurControls() {
      this.findViewById(R.id.seekbar_corner_container).setVisibility(8);
      this.findViewById(R.id.seekbar_space_container).setVisibility(8);
      this.findViewById(R.id.button_collage_blur).setVisibility(0);
      this.findViewById(R.id.button_collage_context_delete).setVisibility(8);
      this.findViewById(R.id.button_collage_context_swap).setVisibility(8);
      this.findViewById(R.id.button_collage_cascade).setVisibility(0);
      this.findViewById(R.id.button_collage_screen_mode).setVisibility(0);
      if(!this.hasBorder) {
         this.findViewById(R.id.button_collage_border).setVisibility(0);
      }

      if(!this.hasBorder) {
         // computeScale with size 45 and no fit gives 1 - 45 / 200 = 0.775, so the single photo is
         // drawn at about three quarters of full size.
         CollageView.callApplyScaleMatrix(this.collageView2, 0, this.collageView2.baseMatrix, 45, false);
         if(this.cornerSeekBar != null) {
            this.cornerSeekBar.setProgress(45);
         }
      }

      this.collageView2.applyBlur(this.borderSize, false);
      if(this.hasSpacing) {
         this.showPanel(0);
      } else if(!this.hasBorder) {
         this.showPanel(3);
      }

      // Guards the division below against a zero or negative density.
      if(this.maxZoom <= 0.0F) {
         this.maxZoom = 1.0F;
      }

      BorderStyle.size = 9.0F / this.maxZoom;
   }

   /**
    * Asks each StickerSource in the sticker container to refresh; other children are skipped.
    */
   public final void refreshChildViews() {
      for(int i = 0; i < this.stickerContainer.getChildCount(); ++i) {
         View child = this.stickerContainer.getChildAt(i);
         if(child instanceof StickerSource) {
            ((StickerSource)child).refresh();
         }
      }

   }
    public LinearLayout sideToolsLayout;
    public SeekBar stickerOpacityBar;
    public EditorState decorationHelper;
    public StickerSource stickerSource;
    public RelativeLayout motionBlurLayout;
    public LinearLayout blurLayout;
    public float minItemSize;
    public SeekBar motionBlurDistanceBar;
    public SeekBar stickerBlurBar;
    public RecyclerView toolRecycler;
    public int backgroundColor;
    public StickerFrameFragment stickerManager;
    public RecyclerView bitmapStickerList;
    public CropFragment collageHelper;
    public TextView headerText;
    public Button undoButton;
    public Button cropButton;
    public Button saveButton2;
    public Button actionButton;
    public SeekBar borderSeekBar2;
    public SeekBar blurCascadeSeek;
    public TextView hardnessCountText;
    public Animation panelAnimation;
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarListener();
    public boolean bottomPanelShown = false;

    /**
     * Request 244 is the chooser from the pattern-image button: the image goes to the ImageLoader,
     * the blur button and its slider appear when hidden, and the blur page opens. Request 2311 is
     * ShopActivity: a finished download reloads the sticker pages and jumps to the one it reports;
     * otherwise a non-empty sticker path is selected in the current pages. Other results are
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 244 && resultCode == Activity.RESULT_OK) {
            if (collageLayoutHelper == null) {
                // A recreated activity can get the result before the loader exists, so it is built
                // here.
                setupPatternPicker();
            }

            if (collageLayoutHelper != null) {
                collageLayoutHelper.handleResult(resultCode, intent);
                View blurButton = this.findViewById(R.id.button_collage_blur);

                if (blurButton != null && blurButton.getVisibility() != View.VISIBLE) {
                    // Slider progress is four times the radius, the inverse of progress / 4 in
                    // SeekBarListener; radius 5 shows 20.
                    blurCascadeSeek.setProgress(borderSize * 4);
                    blurButton.setVisibility(View.VISIBLE);
                }

                showPanel(5);
            }
        } else if (requestCode == 2311 && resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String stickerPath = intent.getStringExtra("is_use_sticker");

                if (intent.getBooleanExtra("is_download_completed", false)) {
                    if (this.stickerManager != null) {
                        int index = stickerManager.loadStickers(stickerPath);
                        stickerManager.clearAdapters();
                        stickerManager.selectPage(index);
                    }
                } else if (stickerPath != null && !stickerPath.equals("")) {
                    if (this.stickerManager != null) {
                        this.stickerManager.selectSticker(stickerPath);
                    }
                }
            }
        }

    }

    /**
     * Closes the innermost open layer and returns; only when nothing is open does it leave,
     * directly once the collage was saved, otherwise through confirmDiscard. The checks run from
     * the top layer down: sticker edit panels, text and crop fragments, the color row, hint
     * panels, the selected cell, the tool page and the context menu.
     */
    @Override
    public void onBackPressed() {
        // Sticker edit mode. With the transparency panel showing, back returns to the tool row.
        // Otherwise the eraser closes without applying, a showing tool row just deselects the
        // sticker, and an open effect panel returns to the row.
        if (eraserLayer.isShown()) {
            if (!sideToolsLayout.isShown()) {
                if (eraserEditPanel.isShown()) {
                    closeEraser(false);
                    return;
                }

                if (bottomBar2.isShown()) {
                    if (selectableView != null) {
                        selectableView.setViewSelected(false);
                    }
                    return;
                }

                if (motionBlurLayout.isShown()) {
                    bottomBar2.setVisibility(View.VISIBLE);
                    motionBlurLayout.setVisibility(View.GONE);
                    return;
                }

                if (filterPanel.isShown()) {
                    bottomBar2.setVisibility(View.VISIBLE);
                    filterPanel.setVisibility(View.GONE);
                    return;
                }

                if (blurLayout.isShown()) {
                    bottomBar2.setVisibility(View.VISIBLE);
                    blurLayout.setVisibility(View.GONE);
                    return;
                }

                return;
            }

            bottomBar2.setVisibility(View.VISIBLE);
            sideToolsLayout.setVisibility(View.GONE);
            return;
        }

        if (decorationHelper == null) {
            decorationHelper = new EditorState();
        }

        if (bannerManager == null) {
            bannerManager = new EditMode();
        }

        // While EditMode reports itself active or ImageLoader is busy, back is ignored.
        if (bannerManager.isActive(fragmentActivity) || ImageLoader.isBusy(this)) {
            return;
        }

        // An open crop fragment is cancelled, which removes it through cropListener.
        if (collageHelper != null && collageHelper.isVisible()) {
            collageHelper.cancel();
            return;
        }

        if (bannerManager != null && bannerManager.handleBack(fragmentActivity)) {
            Log.e("onBackPressed", "onBackPressed");
            return;
        }

        if (decorationHelper != null && decorationHelper.hasPendingChanges()) {
            return;
        }

        if (stickerContainer != null && EditMode.hasOverlay(stickerContainer)) {
            return;
        }

        if (colorContainer.getVisibility() == View.VISIBLE) {
            showColorContainer();
            return;
        }

        // Each hint or menu below is hidden one back press at a time.
        if (bottomPanelShown) {
            bottomPanel.setVisibility(View.INVISIBLE);
            bottomPanelShown = false;
            return;
        }

        if (collageView2 != null && collageView2.activeCellIndex >= 0) {
            collageView2.clearSelection();
            return;
        }

        if (isPendingUpdate) {
            bottomPanel.setVisibility(View.INVISIBLE);
            isPendingUpdate = false;
            return;
        }

        // Any tool page other than the empty page 9 is closed first.
        if (viewFlipper != null && viewFlipper.getDisplayedChild() != 9) {
            setToolMode(10, -1);
            return;
        }

        // Hides the context menu when it is still showing without a selected cell.
        if (rootLayout != null && rootLayout.getVisibility() == View.VISIBLE) {
            rootLayout.setVisibility(View.INVISIBLE);
            return;
        }

        // When dirty is set, the activity finishes directly and confirmDiscard() is never called.
        if (dirty) {
            hostActivity.finish();
            return;
        }

        confirmDiscard();
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Pen panel buttons: the opacity and color toggles hide each other, left takes the last stroke
     * away, right brings one back, and OK closes the pen tab.
     */
    public void onClickPent(View view) {
        int id = view.getId();
        if (id == R.id.btn_transparent_pen) {
            if (contentView.getVisibility() != 0) {
                contentView.setVisibility(0);
                // bitmapStickerList is the pen color list, so opening opacity closes the colors.
                bitmapStickerList.setVisibility(8);
            } else {
                contentView.setVisibility(8);
            }
        } else if (id == R.id.btn_pen_color) {
            if (findViewById(R.id.list_color).getVisibility() != 0) {
                findViewById(R.id.list_color).setVisibility(0);
                contentView.setVisibility(8);
            } else {
                findViewById(R.id.list_color).setVisibility(8);
            }
        } else if (id == R.id.btn_pen_left) {
            removeLastSticker();
        } else if (id == R.id.btn_pen_right) {
            revealNextSticker();
        } else if (id == R.id.btn_ok_pent) {
            Log.e("pentouch", "dv btn_ok_pent");
            setToolMode(10, R.id.button_mirror_pen);
        }
    }

    /**
     * Sets up sizes, layout, sliders, recyclers and the sticker edit controls, and starts
     * LoadCollageTask. setupPatternPicker must run before its patternAdapter is read, and
     * initPenControls before the stroke lists are joined.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Display display = getWindowManager().getDefaultDisplay();
        // viewSize and borderSize2 take the display width, canvasHeight the height; the collage
        // and its export are sized from the width.
        this.viewSize = this.borderSize2 = display.getWidth();
        this.canvasHeight = display.getHeight();

        AppUtils.init(context);

        float density = getResources().getDisplayMetrics().density;
        // Density-scaled sizes: at density 3, minItemSize is 276 px, lastScale 420 px and maxZoom
        // 3.
        this.minItemSize = 92.0f * density;
        this.lastScale = 140.0f * density;
        this.maxZoom = density;
        Bundle bundle = getIntent().getExtras();
        setContentView(R.layout.activity_collage_art);
        readWherefrom();
        FrameLayout banner = (FrameLayout) findViewById(R.id.fml_collage_sponsor);
        SponsorBanner.show(this, banner, 1, SponsorConfig.getInstance().getBannerStyle(this));

        banner.bringToFront();
        loadingHelper = adHelper = new LoadingHelper(this);

        int photoCount = getPhotoCount(bundle);

        headerText = (TextView) findViewById(R.id.textView_header);

        this.rotationBar = (SeekBar) this.findViewById(R.id.seekbar_round);
        rotationBar.setOnSeekBarChangeListener(seekBarListener);
        AppUtils.styleSeekBar(this, rotationBar);

        this.borderSeekBar2 = (SeekBar) this.findViewById(R.id.seekbar_padding);
        borderSeekBar2.setOnSeekBarChangeListener(seekBarListener);
        AppUtils.styleSeekBar(this, borderSeekBar2);

        this.cornerSeekBar = (SeekBar) this.findViewById(R.id.seekbar_size);
        cornerSeekBar.setOnSeekBarChangeListener(seekBarListener);
        AppUtils.styleSeekBar(this, cornerSeekBar);

        blurCascadeSeek = (SeekBar) this.findViewById(R.id.seekbar_collage_blur);
        blurCascadeSeek.setOnSeekBarChangeListener(seekBarListener);
        AppUtils.styleSeekBar(this, blurCascadeSeek);

        borderSeekBar = (SeekBar) this.findViewById(R.id.seekbar_collage_border);
        borderSeekBar.setOnSeekBarChangeListener(seekBarListener);
        AppUtils.styleSeekBar(this, borderSeekBar);

        blurSeek = (SeekBar) this.findViewById(R.id.seekbar_collage_blur_cascade);
        blurSeek.setOnSeekBarChangeListener(seekBarListener);
        AppUtils.styleSeekBar(this, blurSeek);

        cascadeNumberSeekBar = (SeekBar) this.findViewById(R.id.seekbar_cascade_number);
        cascadeNumberSeekBar.setOnSeekBarChangeListener(seekBarListener);
        AppUtils.styleSeekBar(this, cascadeNumberSeekBar);

        toolsRecyclerView = recyclerView = toolRecycler = (RecyclerView) this.findViewById(R.id.recyclerView_grid);

        backgroundColor = getResources().getColor(R.color.bg_main4);
        accentColor = this.getResources().getColor(R.color.red_main);
        final LinearLayoutManager manager = new LinearLayoutManager(context);

        manager.setOrientation(0);
        toolRecycler.setLayoutManager(manager);

        // photoCount picks the row by photoCount - 1, so it must be at least 1 and no more than
        // CollageLayouts.layoutsByCount.length or this throws. For example, 3 photos uses layouts[2].
        final int[] sizes = CollageLayouts.layoutsByCount[photoCount - 1];
        // A click on a layout thumbnail shows that layout variant of the collage.
        filterAdapter = new ImageFilter(sizes, new ImageFilter.FilterListener() {
            @Override
            public void onFilterSelected(int position) {
                collageView2.selectCell(position);
            }
        }, backgroundColor, accentColor, false, true);
        toolRecycler.setAdapter(filterAdapter);
        toolRecycler.setItemAnimator(new DefaultItemAnimator());

        viewFlipper = (ViewFlipper) findViewById(R.id.collage_view_flipper);
        // Page 9 is the empty page, so no panel is open at start.
        viewFlipper.setDisplayedChild(9);
        final RecyclerView patternRecycler = (RecyclerView) findViewById(R.id.recyclerView_pattern);

        final LinearLayoutManager patternLayoutManager = new LinearLayoutManager(context);
        patternLayoutManager.setOrientation(0);
        this.colorContainer = (LinearLayout) findViewById(R.id.color_container);
        patternRecycler.setLayoutManager(patternLayoutManager);
        setupPatternPicker();
        patternRecycler.setAdapter(collageLayoutHelper.patternAdapter);
        patternRecycler.setItemAnimator(new DefaultItemAnimator());

        colorList = (RecyclerView) findViewById(R.id.recyclerView_color);
        final LinearLayoutManager colorLayoutManager = new LinearLayoutManager(context);
        colorLayoutManager.setOrientation(0);
        colorList.setLayoutManager(colorLayoutManager);

        if (PremiumUtils.isPremium(this)) {
            // Scrolls the footer to its end and back again as a hint that it can be scrolled.
            final HorizontalScrollView footerScroll = (HorizontalScrollView) findViewById(R.id.collage_footer_scrollview);
            footerScroll.bringToFront();
            footerScroll.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int totalWidth = footerScroll.getChildAt(0).getMeasuredWidth();
                    footerScroll.scrollTo(totalWidth, 0);
                }
            }, 350);

            footerScroll.postDelayed(new Runnable() {
                @Override
                public void run() {
                    footerScroll.fullScroll(17);
                }
            }, 1500);
        }

        // Loads the photos on a worker thread. The activity becomes the collage view's click
        // listener, and its onClick does nothing.
        LoadCollageTask loadTask = new LoadCollageTask();
        loadTask.setClickListener(this);

        // savedInstanceState travels with the extras so onPostExecute can tell whether to restore
        // text and decorations.
        loadTask.execute(new Bundle[]{bundle, savedInstanceState});

        deleteButton = (Button) findViewById(R.id.button_collage_context_delete);
        swapButton = (Button) findViewById(R.id.button_collage_context_swap);
        blurButton = (Button) findViewById(R.id.button_collage_cascade);
        backButton = borderButton2 = (Button) findViewById(R.id.button_collage_screen_mode);
        centerButton = (Button) findViewById(R.id.button_collage_context_center);
        applyButton = (Button) findViewById(R.id.button_collage_context_fit);
        cancelButton = (Button) findViewById(R.id.button_collage_context_crop);
        undoButton = (Button) findViewById(R.id.button_collage_context_rotate_left);
        saveButton = (Button) findViewById(R.id.button_collage_context_rotate_right);
        cropButton = (Button) findViewById(R.id.button_collage_context_flip_horizontal);
        borderButton = (Button) findViewById(R.id.button_collage_context_flip_vertical);
        saveButton2 = (Button) findViewById(R.id.button_collage_context_zoom_in);
        flipButton = (Button) findViewById(R.id.button_collage_context_zoom_out);
        moveButton = (Button) findViewById(R.id.button_collage_move);
        lockButton = (Button) findViewById(R.id.button_collage_grid_lock);
        setupContextButtons();

        this.stickerEditContainer = this.textContainer = (FrameLayout) findViewById(R.id.fl_sticker_edit);
        this.eraserLayer = (FrameLayout) findViewById(R.id.fl_eraser_sticker);
        this.stickerToolsLayout = this.bottomBar2 = (LinearLayout) findViewById(R.id.ll_sticker_edit_option);
        // The collage has no skew or colour tool for stickers, so their buttons are not shown.
        findViewById(R.id.btn_sticker_skew).setVisibility(View.GONE);
        findViewById(R.id.btn_frame_hair_color).setVisibility(View.GONE);
        this.eraserEditPanel = (RelativeLayout) findViewById(R.id.ll_sticker_edit_eraser);
        this.eraserToolsLayout = this.sideToolsLayout = (LinearLayout) findViewById(R.id.ll_sticker_edit_transparent);
        this.eraserSizeText = this.titleText = (TextView) findViewById(R.id.tvSizeCount);
        this.eraserHardnessText = this.hardnessCountText = (TextView) findViewById(R.id.tvHardnessCount);
        this.eraserSizeBar = (SeekBar) findViewById(R.id.seekbar_size_cut);
        this.eraserHardnessBar = (SeekBar) findViewById(R.id.seekbar_hardness_cut);
        // Starting values only; openEraser replaces them with the saved preferences.
        eraserSizeBar.setProgress(25);
        eraserHardnessBar.setProgress(75);
        stickerOpacityBar = (SeekBar) findViewById(R.id.seekbar_sticker_opacity);
        stickerBlurBar = (SeekBar) findViewById(R.id.seekbar_sticker_blur);
        brushSizePreview = (CircleSizePaint) findViewById(R.id.circleSize);
        this.brushSizePreview.setShow(false);
        this.backButton2 = (ImageButton) findViewById(R.id.btnBackEraser);
        this.eraserToolLayout = (LinearLayout) findViewById(R.id.layout_eraser);
        this.bottomToolbar = (LinearLayout) findViewById(R.id.layout_redraw);
        this.restoreModeLayout = (LinearLayout) findViewById(R.id.layout_zoom);
        this.moveModeButton = this.closeButton = (ImageButton) findViewById(R.id.btn_zoom_cut);
        this.eraseModeButton = this.eraserCutButton = (ImageButton) findViewById(R.id.btn_eraser_cut);
        this.eraserCutButton.setSelected(true);
        this.restoreModeButton = this.eraseModeIcon = (ImageButton) findViewById(R.id.btn_redraw_cut);
        setupEraserSeekBars();
        setupModeButtons();
        initPenControls();
        // The pen's strokes, under the names the pieces gave the one list.
        imageList2 = collageViews = overlayViews = layers = strokeViews;

        // brushSizeBar and stickerOpacityBar are this one slider; btn_sticker_transparent loads
        // the sticker's alpha into it.
        brushSizeBar = stickerOpacityBar = (SeekBar) findViewById(R.id.seekbar_sticker_opacity);
        AppUtils.styleSeekBar(this, stickerOpacityBar);
        this.stickerOpacityBar.setOnSeekBarChangeListener(this.seekBarListener);
        // stickerPanel and motionBlurLayout, and textPanel and blurLayout, name the same panels,
        // so onEditModeStarted hides the motion blur and blur panels through stickerPanel and
        // textPanel.
        this.stickerPanel = this.motionBlurLayout = (RelativeLayout) findViewById(R.id.ll_sticker_edit_motion_blur);
        this.textPanel = this.blurLayout = (LinearLayout) findViewById(R.id.ll_sticker_edit_blur);
        this.filterPanel = (RelativeLayout) findViewById(R.id.ll_sticker_edit_focal_zoom);
        this.blurBar = this.motionBlurDistanceBar = (SeekBar) findViewById(R.id.seekbar_sticker_motion_blur_distance);
        this.motionBlurDistanceBar.setOnSeekBarChangeListener(seekBarListener);
        this.motionBlurAngleSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_motion_blur_angle);
        this.motionBlurAngleSeekBar.setOnSeekBarChangeListener(seekBarListener);
        this.focalZoomHorizontalSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_focal_zoom_horizontal);
        this.focalZoomHorizontalSeekBar.setOnSeekBarChangeListener(seekBarListener);
        this.focalZoomVerticalSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_focal_zoom_vertical);
        this.focalZoomVerticalSeekBar.setOnSeekBarChangeListener(seekBarListener);
        // opacityBar and stickerBlurBar are the sticker blur slider; btn_sticker_blur loads the
        // sticker's blur into it.
        this.opacityBar = this.stickerBlurBar = (SeekBar) findViewById(R.id.seekbar_sticker_blur);
        this.stickerBlurBar.setOnSeekBarChangeListener(seekBarListener);
    }

    public Animation enterAnimation;
    public Animation exitAnimation;
    public Animation currentAnimation;

    /**
     * Set by onRestoreInstanceState. It casts every added child to DecorateView, so only
     * DecorateView children may be added while it is installed. On touch up a decoration stores
     * the current photo matrix when there is one.
     */
    public class DecorateChildListener implements ViewGroup.OnHierarchyChangeListener {

        public void onChildViewAdded(View parent, View child) {

            DecorateView decorateView = (DecorateView) child;
            decorateView.setOnDecorateViewTouchUp(new DecorateView.OnTouchUpListener() {

                public void onTouchUp(DecorateItem decorateItem) {

                    Matrix matrix = CollageArtActivity.this.getSelectedImageMatrix();
                    if (matrix != null) {
                        decorateItem.setCanvasMatrix(matrix);
                    }
                }
            });
        }

        public void onChildViewRemoved(View parent, View child) {

        }
    }

    /**
     * Frees bitmaps: the loaded photos, every tile in every layout, the cell bitmaps, the
     * background image held by the ImageLoader and the blur effect.
     */
    @Override
    public void onDestroy() {

        int i;
        super.onDestroy();
        int i2;
        if (this.bitmaps != null) {
            for (i2 = 0; i2 < this.bitmaps.length; i2++) {

                if (this.bitmaps[i2] != null) {

                    this.bitmaps[i2].recycle();
                }
            }
        }

        CollageView collageView2 = this.collageView2;
        if (collageView2 != null) {
            if (collageView2.cellGroups != null) {

                for (i = 0; i < this.collageView2.cellGroups.size(); i++) {

                    for (int i3 = 0; i3 < this.collageView2.cellGroups.get(i).tiles.length; i3++) {

                        if (this.collageView2.cellGroups.get(i).tiles[i3] != null) {

                            this.collageView2.cellGroups.get(i).tiles[i3].recycle();
                        }
                    }
                }
            }

            if (this.collageView2.cellBitmaps != null) {

                for (i2 = 0; i2 < this.collageView2.cellBitmaps.length; i2++) {

                    if (this.collageView2.cellBitmaps[i2] != null) {

                        // Each cell bitmap is recycled unless already recycled, then the slot is
                        // cleared.
                        if (!(this.collageView2.cellBitmaps[i2] == null || this.collageView2.cellBitmaps[i2].isRecycled())) {

                            this.collageView2.cellBitmaps[i2].recycle();
                        }
                        this.collageView2.cellBitmaps[i2] = null;
                    }
                }
            }
        }

        ImageLoader imageLoader = this.collageLayoutHelper;
        if (imageLoader != null) {

            Bitmap bitmap = imageLoader.bitmap;
            if (bitmap != null) {

                bitmap.recycle();
            }
        }

        CollageView collageView = this.collageView2;
        if (collageView != null) {

            BlurEffect blurEffect = collageView.blurEffect;
            if (blurEffect != null) {

                blurEffect.destroy();
            }
        }
    }

    /**
     * Sticker edit panel buttons. Opening a panel hides the tool row and loads the selected
     * sticker's values into its sliders; each done button brings the row back and hides its panel.
     * Undo, redo and done in the eraser act on the open EraserView2. The two cases that break hide
     * linearLayout after the switch.
     */
    public void onEditStickerBtnClick(View view) {

        LinearLayout linearLayout;
        RelativeLayout relativeLayout;
        SeekBar seekBar;
        int progress;
        switch (view.getId()) {
            case R.id.btn_blur_sticker_done:
                this.bottomBar2.setVisibility(View.VISIBLE);
                linearLayout = this.blurLayout;
                break;
            case R.id.btn_eraser_redo:
                this.eraserView.redo();
                return;
            case R.id.btn_eraser_sticker_done:
                closeEraser(true);
                return;
            case R.id.btn_eraser_undo:
                this.eraserView.undo();
                return;
            case R.id.btn_focal_zoom_sticker_done:
                this.bottomBar2.setVisibility(View.VISIBLE);
                relativeLayout = this.filterPanel;
                relativeLayout.setVisibility(View.GONE);
                return;
            case R.id.btn_motion_blur_sticker_done:
                this.bottomBar2.setVisibility(View.VISIBLE);
                relativeLayout = this.motionBlurLayout;
                relativeLayout.setVisibility(View.GONE);
                return;
            case R.id.btn_sticker_blur:
                this.bottomBar2.setVisibility(View.GONE);
                this.blurLayout.setVisibility(View.VISIBLE);
                seekBar = this.opacityBar;
                progress = AppUtils.toProgress(this.selectableView.getBlurSticker());
                seekBar.setProgress(progress);
                return;
            case R.id.btn_sticker_eraser:

                openEraser();
                return;
            case R.id.btn_sticker_focal_zoom:
                this.bottomBar2.setVisibility(View.GONE);
                this.filterPanel.setVisibility(View.VISIBLE);
                this.focalZoomHorizontalSeekBar.setProgress(this.selectableView.getFocalZoomHorizontal());
                seekBar = this.focalZoomVerticalSeekBar;
                progress = this.selectableView.getFocalZoomVertical();
                seekBar.setProgress(progress);
                return;

            case R.id.btn_sticker_motion_blur:
                this.bottomBar2.setVisibility(View.GONE);
                this.motionBlurLayout.setVisibility(View.VISIBLE);
                // Motion blur distance is shown ten times larger on a slider capped at 50, so 2.5
                // shows 25; SeekBarListener divides the slider by 10 on the way back.
                int distance = (int) (this.selectableView.getMotionBlurDistance() * 10.0f);
                this.blurBar.setMax(50);
                this.blurBar.setProgress(distance);
                int angle = (int) (this.selectableView.getMotionBlurAngle() * 10.0f);
                this.motionBlurAngleSeekBar.setProgress(angle);
                return;
            case R.id.btn_sticker_transparent:
                this.bottomBar2.setVisibility(View.GONE);
                this.sideToolsLayout.setVisibility(View.VISIBLE);
                seekBar = this.brushSizeBar;
                progress = this.selectableView.getBitmapAlpha();
                seekBar.setProgress(progress);
                return;
            case R.id.btn_transparent_sticker_done:
                this.bottomBar2.setVisibility(View.VISIBLE);
                linearLayout = this.sideToolsLayout;
                break;
            default:
                return;
        }

        linearLayout.setVisibility(View.GONE);
    }

    /**
     * Keeps the lock choice across launches under the key that LoadCollageTask reads.
     */
    public void onPause() {

        super.onPause();
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
        edit.putBoolean("is_grid_locked2", gridLocked);
        edit.commit();

    }

    /**
     * When stickerContainer is still null, looks it up, installs DecorateChildListener, brings the
     * panels and menus to the front in order and hides the two hint panels. EditMode then restores
     * the text stickers from the bundle.
     */
    public void onRestoreInstanceState(Bundle bundle) {

        super.onRestoreInstanceState(bundle);
        if (this.bannerManager == null) {
            this.bannerManager = new EditMode();
        }
        if (this.decorationHelper == null) {
            this.decorationHelper = new EditorState();
        }
        if (this.stickerContainer == null) {
            this.stickerContainer = (FrameLayout) findViewById(R.id.sticker_view_container);
            this.stickerContainer.bringToFront();
            this.stickerContainer.setOnHierarchyChangeListener(new DecorateChildListener());
            findViewById(R.id.collage_footer_container).bringToFront();
            if (this.viewFlipper == null) {
                this.viewFlipper = (ViewFlipper) findViewById(R.id.collage_view_flipper);
            }

            if (this.viewFlipper != null) {
                this.viewFlipper.bringToFront();
            }

            View findViewById = findViewById(R.id.collage_header);
            if (findViewById != null) {
                findViewById.bringToFront();
            }

            findViewById(R.id.rlt_collage_decoration).bringToFront();
            if (this.rootLayout == null) {
                this.rootLayout = (ViewGroup) findViewById(R.id.collage_context_menu);
            }

            if (this.rootLayout != null) {
                this.rootLayout.bringToFront();
            }

            this.bottomPanel = findViewById(R.id.select_image_swap);
            if (this.bottomPanel != null) {
                this.bottomPanel.bringToFront();
                this.bottomPanel.setVisibility(View.INVISIBLE);
            }

            this.divider = findViewById(R.id.select_image_filter);
            if (this.divider != null) {
                this.divider.bringToFront();
                this.divider.setVisibility(View.INVISIBLE);
            }

        }

        EditMode editMode = this.bannerManager;
        if (editMode != null) {
            editMode.restoreInstanceState(this.fragmentActivity, bundle, this.stickerContainer, this.textContainerId, null);
        }

    }

    /**
     * Text sticker state goes into the bundle before the base class saves its own.
     */
    public void onSaveInstanceState(Bundle bundle) {

        EditMode editMode = this.bannerManager;
        if (editMode != null) {
            editMode.saveInstanceState(bundle, this.stickerContainer, null);
        }

        super.onSaveInstanceState(bundle);
    }

    /**
     * Wheel picker for a custom pen color; OK updates penColor, the shared paint and the preview
     * dot, like a pick from the color grid.
     */
    public void showColorPicker() {

        ColorPickerDialogBuilder builder = ColorPickerDialogBuilder.with(this);
        builder.setTitle("Choose color");
        builder.initialColor(-1);
        builder.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
        builder.density(12);
        builder.setOnColorSelectedListener(color -> {
        });
        builder.setPositiveButton("OK", (dialog, lastSelectedColor, allColors) -> {

            CollageArtActivity.this.penColor = lastSelectedColor;
            CollageArtActivity.this.paint.setColor(lastSelectedColor);
            CollageArtActivity.this.previewImage.setColorFilter(lastSelectedColor);
            CollageArtActivity.this.stickerContainer.requestLayout();
        });

        builder.setNegativeButton("Cancel", (dialog, which) -> {
        });
        builder.build().show();
    }

    /**
     * Turns the result code of a tile zoom or move into a toast: 1 and 2 are the zoom limits, 3 to
     * 6 the left, right, top and bottom edges. Any other code, including -1 for no active cell,
     * shows nothing.
     */
    public void showZoomToast(int zoomResult) {

        String str = null;
        if (zoomResult == 1) {
            str = getString(R.string.collage_lib_maximum_zoom);
        } else if (zoomResult == 2) {
            str = getString(R.string.collage_lib_minimum_zoom);
        } else if (zoomResult == 6) {
            str = getString(R.string.collage_lib_max_bottom);
        } else if (zoomResult == 5) {
            str = getString(R.string.collage_lib_max_top);
        } else if (zoomResult == 4) {
            str = getString(R.string.collage_lib_max_right);
        } else if (zoomResult == 3) {
            str = getString(R.string.collage_lib_max_left);
        }

        if (str != null) {

            Toast toast = Toast.makeText(this.context, str, Toast.LENGTH_SHORT);
            // The default offsets are halved.
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
        }

    }

    /**
     * Pen undo: steps stickerIndex back and takes that stroke view off the frame while keeping it
     * in the list, so revealNextSticker can add it again. With 3 strokes and stickerIndex 3, one
     * undo removes stroke 2, leaves stickerIndex 2 and raises pendingStickers to 1.
     */
    public final void removeLastSticker() {

        if (this.stickerIndex > this.collageViews.size()) {
            this.stickerIndex = this.collageViews.size();
        }
        if (this.stickerIndex > 0) {
            this.stickerIndex--;
            this.canvasFrame.removeView(this.collageViews.get(this.stickerIndex));
            this.canvasFrame.invalidate();
            this.pendingStickers++;
        }

    }

    /**
     * Reuses a crop fragment found by tag, handing it the listener and the new bitmap; otherwise
     * adds a new one with the intent's extras. cropFragment and collageHelper both point at it, so
     * back handling and the crop callbacks reach the same fragment.
     */
    public void showCropFragment(Bitmap bitmap) {

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.crop_fragment_container);
        frameLayout.bringToFront();
        CropFragment cropFragment = (CropFragment) getSupportFragmentManager().findFragmentByTag("crop_fragment");
        this.cropFragment = this.collageHelper = cropFragment;
        if (cropFragment == null) {
            this.cropFragment = this.collageHelper = new CropFragment();
            this.collageHelper.setListener(this.cropListener);
            this.collageHelper.setBitmap(bitmap);
            this.collageHelper.setArguments(getIntent().getExtras());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.crop_fragment_container, this.collageHelper, "crop_fragment");
            transaction.commit();
            return;
        }

        cropFragment.setListener(this.cropListener);
        this.collageHelper.setBitmap(bitmap);
    }

    /**
     * Adds the sticker fragment under the tag ShopFragmentTab unless it is already attached, as
     * after recreation; stickerFragment and stickerManager point at it.
     */
    public void showStickerShop() {

        if (this.stickerManager == null) {

            this.stickerManager = (StickerFrameFragment) getSupportFragmentManager().findFragmentByTag("ShopFragmentTab");
            if (this.stickerManager == null) {

                this.stickerFragment = this.stickerManager = StickerFrameFragment.newInstance(getIntent().getExtras(), true);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.fml_collage_sticker_shop_container, this.stickerManager, "ShopFragmentTab");
                transaction.commit();
            }
        }
    }

    /**
     * Asks before dropping unsaved work; confirming finishes the activity through
     * TransitionHelper.
     */
    public final void confirmDiscard() {

        DialogUtils.showConfirmDialog(this, null, getString(R.string.discard_unsave_change), getString(R.string.discard), true, true,
                (dialogInterface, which) -> TransitionHelper.proceed(this, () -> finish()));
    }

    // Deselects every sticker in the container, then selects the given one.
    public void selectSticker(StickerSource sticker) {

        FrameLayout layout = this.stickerContainer;
        if (layout != null && layout.getChildCount() > 0) {
            for (int i = 0; i < this.stickerContainer.getChildCount(); i++) {
                View child = this.stickerContainer.getChildAt(i);
                if (child != null && child instanceof StickerSource) {
                    ((StickerSource) child).setViewSelected(false);
                }
            }
        }
        sticker.setViewSelected(true);
    }

    // Re-applies the saved matrix of every decoration and concatenates the given matrix to its base matrix.
    public void applyDecorationMatrix(Matrix matrix) {

        if (matrix != null) {
            FrameLayout layout = this.stickerContainer;
            if (layout != null && layout.getChildCount() > 0) {
                int childCount = this.stickerContainer.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    if (this.stickerContainer.getChildAt(i) instanceof DecorateView) {
                        DecorateView decorateView = (DecorateView) this.stickerContainer.getChildAt(i);
                        DecorateItem data = decorateView.getData();
                        DecorateMatrix savedMatrix = data.getSavedMatrix();
                        if (savedMatrix != null) {
                            decorateView.setMatrix(savedMatrix);
                            DecorateMatrix newMatrix = new DecorateMatrix(data.getCanvasMatrix());
                            newMatrix.postConcat(matrix);
                            decorateView.setMatrix(newMatrix);
                            decorateView.postInvalidate();
                        }
                    }
                }
            }
        }
    }

    /**
     * Renders the collage on a worker thread and acts on the file on the main thread. A null path
     * means the export failed and only an error toast is shown. Mode 0 shows the save location, 4
     * does so and finishes, 1 sends the JPEG to a share target and 3 opens SaveAndShareActivity
     * with the path.
     */
    public class SaveImageTask extends BackgroundTask<Object, Object, Object> {

        public String outputPath = null;
        public int mode = 0;// 0-save 1-share 3-continue 4-save and finish

        public SaveImageTask() {
        }

        @Override
        public Object doInBackground(Object... objArr) {
            if (objArr != null) {
                this.mode = (Integer) objArr[0];
            }
            // borderSize2 and canvasHeight are the screen width and height; exportImage returns
            // null when the file could not be written.
            this.outputPath = CollageView.callGetCellInfo(CollageArtActivity.this.collageView2, CollageArtActivity.this.borderSize2, CollageArtActivity.this.canvasHeight);
            return null;
        }

        @Override
        public void onPostExecute(Object obj) {

            CollageArtActivity.getLoadingHelper(CollageArtActivity.this).hideProgress();
            if (this.outputPath == null) {
                Toast.makeText(CollageArtActivity.this.context, R.string.save_image_error_message, Toast.LENGTH_LONG).show();
                return;
            }
            if (this.mode == 0 || this.mode == 4) {

                super.onPostExecute(obj);
                Toast toast = Toast.makeText(CollageArtActivity.this.context, String.format(CollageArtActivity.this.getString(R.string.save_image_message), new Object[]{CollageArtActivity.this.getString(R.string.directory)}), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                toast.show();
                new MediaScanClient(CollageArtActivity.this.getApplicationContext(), new File(this.outputPath), null);
                if (this.mode == 4) {
                    CollageArtActivity.this.finish();
                }
            } else if (this.mode == 3) {

                TransitionHelper.proceed(CollageArtActivity.this, new OnProceedListener() {
                    public void onProceed() {

                        // The path travels under "KEY_CHOOSE", and the screen is started for a
                        // result.
                        Intent intent = new Intent(CollageArtActivity.this.context, SaveAndShareActivity.class);
                        if (SaveImageTask.this.outputPath != null) {

                            Bundle bundle = new Bundle();
                            bundle.putString("KEY_CHOOSE", SaveImageTask.this.outputPath);
                            intent.putExtras(bundle);
                            CollageArtActivity.this.startActivityForResult(intent, 1543);
                        }
                    }
                });
            } else if (this.mode == 1) {

                super.onPostExecute(obj);
                try {
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setFlags(268435456);
                    intent.setType("image/jpeg");
                    if (this.outputPath != null) {

                        intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(this.outputPath)));
                        CollageArtActivity.this.startActivity(intent);
                    }
                } catch (Exception e) {

                    Toast toast = Toast.makeText(CollageArtActivity.this.context, R.string.save_image_lib_no_email_app, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                    toast.show();
                }
            }

            // Every path that got a file ends with a media scan of it.
            new MediaScanClient(CollageArtActivity.this.getApplicationContext(), new File(this.outputPath), null);
        }

        @Override
        public void onPreExecute() {

            CollageArtActivity.getLoadingHelper(CollageArtActivity.this).showProgress();
        }
    }

    /**
     * One pen stroke layer. onSizeChanged gives it a bitmap the size of the view; while the finger
     * moves the path is drawn live with the shared paint, and at lift it is committed into that
     * bitmap and cleared. A 30 px circle follows the finger as a cursor.
     */
    public class CanvasView extends View {

        public int xLeft;
        public Bitmap bitmap;
        public Canvas canvas;
        public Path path = new Path();
        public Paint bitmapPaint = new Paint(4);
        public float lastX, lastY;
        public Paint strokePaint = new Paint();
        public Path circlePath = new Path();

        /**
         * The circle cursor uses its own thin stroke paint, independent of the pen color.
         */
        public CanvasView(Context context) {
            super(context);
            this.strokePaint.setAntiAlias(true);
            this.strokePaint.setColor(-16776961);
            this.strokePaint.setStyle(Paint.Style.STROKE);
            this.strokePaint.setStrokeJoin(Paint.Join.MITER);
            this.strokePaint.setStrokeWidth(4.0f);
        }

        public void startDrawing(float x, float y) {

            startStroke(x, y);
            invalidate();
        }

        public void continueDrawing(float x, float y) {

            moveStroke(x, y);
            invalidate();
        }

        public void finishDrawing(float x, float y) {

            finishStroke();
            invalidate();
        }

        // Extends the path only when the pointer moved at least 4 px, and moves the cursor circle along.
        public final void moveStroke(float x, float y) {

            float dx = Math.abs(x - this.lastX);
            float dy = Math.abs(y - this.lastY);
            if (dx >= 4.0f || dy >= 4.0f) {
                // Quadratic segments through midpoints smooth the line: moving from (0, 0) to (10,
                // 0) curves with (0, 0) as control point and ends at (5, 0).
                this.path.quadTo(this.lastX, this.lastY, (x + this.lastX) / 2.0f, (y + this.lastY) / 2.0f);
                this.lastX = x;
                this.lastY = y;
                this.circlePath.reset();
                this.circlePath.addCircle(this.lastX, this.lastY, 30.0f, Path.Direction.CW);
            }
        }

        public final void startStroke(float x, float y) {

            this.path.reset();
            this.path.moveTo(x, y);
            this.lastX = x;
            this.lastY = y;
        }

        public final void finishStroke() {

            // Extends the path to the last point reached before it is drawn into the bitmap.
            this.path.lineTo(this.lastX, this.lastY);
            this.circlePath.reset();
            if (this.canvas != null) {

                this.canvas.drawPath(this.path, CollageArtActivity.getPaint(CollageArtActivity.this));
            }

            this.path.reset();
        }

        public int getxLeft() {

            return this.xLeft;
        }

        public void onDraw(Canvas canvas) {

            super.onDraw(canvas);
            // onSizeChanged must have run before the first draw, because the bitmap is drawn
            // without a null check.
            canvas.drawBitmap(this.bitmap, 0.0f, 0.0f, this.bitmapPaint);
            canvas.drawPath(this.path, CollageArtActivity.getPaint(CollageArtActivity.this));
            canvas.drawPath(this.circlePath, this.strokePaint);
        }

        public void onSizeChanged(int w, int h, int oldw, int oldh) {

            super.onSizeChanged(w, h, oldw, oldh);
            // A new size replaces the bitmap, so earlier strokes in it are lost.
            this.bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            this.canvas = new Canvas(this.bitmap);
        }

        public void setxLeft(int xLeft) {

            this.xLeft = xLeft;
        }
    }
    public float canvasScale;
    public RecyclerView recyclerView;
    public RelativeLayout bottomBar;
    public RelativeLayout panelLayout;
    public TextView infoText;
    public ArrayList<CanvasView> overlayViews = new ArrayList<>();
    public Bitmap zoomBitmap = null;
    /**
     * Sticker grid container, brought to the front in onPostExecute.
     */
    public int pendingIndex = R.id.sticker_grid_fragment_container;

    public class NoOpDialogListener implements DialogInterface.OnClickListener {
        @Override // android.content.DialogInterface.OnClickListener
        public void onClick(DialogInterface dialogInterface, int i2) {
        }
    }

    /**
     * Decodes the photos in doInBackground and builds the editor in onPostExecute. The worker
     * reads the scrapbook and shape flags, loads each photo id with its orientation at a size that
     * shrinks as the count grows, drops failures and falls back to a single image path.
     * onPostExecute finishes the activity when nothing loaded; otherwise it creates CollageView,
     * the pen frame and the sticker container, and restores text and decorations when there was
     * saved state.
     */
    public class LoadCollageTask extends BackgroundTask<Bundle, Void, Void> {
        public View.OnClickListener clickListener;
        public int photoCount;
        public Bundle primaryBundle;
        public Bundle savedStateBundle;

        @Override
        public void onPreExecute() {
            getLoadingHelper(CollageArtActivity.this).showProgress();
        }

        @Override
        public Void doInBackground(Bundle... bundleArr) {
            primaryBundle = bundleArr[0];
            savedStateBundle = bundleArr[1];
            hasBorder = primaryBundle.getBoolean("is_scrap_book", false);
            hasSpacing = primaryBundle.getBoolean("is_shape", false);
            long[] photoIds = primaryBundle.getLongArray("photo_id_list");
            int[] orientations = primaryBundle.getIntArray("photo_orientation_list");
            this.photoCount = 0;
            if (photoIds != null) {
                this.photoCount = photoIds.length;
                bitmaps = new Bitmap[this.photoCount];
                // One or two photos are sized as if there were three.
                int sizingCount = this.photoCount < 3 ? 3 : this.photoCount;
                int maxSize = AppUtils.calculateMaxSize(CollageArtActivity.this.context, sizingCount, 1500.0F);
                int failedCount = 0;
                for (int i = 0; i < this.photoCount; i++) {
                    // The orientation list must be at least as long as the id list, since it is
                    // read at the same index.
                    Bitmap bitmap = AppUtils.loadBitmap(CollageArtActivity.this.context, photoIds[i], orientations[i], maxSize, hasBorder);
                    if (bitmap != null) {
                        bitmaps[i] = bitmap;
                    } else {
                        failedCount++;
                    }
                }
                // Drop the photos that could not be loaded
                if (failedCount > 0) {
                    // Four ids with the second one failing compact to three bitmaps in the order
                    // 0, 2, 3, and photoCount becomes 3.
                    int loadedCount = this.photoCount - failedCount;
                    Bitmap[] loaded = new Bitmap[loadedCount];
                    int next = 0;
                    for (int i = 0; i < this.photoCount; i++) {
                        if (bitmaps[i] != null) {
                            loaded[next] = bitmaps[i];
                            next++;
                        }
                    }
                    this.photoCount = loadedCount;
                    bitmaps = loaded;
                }
            } else {
                // Without an id list a single image path may be given; its orientation is
                // corrected only when an orientation list came too.
                String imagePath = primaryBundle.getString("selected_image_path");
                if (imagePath != null) {
                    this.photoCount = 1;
                    bitmaps = new Bitmap[1];
                    bitmaps[0] = AppUtils.decodeBitmap(imagePath, AppUtils.calculateMaxSize(CollageArtActivity.this.context, 3, 1500.0F), CollageArtActivity.this.hasBorder);
                    if (orientations != null) {
                        bitmaps[0] = AppUtils.correctOrientation(bitmaps[0], imagePath, orientations[0]);
                    }
                }
            }
            // One EffectParams per loaded photo; effectParams and decorateViews name the same
            // array.
            effectParams = decorateViews = new EffectParams[this.photoCount];
            for (int i = 0; i < decorateViews.length; i++) {
                decorateViews[i] = new EffectParams();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            getLoadingHelper(CollageArtActivity.this).hideProgress();
            // Nothing loaded: the error toast shows and the activity finishes before any view is
            // built.
            if (this.photoCount <= 0) {
                Toast toast = Toast.makeText(CollageArtActivity.this.context, R.string.collage_loading_error_message, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                toast.show();
                CollageArtActivity.this.finish();
                return;
            }
            // Only grid layouts take the stored lock choice; scrapbooks keep the static value.
            if (!hasBorder) {
                CollageArtActivity.gridLocked = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_grid_locked2", CollageArtActivity.gridLocked);
                updateLockState();
            }
            int[][] iArr = CollageLayouts.layoutsByCount;
            CollageArtActivity collageArtActivity = CollageArtActivity.this;
            // Uses the layouts for the loaded count, which can be lower than the requested count
            // that onCreate used.
            int[] iArr2 = iArr[collageArtActivity.bitmaps.length - 1];
            if (iArr2 != collageArtActivity.filterAdapter.appliedSizes) {
                filterAdapter.setSizes(iArr[collageArtActivity.bitmaps.length - 1]);
                filterAdapter.refresh();
            }
            // Scrapbook tiles receive the delete and zoom icons through sourceBitmap and bitmapB.
            if (hasBorder) {
                deleteIcon = sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete);
                backgroundBitmap = bitmapB = zoomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_zoom);
            }
            if (hasBorder) {
                borderDrawable = (NinePatchDrawable) ContextCompat.getDrawable(context, R.drawable.shadow_7);
            }
            // The CollageView constructor reads bitmaps and hasBorder, so it is created only after
            // doInBackground has filled them.
            collageView = collageView2 = new CollageView(context, borderSize2, canvasHeight);
            bottomBar = (RelativeLayout) findViewById(R.id.collage_main_layout);
            // The pen frame has the same width and height as the collage view and is added after
            // it, so it lies on top.
            setDrawingLayer(CollageArtActivity.this, new FrameLayout(CollageArtActivity.this.context));
            getDrawingLayer(CollageArtActivity.this).setLayoutParams(new FrameLayout.LayoutParams(CollageArtActivity.this.borderSize2, CollageArtActivity.this.canvasHeight));
            getDrawingLayer(CollageArtActivity.this).setDrawingCacheEnabled(true);
            getDrawingLayer(CollageArtActivity.this).bringToFront();
            bottomBar.addView(collageView2);
            bottomBar.addView(getDrawingLayer(CollageArtActivity.this));
            setSlideOutAnimation(CollageArtActivity.this, AnimationUtils.loadAnimation(hostActivity, R.anim.slide_top_bottom_for_start));
            setSlideInAnimation(CollageArtActivity.this, AnimationUtils.loadAnimation(hostActivity, R.anim.slide_top_bottom_for_exit));
            setFadeAnimation(CollageArtActivity.this, AnimationUtils.loadAnimation(hostActivity, R.anim.slide_bottom_top_for_start));
            setFadeOutAnimation(CollageArtActivity.this, AnimationUtils.loadAnimation(hostActivity, R.anim.slide_bottom_top_for_exit));
            collageView2.setOnClickListener(clickListener);
            // A single photo gets the blur background controls; several photos start with a blur
            // radius of 0.
            if (photoCount == 1) {
                CollageArtActivity.this.showBlurControls();
            } else {
                setBorderSize(CollageArtActivity.this, 0);
            }
            if (hasBorder) {
                CollageArtActivity.this.hideContextButtons();
            }
            FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fml_collage_sticker_shop_container);
            ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
            // The sticker shop panel takes the panel height from DimensionUtils and the full
            // width.
            layoutParams.height = DimensionUtils.getPanelHeight();
            layoutParams.width = -1;
            frameLayout.setLayoutParams(layoutParams);
            showStickerShop();
            stickerContainer = (FrameLayout) findViewById(R.id.sticker_view_container);
            stickerContainer.bringToFront();
            findViewById(R.id.collage_footer_container).bringToFront();
            if (viewFlipper == null) {
                viewFlipper = (ViewFlipper) findViewById(R.id.collage_view_flipper);
            }
            viewFlipper.bringToFront();
            findViewById(R.id.collage_header).bringToFront();
            findViewById(R.id.rlt_collage_decoration).bringToFront();
            selectionMenu = rootLayout = (ViewGroup) findViewById(R.id.collage_context_menu);
            rootLayout.bringToFront();
            swapOverlay = bottomPanel = findViewById(R.id.select_image_swap);
            bottomPanel.bringToFront();
            bottomPanel.setVisibility(4);
            dividerView = divider = findViewById(R.id.select_image_filter);
            divider.bringToFront();
            divider.setVisibility(4);
            // Each DecorateView added from now on applies the current photo matrix on touch up;
            // other children are left alone.
            stickerContainer.setOnHierarchyChangeListener(new StickerHierarchyListener());
            colorPicker = (ColorListPicker) findViewById(R.id.line_color_picker);
            colorPicker.setColors(ColorPalette.colors);
            colorPicker.setSelectedColor(-1);
            colorPicker.setOnColorChangedListener(new ColorChangeListener());
            findViewById(textContainerId).bringToFront();
            bannerManager = new EditMode();
            findViewById(pendingIndex).bringToFront();
            editorState = decorationHelper = new EditorState();
            decorationHelper.container = stickerContainer;
            // Only a recreated activity restores text stickers and decorations into the container.
            if (savedStateBundle != null) {
                bannerManager.restore(fragmentActivity, stickerContainer, textContainerId);
                decorationHelper.restore(fragmentActivity, stickerContainer);
            }
        }

        /**
         * Returns the task itself so the call can be chained with execute.
         */
        public LoadCollageTask setClickListener(View.OnClickListener onClickListener) {
            this.clickListener = onClickListener;
            return this;
        }

        /**
         * Sets the shared line color of the collage and redraws it.
         */
        public class ColorChangeListener implements ColorChangedListener {

            @Override
            public void onColorChanged(int i2) {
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
                        public void onTouchUp(DecorateItem aVar) {
                            Matrix matrix = getSelectedImageMatrix();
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

    /**
     * Receives background choices from the ImageLoader. A loaded image becomes the blurred
     * background at the current radius; when collageView2 does not exist yet, hasPendingImage is
     * set so the CollageView constructor applies it. onBitmapReplaced installs a tiled pattern and
     * onBitmapRemoved passes its int on as a fill color.
     */
    public class ImageLoadListener implements ImageLoader.LoadListener {

        @Override
        public void onBitmapLoaded(Bitmap bitmap) {
            if (bitmap != null) {
                hasPendingImage = collageView2 == null;
                // The previous blurred background is freed before applyBlur makes a new one from
                // the loader's bitmap.
                if (collageView2 != null && collageView2.mainBitmap != null) {
                    collageView2.mainBitmap.recycle();
                }
                if (collageView2 != null) {
                    collageView2.applyBlur(CollageArtActivity.getBorderSize(CollageArtActivity.this), false);
                    collageView2.blurMode = 1;
                    collageView2.invalidate();
                }
            }
        }

        @Override
        public void onReset() {
            // Back to the plain fill or pattern background.
            collageView2.blurMode = 0;
        }

        @Override
        public void onBitmapReplaced(int i2, Bitmap bitmap) {
            collageView2.setBackgroundPattern(i2, bitmap);
        }

        @Override
        public void onBitmapRemoved(int i2) {
            collageView2.setFillColor(i2);
        }
    }
    public CanvasView activeLayer;
    public FrameLayout frameContainer;
    public float lastX;
    public float lastY;
    /**
     * The same view as rootLayout, the cell context menu that clearSelection hides.
     */
    public ViewGroup selectionMenu;
    public RotationGesture rotationGesture;
    public Button confirmButton;
    public RecyclerView optionsRecyclerView;
    public SeekBar spacingSeekBar;
    public SeekBar opacitySeekBar;
    public FrameLayout collageContainer;
    public SeekBar blurSeekBar;
    public View dividerView;
    /**
     * The same view as bottomPanel, the swap hint that swapCells hides.
     */
    public View swapOverlay;
    public Animation toolbarAnimation;
    public int selectedPosition = -1;
    public ArrayList<CanvasView> layers = new ArrayList<>();
    public boolean changed = false;
    public int frameCount = 11;
    public FragmentActivity activity = this;
    public int patternCount = 14;
    public Matrix tempMatrix = new Matrix();
    public boolean menuVisible = false;
    public boolean textMode = false;
    public int pendingSelection = -1;
    public float bottomBarHeight;
    public int borderColor;
    public Button primaryButton;
    public Button secondaryButton;
    public Button tertiaryButton;
    public SeekBar sizeSeekBar;
    public SeekBar rotationSeekBar;
    public LinearLayout toolsContainer;
    public ImageButton editButton;
    public ImageButton menuButton;
    public int imageLimit = 11;
    public int stickerLimit = 14;
    public Bitmap bitmapB = null;
    public DialogInterface.OnClickListener dialogClickListener = new ConfirmActionListener();
    public float ratioWidth = 1.0F;
    public float ratioHeight = 1.0F;
    public boolean saved = false;
    public int fragmentContainerId = foto.arte.sweet.snap.beauty.camera.R.id.sticker_grid_fragment_container;
    public float baseScale;
    public float maxSize;
    public int layoutIndex;
    public FrameLayout contentFrame;
    public View topView;
    public View toolsView;
    public View shadowView;
    public boolean overlayShown = false;
    public Matrix collageMatrix = new Matrix();
    public float widthRatio = 1.0F;
    public boolean isPanelOpen = false;

    /**
     * Returns the RotationGesture that the CollageView constructor registered; scrapbook touches
     * are fed to it.
     */
    public static RotationGesture getActiveSticker(CollageArtActivity activity) {
        return activity.rotationGesture;
    }

    public static RotationGesture setActiveSticker(CollageArtActivity activity, RotationGesture gesture) {
        activity.rotationGesture = gesture;
        return gesture;
    }

    /**
     * Redraws the collage when it exists.
     */
    public void refreshCollage() {
        if (collageView2 != null) collageView2.invalidate();
    }

    /**
     * Closes every tool panel.
     */
    public void updatePanels() {
        showPanel(10);
    }

    public void refreshStickerTools() {
        if (selectableView != null) selectableView.invalidate();
    }

    // The labels follow the sliders that openEraser has just set.
    public void refreshEraserPanel() {
        titleText.setText(String.valueOf(eraserSizeBar.getProgress()));
        hardnessCountText.setText(String.valueOf(eraserHardnessBar.getProgress()));
    }

    /**
     * Only brings the lock button's icon and the fit button in line with gridLocked.
     */
    public void setupContextButtons() {
        updateLockState();
    }

    /**
     * One listener for every slider: the collage's corners, spacing, size, background blur,
     * border, cascade, and the selected sticker's opacity and effects.
     */
    public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            CollageView view = collageView2;
            // Only user drags count, so setProgress calls made by code do not feed back into the
            // collage; nothing happens before collageView2 exists.
            if (!fromUser || view == null) {
                return;
            }
            if (seekBar == rotationBar) {
                // Corner radius of the current layout's cells.
                CollageView.callSetCornerRadius(view, progress);
            } else if (seekBar == borderSeekBar2) {
                // Spacing between cells of the current layout, scaled by that layout's smallest
                // tile size in updateCellScale.
                CollageView.callUpdateCellScale(view, view.currentIndex, progress, true);
            } else if (seekBar == cornerSeekBar) {
                // Collage size; at the default value the fit flag makes the zoom exactly 1.
                CollageView.callApplyScaleMatrix(view, view.currentIndex, view.baseMatrix, progress,
                        progress == getResources().getInteger(R.integer.default_ssize_value));
            } else if (seekBar == blurCascadeSeek) {
                // Blur radius is a quarter of progress, so 40 gives 10; it is stored in borderSize
                // and then used for the blur.
                view.applyBlur(setBorderSize(CollageArtActivity.this, progress / 4), false);
            } else if (seekBar == blurSeek) {
                view.applyBlur(setBorderSize(CollageArtActivity.this, progress / 4), true);
            } else if (seekBar == cascadeNumberSeekBar) {
                // Cascade frame count, capped at the four rectangles in cellRects that export
                // fills.
                view.frameCount = Math.min(progress, view.cellRects.length);
                view.invalidate();
            } else if (seekBar == borderSeekBar) {
                // Border width is progress / 4, so 20 gives 5.
                BorderStyle.size = progress / 4f;
                view.invalidate();
            } else if (selectableView != null && seekBar == stickerOpacityBar) {
                selectableView.setBitmapAlpha(progress);
            } else if (selectableView != null) {
                selectableView.updateSticker(stickerBlurBar.getProgress(), motionBlurDistanceBar.getProgress() / 10f,
                        motionBlurAngleSeekBar.getProgress(), focalZoomHorizontalSeekBar.getProgress(), focalZoomVerticalSeekBar.getProgress());
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Draws and edits the collage. cellGroups holds one TilePage per layout variant, currentIndex
     * picks the shown one, and each tile owns its photo, outline points and matrix. baseMatrix
     * scales the whole collage for the size slider and the pulse; activeCellIndex is the selected
     * tile and index the one a drag moves. In grid mode cellList holds the same PointF objects as
     * the tiles, so dragging one of its items and rebuilding the paths reshapes the cells.
     */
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
        public float[] matrixValues;
        public Matrix savedMatrix;
        public int maxCellCount = 5;
        public float minScale = 0.1F;
        public RectF cellRect = new RectF();
        public int borderWidth;
        public float cornerRadius;
        public int selectedCell;
        public int swapCell;
        public int filterCell;
        public Runnable pendingAction;
        /**
         * 0 draws the fill or pattern paint, 1 the blurred bitmap, 2 the blurred bitmap with
         * nested cascade frames.
         */
        public int blurMode;
        public RectF blurRect;
        public Rect srcRect;
        public Paint blurPaint;
        public RectF dstRect;
        public int backgroundColor;
        public float touchX;
        public float touchY;
        /**
         * Four rectangles for cascade frames; frameCount must not exceed their number.
         */
        public RectF[] cellRects;
        public float rotationDegrees;
        public int activePointerId;
        public RectF contentBounds;
        public float currentScale;
        public int animStep = 5;
        public Matrix drawMatrix;
        public boolean isFlipped;
        public boolean isEditing;
        public RectF clipRect;
        public Paint borderPaint;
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
        public RotationGesture.RotationListener cellListener;
        public int historySize;
        public Matrix previewMatrix;
        public float lastScale;
        public ArrayList<Float> scaleSteps;
        public float lastAngle;
        public long lastFrameTime;
        public float[] rotationValues = new float[9];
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
        public GestureDetectorCompat gestureDetector;
        public ScaleGestureDetector scaleDetector;
        public Bitmap tempBitmap;
        public RectF touchRect;
        public int cellIndex;
        public int offsetX;
        public int offsetY;
        public boolean moved;
        public Bitmap selectBitmap;
        public float reservedValue = 0.1F;
        public int borderSize;
        public int activeIndex2;
        public int animFrame;
        public int defaultSize;
        /**
         * After the constructor, the number of frames in one pulse of FrameTicker.
         */
        public int dropIndex;
        public Rect clipBounds;
        public Paint borderPaint2;
        public RectF bottomRect;
        public int cellCount;
        public float cellWidth;
        public float cellHeight;
        public RectF maskRect;
        public float startAngle;
        /**
         * Milliseconds between pulse frames.
         */
        public int animDelay;
        public Matrix defaultMatrix;
        public boolean showOverlay;
        public boolean inputLocked;
        public RectF boundsRect;
        public ArrayList<CollageCell> cellList;
        public int activeIndex;
        public float zoom;
        public float[] drawValues;
        public int lastRotationValue2;
        public boolean navigationMode;
        public float currentRotationAngle;
        public Paint circlePaint;
        public Paint backgroundPaint;
        public float arrowRadius;
        public RectF rightOverlay;
        /**
         * Selected tile in the current layout, -1 for none.
         */
        public int activeCellIndex;
        public List<TilePage> cellGroups;
        public Matrix baseMatrix;
        /**
         * Smallest tile size of each layout in cellGroups order; spacing is scaled by it.
         */
        public ArrayList<Float> cellOffsets;
        public float baseRotation;
        public float[] savedValues;
        public int mode;
        /**
         * Width and height of the collage as fractions of the layout size, from computeBounds and
         * refreshLayout.
         */
        public float scaleX;
        public float scaleY;
        public PointF touchPoint;
        public int gestureMode;
        public float baseAngle;
        /**
         * Holds the width passed to the constructor; used as the collage size before setLayoutSize
         * has set contentWidth and contentHeight.
         */
        public int borderColor;
        public int bottomEdge;
        public Paint bitmapPaint2;
        public RectF cropRect;
        public RectF bottomLeftRect;
        public RectF bottomRightRect;
        public Bitmap animBitmap;

        /**
         * A single tap selects or deselects a cell; a double tap selects and then applies code 1
         * to the tile, the same code as the center button.
         */
        public class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
            @Override // android.view.GestureDetector.SimpleOnGestureListener
            public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                // Returning true only marks the event as handled; selection is done in
                // onSingleTapUp.
                return true;
            }

            @Override // android.view.GestureDetector.SimpleOnGestureListener
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                if (!CollageView.this.inputLocked) {
                    CollageView.callHandleTap(CollageArtActivity.this.collageView2, motionEvent.getX(), motionEvent.getY(), true);
                }
                return true;
            }

            @Override // android.view.GestureDetector.SimpleOnGestureListener
            public boolean onDoubleTap(MotionEvent motionEvent) {
                if (!CollageView.this.inputLocked) {
                    CollageView.callHandleTap(CollageArtActivity.this.collageView2, motionEvent.getX(), motionEvent.getY(), false);
                }
                CollageView collageView = CollageArtActivity.this.collageView2;
                if (collageView.currentIndex < 0) {
                    return false;
                }
                CollageView.callUpdateCellIndex(collageView, 1);
                return true;
            }
        }

        /**
         * Must be created after the activity's bitmaps are filled, since it loads the layouts for
         * bitmaps.length photos. It also registers a new RotationGesture with the activity, sets
         * up the tap and pinch detectors and applies a background image that arrived before it
         * existed.
         */
        @SuppressLint("NewApi")
        public CollageView(Context context, int width, int height) {
            super(context);
            // dropIndex is still 0 here, so borderSize starts at 1
            this.borderSize = this.dropIndex / 2 + 1;
            this.activeIndex2 = 0;
            this.animFrame = 0;
            this.defaultSize = 50;
            // Set after borderSize was computed, so borderSize does not depend on this value.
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
            this.focusPoint = new PointF();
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
            this.borderPaint2.setColor(ContextCompat.getColor(context, foto.arte.sweet.snap.beauty.camera.R.color.red_main));
            this.borderPaint2.setStyle(Paint.Style.STROKE);
            this.borderColor = width;
            this.bottomEdge = height;
            // Stroke widths follow the view width: 1080 px gives a selection outline of 7.5 px and
            // a border of 4.5 px.
            this.borderPaint2.setStrokeWidth(width / 144.0f);
            // Hit radius for corner items, width / 29, about 37 px at 1080.
            this.arrowRadius = ((float) this.borderColor) / 29.0f;
            this.bitmapPaint2 = new Paint();
            this.bitmapPaint2.setColor(-65536);
            this.defaultMatrix.reset();
            this.borderPaint.setStyle(Paint.Style.STROKE);
            this.borderPaint.setColor(ContextCompat.getColor(CollageArtActivity.this, foto.arte.sweet.snap.beauty.camera.R.color.black_30));
            this.borderPaint.setStrokeWidth(((float) this.borderColor) / 240.0f);
            // Quarter rectangles of the view: top left, top right, bottom left, bottom right.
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
            this.gestureDetector = new GestureDetectorCompat(context, new TapGestureListener());
            this.scaleDetector = new ScaleGestureDetector(context, new ScaleHandler());
            CollageArtActivity.setActiveSticker(CollageArtActivity.this, new RotationGesture(this.cellListener));
            // getWidth and getHeight are still 0 here, so both offsets clamp to 0 until
            // onSizeChanged refits the layout.
            updateOffsets();
            this.backgroundPaint = new Paint(1);
            this.backgroundPaint.setColor(-1);
            loadLayout(CollageArtActivity.this.bitmaps.length, width, height);
            this.fillPaint.setColor(ContextCompat.getColor(CollageArtActivity.this, foto.arte.sweet.snap.beauty.camera.R.color.bg_main3));
            // A background image that arrived before this view existed is blurred in now, as long
            // as it is still alive.
            if (CollageArtActivity.this.hasPendingImage) {
                ImageLoader layoutHelper = CollageArtActivity.this.collageLayoutHelper;
                if (layoutHelper != null) {
                    Bitmap bitmap = layoutHelper.bitmap;
                    if (!(bitmap == null || bitmap.isRecycled())) {
                        applyBlur(CollageArtActivity.getBorderSize(CollageArtActivity.this), false);
                        this.blurMode = 1;
                        invalidate();
                        CollageArtActivity.this.hasPendingImage = false;
                    }
                }
            }
            this.animBitmap = BitmapFactory.decodeResource(getResources(), foto.arte.sweet.snap.beauty.camera.R.drawable.bg_button_move);
        }

        /**
         * Static forwarders through which the activity reaches the view's methods; callUpdateCell
         * removes a cell and callGetCellInfo exports the image.
         */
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
            view.removeCell(index, width, height);
        }

        public static void callHandleTap(CollageView view, float x, float y, boolean singleTap) {
            view.handleTouch(x, y, singleTap);
        }

        public static int callUpdateCellIndex(CollageView view, int fitMode) {
            return view.updateCellIndex(fitMode);
        }

        public static String callGetCellInfo(CollageView view, int index, int value) {
            return view.exportImage(index, value);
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

        /**
         * Picks the largest centered part of the blurred bitmap with the collage's aspect ratio
         * and stores it in clipBounds; onDraw and export draw only that part. A 1000 x 800 bitmap
         * at 1:1 is limited by its height, so the width becomes 800 and the rectangle is (100, 0,
         * 900, 800).
         */
        public void fitRectToView(float viewWidth, float viewHeight) {
            float fitHeight;
            float fitWidth;
            CollageArtActivity collageScaleActivity = CollageArtActivity.this;
            float heightRatio = collageScaleActivity.heightRatio;
            float baseWidth = collageScaleActivity.baseWidth;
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

        /**
         * Rounds the outlines of the current layout's tiles only; selectCell applies the radius
         * again after a layout change.
         */
        public final void setCornerRadius(float radius) {
            this.cornerRadius = radius;
            CornerPathEffect cornerPathEffect = new CornerPathEffect(radius);
            CollageTile[] tiles = this.cellGroups.get(this.currentIndex).tiles;
            for (CollageTile tile : tiles) {
                tile.setPathEffect(cornerPathEffect);
            }
            postInvalidate();
        }

        /**
         * Resets the given matrix to a uniform scale about the middle of the collage area, offsetX
         * plus half the fitted width and likewise in y. size is kept in cellIndex so selectCell
         * can apply it again, and the zoom is kept in lastScale for export. Size 40 without fit
         * gives 0.8.
         */
        public final void applyScaleMatrix(int index, Matrix matrix, int size, boolean fit) {
            this.cellIndex = size;
            matrix.reset();
            float computeScale = computeScale(index, size, fit);
            this.lastScale = computeScale;
            matrix.postScale(computeScale, computeScale, (((float) (this.offsetX + this.offsetX)) + (((float) CollageArtActivity.this.borderSize2) * this.scaleX)) / 2.0f, (((float) (this.offsetY + this.offsetY)) + (((float) CollageArtActivity.this.borderSize2) * this.scaleY)) / 2.0f);
            invalidate();
            CollageArtActivity collageScaleActivity = CollageArtActivity.this;
            collageScaleActivity.applyDecorationMatrix(collageScaleActivity.getSelectedImageMatrix());
        }

        /**
         * Runs one action code on the active tile and returns its result code; -1 when no cell is
         * selected. Decorations are realigned afterwards.
         */
        public final int updateCellIndex(int fitMode) {
            if (this.activeCellIndex < 0) {
                return -1;
            }
            int result = this.cellGroups.get(this.currentIndex).tiles[this.activeCellIndex].applyFitMode(fitMode, CollageArtActivity.gridLocked);
            invalidate();
            CollageArtActivity.this.applyDecorationMatrix(CollageArtActivity.this.getSelectedImageMatrix());
            return result;
        }

        /**
         * Mode 0 goes back to a square ratio with the remembered angle, layout and size. Mode 1
         * takes the first photo's own shape, remembers the current angle, layout and size and
         * shows the photo at the default size. Mode 2 is square with a blurred background, the
         * default size and the first layout.
         */
        public void applyModeSettings() {
            if (this.mode == 0) {
                BorderStyle.angle = this.baseAngle;
                CollageArtActivity collageScaleActivity = CollageArtActivity.this;
                collageScaleActivity.baseWidth = 1.0f;
                collageScaleActivity.heightRatio = 1.0f;
                refreshLayout(collageScaleActivity.borderSize2, collageScaleActivity.canvasHeight);
                selectCell(this.gestureMode);
                if (CollageArtActivity.this.cornerSeekBar.getProgress() == 0) {
                    applyScaleMatrix(0, this.baseMatrix, this.lastRotationValue2, true);
                    CollageArtActivity.this.cornerSeekBar.setProgress(this.lastRotationValue2);
                }
            } else if (this.mode == 1) {
                CollageArtActivity collageScaleActivity2 = CollageArtActivity.this;
                // A 4000 x 3000 photo gives baseWidth 1.33 and heightRatio 1, so the collage is
                // three quarters as tall as it is wide.
                collageScaleActivity2.baseWidth = ((float) collageScaleActivity2.bitmaps[0].getWidth()) / ((float) CollageArtActivity.this.bitmaps[0].getHeight());
                CollageArtActivity.this.heightRatio = 1.0f;
                this.baseAngle = BorderStyle.angle;
                this.gestureMode = this.currentIndex;
                CollageArtActivity collageScaleActivity3 = CollageArtActivity.this;
                refreshLayout(collageScaleActivity3.borderSize2, collageScaleActivity3.canvasHeight);
                this.lastRotationValue2 = CollageArtActivity.this.cornerSeekBar.getProgress();
                applyScaleMatrix(0, this.baseMatrix, getResources().getInteger(foto.arte.sweet.snap.beauty.camera.R.integer.default_ssize_value), true);
                CollageArtActivity.this.cornerSeekBar.setProgress(0);
            } else if (this.mode == 2) {
                BorderStyle.angle = 0.0f;
                applyBlur(CollageArtActivity.getBorderSize(CollageArtActivity.this), false);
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

        /**
         * Needs at least one tile; returns the smallest getSize among them.
         */
        public float minCellSize(CollageTile[] tiles) {
            float minSize = tiles[0].getSize();
            for (CollageTile tile : tiles) {
                float size = tile.getSize();
                if (size < minSize) {
                    minSize = size;
                }
            }
            return minSize;
        }

        /**
         * Applies a crop to the active cell. When the tile shows a bitmap other than the loaded
         * photo, both are cropped: the photo into bitmaps, the tile's bitmap into every layout,
         * and that photo's effect entry gets a fresh id. When they are the same bitmap, one crop
         * serves both. No selection means no change.
         */
        public void redrawCell(int left, int top, int right, int bottom) {
            int changed;
            Bitmap bitmap;
            int selected = this.activeCellIndex;
            if (selected >= 0) {
                if (CollageArtActivity.this.bitmaps[selected] != this.cellGroups.get(0).tiles[this.activeCellIndex].getBitmap()) {
                    cropCell(left, top, right, bottom, CollageArtActivity.this.bitmaps[this.activeCellIndex], false, false);
                    bitmap = this.cellGroups.get(0).tiles[this.activeCellIndex].getBitmap();
                    changed = 1;
                } else {
                    bitmap = CollageArtActivity.this.bitmaps[this.activeCellIndex];
                    changed = 0;
                }
                cropCell(left, top, right, bottom, bitmap, changed != 0, true);
                if (!(changed == 0 || CollageArtActivity.this.decorateViews == null || CollageArtActivity.this.decorateViews[this.activeCellIndex] == null)) {
                    CollageArtActivity.this.decorateViews[this.activeCellIndex].setId(EffectParams.idCounter.getAndIncrement());
                }
                invalidate();
            }
        }

        /**
         * Shows layout variant index, wrapping past either end (-1 goes to the last), and applies
         * the current corner radius, spacing and size to it.
         */
        public void selectCell(int index) {
            this.currentIndex = index;
            if (this.currentIndex >= this.cellGroups.size()) {
                this.currentIndex = 0;
            }
            if (this.currentIndex < 0) {
                this.currentIndex = this.cellGroups.size() - 1;
            }
            setCornerRadius(this.cornerRadius);
            updateCellScale(this.currentIndex, this.currentRotationAngle, false);
            int current = this.currentIndex;
            Matrix matrix = this.baseMatrix;
            int size = this.cellIndex;
            applyScaleMatrix(current, matrix, size, size == getResources().getInteger(foto.arte.sweet.snap.beauty.camera.R.integer.default_ssize_value));
            CollageArtActivity collageScaleActivity = CollageArtActivity.this;
            collageScaleActivity.applyDecorationMatrix(collageScaleActivity.getSelectedImageMatrix());
        }

        /**
         * Applies action code 0 to the first tile of the current layout.
         */
        public final void resetSelectedCell() {
            this.cellGroups.get(this.currentIndex).tiles[0].applyFitMode(0, CollageArtActivity.gridLocked);
            invalidate();
            CollageArtActivity collageScaleActivity = CollageArtActivity.this;
            collageScaleActivity.applyDecorationMatrix(collageScaleActivity.getSelectedImageMatrix());
        }

        /**
         * Resets the matrix of every tile in every layout under the current lock setting.
         */
        public final void resetAllCells() {
            for (int group = 0; group < this.cellGroups.size(); group++) {
                for (CollageTile tile : this.cellGroups.get(group).tiles) {
                    tile.resetMatrix(CollageArtActivity.gridLocked);
                }
            }
        }

        /**
         * Sets the spacing of every tile in layout index: smallest tile size / 500 * value, so 300
         * with slider 50 gives 30. The value is kept in currentRotationAngle so layout changes can
         * apply it again. Grid tiles also rebuild their path and bounds.
         */
        public final void updateCellScale(int index, float value, boolean refresh) {
            this.currentRotationAngle = value;
            for (int tileIndex = 0; tileIndex < this.cellGroups.get(index).tiles.length; tileIndex++) {
                CollageTile tile = this.cellGroups.get(index).tiles[tileIndex];
                float spacing = this.cellOffsets.get(index).floatValue() / 500.0f * value;
                int width = this.borderColor;
                tile.setSpacing(spacing, width, width);
                if (!CollageArtActivity.this.hasBorder) {
                    this.cellGroups.get(index).tiles[tileIndex].refreshPath(refresh, CollageArtActivity.gridLocked);
                    this.cellGroups.get(index).tiles[tileIndex].refreshBounds(refresh, CollageArtActivity.gridLocked);
                }
            }
            postInvalidate();
        }

        /**
         * patternIndex -1 clears the shader and sets the paint color to -1; any other index tiles
         * the bitmap as a repeating shader, unless it is null or recycled. blurMode drops to 0 in
         * every case.
         */
        public void setBackgroundPattern(int patternIndex, Bitmap pattern) {
            this.blurMode = 0;
            if (this.backgroundPaint == null) {
                this.backgroundPaint = new Paint(1);
                this.backgroundPaint.setColor(-1);
            }
            if (patternIndex == -1) {
                this.backgroundPaint.setShader(null);
                this.backgroundPaint.setColor(-1);
            } else {
                if (pattern == null || pattern.isRecycled()) {
                    return;
                }
                this.patternBitmap = pattern;
                Shader.TileMode tileMode = Shader.TileMode.REPEAT;
                this.backgroundPaint.setShader(new BitmapShader(this.patternBitmap, tileMode, tileMode));
            }
            postInvalidate();
        }

        /**
         * Plain fill color with no shader, which also leaves blur mode.
         */
        public void setFillColor(int color) {
            this.blurMode = 0;
            if (this.backgroundPaint == null) {
                this.backgroundPaint = new Paint(1);
            }
            this.backgroundPaint.setShader(null);
            this.backgroundPaint.setColor(color);
            postInvalidate();
        }

        /**
         * Starts the pulse from the current baseMatrix after 150 ms, dropping a pulse already
         * queued so two never run at once. activeIndex2 keeps the size slider's value.
         */
        public void restartAnimation() {
            SeekBar seekBar = CollageArtActivity.this.cornerSeekBar;
            if (seekBar != null) {
                this.activeIndex2 = seekBar.getProgress();
            } else {
                this.activeIndex2 = 0;
            }
            this.savedMatrix = new Matrix(this.baseMatrix);
            this.animFrame = 0;
            removeCallbacks(this.pendingAction);
            postDelayed(this.pendingAction, 150L);
        }

        /**
         * Swaps the bitmaps of two tiles in every layout and refits both, then swaps their loaded
         * photos and effect entries so the arrays stay aligned with the cells, hides the swap hint
         * and clears the selection. The bitmaps are read from the first layout.
         */
        public final void swapCells(int first, int second) {
            Bitmap firstBitmap = this.cellGroups.get(0).tiles[first].getBitmap();
            Bitmap secondBitmap = this.cellGroups.get(0).tiles[second].getBitmap();
            for (int group = 0; group < this.cellGroups.size(); group++) {
                this.cellGroups.get(group).tiles[first].setBitmap(secondBitmap, false, CollageArtActivity.gridLocked);
                this.cellGroups.get(group).tiles[first].applyFitMode(1, CollageArtActivity.gridLocked);
                this.cellGroups.get(group).tiles[second].setBitmap(firstBitmap, false, CollageArtActivity.gridLocked);
                this.cellGroups.get(group).tiles[second].applyFitMode(1, CollageArtActivity.gridLocked);
            }
            CollageArtActivity collageScaleActivity = CollageArtActivity.this;
            Bitmap[] bitmapArr = collageScaleActivity.bitmaps;
            Bitmap swapped = bitmapArr[first];
            bitmapArr[first] = bitmapArr[second];
            bitmapArr[second] = swapped;
            EffectParams[] effects = collageScaleActivity.decorateViews;
            EffectParams swappedEffect = effects[first];
            effects[first] = effects[second];
            effects[second] = swappedEffect;
            collageScaleActivity.swapOverlay.setVisibility(4);
            clearSelection();
        }

        /**
         * Hides the context menu and forgets both the selected cell and the cell a drag moves.
         */
        public void clearSelection() {
            CollageArtActivity.this.selectionMenu.setVisibility(4);
            this.activeCellIndex = -1;
            // The cell that a drag moves goes with the selection.
            this.index = -1;
            postInvalidate();
        }
        public int layoutCount;
        public float panX;
        public float dragStartX;
        public float dragStartY;
        public float pivotY;
        public int lastTapped;
        public float[] tintColor;
        public int layoutIndex;
        public Rect drawRect;
        public float lastTouchX;
        public float lastTouchY;
        public float pathLength;
        public int styleIndex;
        public Matrix tempMatrix;
        public Paint paint;
        public float baseScale;
        public int index = -1;
        public float zoomScale;
        public long lastTouchTime;
        public float widthRatio;
        public float heightRatio;
        public int tileStyle;

        /**
         * Feeds the pinch and tap detectors, then tracks the pointer. Grid mode: a touch on a
         * corner item of the current layout drags that corner and reshapes the cells; elsewhere it
         * selects a cell and drags its photo. Scrapbook mode: the topmost photo under the finger
         * moves, or turns and scales from its handles, snapping near right angles. Decorations are
         * realigned after each event unless a corner drag returned early.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            this.scaleDetector.onTouchEvent(event);
            this.gestureDetector.onTouchEvent(event);
            CollageArtActivity activity = CollageArtActivity.this;
            if (activity.hasBorder) {
                CollageArtActivity.getActiveSticker(activity).handleTouch(event);
            }
            int action = event.getAction();
            int i = 0;
            // Masked action codes: 0 down, 1 up, 2 move, 3 cancel, 6 a secondary pointer lifting.
            switch (action & 0xff) {
                case 0: {
                    // Remembers which cell was being dragged before this touch, so selectCellAt
                    // can deselect it on a second tap.
                    this.lastTapped = this.index;
                    float x = event.getX();
                    float y = event.getY();
                    this.panX = x;
                    this.dragStartY = y;
                    this.isFlipped = false;
                    this.activeIndex = event.getPointerId(0);
                    if (CollageArtActivity.this.hasBorder && this.index >= 0) {
                        this.focusPoint.set(x, y);
                        float[] center = this.cellGroups.get(this.currentIndex).tiles[this.index].getMatrixValues();
                        this.tintColor = center;
                        if (center != null) {
                            // Starting angle between the touch and the photo's center, negated
                            // like the angle in the move step.
                            this.lastAngle = -AppUtils.angleBetween(x, y, center[0], center[1]);
                        }
                        // isEditing marks a turn-and-scale drag; inputLocked marks the other
                        // handle, which blocks moves and asks to delete the photo on release.
                        this.isEditing = this.cellGroups.get(this.currentIndex).tiles[this.index].isOnRotateHandle(x, y);
                        this.inputLocked = this.cellGroups.get(this.currentIndex).tiles[this.index].isOnScaleHandle(x, y);
                    } else {
                        this.handleTouch(x, y, false);
                    }
                    if (!CollageArtActivity.this.hasBorder) {
                        ArrayList<CollageCell> list = this.cellList;
                        if (list != null && !list.isEmpty() && this.cellList.get(this.currentIndex).active) {
                            this.baseMatrix.getValues(this.matrixValues);
                            float[] values = this.matrixValues;
                            float scale = values[0];
                            float translateX = values[2];
                            float translateY = values[5];
                            this.dragStartX = x - this.offsetX;
                            this.pivotY = y - this.offsetY;
                            // Touch point in the cell's unscaled coordinates
                            float localX = (x - translateX) / scale - this.offsetX;
                            float localY = (y - translateY) / scale - this.offsetY;
                            this.cellList.get(this.currentIndex).activeItem = -1;
                            for (; i < this.cellList.get(this.currentIndex).items.size(); i++) {
                                CollageItem item = this.cellList.get(this.currentIndex).items.get(i);
                                // The hit radius is twice arrowRadius in unscaled units, so 37 px
                                // at zoom 0.8 becomes about 93; the last unlocked item that
                                // matches wins.
                                if (item.hitTest(localX, localY, this.arrowRadius * 2.0F / scale) && !item.locked) {
                                    this.cellList.get(this.currentIndex).activeItem = i;
                                }
                            }
                            // Grabbing a corner deselects any cell.
                            if (this.cellList.get(this.currentIndex).activeItem >= 0) {
                                this.clearSelection();
                            }
                            // A touch on an active corner layout is consumed here, before the
                            // selection code below.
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
                            // On release a corner drag is committed: the cell model rebuilds, then
                            // every tile's path and spacing.
                            this.cellList.get(this.currentIndex).rebuild();
                            for (int p3 = 0; p3 < this.cellGroups.get(this.currentIndex).tiles.length; p3++) {
                                this.cellGroups.get(this.currentIndex).tiles[p3].rebuildPath(this.cellGroups.get(this.currentIndex).tiles[p3].points, CollageArtActivity.gridLocked);
                                this.updateCellScale(this.currentIndex, this.currentRotationAngle, true);
                            }
                            this.cellList.get(this.currentIndex).activeItem = -1;
                        }
                    }
                    this.isFlipped = false;
                    this.activeIndex = -1;
                    // Releasing a touch that began on the delete handle opens the delete dialog.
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
                    // Follows the tracked pointer, not necessarily pointer 0.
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
                                    // The move is the finger's delta since the last event; going
                                    // from x 200 to 212 moves the corner by 12.
                                    this.cellList.get(this.currentIndex).moveActiveItem(x - this.dragStartX - this.offsetX, y - this.pivotY - this.offsetY);
                                    this.dragStartX = x - this.offsetX;
                                    this.pivotY = y - this.offsetY;
                                    this.cellList.get(this.currentIndex).rebuild();
                                    for (; i < this.cellGroups.get(this.currentIndex).tiles.length; i++) {
                                        this.cellGroups.get(this.currentIndex).tiles[i].rebuildPath(this.cellGroups.get(this.currentIndex).tiles[i].points, CollageArtActivity.gridLocked);
                                        this.updateCellScale(this.currentIndex, this.currentRotationAngle, true);
                                    }
                                    this.invalidate();
                                }
                                return true;
                            }
                        }
                    }
                    if (this.index < 0) {
                        this.handleTouch(x, y, false);
                    }
                    if (this.index >= 0) {
                        if (CollageArtActivity.this.hasBorder && this.isEditing) {
                            float[] center = this.cellGroups.get(this.currentIndex).tiles[this.index].getMatrixValues();
                            this.tintColor = center;
                            float angle = -AppUtils.angleBetween(x, y, center[0], center[1]);
                            float rotation = this.computeRotation(this.cellGroups.get(this.currentIndex).tiles[this.index].matrix);
                            // Rotation is applied unless the photo already sits at a right angle
                            // and the finger turned less than 4 degrees, which holds the photo
                            // there.
                            if (rotation != 0.0F && rotation != 90.0F && rotation != 180.0F && rotation != -180.0F && rotation != -90.0F
                                    || !(Math.abs(this.lastAngle - angle) < 4.0F)) {
                                // Snap to the nearest right angle when within 4 degrees
                                float snapped;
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
                            // Scale ratio is the finger's distance from the center now divided by
                            // its distance at the last step; 150 then 100 gives 1.5.
                            float distance = (float) Math.sqrt((x - centerPoint[0]) * (x - centerPoint[0]) + (y - centerPoint[1]) * (y - centerPoint[1]));
                            PointF focus = this.focusPoint;
                            float focusX = focus.x;
                            float[] centerPoint2 = this.tintColor;
                            float dxSquared = (focusX - centerPoint2[0]) * (focusX - centerPoint2[0]);
                            float focusY = focus.y;
                            float ratio = distance / (float) Math.sqrt(dxSquared + (focusY - centerPoint2[1]) * (focusY - centerPoint2[1]));
                            float scale = this.cellGroups.get(this.currentIndex).tiles[this.index].getScale();
                            float min = this.minScale;
                            // Below minScale only growing is allowed.
                            if (scale >= min || scale < min && ratio > 1.0F) {
                                this.cellGroups.get(this.currentIndex).tiles[this.index].setScale(ratio, ratio);
                                this.focusPoint.set(x, y);
                            }
                        } else {
                            // A plain drag pans the photo by the finger's delta.
                            this.cellGroups.get(this.currentIndex).tiles[this.index].translate(x - this.panX, y - this.dragStartY, CollageArtActivity.gridLocked);
                            this.panX = x;
                            this.dragStartY = y;
                        }
                        this.invalidate();
                    }
                    break;
                }
                case 3: {
                    this.activeIndex = -1;
                    this.isEditing = false;
                    this.inputLocked = false;
                    break;
                }
                case 6: {
                    this.pathLength = 0.0F;
                    // The pointer index sits in bits 8 to 15 of the action; when the tracked
                    // pointer lifts, tracking moves to pointer 1 if 0 lifted, else to pointer 0.
                    int pointerIndex = (action & 0xff00) >> 8;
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
            CollageArtActivity.this.applyDecorationMatrix(CollageArtActivity.this.getSelectedImageMatrix());
            return true;
        }

        /**
         * Builds one CollageCell per layout from the same PointF objects the tiles use, with a
         * radius of half that layout's smallest tile size.
         */
        public void rebuildCells(int width, int height) {
            if (this.cellList == null) {
                this.cellList = new ArrayList<>();
            }
            this.cellList.clear();
            for (int i = 0; i < this.cellGroups.size(); i++) {
                TilePage group = this.cellGroups.get(i);
                ArrayList arrayList = new ArrayList<>();
                for (CollageTile tile : group.tiles) {
                    ArrayList arrayList2 = new ArrayList();
                    arrayList.add(arrayList2);
                    for (PointF point : tile.points) {
                        arrayList2.add(point);
                    }
                }
                CollageCell cell = new CollageCell(CollageArtActivity.this, arrayList, width, height, this.cellGroups.get(i).pattern);
                cell.prepare();
                cell.radius = this.cellOffsets.get(i).floatValue() / 2.0F;
                this.cellList.add(cell);
            }
        }

        /**
         * Builds the tiles of every layout variant for imageCount photos. Tiles listed in a
         * template's paddings get that padding and no corner flags; the others get the template's
         * corner flags and a weight. Grid layouts then get the default spacing and size, a single
         * photo without fit, and their corner cells.
         */
        public final void loadLayout(int imageCount, int layoutSize, int unusedArg) {
            this.cellGroups.clear();
            this.cellOffsets.clear();
            CollageArtActivity activity = CollageArtActivity.this;
            CollageLayouts factory = CollageLayouts.create(activity, imageCount, layoutSize, layoutSize, activity.hasBorder);
            // The tiles array is sized from the first template while the loop fills imageCount
            // entries, so the templates must match the photo count.
            int size = factory.templates.get(0).points.size();
            for (int i4 = 0; i4 < factory.templates.size(); i4++) {
                CollageTile[] tiles = new CollageTile[size];
                for (int i5 = 0; i5 < imageCount; i5++) {
                    int linkValue = -1;
                    boolean linked;
                    if (factory.templates.get(i4).paddings != null && !factory.templates.get(i4).paddings.isEmpty()) {
                        linked = false;
                        for (PaddingEntry link : factory.templates.get(i4).paddings) {
                            // When several padding entries name the same index, the last one wins.
                            if (i5 == link.index) {
                                linkValue = link.padding;
                                linked = true;
                            }
                        }
                    } else {
                        linked = false;
                        linkValue = -1;
                    }
                    if (linked) {
                        CollageArtActivity activity1 = CollageArtActivity.this;
                        tiles[i5] = new CollageTile(factory.templates.get(i4).points.get(i5), activity1.bitmaps[i5], null,
                                this.offsetX, this.offsetY, activity1.hasBorder, i5, false, activity1.sourceBitmap,
                                activity1.bitmapB, this.tileStyle, factory.templates.get(i4).isShaped(), linkValue,
                                layoutSize, layoutSize, CollageArtActivity.gridLocked);
                        CollageArtActivity activity2 = CollageArtActivity.this;
                        if (activity2.hasBorder) {
                            tiles[i5].setFrameDrawable(activity2.borderDrawable);
                        }
                    } else {
                        // The main cell gets a larger weight than the others
                        int weight = i5 == factory.templates.get(i4).getSelectedIndex() ? 4 : 1;
                        PointF[] points = factory.templates.get(i4).points.get(i5);
                        Bitmap bitmap = CollageArtActivity.this.bitmaps[i5];
                        int[] edgeFlags = factory.templates.get(i4).getCorners(i5);
                        CollageArtActivity activity1 = CollageArtActivity.this;
                        tiles[i5] = new CollageTile(points, bitmap, edgeFlags, this.offsetX, this.offsetY,
                                activity1.hasBorder, i5, false, activity1.sourceBitmap, activity1.bitmapB, this.tileStyle,
                                weight, factory.templates.get(i4).isShaped(), layoutSize, layoutSize,
                                CollageArtActivity.gridLocked);
                        CollageArtActivity activity2 = CollageArtActivity.this;
                        if (activity2.hasBorder) {
                            tiles[i5].setFrameDrawable(activity2.borderDrawable);
                        }
                    }
                }
                // Each layout's smallest tile size is stored in cellOffsets at the same position
                // as the layout.
                this.cellOffsets.add(Float.valueOf(this.minCellSize(tiles)));
                TilePage group = new TilePage(tiles);
                group.pattern = factory.templates.get(i4).pattern;
                group.setSelectedIndex(factory.templates.get(i4).getSelectedIndex());
                this.cellGroups.add(group);
            }
            CollageArtActivity activity1 = CollageArtActivity.this;
            if (!activity1.hasBorder) {
                if (imageCount != 1) {
                    for (int i4 = 0; i4 < this.cellGroups.size(); i4++) {
                        this.updateCellScale(i4, getResources()
                                .getInteger(foto.arte.sweet.snap.beauty.camera.R.integer.default_space_value), false);
                    }
                    this.applyScaleMatrix(0, this.baseMatrix,
                            getResources().getInteger(foto.arte.sweet.snap.beauty.camera.R.integer.default_ssize_value), true);
                } else if (activity1.bitmaps.length == 1) {
                    this.applyScaleMatrix(0, this.baseMatrix,
                            getResources().getInteger(foto.arte.sweet.snap.beauty.camera.R.integer.default_ssize_value), false);
                }
            }
            if (!CollageArtActivity.this.hasBorder) {
                float sizeValue = layoutSize;
                // Cell size is the layout size scaled by each ratio, truncated to int. Example:
                // layoutSize 1000 with scaleX 0.75 gives a width of 750.
                this.rebuildCells((int) (this.scaleX * sizeValue), (int) (sizeValue * this.scaleY));
            }
        }
        public Bitmap editBitmap;
        public float cropStartX;
        public float cropStartY;
        public Bitmap patternBitmap;
        public int frameCount;
        public float panY;
        public Matrix transformMatrix;
        public float currentRotation;
        public float[] matrixValues2 = new float[9];
        public int gridType;
        public float maxZoom;
        public RectF selectionRect;
        public Bitmap cachedBitmap;

        /**
         * Removes the cell at the given index and rebuilds all layouts for the remaining images.
         */
        public final void removeCell(int index, int width, int height) {
            CollageTile[] oldTiles = cellGroups.get(0).tiles;
            // An index out of range, including -1 for no selection, does nothing.
            if (index >= 0 && index < cellGroups.get(0).tiles.length) {
                int newCount = cellGroups.get(0).tiles.length - 1;
                Bitmap[] remainingBitmaps = new Bitmap[newCount];
                Bitmap[] remainingSources = new Bitmap[newCount];
                int k = 0;
                // Compacts the rest in order: removing 1 from [A, B, C] gives [A, C] for both the
                // tile bitmaps and the loaded photos.
                for (int i = 0; i < newCount + 1; i++) {
                    if (i != index) {
                        remainingBitmaps[k] = cellGroups.get(0).tiles[i].getBitmap();
                        remainingSources[k] = CollageArtActivity.this.bitmaps[i];
                        k++;
                    }
                }
                // The removed cell's loaded photo and tile bitmap are freed before the layouts are
                // rebuilt.
                CollageArtActivity.this.bitmaps[index].recycle();
                cellGroups.get(0).tiles[index].getBitmap().recycle();
                cellGroups.clear();
                cellOffsets.clear();
                CollageArtActivity activity = CollageArtActivity.this;
                CollageLayouts layouts = CollageLayouts.create(activity, newCount, width, width, activity.hasBorder);
                int size = layouts.templates.get(0).points.size();
                CollageArtActivity.this.bitmaps = remainingSources;
                for (int i = 0; i < layouts.templates.size(); i++) {
                    CollageTile[] array = new CollageTile[size];
                    for (int column = 0; column < newCount; column++) {
                        int padding = -1;
                        boolean found;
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
                        // Padded tiles take the loaded photo; the others keep the bitmap their
                        // tile showed.
                        if (found) {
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
                    cellOffsets.add(Float.valueOf(minCellSize(array)));
                }
                // Back to the first layout, and the layout strip switches to the layouts for
                // newCount photos.
                currentIndex = 0;
                ImageFilter adapter = CollageArtActivity.this.filterAdapter;
                adapter.selectedPosition = 0;
                adapter.setLayouts(CollageLayouts.layoutsByCount[newCount - 1]);
                CollageArtActivity.this.filterAdapter.refresh();
                if (!CollageArtActivity.this.hasBorder) {
                    refreshLayout(width, height);
                }
                clearSelection();
                invalidate();
                // Down to one photo: the blur controls appear and spacing is cleared.
                if (newCount == 1) {
                    CollageArtActivity.this.showBlurControls();
                }
                if (newCount == 1) {
                    updateCellScale(0, 0.0F, false);
                    if (lastScale == 1.0F && !CollageArtActivity.this.hasBorder) {
                        applyScaleMatrix(0, baseMatrix, getResources()
                                .getInteger(foto.arte.sweet.snap.beauty.camera.R.integer.default_ssize_value), true);
                    }
                }
                if (!CollageArtActivity.this.hasBorder) {
                    float size1 = width;
                    // Grid layouts are stretched to the fitted shape of the collage.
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
            // Right and bottom are clamped to the bitmap; an empty or negative area leaves
            // everything as it was.
            if (right > width) {
                right = width;
            }
            if (bottom > height) {
                bottom = height;
            }
            int cropWidth = right - left;
            if (cropWidth > 0) {
                int cropHeight = bottom - top;
                if (cropHeight > 0) {
                    Bitmap cropped;
                    if (Build.VERSION.SDK_INT < 12) {
                        cropped = BlurEffect.cropBitmap(bitmap, left, top, cropWidth, cropHeight, false);
                    } else {
                        cropped = Bitmap.createBitmap(bitmap, left, top, cropWidth, cropHeight);
                    }
                    // The source bitmap is freed once the crop is a new bitmap.
                    if (bitmap != cropped) {
                        bitmap.recycle();
                    }
                    // With skipSource the loaded photo array is left as it was.
                    if (!skipSource) {
                        CollageArtActivity.this.bitmaps[activeCellIndex] = cropped;
                    }
                    if (updateTiles) {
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
            // atan2 of the sine and cosine entries gives radians, and 57.2958 turns them into
            // degrees, so a quarter turn gives 90.
            return Math.round(Math.atan2(values[1], values[0]) * 57.29577951308232);
        }

        /**
         * Height of the collage relative to its width, capped at 1.25 for grids: 4:5 gives scaleY
         * 1.25 and scaleX 1; 1:2 gives 2, capped to scaleY 1.25 and scaleX 0.625.
         */
        public PointF computeBounds() {
            scaleY = 1.0F;
            scaleX = 1.0F;
            CollageArtActivity activity = CollageArtActivity.this;
            float ratio = activity.heightRatio / activity.baseWidth;
            scaleY = ratio;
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
            // Output is the fitted collage shape, then scaled so its longer side is 1500 dp in
            // pixels: 1080 x 1080 at density 3 becomes 4500 x 4500 with a scale of about 4.17.
            int outWidth = (int) (view.scaleX * widthF);
            int outHeight = (int) (view.scaleY * widthF);
            float scale = (float) DimensionUtils.dpToPx(activity.context, 1500.0F) / Math.max(outWidth, outHeight);
            float outWidthF = outWidth;
            int scaledWidth = (int) (outWidthF * scale);
            float outHeightF = outHeight;
            int scaledHeight = (int) (outHeightF * scale);
            // A scale that would give zero pixels keeps the unscaled size.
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
            matrix.preScale(scale, scale);
            canvas.setMatrix(matrix);
            if (this.blurMode == 0) {
                canvas.drawRect(0.0F, 0.0F, outWidthF, outHeightF, backgroundPaint);
            }
            Bitmap pattern = patternBitmap;
            if (pattern != null && !pattern.isRecycled()) {
                int mode = this.blurMode;
                if (mode == 1 || mode == 2) {
                    if (this.blurMode == 2) {
                        int frames = frameCount;
                        // Cascade frames step inward by a quarter of the size split into
                        // frameCount + 1 steps; 1000 px wide with 2 frames gives steps of about 83
                        // px.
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
                    if (this.blurMode == 2) {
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
            // The collage's own zoom about the center and the view offset are added on top of the
            // export scale, so tiles sit as they do on screen.
            matrix.postScale(zoom, zoom, outWidth / 2.0F, outHeight / 2.0F);
            matrix.preTranslate(-offsetX, -offsetY);
            canvas.setMatrix(matrix);
            float zoom1 = this.lastScale;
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
            // Stickers, pen layers and text in the sticker container are drawn in their order on
            // top, each with its own matrix moved by the view offset and scaled like the output.
            if (CollageArtActivity.this.stickerContainer != null) {
                for (int i = 0; i < CollageArtActivity.this.stickerContainer.getChildCount(); i++) {
                    Matrix childMatrix = new Matrix();
                    View childAt = CollageArtActivity.this.stickerContainer.getChildAt(i);
                    if (childAt instanceof StickerSource) {
                        StickerSource stickerView = (StickerSource) childAt;
                        StickerData stickerData = stickerView.getStickerData();
                        childMatrix.set(stickerData.getMatrix());
                        childMatrix.postTranslate(-offsetX, -offsetY);
                        childMatrix.postScale(scale, scale);
                        canvas.setMatrix(childMatrix);
                        Bitmap savedStickerBitmap = stickerView.getSavedStickerBitmap();
                        if (savedStickerBitmap != null && !savedStickerBitmap.isRecycled()) {
                            canvas.drawBitmap(savedStickerBitmap, stickerData.x, stickerData.y, stickerView.stickerPaint);
                        }
                    } else if (childAt instanceof CanvasView) {
                        CanvasView overlayView = (CanvasView) childAt;
                        overlayView.setDrawingCacheEnabled(true);
                        childMatrix.postTranslate(-offsetX, -offsetY);
                        childMatrix.postScale(scale, scale);
                        canvas.setMatrix(childMatrix);
                        canvas.drawBitmap(overlayView.getDrawingCache(), overlayView.getxLeft(), 0.0F, overlayView.bitmapPaint);
                        Log.e("position", "left " + overlayView.getxLeft() + " top " + overlayView.getLeft());
                    } else if (childAt instanceof DecorTextView) {
                        TextSticker textData = ((DecorTextView) childAt).getTextData();
                        if (!textData.isEmpty()) {
                            childMatrix.set(textData.getMatrix());
                        }
                        childMatrix.postTranslate(-offsetX, -offsetY);
                        childMatrix.postScale(scale, scale);
                        canvas.setMatrix(childMatrix);
                        EditMode.drawTextSticker(canvas, textData, borderColor);
                    }
                }
            }
            // Then each stroke view of the pen frame, from its drawing cache.
            if (CollageArtActivity.getDrawingLayer(CollageArtActivity.this) != null) {
                for (int i = 0; i < CollageArtActivity.getDrawingLayer(CollageArtActivity.this).getChildCount(); i++) {
                    Matrix childMatrix = new Matrix();
                    View childAt = CollageArtActivity.getDrawingLayer(CollageArtActivity.this).getChildAt(i);
                    if (childAt instanceof CanvasView) {
                        CanvasView overlayView = (CanvasView) childAt;
                        overlayView.setDrawingCacheEnabled(true);
                        childMatrix.postTranslate(-offsetX, -offsetY);
                        childMatrix.postScale(scale, scale);
                        canvas.setMatrix(childMatrix);
                        canvas.drawBitmap(overlayView.getDrawingCache(), overlayView.getxLeft(), 0.0F, overlayView.bitmapPaint);
                        Log.e("position", "left " + overlayView.getxLeft() + " top " + overlayView.getLeft());
                    }
                }
            }
            canvas.restoreToCount(saveLayer);
            // The file name is the current time in milliseconds, in the save folder from
            // SavePaths.
            String path = SavePaths.getSaveFolder(CollageArtActivity.this) + String.valueOf(System.currentTimeMillis()) + ".jpg";
            new File(path).getParentFile().mkdirs();
            // Without a written file the path is null. The bitmap is recycled either way.
            try (OutputStream stream = new FileOutputStream(path)) {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream)) path = null;
                stream.flush();
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
                path = null;
            } catch (IOException e1) {
                e1.printStackTrace();
                path = null;
            }
            bitmap.recycle();
            return path;
        }

        public final void handleTouch(float x, float y, boolean isSingleTap) {
            if (CollageArtActivity.this.hasBorder) {
                bringToFront2(x, y, isSingleTap);
            } else {
                selectCellAt(x, y, isSingleTap);
            }
            // A drag moves the photo of the cell that the finger picked.
            this.index = this.activeCellIndex;
        }

        /**
         * Selects the cell under the touch point, or swaps it with the previous one when a swap is pending.
         */
        public final void selectCellAt(float x, float y, boolean isSingleTap) {
            int oldSelectedIndex = this.activeCellIndex;
            // The last tile containing the point wins; a miss keeps the previous selection.
            for (int i = 0; i < cellGroups.get(currentIndex).tiles.length; i++) {
                if (cellGroups.get(currentIndex).tiles[i].bounds.contains((int) x, (int) y)) {
                    this.activeCellIndex = i;
                }
            }
            if (CollageArtActivity.this.isPendingUpdate) {
                int newSelectedIndex = this.activeCellIndex;
                // A pending swap needs two different valid cells, the previous selection and the
                // tapped one.
                if (oldSelectedIndex != newSelectedIndex && oldSelectedIndex > -1 && newSelectedIndex > -1) {
                    swapCells(newSelectedIndex, oldSelectedIndex);
                    CollageArtActivity.this.isPendingUpdate = false;
                }
            } else if (lastTapped == this.activeCellIndex && isSingleTap) {
                // A single tap on the cell that was already being dragged deselects it.
                clearSelection();
            } else if (this.activeCellIndex >= 0 && cellGroups.get(0).tiles.length > 0) {
                // Otherwise the context menu opens and the tool panels close.
                CollageArtActivity.this.rootLayout.setVisibility(View.VISIBLE);
                CollageArtActivity.this.setToolMode(10, -1);
            }
            if (this.activeCellIndex >= 0) {
                cellGroups.get(currentIndex).tiles[this.activeCellIndex].getMatrixValues(matrixValues2);
                // Keeps the first matrix value of the selected tile in currentRotation.
                currentRotation = matrixValues2[0];
            }
            postInvalidate();
        }

        public BlurEffect blurEffect;

        public static int updateCellIndexOf(CollageView view, int fitMode) {
            return view.updateCellIndex(fitMode);
        }

        public static void resizeCellsOf(CollageView view, int width, int height) {
            view.refreshLayout(width, height);
        }

        // The collage stands in the middle of the view.
        public void updateOffsets() {
            // Before setLayoutSize sets a content size, the constructor's width stands for both
            // sides.
            int width = this.contentWidth > 0 ? this.contentWidth : this.borderColor;
            int height = this.contentHeight > 0 ? this.contentHeight : this.borderColor;
            this.offsetX = Math.max(0, (getWidth() - width) / 2);
            this.offsetY = Math.max(0, (getHeight() - height) / 2);
        }

        /**
         * Once the view has a size the layout is fitted again, now able to read getHeight and
         * center with real offsets.
         */
        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            refreshLayout(CollageArtActivity.this.borderSize2, CollageArtActivity.this.canvasHeight);
        }

        // The collage's zoom for the size slider: 1 at the default size, down to a half.
        public float computeScale(int index, int size, boolean fit) {
            // Size 40 gives 0.8 and size 100 gives 0.5.
            return fit ? 1.0f : 1.0f - size / 200.0f;
        }

        // Instagram, original, square, in turn.
        public void toggleMode() {
            this.mode = (this.mode + 1) % 3;
            applyModeSettings();
        }

        // The cells take the ratio's shape, as wide as the view and no taller than it.
        public void refreshLayout(int width, int height) {
            PointF bounds = computeBounds();
            // Width 1080 with scaleY 1.25 wants 1350 px; in a 1200 px tall view the fit is 1200 /
            // 1350, about 0.89, so scaleX becomes 0.89 and scaleY 1.11.
            if (getHeight() > 0 && bounds.y * width > getHeight()) {
                // The export and the cell layouts read the fitted shape from scaleX and scaleY.
                float fit = getHeight() / (bounds.y * width);
                this.scaleX = bounds.x * fit;
                this.scaleY = bounds.y * fit;
            }
            setLayoutSize((int) (this.scaleX * width), (int) (this.scaleY * width));
        }

        // Stretches every layout's corners from the current size to width x height.
        public void setLayoutSize(int width, int height) {
            float fromWidth = this.contentWidth > 0 ? this.contentWidth : this.borderColor;
            float fromHeight = this.contentHeight > 0 ? this.contentHeight : this.borderColor;
            for (TilePage page : this.cellGroups) {
                for (CollageTile tile : page.tiles) {
                    for (PointF point : tile.points) {
                        // Points scale in proportion: going from 1080 wide to 864 multiplies every
                        // x by 0.8.
                        point.set(point.x * width / fromWidth, point.y * height / fromHeight);
                    }
                }
            }
            this.contentWidth = width;
            this.contentHeight = height;
            // Offsets are centered for the new size and copied to each tile before its path is
            // rebuilt.
            updateOffsets();
            for (int i = 0; i < this.cellGroups.size(); i++) {
                for (CollageTile tile : this.cellGroups.get(i).tiles) {
                    tile.offsetX = this.offsetX;
                    tile.offsetY = this.offsetY;
                    tile.rebuildPath(tile.points, CollageArtActivity.gridLocked);
                    if (tile.scrapbook) {
                        // A scrapbook photo stands whole in its place, as when it was laid out.
                        tile.fitBitmap();
                    } else {
                        tile.resetMatrix(CollageArtActivity.gridLocked);
                    }
                }
                this.cellOffsets.set(i, minCellSize(this.cellGroups.get(i).tiles));
                updateCellScale(i, this.currentRotationAngle, false);
            }
            if (!CollageArtActivity.this.hasBorder) {
                // Grid corner cells are rebuilt from the moved points.
                rebuildCells(width, height);
            }
            if (this.mainBitmap != null) {
                // The blur crop is refitted to the new shape.
                fitRectToView(this.mainBitmap.getWidth(), this.mainBitmap.getHeight());
            }
            invalidate();
        }

        /**
         * The background blurred from the gallery photo, or from the first photo when there is
         * none; cascade adds frames of it inside one another.
         */
        public void applyBlur(int radius, boolean cascade) {
            ImageLoader loader = CollageArtActivity.this.collageLayoutHelper;
            Bitmap source = loader != null && loader.bitmap != null && !loader.bitmap.isRecycled() ? loader.bitmap : CollageArtActivity.this.bitmaps[0];
            if (this.blurEffect == null) {
                this.blurEffect = new BlurEffect(getContext());
            }
            this.mainBitmap = this.patternBitmap = this.blurEffect.blur(source, radius);
            this.blurMode = cascade ? 2 : 1;
            // Cascade starts with two frames when none are set.
            if (cascade && this.frameCount == 0) {
                this.frameCount = 2;
            }
            // The clip rectangle follows the collage's current aspect ratio.
            fitRectToView(this.mainBitmap.getWidth(), this.mainBitmap.getHeight());
            invalidate();
        }

        // Scrapbook: the topmost photo under the finger is the one that the finger moves.
        public void bringToFront2(float x, float y, boolean isSingleTap) {
            this.index = -1;
            CollageTile[] tiles = this.cellGroups.get(this.currentIndex).tiles;
            // Searches from the last tile down, so the tile drawn on top wins; index stays -1 when
            // nothing is hit.
            for (int i = tiles.length - 1; i >= 0 && this.index < 0; i--) {
                if (tiles[i].bounds.contains((int) x, (int) y) || tiles[i].isOnRotateHandle(x, y) || tiles[i].isOnScaleHandle(x, y)) {
                    this.index = i;
                }
            }
            this.activeCellIndex = this.index;
            postInvalidate();
        }

        /**
         * Draws the background over the collage area first: the fill paint when blurMode is 0 or
         * the pattern is gone, else the clipped blur and any cascade frames. Then the tiles are
         * drawn under baseMatrix and, in grid mode, the selected cell's outline.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            if (this.cellGroups.isEmpty()) {
                return;
            }
            TilePage page = this.cellGroups.get(this.currentIndex);
            float width = this.contentWidth > 0 ? this.contentWidth : this.borderColor;
            float height = this.contentHeight > 0 ? this.contentHeight : this.borderColor;
            RectF area = new RectF(this.offsetX, this.offsetY, this.offsetX + width, this.offsetY + height);
            if (this.blurMode == 0 || this.patternBitmap == null || this.patternBitmap.isRecycled()) {
                canvas.drawRect(area, this.backgroundPaint);
            } else {
                canvas.drawBitmap(this.patternBitmap, this.clipBounds, area, this.bitmapPaint);
                for (int i = 0; this.blurMode == 2 && i < this.frameCount; i++) {
                    // Frames step inward as in export.
                    float insetX = (i + 1) * width / 4.0f / (this.frameCount + 1), insetY = (i + 1) * height / 4.0f / (this.frameCount + 1);
                    canvas.drawBitmap(this.patternBitmap, this.clipBounds, new RectF(area.left + insetX, area.top + insetY, area.right - insetX, area.bottom - insetY), this.bitmapPaint);
                }
            }
            canvas.save();
            canvas.concat(this.baseMatrix);
            for (int i = 0; i < page.tiles.length; i++) {
                if (CollageArtActivity.this.hasBorder) {
                    page.tiles[i].drawFramed(canvas, (int) width, (int) height, i == this.activeCellIndex, i == this.activeCellIndex);
                } else {
                    page.tiles[i].draw(canvas, (int) width, (int) height, 0, i == page.getSelectedIndex(), false, page.tiles.length == 1);
                }
            }
            if (!CollageArtActivity.this.hasBorder && this.activeCellIndex >= 0 && this.activeCellIndex < page.tiles.length) {
                canvas.drawRect(page.tiles[this.activeCellIndex].cell, this.borderPaint2);
            }
            canvas.restore();
        }

        // A short pulse of the collage's size that shows the background behind it.
        public class FrameTicker implements Runnable {
            @Override
            public void run() {
                if (savedMatrix == null) {
                    return;
                }
                animFrame++;
                // The scale dips by up to 10% and comes back over dropIndex frames; at frame 15 of
                // 31 the sine is near 1, so the scale is about 0.9.
                float pulse = 1.0f - 0.1f * (float) Math.sin(Math.PI * animFrame / dropIndex);
                baseMatrix.set(savedMatrix);
                baseMatrix.postScale(pulse, pulse, borderColor / 2.0f, borderColor / 2.0f);
                invalidate();
                // Each frame is posted animDelay ms after the last; the final one restores the
                // saved matrix exactly.
                if (animFrame < dropIndex) {
                    postDelayed(this, animDelay);
                } else {
                    baseMatrix.set(savedMatrix);
                }
            }
        }

        // Pinch: a scrapbook photo grows or shrinks; in a grid, the photo in the selected cell.
        public class ScaleHandler extends ScaleGestureDetector.SimpleOnScaleGestureListener {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                int selected = CollageArtActivity.this.hasBorder ? index : activeCellIndex;
                if (selected < 0 || cellGroups.isEmpty()) {
                    return false;
                }
                CollageTile tile = cellGroups.get(currentIndex).tiles[selected];
                Matrix before = new Matrix(tile.matrix);
                tile.matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                // A locked grid keeps the cell covered: a scale that would show a gap is undone.
                if (!CollageArtActivity.this.hasBorder && CollageArtActivity.gridLocked && !tile.covers(tile.matrix)) {
                    tile.matrix.set(before);
                }
                invalidate();
                return true;
            }
        }

        // Two fingers turn the selected scrapbook photo.
        public class RotationHandler implements RotationGesture.RotationListener {
            public float lastAngle;

            @Override
            public void onRotate(RotationGesture gesture) {
                if (index >= 0 && !cellGroups.isEmpty()) {
                    // Turns by the change in angle since the previous callback.
                    cellGroups.get(currentIndex).tiles[index].setRotation(lastAngle - gesture.getAngle());
                    invalidate();
                }
                lastAngle = gesture.getAngle();
            }
        }
    }
}
