package foto.arte.ui.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.common.EventLogger;
import app.editor.common.WatermarkLoader;
import app.editor.common.util.ScreenUtils;
import app.editor.common.util.SeekBarStyler;
import app.editor.data.OverlayAssets;
import app.editor.sticker.DecorView;
import app.editor.sticker.OnStickerSelectedListener;
import app.zoom.StickerItem;
import app.editor.sticker.StickerPanel;
import app.editor.sticker.StickerView;
import app.editor.sticker.StickerViewHelper;
import app.editor.sticker.TextViewHelper;
import app.sticker.ui.FrameAdapter;
import app.editor.ui.adapter.ItemAdapter;
import app.editor.ui.adapter.WatermarkAdapter;
import app.editor.ui.fragment.BackgroundFragment;
import app.blur.ui.FilterFragment;
import app.editor.ui.fragment.OverlayFragment;
import app.editor.ui.fragment.StickerEditFragment;
import app.editor.ui.fragment.TextFragment;
import com.photo.lib.editor.draw.decor.DecorItem;
import com.photo.lib.editor.draw.effect.EffectParams;
import com.photo.lib.editor.draw.effect.loader.BitmapLoader;
import com.photo.lib.editor.helper.TransitionHelper;

import foto.arte.widgets.CircleSizePaint;
import foto.arte.widgets.DecorateView;
import foto.arte.widgets.WaterMarkView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@TargetApi(13)
public class FrameEditorActivity extends d.m.a.c_2 implements OnStickerSelectedListener {
    public FrameLayout stickerEditLayout;
    public LinearLayout eraserLayout;
    public Bitmap overlayBitmap;
    public FrameLayout eraserStickerLayout;
    public LinearLayout redrawLayout;
    public LinearLayout stickerEditOptionLayout;
    public LinearLayout zoomLayout;
    public LinearLayout stickerSkewLayout;
    public ImageButton eraserCutButton;
    public RelativeLayout stickerEraserLayout;
    public ImageButton redrawCutButton;
    public Matrix imageMatrix;
    public LinearLayout stickerTransparentLayout;
    public ImageButton zoomCutButton;
    public Matrix savedMatrix;
    public LinearLayout stickerHairColorLayout;
    public Matrix tempMatrix;
    public SeekBar stickerOpacitySeekBar;
    public LinearLayoutManager overlayLayoutManager;
    public LinearLayoutManager watermarkLayoutManager;
    public StickerView editingStickerView;
    public RecyclerView watermarkRecyclerView;
    public FrameView frameView;
    public View noWatermarkButton;
    public Animation showAnimation;
    public LinearLayout stickerBlurLayout;
    public Animation hideAnimation;
    public RelativeLayout contentLayout;
    public SeekBar frameSeekBar;
    public StickerViewHelper stickerViewHelper;
    public SeekBar stickerBlurSeekBar;
    public View patternBackButton;
    public Button[] menuButtons;
    public FrameLayout stickerContainer;
    public FrameLayout watermarkContainer;
    public TextViewHelper textViewHelper;
    public j.a.a.a.a.a imageFilter;
    public StickerEditFragment stickerEditFragment;
    public ViewFlipper panelFlipper;
    public String[] patternNames;
    public ImageView previewImageView;
    public ImageView maskImageView;
    public FilterFragment filterFragment;
    public StickerView currentStickerView;
    public int selectedMenuId;
    public OverlayFragment overlayFragment;
    public StickerPanel stickerPanel;
    public BackgroundFragment backgroundFragment;
    public ItemAdapter overlayAdapter;
    public View addTextWatermarkView;
    public View watermarkPanel;
    public List<StickerItem> watermarkItems;
    public HorizontalScrollView footerScrollView;
    public TextFragment textFragment;
    public WaterMarkView waterMarkView;
    public TextView blurTextView;
    public Bitmap deleteIcon;
    public Bitmap zoomIcon;
    public LinearLayout patternContainer;
    public int launchMode;
    public EffectParams effectParams;
    public SeekBar eraserSizeSeekBar;
    public LinearLayout frameTransparentLayout;
    public SeekBar eraserHardnessSeekBar;
    public Bitmap sourceBitmap;
    public TextView frameTransparentText;
    public TextView sizeCountText;
    public FrameAdapter frameAdapter;
    public TextView hardnessCountText;
    public RecyclerView patternRecyclerView;
    public CircleSizePaint circleSizePaint;
    public ImageButton eraserBackButton;
    /**
     * Mode values passed to saveImage; saveImage compares against these fields, not against
     * literal numbers.
     */
    public int saveQuitMode = 4;
    public int saveShareMode = 5;
    public int saveNormalMode = 3;
    public d.m.a.c_2 activity = this;
    public Context context = this;
    public int textFragmentContainerId = foto.arte.sweet.snap.beauty.camera.R.id.pip_text_view_fragment_container;
    public boolean firstLoad = true;
    public List<String> patternCategories = new ArrayList<>();
    public boolean stickerAdded = false;
    public List<StickerItem> patternItems = new ArrayList<>();
    public boolean firstFocus = true;
    public ArrayList<View> decorViewsToRemove = new ArrayList<>();

    /**
     * Scans one file into the media store: it connects on construction, scans once connected and
     * disconnects when the scan completes.
     */
    public final class MediaScannerClient implements MediaScannerConnection.MediaScannerConnectionClient {
        public String mimeType;
        public String path;
        public MediaScannerConnection connection;

        public MediaScannerClient(Context context, File file, String type) {
            path = file.getAbsolutePath();
            (connection = new MediaScannerConnection(context, this)).connect();
        }

        @Override
        public void onMediaScannerConnected() {
            connection.scanFile(path, mimeType);
        }

        @Override
        public void onScanCompleted(String scannedPath, Uri uri) {
            connection.disconnect();
        }
    }

    // Gives every decorate view added to the sticker container the current matrix on touch up
    public class StickerHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnTouchUpListener() {
                @Override
                public void onTouchUp(DecorItem item) {
                    item.applyMatrix(FrameEditorActivity.this.getDecorMatrix());
                }
            });
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {}
    }

    public final void initEditorViews(Bundle bundle) {
        FrameLayout layout = (FrameLayout) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.fml_sticker_shop_container);
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        layoutParams.height = ScreenUtils.getPanelHeight();
        // -1 is MATCH_PARENT, so the panel spans the full width and only its height comes from
        // ScreenUtils.
        layoutParams.width = -1;
        layout.setLayoutParams(layoutParams);
        // Each bringToFront call raises its view above the ones raised before it, so this call
        // order sets the final stacking from panel flipper up to the text fragment container.
        panelFlipper.bringToFront();
        findViewById(foto.arte.sweet.snap.beauty.camera.R.id.rlt_pip_decoration_line).bringToFront();
        (footerScrollView = (HorizontalScrollView) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.pip_footer))
                .getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so the footer height is taken once, after the
                // first layout pass. API 16 added removeOnGlobalLayoutListener; older releases
                // only have removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= 16) {
                    FrameEditorActivity.getFooterScrollView(FrameEditorActivity.this).getViewTreeObserver()
                            .removeOnGlobalLayoutListener(this);
                } else {
                    FrameEditorActivity.getFooterScrollView(FrameEditorActivity.this).getViewTreeObserver()
                            .removeGlobalOnLayoutListener(this);
                }
                FrameEditorActivity editorActivity = FrameEditorActivity.this;
                // The footer height is only known once layout has run, so it cannot be read right
                // after findViewById.
                FrameEditorActivity.setFooterHeight(editorActivity,
                        FrameEditorActivity.getFooterScrollView(editorActivity).getHeight());
            }
        });
        footerScrollView.bringToFront();
        findViewById(foto.arte.sweet.snap.beauty.camera.R.id.pip_header).bringToFront();
        findViewById(foto.arte.sweet.snap.beauty.camera.R.id.rlt_collage_decoration).bringToFront();
        findViewById(textFragmentContainerId).bringToFront();
        textViewHelper = new TextViewHelper();
        stickerViewHelper = new StickerViewHelper();
        // Helpers restore their text and sticker views only when the activity is recreated with
        // saved state; a fresh start begins with an empty container.
        if (bundle != null) {
            TextViewHelper textHelper = textViewHelper;
            if (textHelper != null) {
                textHelper.restore(activity, stickerContainer, textFragmentContainerId);
            }
            StickerViewHelper stickerHelper = stickerViewHelper;
            if (stickerHelper != null) {
                stickerHelper.restore(activity, stickerContainer);
            }
        }
        frameTransparentLayout = (LinearLayout) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.ll_frame_transparent_photo);
        frameTransparentText = (TextView) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.txt_frame_transparent_frame);
        SeekBar foregroundBar = (SeekBar) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.skb_pip_foreground);
        foregroundBar.setOnSeekBarChangeListener(pipSeekBarListener);
        SeekBarStyler.applyStyle(this, foregroundBar);
        SeekBar backgroundBar = (SeekBar) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.skb_pip_background);
        backgroundBar.setOnSeekBarChangeListener(pipSeekBarListener);
        SeekBarStyler.applyStyle(this, backgroundBar);
        SeekBar blurBar = (SeekBar) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.pip_blur_seek_bar);
        blurBar.setOnSeekBarChangeListener(pipSeekBarListener);
        SeekBarStyler.applyStyle(this, blurBar);
        blurTextView = (TextView) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.pip_blur_text_view);
        effectParams = new EffectParams();
        // Sticker and frame data load on a background thread, in that order, while the frame list
        // and bottom menu are built on the calling thread without waiting for them.
        new Thread(() -> {
            loadStickerData();
            loadFrameData();
        }).start();
        initFrameList();
        initBottomMenu();
    }

    /**
     * The save task starts for every mode, but only the normal and quit modes are logged; any
     * other mode, such as saveShareMode, returns before logging.
     */
    public void saveImage(int mode) {
        new SaveImageTask(null).execute(mode);
        String eventName;
        if (mode == saveNormalMode) {
            eventName = "Frame-SaveNormal";
        } else {
            if (mode != saveQuitMode) {
                return;
            }
            eventName = "Frame-SaveQuit";
        }
        EventLogger.logEvent(this, eventName);
    }

    /**
     * 9 is the panel showMainPanel uses; selectedMenuId -1 means no menu button is selected.
     */
    public final void exitStickerEditMode() {
        resetEditTools();
        setStickerEditPanelVisible(false);
        stickerAdded = false;
        if (panelFlipper.getDisplayedChild() != 9) {
            showPanel(9);
            selectedMenuId = -1;
        }
        // The edited sticker is deselected only while the edit options are on screen.
        if (stickerEditOptionLayout.isShown()) {
            StickerView stickerView = editingStickerView;
            if (stickerView != null) {
                stickerView.setViewSelected(false);
            }
        }
    }

    public final void initStickerEditViews() {
        stickerEditLayout = (FrameLayout) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.fl_sticker_edit);
        eraserStickerLayout = (FrameLayout) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.fl_eraser_sticker);
        stickerEditOptionLayout = (LinearLayout) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.ll_sticker_edit_option);
        stickerEraserLayout = (RelativeLayout) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.ll_sticker_edit_eraser);
        stickerTransparentLayout = (LinearLayout) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.ll_sticker_edit_transparent);
        stickerSkewLayout = (LinearLayout) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.ll_sticker_skew);
        stickerBlurLayout = (LinearLayout) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.ll_sticker_edit_blur);
        stickerHairColorLayout = (LinearLayout) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.ll_sticker_hair_color);
        sizeCountText = (TextView) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.tvSizeCount);
        hardnessCountText = (TextView) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.tvHardnessCount);
        eraserSizeSeekBar = (SeekBar) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.seekbar_size_cut);
        eraserHardnessSeekBar = (SeekBar) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.seekbar_hardness_cut);
        // Eraser starts at size 25 and hardness 75 before the eraser tools are set up.
        eraserSizeSeekBar.setProgress(25);
        eraserHardnessSeekBar.setProgress(75);
        stickerOpacitySeekBar = (SeekBar) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.seekbar_sticker_opacity);
        stickerBlurSeekBar = (SeekBar) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.seekbar_sticker_blur);
        (circleSizePaint = (CircleSizePaint) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.circleSize)).setShow(false);
        eraserBackButton = (ImageButton) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.btnBackEraser);
        eraserLayout = (LinearLayout) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.layout_eraser);
        redrawLayout = (LinearLayout) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.layout_redraw);
        zoomLayout = (LinearLayout) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.layout_zoom);
        zoomCutButton = (ImageButton) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.btn_zoom_cut);
        (eraserCutButton = (ImageButton) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.btn_eraser_cut)).setSelected(true);
        redrawCutButton = (ImageButton) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.btn_redraw_cut);
        setupEraserTools();
        setupStickerEditTools();
        SeekBarStyler.applyStyle(this, stickerOpacitySeekBar);
    }

    public void openSaveAndShare(String choose) {
        TransitionHelper.run(this, () -> {
            Intent intent = new Intent(context, SaveAndShareActivity.class);
            if (choose != null) {
                Bundle bundle = new Bundle();
                bundle.putString("KEY_CHOOSE", choose);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    public void selectStickerView(StickerView stickerView) {
        FrameLayout layout = stickerContainer;
        if (layout != null && layout.getChildCount() > 0) {
            // Every StickerView child is deselected first, so at most one sticker in the container
            // stays selected.
            for (int index = 0; index < stickerContainer.getChildCount(); index++) {
                View childAt = stickerContainer.getChildAt(index);
                if (childAt != null && childAt instanceof StickerView) {
                    ((StickerView) childAt).setViewSelected(false);
                }
            }
        }
        stickerView.setViewSelected(true);
    }

    public final void initWatermarkViews() {
        addTextWatermarkView = findViewById(foto.arte.sweet.snap.beauty.camera.R.id.addTextWaterMarkView);
        // Orientation 0 is horizontal, and the list is not reversed.
        watermarkLayoutManager = new LinearLayoutManager(this, 0, false);
        noWatermarkButton = findViewById(foto.arte.sweet.snap.beauty.camera.R.id.imvNone);
        watermarkPanel = findViewById(foto.arte.sweet.snap.beauty.camera.R.id.watermarkView);
        (watermarkRecyclerView = (RecyclerView) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.recyclerView_Watermark))
                .setLayoutManager(watermarkLayoutManager);
        // Watermarks must be loaded before setupWatermarkAdapter, which builds its adapter from
        // this list.
        watermarkItems = WatermarkLoader.loadWatermarks(activity);
        setupWatermarkAdapter();
    }

    /**
     * Children are collected first and removed in a second pass, because removing while walking
     * the container by index shifts the later children down and would skip some of them.
     */
    public final void removeDecorViews() {
        decorViewsToRemove.clear();
        for (int index = 0; index < stickerContainer.getChildCount(); index++) {
            View childAt = stickerContainer.getChildAt(index);
            if (childAt instanceof DecorView) {
                decorViewsToRemove.add(childAt);
            }
        }
        for (int index = 0; index < decorViewsToRemove.size(); index++) {
            View view = decorViewsToRemove.get(index);
            for (int childIndex = 0; childIndex < stickerContainer.getChildCount(); childIndex++) {
                if (view == stickerContainer.getChildAt(childIndex)) {
                    stickerContainer.removeView(view);
                }
            }
        }
    }

    public final void initStickerContainers() {
        (stickerContainer = (FrameLayout) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.sticker_view_container)).bringToFront();
        stickerContainer.setOnHierarchyChangeListener(new StickerHierarchyListener());
        (watermarkContainer = (FrameLayout) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.watermark_view_container))
                .bringToFront();
    }

    public final void applyFrameBitmap(Bitmap bitmap, int index) {
        // A null bitmap clears both stored bitmaps at this index, marks the frame empty and resets
        // the preview.
        if (bitmap == null) {
            setFrameBitmaps(index, null, null);
            setFrameEmpty(true);
            resetPreview();
        } else {
            setFrameBitmaps(index, bitmap, processFrameBitmap(bitmap));
            setFrameEmpty(false);
            updatePreview(bitmap);
        }
    }

    // With showCategories the list shows categories; picking one opens its items
    public final void showPatternList(List<StickerItem> items, boolean showCategories) {
        patternContainer = (LinearLayout) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.pattern_container);
        int layoutId = showCategories ? foto.arte.sweet.snap.beauty.camera.R.layout.item_frame_03
                : foto.arte.sweet.snap.beauty.camera.R.layout.item_frame_02;
        FrameAdapter adapter = frameAdapter = new FrameAdapter(items, activity, showCategories, layoutId);
        if (showCategories) {
            adapter.setCategories(patternCategories);
        }
        frameAdapter.setOnItemClickListener((item, position) -> {
            if (showCategories) {
                showPatternList(patternItems = loadItemList(patternCategories.get(position), item.getType()), false);
            } else {
                onFrameSelected(item, position);
            }
        });
        frameAdapter.setOnSelectionChangedListener((oldPosition, newPosition) -> {
            // Holders for rows that are off screen come back null, so only visible rows get their
            // mark updated; 4 is INVISIBLE and 0 is VISIBLE.
            FrameAdapter.ItemViewHolder oldHolder = (FrameAdapter.ItemViewHolder) patternRecyclerView.Y(oldPosition);
            if (oldHolder != null) {
                oldHolder.selectedMark.setVisibility(4);
            }
            FrameAdapter.ItemViewHolder newHolder = (FrameAdapter.ItemViewHolder) patternRecyclerView.Y(newPosition);
            if (newHolder != null) {
                newHolder.selectedMark.setVisibility(0);
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(context);
        int visibility = 0;
        manager.v2(0);
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this,
                foto.arte.sweet.snap.beauty.camera.R.anim.layout_animation_fall_down);
        View view;
        // Category mode shows the back button; item mode hides the add-background button (8 is
        // GONE). Each branch touches only its own button.
        if (showCategories) {
            view = patternBackButton;
        } else {
            view = findViewById(foto.arte.sweet.snap.beauty.camera.R.id.btnAddBackground);
            visibility = 8;
        }
        view.setVisibility(visibility);
        (patternRecyclerView = (RecyclerView) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.recyclerView_pattern))
                .setLayoutManager(manager);
        patternRecyclerView.setLayoutAnimation(controller);
        patternRecyclerView.setAdapter(frameAdapter);
        patternRecyclerView.setItemAnimator(new d.s.c.c_2());
    }

    public final void showFrameOverlayPanel() {
        // Panel 0 shows the frame overlay list and marks its menu button as selected.
        selectedMenuId = foto.arte.sweet.snap.beauty.camera.R.id.button_frame_overlay;
        showPanel(0);
    }

    public final void updateItemList(List<StickerItem> items, boolean showCategories) {}

    public final void showMainPanel() {
        showPanel(9);
        selectedMenuId = -1;
        resetMenuButtons();
    }

    @Override
    public void onStickerSelected(StickerItem item, int position) {
        // Delete and zoom icons are decoded once and shared by every sticker view created
        // afterwards.
        if (deleteIcon == null) {
            deleteIcon = BitmapFactory.decodeResource(getResources(), foto.arte.sweet.snap.beauty.camera.R.drawable.ic_delete);
        }
        if (zoomIcon == null) {
            zoomIcon = BitmapFactory.decodeResource(getResources(), foto.arte.sweet.snap.beauty.camera.R.drawable.ic_zoom);
        }
        StickerView stickerView;
        // Type 0 loads from assets, type 2 from a file path, and any other type from the item
        // itself; a null bitmap only shows a long toast.
        if (item.getType() == 0) {
            Bitmap bitmap = BitmapLoader.loadAsset(this, item.assetPath, -1);
            if (bitmap == null) {
                Toast.makeText(this,
                        getString(foto.arte.sweet.snap.beauty.camera.R.string.sticker_loading_error_message), 1).show();
            } else {
                stickerView = new StickerView(this, bitmap, null, deleteIcon, zoomIcon, item.key, null);
                currentStickerView = stickerView;
                stickerView.setTextAndStickerSelectedListner(StickerViewHelper.createSelectedListener(stickerContainer));
                currentStickerView.setStickerViewEditModeListener(stickerEditModeListener);
                // Selection happens before addView; selectStickerView clears the other children
                // and then selects this one, whether or not it is in the container yet.
                selectStickerView(currentStickerView);
                stickerContainer.addView(currentStickerView);
                onStickerViewAdded(currentStickerView);
            }
        } else if (item.getType() == 2) {
            Bitmap bitmap = BitmapLoader.loadFile(item.filePath, -1);
            if (bitmap != null) {
                (currentStickerView = new StickerView(this, bitmap, null, deleteIcon, zoomIcon, item.key, item.filePath))
                        .setTextAndStickerSelectedListner(StickerViewHelper.createSelectedListener(stickerContainer));
                currentStickerView.setStickerViewEditModeListener(stickerEditModeListener);
                int mode = launchMode;
                // File stickers added while launchMode is -1 or -2 are added without being
                // selected.
                if (mode != -1 && mode != -2) {
                    selectStickerView(currentStickerView);
                }
                stickerContainer.addView(currentStickerView);
                onStickerViewAdded(currentStickerView);
            } else {
                Toast.makeText(this,
                        getString(foto.arte.sweet.snap.beauty.camera.R.string.sticker_loading_error_message), 1).show();
            }
        } else {
            Bitmap bitmap = item.loadBitmap();
            if (bitmap == null) {
                Toast.makeText(this,
                        getString(foto.arte.sweet.snap.beauty.camera.R.string.sticker_loading_error_message), 1).show();
            } else {
                stickerView = new StickerView(this, bitmap, null, deleteIcon, zoomIcon, item.key, null);
                currentStickerView = stickerView;
                stickerView.setTextAndStickerSelectedListner(StickerViewHelper.createSelectedListener(stickerContainer));
                currentStickerView.setStickerViewEditModeListener(stickerEditModeListener);
                selectStickerView(currentStickerView);
                stickerContainer.addView(currentStickerView);
                onStickerViewAdded(currentStickerView);
            }
        }
        // This flag and the state update run even when the bitmap failed to load and no view was
        // added.
        stickerAdded = true;
        updateStickerState();
    }

    public final void initOverlayList() {
        ((Button) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.button_overlay)).setVisibility(0);
        LinearLayout layout = (LinearLayout) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.ll_editor_overlay_transparent);
        (overlayAdapter = new ItemAdapter(OverlayAssets.OVERLAY_ITEMS, this,
                foto.arte.sweet.snap.beauty.camera.R.layout.item_overlay_pattern)).setShowLabel(false);
        overlayAdapter.setShowNoneItem(true);
        overlayAdapter.setOnItemClickListener((item, position) -> {
            // Tapping the already selected item does nothing.
            if (overlayAdapter.getSelectedPosition() != position) {
                int visibility;
                // Position 0 is the none item added by setShowNoneItem, so overlay positions start
                // at 1.
                if (position == 0) {
                    // The first item removes the overlay
                    overlayBitmap = null;
                    View view = frameView;
                    if (view != null) {
                        view.postInvalidate();
                    }
                    visibility = 8;
                } else {
                    overlayFragment.setOverlay(true, item.key);
                    overlayFragment.applyOverlay();
                    visibility = 0;
                }
                // The transparency controls are visible only while an overlay is applied.
                layout.setVisibility(visibility);
                overlayAdapter.setSelectedPosition(position);
            }
        });
        overlayLayoutManager = new LinearLayoutManager(this, 0, false);
        RecyclerView recyclerView = (RecyclerView) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.rcv_overlay_list);
        recyclerView.setLayoutManager(overlayLayoutManager);
        recyclerView.setAdapter(overlayAdapter);
        SeekBar bar = (SeekBar) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.skb_overlay_transparent);
        SeekBarStyler.applyStyle(this, bar);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            // Overlay alpha is applied only when the finger is lifted, not on every progress
            // change while dragging.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                FrameEditorActivity.getOverlayFragment(FrameEditorActivity.this).setOverlayAlpha(progress);
            }
        });
    }

    public final void showStickerPanel() {
        // Any frame selection is cleared before the sticker panel (3) opens.
        frameView.clearSelection();
        showPanel(3);
        selectedMenuId = foto.arte.sweet.snap.beauty.camera.R.id.button_pip_sticker;
    }

    public final void setupWatermarkAdapter() {
        WatermarkAdapter adapter = new WatermarkAdapter(watermarkItems, this, foto.arte.sweet.snap.beauty.camera.R.layout.item_watermark);
        adapter.setShowLabel(true);
        adapter.setShowDownload(false);
        adapter.setShowLock(false);
        // The first watermark starts selected; the none button sets the selection to -1 and clears
        // the watermark from the view.
        adapter.setSelectedPosition(0);
        adapter.setOnItemClickListener(new ItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(StickerItem item, int position) {
                // Picking a watermark also ends the watermark view's edit mode.
                adapter.setSelectedPosition(position);
                FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this).setEditMode(false);
            }
        });
        watermarkRecyclerView.setAdapter(adapter);
        watermarkRecyclerView.setItemAnimator(new d.s.c.c_2());
        resetPreview();
        noWatermarkButton.setOnClickListener(view -> {
            adapter.setSelectedPosition(-1);
            waterMarkView.clearWatermark();
        });
    }
}
