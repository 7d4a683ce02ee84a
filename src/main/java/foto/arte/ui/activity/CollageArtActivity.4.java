package foto.arte.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import foto.arte.sweet.snap.beauty.camera.R;
import foto.arte.widgets.CircleSizePaint;

import app.editor.tools.ImageLoader;
import app.editor.tools.PremiumUtils;
import app.editor.tools.util.AppUtils;
import app.editor.tools.util.LoadingHelper;
import app.sticker.ui.ImageFilter;
import app.blur.ui.CropFragment;
import app.blur.ui.StickerFrameFragment;
import app.zoom.CollageCallback;
import app.zoom.EditMode;
import app.zoom.EditorState;
import app.zoom.StickerSource;
import lib.photo.core.collage.grid.GridLayouts;
import lib.photo.core.sponsor.SponsorBanner;
import lib.photo.core.sponsor.SponsorConfig;
import java.util.ArrayList;

/**
 * This activity hosts the collage editor: grid selection, patterns, colours, per-cell context
 * actions and the sticker eraser and effect panels. It acts as CollageCallback and as a click
 * listener.
 */
@SuppressLint("NewApi")
public class CollageArtActivity extends FragmentActivity implements CollageCallback, View.OnClickListener {
    public LinearLayout sideToolsLayout;
    public SeekBar stickerOpacityBar;
    public LoadingHelper adHelper;
    public EditorState decorationHelper;
    public StickerSource stickerSource;
    public FrameLayout stickerContainer;
    public RelativeLayout motionBlurLayout;
    public LinearLayout blurLayout;
    public EditMode bannerManager;
    public RelativeLayout filterPanel;
    public float minItemSize;
    public SeekBar motionBlurDistanceBar;
    public float lastScale;
    public SeekBar motionBlurAngleSeekBar;
    public ViewFlipper viewFlipper;
    public SeekBar stickerBlurBar;
    public ImageFilter filterAdapter;
    public int borderSize2;
    public SeekBar focalZoomHorizontalSeekBar;
    public RecyclerView toolRecycler;
    public SeekBar focalZoomVerticalSeekBar;
    public CollageView collageView2;
    public ActionBar actionBar;
    public LinearLayout colorContainer;
    public LinearLayout optionsLayout;
    public int backgroundColor;
    public StickerFrameFragment stickerManager;
    public int accentColor;
    public ViewGroup rootLayout;
    public RecyclerView bitmapStickerList;
    public CropFragment collageHelper;
    public TextView headerText;
    public Button deleteButton;
    public int canvasHeight;
    public Button swapButton;
    public Button centerButton;
    public Button applyButton;
    public Button cancelButton;
    public Button undoButton;
    public Button saveButton;
    public Button cropButton;
    public Button borderButton;
    public Button saveButton2;
    public Button flipButton;
    public Button moveButton;
    public Button actionButton;
    public Button blurButton;
    public Button borderButton2;
    public ImageLoader collageLayoutHelper;
    public Button lockButton;
    public FrameLayout textContainer;
    public RecyclerView colorList;
    public FrameLayout eraserLayer;
    public LinearLayout bottomBar2;
    public SeekBar borderSeekBar;
    public RelativeLayout eraserEditPanel;
    public SeekBar borderSeekBar2;
    public SeekBar eraserSizeBar;
    public SeekBar rotationBar;
    public SeekBar eraserHardnessBar;
    public SeekBar blurCascadeSeek;
    public TextView titleText;
    public SeekBar cornerSeekBar;
    public TextView hardnessCountText;
    public FrameLayout canvasFrame;
    public SeekBar blurSeek;
    public CircleSizePaint brushSizePreview;
    public SeekBar cascadeNumberSeekBar;
    public ImageButton backButton2;
    public View divider;
    public LinearLayout eraserToolLayout;
    public View contentView;
    public LinearLayout bottomToolbar;
    public View bottomPanel;
    public LinearLayout restoreModeLayout;
    public Animation panelAnimation;
    public ImageButton eraserCutButton;
    public ImageButton eraseModeIcon;
    public ImageView previewImage;
    public ImageButton closeButton;
    public ArrayList<CanvasView> collageViews = new ArrayList<>();
    public boolean dirty = false;
    public Activity hostActivity = this;
    public FragmentActivity fragmentActivity = this;
    /**
     * This is the default border value, also used to seed the blur seek bar when the blur button
     * is first shown.
     */
    public int borderSize = 14;
    public Context context = this;
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarListener();
    public float maxZoom = 1.0F;
    public boolean isPendingUpdate = false;
    public boolean bottomPanelShown = false;
    public int textContainerId = R.id.collage_text_view_fragment_container;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 244 && resultCode == Activity.RESULT_OK) {
            // The helper may not exist yet when this result arrives, so it is built first. The
            // second null check guards the case where setupPatternPicker still leaves it null.
            if (collageLayoutHelper == null) {
                setupPatternPicker();
            }

            if (collageLayoutHelper != null) {
                collageLayoutHelper.handleResult(resultCode, intent);
                View blurButton = this.findViewById(R.id.button_collage_blur);

                // Only on the first result that reveals the blur button is the seek bar seeded, to
                // borderSize * 4. With the default borderSize of 14 that is 56.
                if (blurButton != null && blurButton.getVisibility() != View.VISIBLE) {
                    blurCascadeSeek.setProgress(borderSize * 4);
                    blurButton.setVisibility(View.VISIBLE);
                }

                showPanel(5);
            }
        } else if (requestCode == 2311 && resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String stickerPath = intent.getStringExtra("is_use_sticker");

                // A finished download reloads the sticker set and jumps to the page index it
                // returns. Otherwise a non-empty path selects that sticker directly, and a null or
                // empty path is ignored.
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

    @Override
    public void onBackPressed() {
        // Back presses are handled as a priority chain: each branch that consumes the press
        // returns, so the order decides which panel closes first. While the eraser layer is shown,
        // the press never reaches the exit logic further down.
        if (eraserLayer.isShown()) {
            if (!sideToolsLayout.isShown()) {
                if (eraserEditPanel.isShown()) {
                    closeEraser(false);
                    return;
                }

                if (bottomBar2.isShown()) {
                    if (stickerSource != null) {
                        stickerSource.setViewSelected(false);
                    }
                    return;
                }

                // Each sticker sub-panel hands back to the option bar rather than closing the
                // sticker editor.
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

                // With the eraser layer shown but none of its sub-panels visible, the press is
                // swallowed and nothing changes.
                return;
            }

            // The side tools panel hides and the sticker option bar returns in its place.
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

        // Back is ignored while either of these reports busy. Both helpers are created just above,
        // so this call always has an instance.
        if (bannerManager.isActive(fragmentActivity) || ImageLoader.isBusy(this)) {
            return;
        }

        if (collageHelper != null && collageHelper.h0()) {
            collageHelper.cancel();
            return;
        }

        // Back is consumed when this handler reports it acted.
        if (bannerManager != null && bannerManager.handleBack(fragmentActivity)) {
            Log.e("onBackPressed", "onBackPressed");
            return;
        }

        if (decorationHelper != null && decorationHelper.isOpen()) {
            return;
        }

        if (stickerContainer != null && EditMode.isPanelOpen(stickerContainer)) {
            return;
        }

        if (colorContainer.getVisibility() == View.VISIBLE) {
            showColorContainer();
            return;
        }

        // INVISIBLE keeps the panel's layout space, so hiding it does not shift the views around
        // it.
        if (bottomPanelShown) {
            bottomPanel.setVisibility(View.INVISIBLE);
            bottomPanelShown = false;
            return;
        }

        // An index of 0 or more means a cell is active. Back first clears that overlay before
        // anything else closes.
        if (collageView2 != null && collageView2.activeCellIndex >= 0) {
            collageView2.hideOverlay();
            return;
        }

        if (isPendingUpdate) {
            divider.setVisibility(View.INVISIBLE);
            isPendingUpdate = false;
            return;
        }

        // Child 9 is the page onCreate shows first. Any other page goes back to it through
        // setToolMode(10, -1) before the activity can be left.
        if (viewFlipper != null && viewFlipper.getDisplayedChild() != 9) {
            setToolMode(10, -1);
            return;
        }

        if (rootLayout != null && rootLayout.getVisibility() == View.VISIBLE) {
            rootLayout.setVisibility(View.INVISIBLE);
            return;
        }

        // When dirty is set, the activity finishes directly and exitEditor() is never called.
        if (dirty) {
            hostActivity.finish();
            return;
        }

        exitEditor();
    }

    /**
     * Clicks delivered to this listener, including those passed through LoadCollageTask, have no
     * effect here.
     */
    @Override
    public void onClick(View view) {
    }

    public void onClickPent(View view) {
        int id = view.getId();
        if (id == R.id.btn_transparent_pen) {
            // 0 and 8 are View.VISIBLE and View.GONE. Opening the transparency panel hides the
            // sticker list, and opening the colour list hides the transparency panel, so only one
            // of the two is shown at a time.
            if (contentView.getVisibility() != 0) {
                contentView.setVisibility(0);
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
            revealPreviousSticker();
        } else if (id == R.id.btn_pen_right) {
            revealNextSticker();
        } else if (id == R.id.btn_ok_pent) {
            Log.e("pentouch", "dv btn_ok_pent");
            setToolMode(10, R.id.button_mirror_pen);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Display display = getWindowManager().getDefaultDisplay();
        // borderSize2 holds the display width in pixels and canvasHeight holds the height.
        this.borderSize2 = display.getWidth();
        this.canvasHeight = display.getHeight();

        AppUtils.init(context);

        float density = getResources().getDisplayMetrics().density;
        // Sizes are given in dp and converted to pixels. At density 2.0, minItemSize is 184 px,
        // lastScale is 280 px and maxZoom is 2.0.
        this.minItemSize = 92.0f * density;
        this.lastScale = 140.0f * density;
        this.maxZoom = density;
        Bundle bundle = getIntent().getExtras();
        // The layout must be set before any findViewById call below, or every lookup returns null.
        setContentView(R.layout.activity_collage_art);
        readWherefrom();
        FrameLayout banner = (FrameLayout) findViewById(R.id.fml_collage_sponsor);
        SponsorBanner.show(this, banner, 1, SponsorConfig.getInstance().getBannerStyle(this));

        // The banner is raised after it is filled so it draws above the sibling views in its
        // parent.
        banner.bringToFront();
        adHelper = new LoadingHelper(this);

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

        toolRecycler = (RecyclerView) this.findViewById(R.id.recyclerView_grid);

        backgroundColor = getResources().getColor(R.color.bg_main4);
        accentColor = this.getResources().getColor(R.color.red_main);
        final LinearLayoutManager manager = new LinearLayoutManager(context);

        // 0 is the horizontal orientation; the grid, pattern and colour lists all scroll sideways.
        manager.setOrientation(0);
        toolRecycler.setLayoutManager(manager);

        // photoCount picks the row by photoCount - 1, so it must be at least 1 and no more than
        // GridLayouts.layouts.length or this throws. For example, 3 photos uses layouts[2].
        final int[] sizes = GridLayouts.layouts[photoCount - 1];
        filterAdapter = new ImageFilter(sizes, new ImageFilter.FilterListener() {
            @Override
            public void onFilterSelected(int position) {
                collageView2.selectCell(position);
            }
        }, backgroundColor, accentColor, false, true);
        toolRecycler.setAdapter(filterAdapter);
        toolRecycler.setItemAnimator(new DefaultItemAnimator());

        viewFlipper = (ViewFlipper) findViewById(R.id.collage_view_flipper);
        viewFlipper.setDisplayedChild(9);
        final RecyclerView patternRecycler = (RecyclerView) findViewById(R.id.recyclerView_pattern);

        final LinearLayoutManager patternLayoutManager = new LinearLayoutManager(context);
        patternLayoutManager.setOrientation(0);
        this.colorContainer = (LinearLayout) findViewById(R.id.color_container);
        patternRecycler.setLayoutManager(patternLayoutManager);
        // This must run before the next line, which reads collageLayoutHelper.patternAdapter and
        // would throw if the helper were still null.
        setupPatternPicker();
        patternRecycler.setAdapter(collageLayoutHelper.patternAdapter);
        patternRecycler.setItemAnimator(new DefaultItemAnimator());

        colorList = (RecyclerView) findViewById(R.id.recyclerView_color);
        final LinearLayoutManager colorLayoutManager = new LinearLayoutManager(context);
        colorLayoutManager.setOrientation(0);
        colorList.setLayoutManager(colorLayoutManager);

        if (PremiumUtils.shouldShowScrollHint(this)) {
            // Scrolls the footer to its end and back again as a hint that it can be scrolled.
            final HorizontalScrollView footerScroll = (HorizontalScrollView) findViewById(R.id.collage_footer_scrollview);
            footerScroll.bringToFront();
            // The delay lets the footer be measured first; before layout, getMeasuredWidth()
            // returns 0 and the scroll would not move.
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
                    // 17 is View.FOCUS_LEFT, so this scrolls back to the start.
                    footerScroll.fullScroll(17);
                }
            }, 1500);
        }

        LoadCollageTask loadTask = new LoadCollageTask();
        loadTask.setClickListener(this);

        // savedInstanceState is null on a fresh launch, so the task receives null as its second
        // element.
        loadTask.execute(new Bundle[]{bundle, savedInstanceState});

        deleteButton = (Button) findViewById(R.id.button_collage_context_delete);
        swapButton = (Button) findViewById(R.id.button_collage_context_swap);
        blurButton = (Button) findViewById(R.id.button_collage_cascade);
        borderButton2 = (Button) findViewById(R.id.button_collage_screen_mode);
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
        // This runs only after every context button above has been looked up, since it works on
        // those fields.
        setupContextButtons();

        this.textContainer = (FrameLayout) findViewById(R.id.fl_sticker_edit);
        this.eraserLayer = (FrameLayout) findViewById(R.id.fl_eraser_sticker);
        this.bottomBar2 = (LinearLayout) findViewById(R.id.ll_sticker_edit_option);
        this.eraserEditPanel = (RelativeLayout) findViewById(R.id.ll_sticker_edit_eraser);
        this.sideToolsLayout = (LinearLayout) findViewById(R.id.ll_sticker_edit_transparent);
        this.titleText = (TextView) findViewById(R.id.tvSizeCount);
        this.hardnessCountText = (TextView) findViewById(R.id.tvHardnessCount);
        this.eraserSizeBar = (SeekBar) findViewById(R.id.seekbar_size_cut);
        this.eraserHardnessBar = (SeekBar) findViewById(R.id.seekbar_hardness_cut);
        // The eraser defaults of 25 for size and 75 for hardness are set before
        // setupEraserSeekBars runs.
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
        this.closeButton = (ImageButton) findViewById(R.id.btn_zoom_cut);
        this.eraserCutButton = (ImageButton) findViewById(R.id.btn_eraser_cut);
        this.eraserCutButton.setSelected(true);
        this.eraseModeIcon = (ImageButton) findViewById(R.id.btn_redraw_cut);
        setupEraserSeekBars();
        setupModeButtons();

        stickerOpacityBar = (SeekBar) findViewById(R.id.seekbar_sticker_opacity);
        AppUtils.styleSeekBar(this, stickerOpacityBar);
        this.stickerOpacityBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.motionBlurLayout = (RelativeLayout) findViewById(R.id.ll_sticker_edit_motion_blur);
        this.blurLayout = (LinearLayout) findViewById(R.id.ll_sticker_edit_blur);
        this.filterPanel = (RelativeLayout) findViewById(R.id.ll_sticker_edit_focal_zoom);
        this.motionBlurDistanceBar = (SeekBar) findViewById(R.id.seekbar_sticker_motion_blur_distance);
        this.motionBlurDistanceBar.setOnSeekBarChangeListener(seekBarListener);
        this.motionBlurAngleSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_motion_blur_angle);
        this.motionBlurAngleSeekBar.setOnSeekBarChangeListener(seekBarListener);
        this.focalZoomHorizontalSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_focal_zoom_horizontal);
        this.focalZoomHorizontalSeekBar.setOnSeekBarChangeListener(seekBarListener);
        this.focalZoomVerticalSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_focal_zoom_vertical);
        this.focalZoomVerticalSeekBar.setOnSeekBarChangeListener(seekBarListener);
        this.stickerBlurBar = (SeekBar) findViewById(R.id.seekbar_sticker_blur);
        this.stickerBlurBar.setOnSeekBarChangeListener(seekBarListener);
    }

    /**
     * Only the positive button toggles the lock; every other button leaves it unchanged.
     */
    public class ConfirmActionListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {

                case DialogInterface.BUTTON_POSITIVE:
                    toggleLock();
                    return;
                default:
            }
        }
    }

    /**
     * Ignores every button; any dismissal is left to the dialog itself.
     */
    public class NoOpClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }
}
