package foto.arte.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import foto.arte.sweet.snap.beauty.camera.R;
import media.engine.core.drawing.decor.effects.EffectParams;
import media.engine.core.drawing.decor.effects.loader.BitmapLoader;
import photo.editor.helper.ImageLoader;
import photo.editor.helper.util.DimensionUtils;
import photo.editor.helper.util.DimensionUtils2;
import photo.editor.helper.util.MatrixUtils;
import app.zoom.CollageCallback;
import app.zoom.EditorState;
import photo.editor.sticker.EraserView;
import app.zoom.StickerItem;
import app.zoom.StickerSource;
import photo.editor.ui.adapter.ColorAdapter;
import photo.editor.ui.model.ColorItem;
import java.util.ArrayList;

/**
 * Collage editor screen. It manages the tool panel flipper, stickers, pen colours, eraser settings
 * and the grid lock.
 */
@SuppressLint("NewApi")
public class CollageArtActivity extends d.m.a.c_2 implements CollageCallback, View.OnClickListener {

    public static int pickRequestCode = 123;
    /**
     * Static, so the lock state is shared by every instance of this activity and survives
     * recreation while the process lives.
     */
    public static boolean gridLocked = false;
    public Animation slideInAnimation;
    public EraserView eraserView;
    public FrameLayout stickerContainer;
    public float lastScale;
    public ViewFlipper viewFlipper;
    public int borderSize2;
    public CollageView collageView2;
    public d.b.k.a actionBar;
    public LinearLayout colorContainer;
    public LinearLayout optionsLayout;
    public int accentColor;
    public int stickerIndex;
    public Bitmap deleteIcon;
    public int penColor;
    public ViewGroup rootLayout;
    public Bitmap backgroundBitmap;
    public RecyclerView colorList;
    public ColorAdapter colorView;
    public String[] labels;
    public ArrayList<ColorItem> penColorItems;
    public Button layoutButton;
    public Button borderButton;
    public Button ratioButton;
    public Button backgroundButton;
    public Button stickerButton;
    public NinePatchDrawable frameDrawable;
    public Button textButton;
    public Button activeButton;
    public Button filterButton;
    public EffectParams[] decorateViews;
    public Button swapButton;
    public ImageLoader collageLayoutHelper;
    public Button lockButton;
    public Button[] optionButtons;
    public RecyclerView filterRecycler;
    public FrameLayout eraserLayer;
    public SeekBar eraserSizeBar;
    public SeekBar eraserHardnessBar;
    public FrameLayout canvasFrame;
    public ImageButton backButton2;
    public LinearLayout eraserToolLayout;
    public View contentView;
    public LinearLayout bottomToolbar;
    public View bottomView;
    public LinearLayout restoreModeLayout;
    public SeekBar penAlphaSeek;
    public Animation slideOutAnimation;
    public ImageButton eraserCutButton;
    public TextView selectedLabel;
    public Animation fadeOutAnimation;
    public ImageButton eraseModeIcon;
    public ImageView previewImage;
    public Animation fadeAnimation;
    public ImageButton closeButton;
    /**
     * -1 until readWherefrom stores the intent extra.
     */
    public int selectedIndex = -1;
    public ArrayList<CanvasView> imageList2 = new ArrayList<>();
    public Paint paint = new Paint();
    public int brushRadius = 11;
    public Activity hostActivity = this;
    public Context appContext = this;
    public float maxZoom = 1.0f;
    public float currentScale = 1.0f;
    public int lastTab = -1;
    public int pendingStickers = 0;

    // Redraws the selected cell with the default border size and deselects the tool button.
    public class ResetBorderClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            CollageArtActivity activity = CollageArtActivity.this;
            CollageView collageView = activity.collageView2;
            int selectedCell = collageView.selectedCellIndex;
            int size = activity.borderSize2;
            // Both size arguments are borderSize2, so the selected cell is redrawn with equal
            // values on each axis. The tool button is deselected only after the redraw.
            CollageView.redrawCell(collageView, selectedCell, size, size);
            CollageArtActivity.getActiveButton(CollageArtActivity.this).setSelected(false);
        }
    }

    /**
     * Closes the dialog without changing anything.
     */
    public class CancelClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {}
    }

    /**
     * Lock toggle. Panels are hidden first, and the static flag is flipped before updateLockState
     * reads it. The cells are reset before the current draw matrix is reapplied, so the redraw
     * starts from the reset state.
     */
    public void toggleLock() {
        showPanel(10);
        gridLocked = !gridLocked;
        updateLockState();
        CollageView.resetAllCellsOf(collageView2);
        applyMatrix(getDrawMatrix());
        collageView2.invalidate();
    }

    /**
     * Reads "wherefrom" with -1 as the default. Only a value equal to pickRequestCode hides the
     * layout button, and nothing ever shows it again here.
     */
    public final void readWherefrom() {
        this.selectedIndex = getIntent().getIntExtra("wherefrom", -1);
        if (this.selectedIndex == CollageArtActivity.pickRequestCode) {
            findViewById(R.id.button_collage_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Only StickerSource children are refreshed; other views in the container are skipped.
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
     * Looks up the container lazily. INVISIBLE keeps its layout space. optionsLayout must already
     * be set, which setupPatternPicker does.
     */
    public final void showColorContainer() {
        if (this.colorContainer == null) {
            this.colorContainer = (LinearLayout) findViewById(R.id.color_container);
        }
        this.colorContainer.setVisibility(View.INVISIBLE);
        this.optionsLayout.setVisibility(View.VISIBLE);
    }

    public final void initPenControls() {
        this.contentView = findViewById(R.id.view_transparent);
        this.bottomView = findViewById(R.id.btn_ok_pent);
        this.selectedLabel = findViewById(R.id.tv_pecent_transparent_pen);
        this.previewImage = findViewById(R.id.img_point_pent);
        this.penAlphaSeek = findViewById(R.id.seek_bar);
        // Range 0..100 at full opacity, which matches the divisor used in the listeners.
        this.penAlphaSeek.setMax(100);
        this.penAlphaSeek.setProgress(100);
        this.selectedLabel.setText(String.valueOf(100));
        this.labels = getResources().getStringArray(R.array.list_colors_pen);
        this.penColorItems = new ArrayList<>();
        for (int i = 0; i < this.labels.length; i++) {
            this.penColorItems.add(i, new ColorItem(this.labels[i], false));
        }
        // The preview starts tinted with the first colour in the array. An empty array or a
        // malformed colour string fails here.
        this.previewImage.setColorFilter(Color.parseColor(this.penColorItems.get(0).getColor()));
        // Span count is screen width divided by column width, so 1080 / 120 gives 9 columns. A
        // column wider than the screen gives 0, which GridLayoutManager rejects.
        final int width = DimensionUtils2.screenWidth / DimensionUtils2.getColumnWidth();
        this.colorList = findViewById(R.id.list_color);
        this.colorView = new ColorAdapter(this.penColorItems, (CollageArtActivity) this, position -> {
            // Negative positions are ignored, leaving penColor and the paint unchanged.
            if (position >= 0) {
                int temp = Color.parseColor(penColorItems.get(position).getColor());
                CollageArtActivity.this.penColor = temp;
                paint.setColor(temp);
                previewImage.setColorFilter(CollageArtActivity.this.penColor);
                stickerContainer.requestLayout();
            }
        });
        this.colorView.setOnCloseListener(() -> closeToolPanel());
        final GridLayoutManager gridLayoutManager = new GridLayoutManager((Context) this, width);
        gridLayoutManager.setOrientation(1);
        this.colorList.setLayoutManager(gridLayoutManager);
        this.colorList.setAdapter(this.colorView);

        this.penAlphaSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0..100 becomes alpha 0.0..1.0, so 40 gives 0.4.
                getPreviewImage((CollageArtActivity) CollageArtActivity.this).setAlpha(((float) progress) / ((float) 100.0f));
                getStatusText((CollageArtActivity) CollageArtActivity.this).setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                getPreviewImage((CollageArtActivity) CollageArtActivity.this).setAlpha(((float) seekBar.getProgress()) / ((float) 100.0f));
                getStatusText((CollageArtActivity) CollageArtActivity.this).setText(String.valueOf(seekBar.getProgress()));
            }
        });
    }

    /**
     * Adds a sticker of type 0 from an asset path or type 2 from a file. Other types are ignored
     * silently. If the bitmap fails to load, a long toast is shown and nothing is added.
     */
    @Override
    public void addSticker(StickerItem stickerItem, int i) {
        Bitmap bitmapFromCanvas;
        // The delete and zoom icons are decoded once and shared by every sticker added afterwards.
        if (this.deleteIcon == null) {
            this.deleteIcon = BitmapFactory.decodeResource(this.hostActivity.getResources(), R.drawable.ic_delete);
        }
        if (this.backgroundBitmap == null) {
            this.backgroundBitmap = BitmapFactory.decodeResource(this.hostActivity.getResources(), R.drawable.ic_zoom);
        }
        if (stickerItem.getType() == 0) {
            bitmapFromCanvas = BitmapLoader.loadAsset(this, stickerItem.assetPath, -1);
            if (bitmapFromCanvas == null) {
                Toast.makeText(CollageArtActivity.this, getString(R.string.sticker_loading_error_message), 1).show();
                return;
            }
            // Asset stickers pass the asset path as the name and no file path. File stickers pass
            // both the file name and the path.
            StickerSource stickerView2 = new StickerSource(this.hostActivity, bitmapFromCanvas, null, this.deleteIcon, this.backgroundBitmap, stickerItem.assetPath, null);
            stickerView2.setTextAndStickerSelectedListner(EditorState.listenerFor(this.stickerContainer));
            stickerView2.setStickerViewEditModeListener(this.stickerListener);
            this.stickerContainer.addView(stickerView2);
            fitStickerToScreen(stickerView2);
        } else if (stickerItem.getType() != 2) {
        } else {
            bitmapFromCanvas = BitmapLoader.loadFile(stickerItem.filePath, -1);
            if (bitmapFromCanvas == null) {
                Toast.makeText(CollageArtActivity.this, getString(R.string.sticker_loading_error_message), 1).show();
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
     * Each mode button sets the eraser mode (2, 3 or 4) only when an eraser view exists. The
     * selection highlight is updated either way, so exactly one of the three buttons is selected.
     */
    public final void setupModeButtons() {
        this.backButton2.setOnClickListener(view -> onBackPressed());
        this.eraserToolLayout.setOnClickListener(view -> {
            EraserView eraserView2 = CollageArtActivity.this.eraserView;
            if (eraserView2 != null) {
                eraserView2.setMode(2);
            }
            CollageArtActivity.this.eraserCutButton.setSelected(true);
            CollageArtActivity.this.eraseModeIcon.setSelected(false);
            CollageArtActivity.this.closeButton.setSelected(false);
        });
        this.bottomToolbar.setOnClickListener(view -> {
            EraserView eraserView2 = CollageArtActivity.this.eraserView;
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
            EraserView eraserView2 = CollageArtActivity.this.eraserView;
            if (eraserView2 != null) {
                eraserView2.setMode(4);
            }
        });
    }

    public final void setupEraserSeekBars() {
        this.eraserSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Nothing changes, including the labels and the stored value, until an eraser view
                // exists.
                if (getEraserView(CollageArtActivity.this) != null) {
                    EraserView eraserView2 = getEraserView(CollageArtActivity.this);
                    CollageArtActivity activity = CollageArtActivity.this;
                    // Maps progress 0..100 linearly onto 0..(sticker image width / 5), divided as
                    // an int first. For a 500 px wide image and progress 50, the eraser size is
                    // 50. A width under 5 gives a maximum of 0 for every progress.
                    eraserView2.setSizeEraser((int) activity.progressToValue(progress, 0.0f, getStickerView(activity).imageView.getWidth() / 5));
                    getSizeLabel((CollageArtActivity) CollageArtActivity.this).setText("" + progress);
                    getBrushSizePreview((CollageArtActivity) CollageArtActivity.this).setSize(progress);
                    // The raw progress value is persisted, not the mapped eraser size.
                    DimensionUtils.putInt(CollageArtActivity.this, "sizeEraserSticker", progress);
                }
            }

            // The preview is shown only while dragging and takes its starting hardness and size
            // from the current eraser.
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
                // Hides the preview even when the eraser was absent at touch start.
                getBrushSizePreview((CollageArtActivity) CollageArtActivity.this).setShow(false);
            }
        });
        this.eraserHardnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (getEraserView(CollageArtActivity.this) != null) {
                    getEraserView(CollageArtActivity.this).setHardnessEraser(progress);
                    getOpacityLabel((CollageArtActivity) CollageArtActivity.this).setText("" + progress);
                    getBrushSizePreview((CollageArtActivity) CollageArtActivity.this).setHardness(progress);
                    DimensionUtils.putInt(CollageArtActivity.this, "hardnessEraser", progress);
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
     * The recycler and its horizontal layout manager are created only once. A new ImageLoader is
     * built on every call, with colorContainer as currently held, which stays null until
     * showColorContainer has run.
     */
    public void setupPatternPicker() {
        if (this.filterRecycler == null) {
            this.filterRecycler = (RecyclerView) findViewById(R.id.recyclerView_color);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this.appContext);
            ((LinearLayoutManager) layoutManager).setOrientation(0);
            this.filterRecycler.setLayoutManager(layoutManager);
        }

        this.optionsLayout = findViewById(R.id.pattern_container);
        this.collageLayoutHelper = new ImageLoader( this, new CollageImageListener(), this.optionsLayout, this.colorContainer, this.filterRecycler, getResources().getColor(R.color.bg_main4), this.accentColor);
        this.collageLayoutHelper.setup(this, getResources().getColor(R.color.bg_main4), this.accentColor);
    }

    /**
     * Linear map from a 0..100 progress onto min..max. For example, progress 25 with min 0 and max
     * 80 gives 20. Progress outside 0..100 extrapolates past the bounds.
     */
    public float progressToValue(int progress, float min, float max) {
        return ((max - min) * ((float) progress)) / 100.0f + min;
    }

    /**
     * Each call consumes one pending reveal, even when the index is already past the end of
     * imageList2 and nothing is added. A negative stickerIndex is clamped to 0 first.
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
     * Fits the sticker bitmap to the screen, then shrinks it to 40% around the bitmap's mapped
     * centre so it stays centred. A fit that is 1000 px wide ends up 400 px wide.
     */
    public final void fitStickerToScreen(StickerSource stickerSource) {
        Matrix initialMatrix = MatrixUtils.createFitMatrix(stickerSource.getSavedStickerBitmap(), getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        // The bitmap centre is mapped through the fit matrix so the scale pivot is in screen
        // coordinates.
        float[] mappedPoints = new float[]{stickerSource.getSavedStickerBitmap().getWidth() / 2.0f, stickerSource.getSavedStickerBitmap().getHeight() / 2.0f};
        initialMatrix.mapPoints(mappedPoints);
        initialMatrix.postScale(0.4f, 0.4f, mappedPoints[0], mappedPoints[1]);
        stickerSource.setMatix(initialMatrix);
        // The matrix must be set before onStickerAdded runs.
        onStickerAdded(stickerSource);
    }

    /**
     * When locked, the lock icon shows the locked drawable and the fit button is removed from
     * layout. Unlocking restores both.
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
     * exceptionIndex must lie within 0..10 for the eleven ratio buttons. Every button is dimmed
     * first, and then only that one is highlighted.
     */
    public final void highlightRatioButton(int exceptionIndex) {
        if (optionButtons == null) {
            // The array is built once, on the first call, with length brushRadius, which starts at
            // 11. Later changes to brushRadius do not resize it.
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
     * Switches the tool panel. Tool buttons are first reset with state 0 and then set for the
     * requested mode. Requesting the page already shown returns before any animation is set, but
     * the button state is still updated. Modes 5 to 8 fade when coming from a lower page and slide
     * otherwise.
     */
    public void showPanel(int mode) {
        if (this.viewFlipper != null) {
            this.updateToolButtons(0);
            int current = this.viewFlipper.getDisplayedChild();
            // The colour container is hidden and the pattern options are shown whenever page 1 is
            // not the current page.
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
                if (current == 10) {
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
                if (current != 10) {
                    viewFlipper.setInAnimation(fadeAnimation);
                    viewFlipper.setOutAnimation(fadeOutAnimation);
                    viewFlipper.setDisplayedChild(9);
                }
            }
        }
    }
}
