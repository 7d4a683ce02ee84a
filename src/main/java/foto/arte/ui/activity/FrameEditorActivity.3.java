package foto.arte.ui.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.ViewFlipper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.common.DialogUtils;
import app.core.common.util.AppConfig;
import app.core.common.util.AppInit;
import app.core.common.util.AppUtils;
import app.core.common.util.MatrixUtils;
import app.core.common.util.SessionUtils;
import app.zoom.CollageCallback;
import app.zoom.StickerItem;
import app.zoom.StickerSource;
import app.sticker.ui.ColorStickerPicker;
import app.sticker.ui.PipContainerAdapter;
import app.blur.ui.FilterFragment;
import app.blur.ui.MotionFragment;
import app.core.ui.fragment.StickerShopFragment;
import d.m.a.n_2;
import foto.arte.sweet.snap.beauty.camera.R;
import foto.arte.widgets.DecorateView;
import foto.arte.widgets.WaterMarkView;
import lib.photo.editor.base.ads.AdManager;
import lib.photo.editor.base.model.decor.DecorateItem;
import lib.photo.editor.base.model.effect.EffectParams;
import lib.photo.editor.base.model.effect.filter.EffectFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@TargetApi(13)
public class FrameEditorActivity extends d.m.a.c_2 implements CollageCallback {
    public LinearLayout bottomBar;
    public Bitmap baseBitmap;
    public RelativeLayout canvasContainer;
    public ImageButton backButton;
    public ColorStickerPicker hairColorAdapter;
    public Bundle intentExtras;
    public EditorView editorView;
    public RelativeLayout motionBlurPanel;
    public Animation slideTopBottomIn;
    public Animation slideTopBottomOut;
    public RelativeLayout focalZoomPanel;
    public boolean stickerPanelOpen;
    public Animation slideBottomTopIn;
    public SeekBar motionBlurDistanceSeekBar;
    public boolean hasFrames;
    public Animation slideBottomTopOut;
    public SeekBar motionBlurAngleSeekBar;
    public boolean frameOverlayDisabled;
    public SeekBar extraSeekBar;
    public View addBackgroundButton;
    public Button[] toolButtons;
    public SeekBar focalZoomHorizontalSeekBar;
    public Bitmap resultBitmap;
    public FrameLayout stickerContainer;
    public SeekBar focalZoomVerticalSeekBar;
    public FrameLayout watermarkContainer;
    public EffectFilter effectFilter;
    public Bitmap colorLayerBitmap;
    public j.a.a.a.a.a previewGpuImage;
    public float bottomBarHeight;
    public ViewFlipper viewFlipper;
    public String[] frameNames;
    public ImageView backFrameButton;
    public ImageView backFrameOverlayButton;
    public StickerShopFragment shopFragment;
    public FilterFragment filterFragment;
    public j.a.a.a.a.a colorGpuImage;
    public StickerSource activeSticker;
    public int selectedButtonId;
    public View toolPanel;
    public PipContainerAdapter frameAdapter;
    public View watermarkPanel;
    public List<StickerItem> itemList;
    public HorizontalScrollView footerScrollView;
    public WaterMarkView waterMarkView;
    public MotionFragment motionFragment;
    public boolean watermarkHidden;
    public LinearLayout toolbarLayout;
    public int editorState;
    public EffectParams effectParams;
    public SeekBar alphaSeekBar;
    public Bitmap sourceBitmap;
    public Bitmap defaultBitmap;
    public RecyclerView frameRecycler;
    public ImageButton actionButton;
    public int defaultItemCount = 5;
    public int initialFrameIndex = 3;
    public d.m.a.c_2 activityRef = this;
    public Context appContext = this;
    public int editMode = 2;
    public int selectedFrameIndex = -1;
    public boolean pendingImageLoad = true;
    public List<StickerItem> allFrames = new ArrayList<>();
    public List<StickerItem> stickerItems = new ArrayList<>();
    public List<StickerItem> filteredFrames = new ArrayList<>();
    public boolean saveRequested = false;
    public boolean edited = false;
    public boolean firstLaunch = true;

    /**
     * Renders the editor off the UI thread, then swaps the result in as the blur-eraser bitmap on
     * the UI thread. The progress dialog is shown in onPreExecute and dismissed only in
     * onPostExecute.
     */
    public class BitmapTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        public Bitmap doInBackground(Void... params) {
            // Runs on a worker thread, so renderToBitmap must not touch views.
            return FrameEditorActivity.this.editorView.renderToBitmap();
        }

        @Override
        public void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            FrameEditorActivity.getProgressDialog(FrameEditorActivity.this).dismiss();
            // The sticker container is emptied before any overlay views are re-added, so only the
            // current overlays end up in it.
            FrameEditorActivity.this.stickerContainer.removeAllViews();
            if (!FrameEditorActivity.getOverlayViews(FrameEditorActivity.this).isEmpty()) {
                FrameEditorActivity.addOverlayViews(FrameEditorActivity.this);
            }
            // Clears the active sticker, because the views it belonged to were just removed.
            FrameEditorActivity.setStickerView(FrameEditorActivity.this, null);
            FrameEditorActivity.this.editorView.setBlurEraserBitmap(result);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            FrameEditorActivity.getProgressDialog(FrameEditorActivity.this).show();
        }
    }

    /**
     * Scans one file into the media store. The scan is requested only after the connection reports
     * it is ready, and the connection is closed once the scan completes.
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

    /**
     * Every child added to the watched container is cast to DecorateView, so only DecorateView
     * children may be added; any other view throws ClassCastException.
     */
    public class DecorateChildListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.TouchUpListener() {
                @Override
                public void onTouchUp(DecorateItem item) {
                    // On touch up, the item takes the editor's current combined matrix, so its
                    // stored transform follows what is on screen.
                    item.applyMatrix(FrameEditorActivity.this.getCombinedMatrix());
                }
            });
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {}
    }

    public void initEffectFragment() {
        if (this.filterFragment == null) {
            // Looks the fragment up by tag first, so a fragment the FragmentManager kept (for
            // example after recreation) is reused rather than added a second time.
            FilterFragment fragment = (FilterFragment) u().d("FULL_FRAGMENT");
            this.filterFragment = fragment;
            if (fragment == null) {
                (this.filterFragment = new FilterFragment()).v1(getIntent().getExtras());
                this.filterFragment.setSourceBitmap(this.defaultBitmap);
                try {
                    n_2 beginTransaction = u().a();
                    beginTransaction.c(R.id.pip_effect_fragment_container, this.filterFragment, "FULL_FRAGMENT");
                    beginTransaction.g();
                } catch (Exception ignored) {
                }
            } else {
                // A reused fragment gets the default bitmap and the current effect parameters.
                fragment.setFilteredBitmap(this.defaultBitmap, this.effectParams);
            }
            try {
                n_2 beginTransaction2 = u().a();
                beginTransaction2.l(this.filterFragment);
                beginTransaction2.g();
            } catch (Exception ignored) {
            }
            this.filterFragment.setListener(new FilterFragment.Listener() {
                @Override
                public void onCancel() {
                    FrameEditorActivity.this.toggleEffectFragment(false);
                    FrameEditorActivity.this.editorView.postInvalidate();
                }

                @Override
                public void onApply(Bitmap originalBitmap, EffectParams params) {
                    FrameEditorActivity activity = FrameEditorActivity.this;
                    // Holds the bitmap passed to onApply as the new base bitmap.
                    activity.baseBitmap = originalBitmap;
                    activity.editorView.setSnapshot(params);
                    FrameEditorActivity.this.editorView.postInvalidate();
                    n_2 beginTransaction = FrameEditorActivity.this.u().a();
                    beginTransaction.l(FrameEditorActivity.getFilterFragment(FrameEditorActivity.this));
                    beginTransaction.g();
                    FrameEditorActivity.this.editorView.postInvalidate();
                }

                @Override
                public void onFilterChanged(int id) {
                    FrameEditorActivity.setSelectedItemIndex(FrameEditorActivity.this, id);
                }
            });
            // Brings the fragment container above the canvas so the filter UI is drawn on top.
            runOnUiThread(() -> findViewById(R.id.pip_effect_fragment_container).bringToFront());
        }
    }

    public final void updateWatermarkVisibility() {
        WaterMarkView waterMarkView = this.waterMarkView;
        // The assignment stores whether the watermark was hidden before this call, and it is shown
        // only in that case. With no watermark view, watermarkHidden keeps its old value.
        if (waterMarkView != null && (watermarkHidden = !waterMarkView.isShowing())) {
            this.waterMarkView.show();
        }
    }

    public final void finishEditing(boolean render) {
        // The header is shown at once, without waiting for the render started when render is true.
        refreshEditor();
        if (render) {
            new BitmapTask().execute(new Void[0]);
        }
        showEditorHeader();
    }

    public final void showMotionFragment() {
        ((FrameLayout) findViewById(R.id.motion_fragment_container)).bringToFront();
        MotionFragment fragment = (MotionFragment) u().d("motion_fragment");
        this.motionFragment = fragment;
        // A new fragment is created and added only when none is found by tag; an existing one just
        // gets the callback and source bitmap refreshed.
        if (fragment == null) {
            (this.motionFragment = MotionFragment.newInstance()).setCallback(this.blurEraserListenerA);
            // The edited bitmap is only used in modes 0 and 2, otherwise the original one
            this.motionFragment.setSourceBitmap((this.baseBitmap != null && !this.baseBitmap.isRecycled()
                    && (this.editMode == 0 || this.editMode == 2)) ? this.baseBitmap : this.defaultBitmap);
            this.motionFragment.v1(getIntent().getExtras());
            n_2 b2 = u().a();
            b2.c(R.id.motion_fragment_container, this.motionFragment, "motion_fragment");
            b2.g();
            return;
        }

        fragment.setCallback(this.blurEraserListenerA);
        this.motionFragment.setSourceBitmap((this.baseBitmap != null && !this.baseBitmap.isRecycled()
                && (this.editMode == 0 || this.editMode == 2)) ? this.baseBitmap : this.defaultBitmap);
    }

    public final void hideBottomPanels() {
        // Both panels move down by the footer's height, so they slide together over 200 ms.
        this.footerScrollView.animate().translationY((float) this.footerScrollView.getHeight()).
                setDuration(200L).start();
        this.viewFlipper.animate().translationY((float) this.footerScrollView.getHeight()).setDuration(200L).start();
    }

    public final void addBitmapSticker(Bitmap bitmap, boolean commit) {
        StickerItem item = new StickerItem();
        item.setBitmap(bitmap);
        item.setStickerType(3);
        // commit acts on activeSticker, which must be non-null once the item has been added.
        addStickerItem(item, 0);
        if (commit) {
            this.activeSticker.commitEdit();
            releaseResources();
        }
        if (this.stickerPanelOpen) {
            updateStickerControls();
        }
    }

    public final void setupButtons() {
        AppInit.init();
        (this.addBackgroundButton = findViewById(R.id.btnAddBackground))
                .setOnClickListener(view -> openShop(2313));
        (this.backFrameButton = (ImageView) findViewById(R.id.back_frame))
                .setOnClickListener(view -> showPatterns(loadCutItems(), true));
        showPatterns(this.allFrames = loadCutItems(), true);
    }

    /**
     * Maps a percentage onto start..end: fraction 50 with start 0 and end 10 gives 5. Values
     * outside 0..100 are not clamped and extrapolate.
     */
    public float interpolate(int fraction, float start, float end) {
        return ((end - start) * ((float) fraction)) / 100.0f + start;
    }

    public void showShopFragment() {
        // The tag lookup runs only when the field is null, and a new fragment is created only if
        // that lookup also finds nothing.
        if (this.shopFragment == null && (this.shopFragment = (StickerShopFragment) u().d("ShopFragmentTab")) == null) {
            this.shopFragment = StickerShopFragment.newInstance(getIntent().getExtras(), false);
            n_2 beginTransaction = u().a();
            beginTransaction.c(R.id.fml_sticker_shop_container, this.shopFragment, "ShopFragmentTab");
            beginTransaction.g();
        }
    }

    public final void setupHairColorList() {
        this.colorGpuImage = new j.a.a.a.a.a(this);
        this.previewGpuImage = new j.a.a.a.a.a(this);
        if (this.pendingImageLoad) {
            new Thread() {
                @Override
                public void run() {
                    FrameEditorActivity activity = FrameEditorActivity.this;
                    if (activity.defaultBitmap != null) {
                        FrameEditorActivity.getWorkingBitmapHolder(activity).o(FrameEditorActivity.this.defaultBitmap);
                        // pendingImageLoad is cleared only after a non-null default bitmap was
                        // loaded, so a later call tries again.
                        FrameEditorActivity.this.pendingImageLoad = false;
                    }
                }
            }.start();
        }
        RecyclerView rcvHairColor = (RecyclerView) findViewById(R.id.rcv_frame_hair_color);
        (this.hairColorAdapter = new ColorStickerPicker(this, rcvHairColor, AppConfig.hairColors))
                .setOnColorListener(new ColorStickerPicker.OnColorListener() {
            @Override
            public void onColorSelected(int color) {
                StickerSource sticker = FrameEditorActivity.getActiveSticker(FrameEditorActivity.this);
                FrameEditorActivity activity = FrameEditorActivity.this;
                sticker.setColorBitmap(activity.colorizeBitmap(FrameEditorActivity.getActiveSticker(activity).sourceBitmap, color));
            }

            @Override
            public void onColorApplied(int position, int count) {
                FrameEditorActivity.getActiveSticker(FrameEditorActivity.this).setColorStickerIndex(position);
                // position is 1-based here: position 1 selects hairColors[0], so it must be at
                // least 1.
                int mColor = AppConfig.hairColors[position - 1];
                StickerSource sticker = FrameEditorActivity.getActiveSticker(FrameEditorActivity.this);
                FrameEditorActivity activity = FrameEditorActivity.this;
                sticker.setColorBitmap(activity.colorizeBitmap(FrameEditorActivity.getActiveSticker(activity).sourceBitmap, mColor));
            }
        });
        rcvHairColor.setClipToPadding(false);
        rcvHairColor.setClipChildren(false);
        rcvHairColor.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rcvHairColor.setAdapter(this.hairColorAdapter);
    }

    public final void removeStickerViews() {
        // Matching children are collected first and removed afterwards. Removing inside the index
        // loop would shift later children down and skip some.
        int childCount = stickerContainer.getChildCount();
        List<View> stickerViews = new ArrayList<>();
        int i = 0;
        for (int child = 0; child < childCount; child++) {
            View childAt = stickerContainer.getChildAt(child);
            if (childAt instanceof StickerSource) {
                stickerViews.add(childAt);
            }
        }
        for (; i < stickerViews.size(); i++) {
            View view = stickerViews.get(i);
            stickerContainer.removeView(view);
        }
    }

    public final void setFlipperAnimations(Animation inAnimation, Animation outAnimation) {
        viewFlipper.setInAnimation(inAnimation);
        viewFlipper.setOutAnimation(outAnimation);
    }

    public final void setupEditorView() {
        editorView = new EditorView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        canvasContainer.addView(editorView, params);
        viewFlipper = (ViewFlipper) findViewById(R.id.pip_view_flipper);
        slideTopBottomIn = AnimationUtils.loadAnimation(this, R.anim.slide_top_bottom_for_start);
        slideTopBottomOut = AnimationUtils.loadAnimation(this, R.anim.slide_top_bottom_for_exit);
        slideBottomTopIn = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_top_for_start);
        slideBottomTopOut = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_top_for_exit);
    }

    public final void refreshWatermark() {
        int index = selectedFrameIndex;
        Bitmap bitmap;
        // -1 means no frame is selected and the default bitmap is used; any other negative index
        // leaves the watermark unchanged.
        if (index == -1) {
            bitmap = defaultBitmap;
        } else {
            PipContainerAdapter adapter = frameAdapter;
            if (adapter == null || index < 0) {
                return;
            }
            StickerItem item = adapter.getItem(index);
            // The frame image is decoded from resources on every call and is not cached.
            bitmap = BitmapFactory.decodeResource(getResources(), item.resourceId);
        }
        showWatermark(bitmap);
    }

    public Bitmap colorizeBitmap(Bitmap bitmap, int color) {
        colorGpuImage.o(bitmap);
        // The colour layer has the same size as the input and replaces the previous layer on every
        // call.
        this.colorLayerBitmap = Bitmap.createBitmap(
                bitmap.getWidth(),
                bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(this.colorLayerBitmap);
        j.a.a.a.a.q filter = new j.a.a.a.a.f_2();
        filter.r(this.colorLayerBitmap);
        colorGpuImage.m(filter);

        canvas.drawColor(color);

        // The result is a mutable ARGB_8888 copy, separate from the GPU image's output.
        Bitmap finanl = colorGpuImage.h().copy(
                Bitmap.Config.ARGB_8888, true).copy(
                Bitmap.Config.ARGB_8888, true);

        f.l.a.e.a effect = new f.l.a.e.a();
        effect.a(new f.l.a.e.d.a(50));
        finanl = finanl.copy(
                Bitmap.Config.ARGB_8888, true);
        finanl = effect.c(finanl);
        return finanl;
    }

    public final void setupFrameOverlay() {
        backFrameOverlayButton = (ImageView) findViewById(R.id.back_frame1);

        Button button = (Button) findViewById(R.id.button_frame_overlay);
        // With the overlay disabled, the button is hidden and no frame lists are loaded.
        if (this.frameOverlayDisabled) {
            button.setVisibility(View.GONE);
            return;
        }
        stickerItems = loadFrameList();
        File f = AppUtils.getFolder(this, "/f/", "");
        File[] files;
        boolean hasDownloadedFrames = false;
        // Frames count as present if the built-in list is non-empty or the download folder holds
        // at least one file.
        if (f != null && (files = f.listFiles()) != null && files.length > 0) {
            hasDownloadedFrames = true;
        }
        boolean z = this.stickerItems.size() > 0 || hasDownloadedFrames;
        this.hasFrames = z;
        if (this.hasFrames) {
            button.setVisibility(View.VISIBLE);
            // The frame overlay button takes the blender button's place.
            findViewById(R.id.button_pip_blender).setVisibility(View.GONE);

            backFrameOverlayButton.setOnClickListener(view -> loadPatternsPlaceholder(loadFrameList(), true));
            // With a single frame group, the back button is hidden and that group's frames open
            // directly.
            if (this.stickerItems.size() == 1) {
                backFrameOverlayButton.setVisibility(View.GONE);
                loadPatternsPlaceholder(filteredFrames = loadFrameItems(this.frameNames[0]), false);
            } else {
                loadPatternsPlaceholder(stickerItems, true);
            }
        }
    }

    public final void showWatermark(Bitmap bitmap) {
        WaterMarkView oldView = this.waterMarkView;
        // The new view keeps the old view's showing state; with no old view it starts hidden.
        boolean showing = oldView == null ? false : oldView.isShowing();
        // The old view is removed before the new one is added, so the container holds at most one
        // watermark.
        watermarkContainer.removeView(this.waterMarkView);
        this.waterMarkView = null;
        EditorView editor;
        WaterMarkView view = this.waterMarkView = new WaterMarkView(activityRef, bitmap, (editor = editorView).baseOffsetX,
                editor.baseOffsetY, EditorView.getBaseScale(editor), showing, () -> {
            View panel = this.toolPanel;
            // Taps are ignored while the tool panel is visible.
            if (panel != null && panel.getVisibility() == View.VISIBLE) {
                return;
            }
            int buttonId;
            if (watermarkPanel.getVisibility() == View.VISIBLE) {
                watermarkPanel.setVisibility(View.INVISIBLE);
                setEditorPage(9);
                // Closing the watermark panel clears the selected button; opening it selects the
                // watermark button.
                buttonId = -1;
            } else {
                watermarkPanel.setVisibility(View.VISIBLE);
                setEditorPage(6);
                buttonId = R.id.button_pip_watermark;
            }
            selectedButtonId = buttonId;
        });
        watermarkContainer.addView(view);
        this.waterMarkView.invalidate();
    }

    public final void selectFrame(int albumIndex) {
        PipContainerAdapter adapter = this.frameAdapter;
        if (adapter != null) {
            // Adapter positions are album indexes shifted by one: album 0 is adapter position 1.
            int frameIndex = albumIndex + 1;
            StickerItem item = adapter.getItem(frameIndex);
            this.frameAdapter.setSelectedPosition(frameIndex);
            setResourceBitmap(frameIndex, item.resourceId);
            // Only positions past 4 trigger the scroll; earlier positions are not scrolled to.
            if (frameIndex > 4) {
                this.frameRecycler.getLayoutManager().u1(frameIndex);
            }
        }
    }

    public final void setupBlurSeekBars() {
        motionBlurPanel = (RelativeLayout) findViewById(R.id.ll_sticker_edit_motion_blur);
        focalZoomPanel = (RelativeLayout) findViewById(R.id.ll_sticker_edit_focal_zoom);
        (motionBlurDistanceSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_motion_blur_distance))
                .setOnSeekBarChangeListener(seekBarListener);
        (motionBlurAngleSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_motion_blur_angle))
                .setOnSeekBarChangeListener(seekBarListener);
        (focalZoomHorizontalSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_focal_zoom_horizontal))
                .setOnSeekBarChangeListener(seekBarListener);
        (focalZoomVerticalSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_focal_zoom_vertical))
                .setOnSeekBarChangeListener(seekBarListener);
    }

    public final void fitStickerMatrix(StickerSource sticker) {
        Matrix matrix = MatrixUtils.createFitMatrix(sticker.getSavedStickerBitmap(), getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels);
        // The centre is mapped through the fit matrix first, so the pivot is where the sticker
        // sits after fitting. A scale of 0.4 leaves it at 40% of its fitted size.
        float[] center = {sticker.getSavedStickerBitmap().getWidth() / 2.0F, sticker.getSavedStickerBitmap().getHeight() / 2.0F};
        matrix.mapPoints(center);
        // Shrink the sticker around its own center
        matrix.postScale(0.4F, 0.4F, center[0], center[1]);
        sticker.setMatix(matrix);
    }

    public final void showDiscardDialog() {
        DialogUtils.showConfirmDialog(this, null, getString(R.string.discard_unsave_change),
                getString(R.string.discard), true, true,
                (dialog, which) -> AdManager.showThenRun(this, () -> {
            // The session is closed before the activity finishes, and both run only after the ad
            // step returns control.
            SessionUtils.onExit(this);
            finish();
        }));
    }
}
