package foto.arte.ui.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import foto.arte.sweet.snap.beauty.camera.R;
import foto.arte.widgets.DecorateView;
import foto.arte.widgets.WaterMarkView;
import app.core.data.EditorCache;
import app.sticker.ui.FrameAdapter;
import app.core.ui.dialog.SaveDialog;
import app.blur.ui.BeautyFilterFragment;
import app.blur.ui.BlurEffectFragment;
import app.blur.ui.BlurEraserFragment;
import app.blur.ui.BrushFragment;
import app.blur.ui.CropFragment;
import app.blur.ui.EchoFragment;
import app.blur.ui.FilterFragment;
import app.blur.ui.FrameFragment;
import app.blur.ui.GlitchFragment;
import app.blur.ui.MotionFragment;
import app.blur.ui.PipFragment;
import app.core.ui.fragment.StickerFragment;
import app.core.util.Analytics;
import app.core.util.media.AppUtils;
import app.core.util.media.FileUtils;
import app.zoom.CollageCallback;
import app.zoom.EditMode;
import app.zoom.EditorState;
import app.zoom.EditorTool;
import app.zoom.EraserView2;
import app.zoom.StickerItem;
import app.zoom.StickerSource;
import permissions.dispatcher.PermissionRequest;
import photo.editor.sdk.image.edit.decor.DecorateItem;
import photo.editor.sdk.image.edit.effect.EffectParams;
import photo.editor.sdk.image.edit.effect.picker.EffectFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@TargetApi(13)
public class FrameEditorActivity extends d.m.a.c_2 implements CollageCallback {

    public static final int[] ICON_RES_SELECTED;
    public LinearLayout bottomBar;
    public LinearLayout effectsLayout;
    public LinearLayout toolsLayout;
    public RelativeLayout canvasContainer;
    public LinearLayoutManager layoutManager;
    public EraserView2 decorStore;
    public LinearLayoutManager frameLayoutManager;
    public StickerSource selectedSticker;
    public RecyclerView frameRecyclerView;
    public EditorView editorView;
    public RelativeLayout blurPanel;
    public Animation slideAnimation;
    public LinearLayout adjustPanel;
    public boolean hasOverlayItems;
    public SeekBar adjustSeekBar;
    public boolean extraFlag;
    public EditorState editorState;
    public Button[] toolButtons;
    public Bitmap cachedBitmap;
    public FrameLayout stickerContainer;
    public EffectFilter imagePicker;
    public Bitmap workBitmap;
    public EditMode frameHelper;
    public j.a.a.a.a.a effectHolder;
    public EchoFragment echoFragment;
    public ViewFlipper viewFlipper;
    public String[] frameNames;
    public StickerFragment stickerFragment;
    public j.a.a.a.a.a secondEffectHolder;
    public FilterFragment extraFragment;
    public StickerSource activeSticker;
    public int selectedButtonId;
    public BeautyFilterFragment effectFragment;
    public EditorTool maskController;
    public FrameFragment frameImageFragment;
    public GlitchFragment colorController;
    public BlurEffectFragment colorFragment;
    public HorizontalScrollView footerScrollView;
    public PipFragment adjustFragment;
    public WaterMarkView waterMark;
    public BrushFragment blurFragment;
    public MotionFragment motionFragment;
    public boolean hasWatermark;
    public BlurEraserFragment blurFragment2;
    public CropFragment cropFragment;
    public int activeFragmentIndex;
    public int selectedIndex;
    public EffectParams effectParams;
    public Bitmap originalBitmap;
    public Bitmap overlayBitmap;
    public FrameAdapter loadingController;
    public TextView titleText;
    public Bitmap defaultBitmap;
    public int initialFrameIndex = 3;
    public d.m.a.c_2 activityRef = this;
    public Context appContext = this;
    public int activeEditorMode = 2;
    public int pipFragmentContainerId = R.id.pip_text_view_fragment_container;
    public int maxAlpha = 255;
    public boolean isDrawing = false;
    public boolean blurPanelShown = false;
    public boolean eraserPanelShown = false;
    public boolean drawPanelShown = false;
    public boolean stickerPanelShown = false;
    public boolean optionsPanelShown = false;
    public boolean standardMode = true;
    public List<StickerItem> allFrames = new ArrayList<>();
    public List<StickerItem> filteredStickers = new ArrayList<>();
    public List<StickerItem> cachedFrames = new ArrayList<>();
    public List<StickerItem> filteredFrames = new ArrayList<>();
    public int selectedEffectIndex = -1;
    public boolean editedFlag = false;
    public boolean changedFlag = false;
    public boolean autoShowTools = true;
    public ArrayList<View> childViews = new ArrayList<>();

    /**
     * Every tap first hides the options panel and deselects the current sticker, whichever button
     * was hit.
     */
    public void myClickHandler(final View view) {
        setOptionsVisible(false);
        if (this.selectedSticker != null) {
            this.selectedSticker.setViewSelected(false);
        }
        final int id = view.getId();
        // A second tap on the tool stored in selectedButtonId skips all branches and closes the
        // page at the bottom instead.
        if (this.selectedButtonId != id) {

            if (id == R.id.button_frame_overlay) {
                setEditorPage(9);
                // Reset to -1 so a second tap on this button runs it again rather than closing
                // page 9.
                selectedButtonId = -1;

                initFrameFragment();
                return;
            }
            if (id == R.id.button_overlay) {
                setEditorPage(8);
                selectedButtonId = id;
                return;
            }

            if (id == R.id.button_pip_sticker) {
                // Overlay bitmaps are cleared before the sticker page opens, and the matrix saved
                // here is what cancel, save and back later restore.
                applyOverlayBitmaps(0, null, null);
                setEditorPage(3);
                selectedButtonId = id;
                Analytics.logEvent(this, "Frame-Sticker");
                editorView.saveMatrix();
                return;
            }


            if (id == R.id.button_pip_text) {
                setEditorPage(9);
                if (frameHelper != null)
                    frameHelper.attachText(activityRef, stickerContainer, pipFragmentContainerId);

                selectedButtonId = -1;
                Analytics.logEvent(this, "Frame-Text");
                return;
            }
            if (id == R.id.button_pip_adj) {
                setEditorPage(9);
                applyAndSave();
                selectedButtonId = -1;
                Analytics.logEvent(this, "Frame-Adjustment");
                return;
            }
            if (id == R.id.button_pip) {
                setEditorPage(1);
                selectedButtonId = id;
                Analytics.logEvent(this, "Frame-FrameBtn");
                return;
            }

            if (id == R.id.button_save_pip_image) {
                // In non-standard mode isDrawing is forced off, so save always goes to the save
                // dialog.
                if (!standardMode) {
                    isDrawing = false;
                }
                if (isDrawing) {
                    // The matrix saved when sticker editing began is restored before finishing, so
                    // the save starts from that transform.
                    editorView.restoreMatrix();
                    isDrawing = false;
                    removeStickerViews2();
                    finishEditing(true);
                } else {
                    SaveDialog.show(this, initialFrameIndex);
                }

                return;
            }
            if (id == R.id.button_cancel_pip_image) {
                if (!standardMode) {
                    isDrawing = false;
                }
                if (isDrawing) {
                    editorView.restoreMatrix();
                    // Cancel while drawing drops only the sticker edit; otherwise the user is
                    // asked before the whole edit is discarded.
                    resetStickerEditing();
                } else {
                    confirmDiscard();
                }

                return;
            }


            if (id == R.id.button_pip_layout) {
                setEditorPage(2);
                selectedButtonId = id;
                Analytics.logEvent(this, "Frame-Tool");
                return;
            }

            if (id == R.id.button_straighten_rotate_left) {
                // Rotate and flip buttons leave selectedButtonId unchanged, so the open page stays
                // selected.
                editorView.setScaleMatrix(3);
                return;
            }
            if (id == R.id.button_straighten_rotate_right) {
                editorView.setScaleMatrix(2);
                return;
            }
            if (id == R.id.button_straighten_flip_horizontal) {
                editorView.setScaleMatrix(5);
                return;
            }
            if (id == R.id.button_straighten_flip_vertical) {
                editorView.setScaleMatrix(4);
                return;
            }

            if (id == R.id.button_pip_crop) {
                setEditorPage(9);
                showCropFragment();
                selectedButtonId = -1;
                Analytics.logEvent(this, "Frame-Crop");
                return;
            }
            if (id == R.id.button_pip_blur) {
                applyBlur();

                return;
            }

            if (id == R.id.button_pip_brush) {
                showBrushFragment();
                return;
            }
            if (id == R.id.button_pip_blender) {
                setEditorPage(4);
                selectedButtonId = id;
                return;
            }

            if (id == R.id.btn_sticker_shop) {
                openShop(2311);
                return;
            }

            if (id == R.id.button_pip_cut) {
                setEditorPage(9);
                selectedButtonId = -1;
                // The request code 9 here is the one onActivityResult checks for the picked image.
                openImagePicker(9);
                return;
            }

            if (id == R.id.button_pip_dispersion) {
                setEditorPage(9);
                selectedButtonId = -1;
                return;
            }


            if (id == R.id.button_pip_motion) {
                hideStickerEditor();
                return;
            }

            if (id == R.id.button_pip_watermark) {
                setEditorPage(6);
                selectedButtonId = id;
                return;
            }
            if (id == R.id.button_pip_pip) {
                initPipFragment();
                return;
            }
            if (id == R.id.button_pip_glitch) {
                initGlitchFragment();
                return;
            }

            if (id == R.id.button_pip_color) {
                applyColorSplash();
                return;
            }

            if (id == R.id.button_pip_blur_effect) {
                showEffectFragment();
                return;
            }

            if (id == R.id.btn_sticker_echo) {
                showEchoFragment();
                return;
            }
            // Ids not matched above are forwarded to the filter fragment only when it exists and
            // its check returns true.
            if (extraFragment != null && extraFragment.h0()) {
                extraFragment.myClickHandler(view);
            }
            return;
        }
        // Tapping the already selected tool closes its page.
        setEditorPage(9);
        selectedButtonId = -1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null or empty sticker name with no finished download changes nothing.
        if (requestCode == 2311 && resultCode == RESULT_OK) {
            if (data != null) {
                final String selectedItem = data.getStringExtra("is_use_sticker");
                final boolean isDownloadCompleted = data.getBooleanExtra("is_download_completed", false);
                if (isDownloadCompleted) {
                    if (stickerFragment != null) {
                        // After a download the sticker list is reloaded before the adapters are
                        // cleared and the returned pack index is shown.
                        final int selectedPackIndex = stickerFragment.loadStickers(selectedItem);
                        stickerFragment.clearAdapters();
                        stickerFragment.selectPage(selectedPackIndex);
                    }

                } else if (selectedItem != null && !selectedItem.equals("")) {
                    if (stickerFragment != null) {
                        stickerFragment.selectSticker(selectedItem);
                    }
                }
            }
        } else if (requestCode == 9 && resultCode == RESULT_OK) {
            final Uri selectedImageUri = data.getData();
            // The rotation is read from the original URI before the filter copies the image, and
            // it travels to the cut screen as an extra.
            final int orientation = getExifRotation(selectedImageUri);
            final EffectFilter filter = new EffectFilter(this);
            filter.setCallback(new EffectFilter.Listener() {
                @Override
                public void onReady() {
                    Intent intent = new Intent(getApplicationContext(), CutActivity.class);
                    intent.putExtra("path", filter.path);
                    intent.putExtra("orientationImage", orientation);
                    intent.putExtra("from", -2);
                    // The cut screen is started with request code 10, which the branch below
                    // handles.
                    startActivityForResult(intent, 10);
                }

                @Override
                public void onLoadingStart() {
                    FrameEditorActivity.getProgressDialog(FrameEditorActivity.this).show();
                }

                @Override
                public void onLoadingEnd() {
                    FrameEditorActivity.getProgressDialog(FrameEditorActivity.this).dismiss();
                }
            });
            filter.handleResult(data, 9);
        } else if (requestCode == 10 && resultCode == RESULT_OK) {
            try {
                // On a successful result from request 10 the image comes from an app-private file,
                // not from the intent; a missing file only logs the exception.
                final FileInputStream fileInputStream = openFileInput("tmp191119");
                final Bitmap bitmap = BitmapFactory.decodeStream(fileInputStream);
                addBitmapSticker(bitmap, true);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            if (imagePicker != null) {
                imagePicker.handleResult(data, 1);
            }
        } else if (requestCode == 1 && resultCode == RESULT_CANCELED) {

        } else if (requestCode == 216 && resultCode == RESULT_OK) {
            String picturePath = FileUtils.getPath(this, data.getData());
            // If the rotation cannot be read the image is used unrotated, with angle 0.
            int rotationAngle = 0;
            try {
                rotationAngle = AppUtils.getRotation(picturePath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
            bitmap = AppUtils.rotateBitmap(bitmap, picturePath, rotationAngle);
            showBitmap(bitmap);
            if (activeSticker != null) {
                scaleSticker(activeSticker);
            }
            if (loadingController != null) {
                // -1 clears the frame selection now that a new image is shown.
                loadingController.setSelectedIndex(-1);
            }
            if (editorView != null) {
                editorView.layoutImage();
                editorView.invalidate();
            }
            refreshBackground(true);
            attachWatermark(bitmap);
        } else if (requestCode == 2312 && resultCode == RESULT_OK) {
            if (data != null) {
                // The fragment found by its tag is kept in the field so later back presses can
                // reach it.
                final FrameFragment frameFragment = (FrameFragment) u().d("frameImageFragment");
                this.frameImageFragment = frameFragment;
                if (frameFragment != null && frameFragment.h0()) {
                    final boolean isDownloadCompleted = data.getBooleanExtra("is_download_completed", false);
                    if (isDownloadCompleted) {
                        frameFragment.reloadFrames();
                    }
                    final String selectedItem = data.getStringExtra("is_use_sticker");
                    // Null and empty names are ignored; a finished download alone only reloads the
                    // list.
                    if (selectedItem != null && !selectedItem.equals("")) {
                        frameFragment.selectFrameByName(selectedItem);
                    }
                }
            }
        } else if (requestCode == 2313 && resultCode == RESULT_OK) {
            if (data != null) {
                boolean isDownloadCompleted = data.getBooleanExtra("is_download_completed", false);
                if (isDownloadCompleted) {
                    // The cut item list is rebuilt only when the download finished.
                    allFrames = loadCutItems();
                }
                final String selectedItem = data.getStringExtra("is_use_sticker");
                if (selectedItem != null && !selectedItem.equals("")) {
                    selectStickerPack(selectedItem);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {

        // In non-standard mode each back press closes at most one panel, in this fixed priority
        // order, and returns.
        if (!standardMode) {
            isDrawing = false;
            if (blurPanelShown) {
                if (maskController != null) {
                    setBlurPanelVisible(false);
                }
                return;
            }
            if (eraserPanelShown) {
                eraserPanelShown = false;
                if (decorStore != null)
                    setOptionsVisible(false);
                return;
            }
            if (drawPanelShown) {

                drawPanelShown = false;
                hideDrawPanel();
                return;
            }
            if (stickerPanelShown) {
                stickerPanelShown = false;
                hideStickerPanel();
                return;
            }
            if (optionsPanelShown) {
                optionsPanelShown = false;
                hideOptionsPanel();
                return;
            }
        }
        if (isDrawing) {
            // While drawing, the saved matrix is restored first, then only the topmost open panel
            // is closed; with none open, sticker editing is reset.
            editorView.restoreMatrix();
            if (eraserPanelShown) {
                eraserPanelShown = false;
                setOptionsVisible(false);
            } else if (blurPanelShown) {
                setBlurPanelVisible(false);
            } else if (drawPanelShown) {
                drawPanelShown = false;
                hideDrawPanel();
            } else if (stickerPanelShown) {
                stickerPanelShown = false;
                hideStickerPanel();
            } else if (optionsPanelShown) {
                optionsPanelShown = false;
                hideOptionsPanel();
            } else {
                resetStickerEditing();
            }
        } else {
            // Both helpers are created on demand so the checks below never see them null.
            if (editorState == null) {
                editorState = new EditorState();
            }
            if (frameHelper == null) {
                frameHelper = new EditMode();
            }
            // Only the first open fragment in this chain receives the back press.
            if (cropFragment != null && cropFragment.h0()) {
                cropFragment.cancel();
            } else if (motionFragment != null && motionFragment.h0()) {
                motionFragment.confirm();
            } else if (adjustFragment != null && adjustFragment.h0()) {
                adjustFragment.closeEditor();
            } else if (colorController != null && colorController.h0()) {
                colorController.onBackClicked();
            } else if (frameImageFragment != null && frameImageFragment.h0()) {
                frameImageFragment.cancelEditing();
            } else if (blurFragment2 != null && blurFragment2.h0()) {
                blurFragment2.finishEditing();
            } else if (frameHelper != null && frameHelper.isActive(activityRef)) {
            } else if (colorFragment != null && colorFragment.h0()) {
                colorFragment.dismissEditor();
            } else if (blurFragment != null && blurFragment.h0()) {
                blurFragment.invokeBackCallback();
            } else if (echoFragment != null && echoFragment.h0()) {
                echoFragment.goBack();
            } else if (extraFragment != null && extraFragment.h0()) {
                if (!extraFragment.isBackHandled()) {
                    toggleEffectFragment(false);
                } else if (extraFragment != null && extraFragment.h0()) {
                    extraFragment.cancelFilter();
                }
            } else if (viewFlipper
                    .getDisplayedChild() != 9) {
                setEditorPage(9);
                selectedButtonId = -1;
            } else {
                // The helper, then the editor state, may each consume back before the overlay
                // check.
                if (frameHelper != null && frameHelper.handleBack(activityRef)) {
                    return;
                }
                if (editorState != null && editorState.hasPendingChanges()) {
                    return;
                }
                // With overlay views present back only hides the effects layout; otherwise the
                // user is asked to discard.
                if (frameHelper != null && stickerContainer != null && EditMode.hasOverlay(stickerContainer)) {
                    if (effectsLayout.getVisibility() == View.VISIBLE) {
                        effectsLayout.setVisibility(View.GONE);
                    }
                } else {
                    confirmDiscard();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so these calls stay ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);

        initScreenAndAds();

        initStickerEditViews();
        readIntentExtras();
        bindBlurSeekBars();
        setupButtons();
        initFromArguments();
        setupPipViews();
        initOverlayFragment();
        initStickerContainers();
        List<StickerItem> frames = EditorCache.overlayItems;
        // A null or empty cached list skips building the overlay list.
        hasOverlayItems = frames != null && frames.size() > 0;
        if (hasOverlayItems) {
            setupOverlayList();
        }
        setupFrameOverlay();
        initWatermarkViews();
        setupFrameEditor(savedInstanceState);
        applyShopIntent();

    }

    @Override
    public void onDestroy() {

        // Each bitmap is recycled and its field nulled so nothing later draws a recycled bitmap.
        if(originalBitmap != null) {
            originalBitmap.recycle();
        }
        originalBitmap = null;
        if(overlayBitmap != null) {
            overlayBitmap.recycle();
        }
        overlayBitmap = null;
        if(defaultBitmap != null) {
            defaultBitmap.recycle();
        }
        defaultBitmap = null;
        if(workBitmap != null) {
            workBitmap.recycle();
        }
        super.onDestroy();
    }


    public final class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
        // Never assigned, so the scanner infers the type from the file extension.
        public String mimeType;
        public String path;
        public MediaScannerConnection connection;

        /**
         * The scan is sent from onMediaScannerConnected because scanFile can only run on a
         * connected client; the type argument is never stored.
         */
        public MediaScanner(Context context, File file, String type) {
            path = file.getAbsolutePath();
            connection = new MediaScannerConnection(context, this);
            connection.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            connection.scanFile(path, mimeType);
        }

        @Override
        public void onScanCompleted(String scannedPath, Uri uri) {
            // Disconnecting after the first result ends this scanner; it is not reused.
            connection.disconnect();
        }
    }

    public class DecorateChildListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.TouchUpListener() {
                @Override
                public void onTouchUp(DecorateItem decorateItem) {
                    // On touch-up the item receives the combined matrix so its stored transform
                    // follows the current view transform.
                    decorateItem.applyMatrix(getCombinedMatrix());
                }
            });
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {

        }
    }

    public final void applyToDecorations() {
        // Only StickerSource children are refreshed; other child views are skipped.
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View child = stickerContainer.getChildAt(i);
            if (child instanceof StickerSource) {
                StickerSource sticker = (StickerSource) child;
                sticker.refresh();
            }
        }
    }

    public final void setEditorBitmap(Bitmap bitmap) {
        showBitmap(bitmap);

        // The effect fragment is fed defaultBitmap, not the argument, after showBitmap has run.
        if (effectFragment != null) {
            effectFragment.setSourceBitmap(defaultBitmap);
            // The parameter pass runs only when strength or intensity is non-zero; the lookup is
            // applied either way.
            if (effectParams.strength != 0 || effectParams.intensity != 0) {
                effectFragment.applyEffectParameter(effectParams);
            }

            effectFragment.applyLookup(selectedEffectIndex, effectParams);
        }
        // The editor view is replaced rather than reused, so any state held by the old one is
        // dropped.
        canvasContainer.removeView(editorView);
        editorView = new EditorView(activityRef);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, which turns the centring rule on.
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        // With maxAlpha at 255 the overlay paint starts fully opaque.
        editorView.overlayPaint.setAlpha(maxAlpha);
        // Inserting at index 0 keeps the editor view under every other child of the container.
        canvasContainer.addView(editorView, 0, params);
        // The frame is applied only after the new editor view is attached.
        applyCurrentFrame();
    }

    public void showPermissionDialog(final PermissionRequest request) {
        // The dialog cannot be cancelled, so the request is always resolved through proceed or
        // cancel.
        new AlertDialog.Builder(this)
                .setPositiveButton(R.string.positive_dialog_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.negative_dialog_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .setTitle(R.string.permission_education_title)
                .setCancelable(false)
                .setMessage(R.string.permission_write_storage_rationale).show();
    }

    public final void bindToolButtons() {
        // Slot order fixes each button's index in toolButtons.
        toolButtons = new Button[9];
        toolButtons[0] = (Button) findViewById(R.id.button_frame_overlay);
        toolButtons[1] = (Button) findViewById(R.id.button_pip);
        toolButtons[2] = (Button) findViewById(R.id.button_pip_layout);
        toolButtons[3] = (Button) findViewById(R.id.button_pip_sticker);
        toolButtons[4] = (Button) findViewById(R.id.button_pip_blender);
        toolButtons[5] = (Button) findViewById(R.id.button_pip_blur);
        toolButtons[6] = (Button) findViewById(R.id.button_pip_watermark);
        toolButtons[7] = (Button) findViewById(R.id.button_pip_cartoon);
        toolButtons[8] = (Button) findViewById(R.id.button_overlay);
    }

    public final void slideInToolbar() {
        // The zero-length move drops the footer by its own height so the 200 ms animation slides
        // it up; before layout the height is 0 and no slide shows.
        footerScrollView.animate().translationY(footerScrollView.getHeight()).setDuration(0).start();
        footerScrollView.animate().translationY(0).setDuration(200).start();
        viewFlipper.animate().translationY(0).setDuration(200).start();
    }


    public final void hideOptionsPanel() {
        // The flag is cleared here too, so back handling does not try to close this panel again.
        optionsPanelShown = false;
        effectsLayout.setVisibility(View.VISIBLE);
        adjustPanel.setVisibility(View.GONE);
    }

    public final void disableWatermark() {
        // Needs both the flag and the view; if either is missing nothing changes.
        if (hasWatermark && waterMark != null) {
            waterMark.setWatermarkShown(false);
        }
    }
}
