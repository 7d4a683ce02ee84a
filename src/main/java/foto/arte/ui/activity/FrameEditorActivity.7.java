package foto.arte.ui.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import foto.arte.sweet.snap.beauty.camera.R;
import foto.arte.widgets.CircleSizePaint;
import app.util.AppUtils;
import app.util.PreferenceUtils;
import app.common.ui.PermissionHelper;
import app.sticker.ui.PipContainerAdapter;
import app.blur.ui.EchoFragment;
import app.blur.ui.FrameFragment;
import app.blur.ui.GlitchFragment;
import app.blur.ui.PipFragment;
import app.zoom.CollageCallback;
import app.zoom.EditMode;
import app.zoom.EditorState;
import app.zoom.EditorTool;
import app.zoom.EraserView2;
import app.zoom.RotationGesture;
import app.zoom.StickerItem;
import app.zoom.StickerSource;
import common.task.BackgroundTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Marks the class for API 13 so lint does not flag platform calls from that level.
 */
@TargetApi(13)
public class FrameEditorActivity extends d.m.a.c_2 implements CollageCallback {
    // Action codes handed to SaveImageTask: save, share to Instagram, open the share screen
    public int bitmapMargin = 4;
    public int maxFrameCount = 5;

    public int initialFrameIndex = 3;
    public BackgroundTask imageProcessor;
    /**
     * Both references point at this activity and are handed to helpers that need an activity or a
     * context.
     */
    public d.m.a.c_2 activityRef = this;
    public Context appContext = this;
    public Matrix baseMatrix = new Matrix();
    public Matrix drawMatrix = new Matrix();
    public int canvasHeight = 0;
    public int canvasWidth = 0;
    public int activeIndex = -1;
    public int pipFragmentContainerId = R.id.pip_text_view_fragment_container;
    public boolean skewMode = false;
    public boolean eraserMode = false;
    public boolean blendMode = false;
    public boolean transparencyMode = false;
    public boolean blurMode = false;
    public boolean watermarkEnabled = true;
    public List<StickerItem> stickerItems = new ArrayList<>();
    public List<StickerItem> pendingStickerItems = new ArrayList<>();
    public List<StickerItem> savedStickerItems = new ArrayList<>();
    public int selectedIndex = -1;
    public EditorState editorState;
    public Bitmap baseBitmap;
    public Bitmap overlayBitmap;
    public Button[] toolButtons;
    public EditorTool maskController;
    public PipFragment adjustFragment;
    public FrameFragment frameFragment;
    public EchoFragment echoFragment;
    public EraserView2 decorStore;
    public EditMode frameHelper;
    public TextView titleText;
    public RelativeLayout canvasContainer;
    public Bitmap originalBitmap;
    public RelativeLayout decorationLayout;
    public LinearLayout effectsLayout;
    public FrameLayout bottomFrameContainer;
    public boolean optionEnabled;
    public boolean extraOptionEnabled;
    public PipContainerAdapter blurController;
    public GlitchFragment colorController;
    public LinearLayout adjustLayout;
    public ImageButton optionButton;
    public ImageButton eraseModeButton;
    public ImageButton restoreModeButton;
    public Matrix baseMatrix2;
    public Matrix tempMatrix;
    public LinearLayout bottomBar2;
    public ImageButton backButton;
    public LinearLayout blendLayout;
    public Matrix baseMatrix3;
    public EditorView editorView;
    public PipContainerAdapter panelAdapter;
    public RelativeLayout eraserPanel;
    public RelativeLayout blurPanel;
    public LinearLayout adjustPanel;
    public FrameLayout stickerContainer;
    public SeekBar brushSizeSeekBar;
    public SeekBar adjustSeekBar;
    public SeekBar opacitySeek;
    public CircleSizePaint brushPreview;
    public SeekBar eraserSizeSeekBar;
    public SeekBar alphaSeekBar2;
    public SeekBar focalHorizontalSeek;
    public SeekBar focalVerticalSeek;
    public SeekBar alphaSeekBar;
    public Bitmap defaultBitmap;
    public StickerSource activeSticker;
    public Animation panelAnimation;
    public FrameLayout watermarkContainer;
    public View addTextWatermarkView;
    public int currentPosition;

    /**
     * Shared click handler for the sticker edit buttons. Most cases read or change activeSticker,
     * so a sticker must be active before any of these buttons can be pressed.
     */
    public void onEditStickerBtnClick(View view) {
        switch (view.getId()) {
            case R.id.apply_skew:
                finishStickerEdit(true);
                break;
            case R.id.btn_blur_sticker_done:
                hideOptionsPanel();
                break;
            case R.id.btn_eraser_redo:
                decorStore.redo();
                break;
            case R.id.btn_eraser_sticker_done:
                finishEraser(true);
                break;
            case R.id.btn_eraser_undo:
                decorStore.undo();
                break;
            case R.id.btn_focal_zoom_sticker_done:
                // Closing the focal zoom panel brings back the effects row that
                // btn_sticker_focal_zoom hid.
                effectsLayout.setVisibility(View.VISIBLE);
                decorationLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_frame_hair_color:
                showBlendPanel();
                break;
            case R.id.btn_frame_hair_color_back:
                hideBlendPanel();
                break;
            case R.id.btn_frame_hair_color_none:
                // Resets the color to the sticker's own source bitmap.
                activeSticker.setColorBitmap(activeSticker.sourceBitmap);
                break;
            case R.id.btn_motion_blur_sticker_done:
                effectsLayout.setVisibility(View.VISIBLE);
                blurPanel.setVisibility(View.GONE);
                break;
            case R.id.btn_sticker_blur:
                showBlurPanel();
                break;
            case R.id.btn_sticker_eraser:
                startEraser();
                break;
            case R.id.btn_sticker_focal_zoom:
                effectsLayout.setVisibility(View.GONE);
                decorationLayout.setVisibility(View.VISIBLE);
                focalHorizontalSeek.setProgress(activeSticker.getFocalZoomHorizontal());
                focalVerticalSeek.setProgress(activeSticker.getFocalZoomVertical());
                break;
            case R.id.btn_sticker_motion_blur:
                effectsLayout.setVisibility(View.GONE);
                blurPanel.setVisibility(View.VISIBLE);
                // The seek bars show the sticker's current blur values before any change, so
                // reopening the panel keeps earlier settings.
                int blurDistance = (int) (activeSticker.getMotionBlurDistance() * 1f);
                brushSizeSeekBar.setProgress(blurDistance);
                brushSizeSeekBar.setMax(100);
                int blurAngle = (int) (activeSticker.getMotionBlurAngle() * 1f);
                adjustSeekBar.setProgress(blurAngle);
                adjustSeekBar.setMax(100);
                break;
            case R.id.btn_sticker_skew:
                startMaskEdit();
                break;
            case R.id.btn_sticker_transparent:
                showTransparencyPanel();
                break;
            case R.id.btn_transparent_sticker_done:
                hideTransparentPanel();
                break;
            case R.id.resetSkew:
                maskController.reset();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are also passed to PermissionHelper, which acts on grantResults for this request
        // code.
        PermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // Restore can run before the usual setup has filled these fields, so each helper and
        // container is created or looked up only when it is still null.
        if (frameHelper == null) {
            frameHelper = new EditMode();
        }
        if (editorState == null) {
            editorState = new EditorState();
        }
        if (stickerContainer == null) {
            FrameLayout frameLayout = findViewById(R.id.sticker_view_container);
            stickerContainer = frameLayout;
            // Brought to front so stickers draw above the editor view; the watermark container
            // below is raised after it and ends up on top.
            frameLayout.bringToFront();
        }
        if (watermarkContainer == null) {
            watermarkContainer = findViewById(R.id.watermark_view_container);
            watermarkContainer.bringToFront();
        }
        EditMode editMode = this.frameHelper;
        if (editMode != null) {
            // Needs stickerContainer to be set, which the steps above ensure, so saved stickers
            // are rebuilt into it.
            editMode.restoreInstanceState(this.activityRef, bundle, this.stickerContainer, this.pipFragmentContainerId, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        EditMode editMode = this.frameHelper;
        if (editMode != null) {
            // Sticker state is written into the bundle before super saves the rest, matching the
            // restore path above.
            editMode.saveInstanceState(bundle, this.stickerContainer, null);
        }
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onStop() {
        super.onStop();
        BackgroundTask task = this.imageProcessor;
        if (task != null) {
            // Cancelling with interrupt stops the background work when the activity leaves the
            // screen.
            task.cancel(true);
        }
    }

    public final void hideBlendPanel() {
        blendMode = false;
        effectsLayout.setVisibility(View.VISIBLE);
        blendLayout.setVisibility(View.GONE);
    }

    public final void deselectAllStickers() {
        FrameLayout viewGroup = this.stickerContainer;
        // The null check lets this run before the container exists; the selection of every
        // StickerSource child is cleared.
        if (viewGroup != null && viewGroup.getChildCount() > 0) {
            for (int i = 0; i < this.stickerContainer.getChildCount(); i++) {
                View childAt = this.stickerContainer.getChildAt(i);
                if (childAt != null && (childAt instanceof StickerSource)) {
                    ((StickerSource) childAt).setViewSelected(false);
                }
            }
        }
    }

    /**
     * Closes the eraser. Does nothing when no eraser is open. With apply false the erased bitmap
     * is dropped, but the alpha, panels and watermark are still restored.
     */
    public final void finishEraser(boolean apply) {
        EraserView2 eraserView = this.decorStore;
        if (eraserView != null) {
            if (apply) {
                this.activeSticker.setBitmapSticker(eraserView.getSourceBitmap());
                this.activeSticker.updateSticker(0.0f, 0.0f, 0, 0, 0);
            }
            this.decorStore.finishErasing();
            applyToDecorations();
            // Alpha is read from the eraser before it is nulled two lines below; the order
            // matters.
            this.activeSticker.setBitmapAlpha(this.decorStore.getBitmapAlpha());
            this.bottomFrameContainer.removeView(this.decorStore);
            this.decorStore = null;
            this.eraserPanel.setVisibility(View.GONE);
            this.effectsLayout.setVisibility(View.VISIBLE);
            // Matches startEraser, which updates the watermark when it is disabled.
            if (!this.watermarkEnabled) {
                disableWatermark();
            }
        }
    }

    /**
     * Must run before EditorView is built, since its constructor reads the size of defaultBitmap.
     */
    public final void storeSourceBitmap(Bitmap bitmap) {
        this.defaultBitmap = Bitmap.createBitmap(bitmap);
        this.baseBitmap = Bitmap.createBitmap(bitmap);
    }

    /**
     * Closes the mask tool. startMaskEdit hid the sticker with alpha 0, so alpha goes back to 255
     * whether or not the edit is applied.
     */
    public final void finishStickerEdit(boolean apply) {
        EditorTool tool = this.maskController;
        if (tool != null) {
            if (apply) {
                this.activeSticker.setStickerSource(tool.getSourceBitmap());
                this.activeSticker.updateSticker(0.0f, 0.0f, 0, 0, 0);
            }
            this.activeSticker.setBitmapAlpha(255);
            this.bottomFrameContainer.removeView(this.maskController);
            this.maskController = null;
            this.adjustLayout.setVisibility(View.GONE);
            this.effectsLayout.setVisibility(View.VISIBLE);
            this.skewMode = false;
        }
    }

    /**
     * A negative index is clamped to 0. Both bitmaps must be non-null; otherwise both fields are
     * cleared without recycling and activeIndex becomes -1.
     */
    public final void applyFrameBitmaps(int i, Bitmap bitmap, Bitmap bitmap2) {
        if (i < 0) {
            i = 0;
        }
        if (bitmap != null && bitmap2 != null) {
            this.activeIndex = i;
            Bitmap oldOverlay = this.overlayBitmap;
            // Old bitmaps are recycled before the new ones are stored, so the caller must not pass
            // the bitmaps this activity already holds.
            if (oldOverlay != null) {
                oldOverlay.recycle();
            }
            this.overlayBitmap = bitmap;
            Bitmap oldOriginal = this.originalBitmap;
            if (oldOriginal != null) {
                oldOriginal.recycle();
            }
            this.originalBitmap = bitmap2;
            EditorView imageEditorView = this.editorView;
            if (imageEditorView != null) {
                // Layout is redone before invalidating, so the next draw uses the new bitmap
                // sizes.
                imageEditorView.layoutImage();
                this.editorView.invalidate();
            }
            AppUtils.trimCache(this.appContext);
            return;
        }
        this.overlayBitmap = null;
        this.originalBitmap = null;
        this.activeIndex = -1;
        EditorView imageEditorView = this.editorView;
        if (imageEditorView != null) {
            imageEditorView.layoutImage();
            this.editorView.invalidate();
        }
    }

    public final void hideTransparentPanel() {
        transparencyMode = false;
        effectsLayout.setVisibility(View.VISIBLE);
        bottomBar2.setVisibility(View.GONE);
    }

    public final void showBlurPanel() {
        // Each panel flag (blurMode, blendMode, transparencyMode) is true only while its panel
        // replaces the effects row.
        blurMode = true;
        effectsLayout.setVisibility(View.GONE);
        adjustPanel.setVisibility(View.VISIBLE);
        // The sticker's blur value is turned into seek bar progress through AppUtils.toProgress.
        opacitySeek.setProgress(AppUtils.toProgress(activeSticker.getBlurSticker()));
    }

    public final void showBlendPanel() {
        blendMode = true;
        effectsLayout.setVisibility(View.GONE);
        blendLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the eraser over the active sticker. The eraser shares baseMatrix2 and the editor view,
     * so it lines up with the image on screen.
     */
    public final void startEraser() {
        eraserMode = true;
        decorStore = null;
        decorStore = new EraserView2(this, activeSticker);
        decorStore.setBitmapAlpha(activeSticker.getBitmapAlpha());
        decorStore.setUndoRedoStageChangeListener(eraserUndoListener);
        decorStore.setPipMatrix(baseMatrix2);
        decorStore.setPipView(editorView);
        // Delayed by 50 ms so buttons and seek bars are set after the eraser view has been added
        // below. Size and hardness default to 50 when no preference is stored.
        decorStore.postDelayed(
                () -> {
                    eraseModeButton.setSelected(true);
                    backButton.setSelected(false);
                    restoreModeButton.setSelected(false);
                    int progress = PreferenceUtils.getInt(FrameEditorActivity.this, "sizeEraserSticker", 50);
                    int progressH = PreferenceUtils.getInt(FrameEditorActivity.this, "hardnessEraser", 50);
                    eraserSizeSeekBar.setProgress(progress);
                    alphaSeekBar2.setProgress(progressH);
                    // The upper bound is a fifth of the sticker width, using integer division; a
                    // width of 1003 gives 200.
                    decorStore.setSizeEraser((int) interpolate(progress, 0.0f, activeSticker.sourceBitmap.getWidth() / 5));
                    decorStore.setHardnessEraser(progressH);
                }, 50L);
        // finishEraser removes this same view from bottomFrameContainer.
        bottomFrameContainer.addView(decorStore);
        refreshStickerViews();
        eraserPanel.setVisibility(View.VISIBLE);
        eraserPanel.bringToFront();
        effectsLayout.setVisibility(View.INVISIBLE);
        if (!watermarkEnabled) {
            updateWatermarkVisibility();
        }
    }

    /**
     * The sticker is hidden with alpha 0 while the EditorTool draws its own copy from the saved
     * sticker bitmap.
     */
    public final void startMaskEdit() {
        skewMode = true;
        maskController = new EditorTool(this, activeSticker, activeSticker.getSavedStickerBitmap());
        activeSticker.setBitmapAlpha(0);
        bottomFrameContainer.addView(this.maskController);
        adjustLayout.setVisibility(View.VISIBLE);
        effectsLayout.setVisibility(View.INVISIBLE);
    }

    public final void showTransparencyPanel() {
        transparencyMode = true;
        effectsLayout.setVisibility(View.GONE);
        bottomBar2.setVisibility(View.VISIBLE);
        alphaSeekBar.setProgress(activeSticker.getBitmapAlpha());
    }

    /**
     * Returns the first file name in the "cut" asset folder that passes isValidName and contains
     * name anywhere, in listing order. A short name can match several files, and only the first is
     * returned. Returns null when nothing matches or the listing throws.
     */
    public final String findCutAsset(String name) {
        try {
            String[] fileList = getAssets().list("cut");
            for (int i = 0; i < fileList.length; i++) {
                if (AppUtils.isValidName(fileList[i]) && fileList[i].contains(name)) {
                    return fileList[i];
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the first selected sticker, or null. Unlike deselectAllStickers, stickerContainer
     * must not be null here.
     */
    public final StickerSource findSelectedSticker() {
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View childAt = stickerContainer.getChildAt(i);
            if (childAt instanceof StickerSource) {
                StickerSource stickerView = (StickerSource) childAt;
                if (stickerView.isViewSelected()) {
                    return stickerView;
                }
            }
        }
        return null;
    }

    /**
     * Connects on construction, scans the file once connected, and disconnects once the scan is
     * done, so each instance handles one file. The third constructor argument is not used.
     */
    public final class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
        public String mimeType;
        public String filePath;
        public MediaScannerConnection scanner;

        public MediaScanner(Context context, File file, String str) {
            this.filePath = file.getAbsolutePath();
            scanner = new MediaScannerConnection(context, this);
            scanner.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            scanner.scanFile(this.filePath, this.mimeType);
        }

        @Override
        public void onScanCompleted(String str, Uri uri) {
            scanner.disconnect();
        }
    }

    /**
     * Renders the editor view off the UI thread. Afterwards the sticker container is cleared,
     * overlay views are added back only when there are any, and the rendered bitmap becomes the
     * blur eraser bitmap.
     */
    public class BitmapTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            FrameEditorActivity.getProgressDialog(FrameEditorActivity.this).show();
        }

        @Override
        public Bitmap doInBackground(Void... params) {
            return FrameEditorActivity.this.editorView.renderToBitmap();
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            FrameEditorActivity.getProgressDialog(FrameEditorActivity.this).dismiss();
            FrameEditorActivity.this.stickerContainer.removeAllViews();
            if (!getOverlayViews(FrameEditorActivity.this).isEmpty()) {
                addOverlayViews(FrameEditorActivity.this);
            }
            setStickerView(FrameEditorActivity.this, null);
            FrameEditorActivity.this.editorView.setBlurEraserBitmap(bitmap);
        }
    }

    public class SaveImageTask extends BackgroundTask<Object, Object, Object> {
        public int action = 0;
        public String savedPath = null;

        public SaveImageTask() {
        }

        @Override
        public Object doInBackground(Object... params) {
            // params[0] must be an Integer. With no params the action stays 0, which matches none
            // of the codes, so only the media scan runs.
            if (params != null) {
                this.action = (Integer) params[0];
            }
            this.savedPath = EditorView.getSavedImagePath(FrameEditorActivity.this.editorView);
            return null;
        }

        @Override
        public void onPreExecute() {
            FrameEditorActivity.getProgressDialog(FrameEditorActivity.this).show();
        }

        @Override
        public void onPostExecute(Object obj) {
            FrameEditorActivity.getProgressDialog(FrameEditorActivity.this).dismiss();
            int i = this.action;
            FrameEditorActivity frameEditorActivity;
            // Actions are matched against the values of bitmapMargin (4, save), maxFrameCount (5,
            // Instagram) and initialFrameIndex (3, share screen).
            if (i == FrameEditorActivity.this.bitmapMargin) {
                super.onPostExecute(obj);
                frameEditorActivity = FrameEditorActivity.this;
                Toast toast = Toast.makeText(frameEditorActivity.appContext, String.format(frameEditorActivity.getString(R.string.save_image_message), new Object[]{FrameEditorActivity.this.getString(R.string.directory)}), 1);
                // Gravity 17 is Gravity.CENTER; duration 1 is Toast.LENGTH_LONG.
                toast.setGravity(17, toast.getXOffset() / 2, toast.getYOffset() / 2);
                toast.show();
                frameEditorActivity = FrameEditorActivity.this;
                frameEditorActivity.new MediaScanner(frameEditorActivity.getApplicationContext(), new File(this.savedPath), null);
                // Saving closes the editor once the toast is shown.
                FrameEditorActivity.this.finish();
            } else if (i == FrameEditorActivity.this.maxFrameCount) {
                try {
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("image/*");
                    // From API 24 the file is shared as a content Uri, and the receiving app needs
                    // read permission on it. setFlags replaces any earlier flags.
                    if (Build.VERSION.SDK_INT >= 24)
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri uriForFile = AppUtils.getFileUri(FrameEditorActivity.this, new File(this.savedPath), false);
                    intent.putExtra("android.intent.extra.STREAM", uriForFile);
                    intent.putExtra("android.intent.extra.TEXT", FrameEditorActivity.this.getString(R.string.hashtag_twitter) + " ");
                    // Limiting the intent to the Instagram package makes startActivity throw when
                    // that app is missing. The catch then shows a toast and opens the share
                    // screen.
                    intent.setPackage("com.instagram.android");
                    FrameEditorActivity.this.startActivity(intent);
                } catch (Exception e) {
                    FrameEditorActivity activity = FrameEditorActivity.this;
                    Toast toast = Toast.makeText(activity.appContext, activity.getString(R.string.no_instagram_app_install), 1);
                    toast.setGravity(17, toast.getXOffset() / 2, toast.getYOffset() / 2);
                    toast.show();
                    FrameEditorActivity.this.openSaveAndShare(this.savedPath);
                }
            } else if (i == FrameEditorActivity.this.initialFrameIndex) {
                FrameEditorActivity.this.openSaveAndShare(this.savedPath);
            }
            // Every action ends with a media scan, so the saved file shows up in the gallery.
            frameEditorActivity = FrameEditorActivity.this;
            frameEditorActivity.new MediaScanner(frameEditorActivity.getApplicationContext(), new File(this.savedPath), null);
        }
    }

    public class EditorView extends View {

        public Matrix transformMatrix;
        public float imageScale;
        public float lastTouchX;
        public float lastTouchY;
        public boolean hasMoved;
        public int blurRadius;
        public float translateX;
        public float translateY;
        public int rotationDegrees;
        public Path verticalGuide;
        public Path horizontalGuide;
        public Paint linePath;
        public boolean touchOutside;

        public Paint gridPaint;
        public ScaleGestureDetector scaleDetector;
        public float centerX;
        public float centerY;
        public float viewWidth;
        public GestureDetector gestureDetector;
        public RectF tempRect;
        public RectF clipRect;
        public RectF imageRect;
        public RotationGesture touchHandler;
        public float[] mapBuffer;
        public float availableHeight;
        public RotationGesture.RotationListener rotationListener;
        public int maxSize;
        public float[] centerBuffer;
        public PointF centerPoint;
        public RectF bounds;
        public RectF mappedRect;
        public float baseOffsetY;
        public float baseOffsetX;
        public float baseScale;
        public Path outlinePath;
        public Path guidePath;
        public Paint overlayPaint;
        public Paint bitmapPaint;
        public float accumulatedScroll;
        public float zoomLimit;
        public float bitmapWidth;
        public float bitmapHeight;
        public int activePointerId;
        public float fitHeight;
        public float fitWidth;

        public EditorView(Context context) {
            super(context);
            // Size cap kept on the view: 1280.
            this.maxSize = 1280;
            this.imageRect = new RectF();
            this.tempRect = new RectF();
            this.activePointerId = -1;
            this.mappedRect = new RectF();
            // Flag 3 is ANTI_ALIAS_FLAG | FILTER_BITMAP_FLAG.
            this.overlayPaint = new Paint(3);
            this.bitmapPaint = new Paint(3);
            this.mapBuffer = new float[2];
            this.clipRect = new RectF();
            this.touchOutside = true;
            this.gridPaint = new Paint(3);
            this.centerBuffer = new float[2];
            this.centerPoint = new PointF();
            this.outlinePath = new Path();
            this.guidePath = new Path();
            this.hasMoved = false;
            this.bounds = new RectF();
            this.accumulatedScroll = 0.0f;
            // Used as an angle tolerance in degrees for snapping, not as a zoom factor.
            this.zoomLimit = 4.0f;
            this.rotationListener = new RotationGesture.RotationListener() {
                // Flags a snap when the image angle is within zoomLimit degrees of a right angle
                @Override
                public void onRotate(RotationGesture gesture) {
                    // accumulatedScroll holds the gesture angle from the previous event, so only
                    // the change is applied. With previous 10 and current 15, postRotate gets -5.
                    float angle = gesture.getAngle();
                    EditorView pipView = EditorView.this;
                    float degrees = pipView.getRotationDegrees(FrameEditorActivity.this.baseMatrix2);
                    // When the image already sits at a right angle and the gesture has moved less
                    // than zoomLimit from the last event, the rotation is skipped and
                    // accumulatedScroll stays unchanged. The image holds at the right angle until
                    // the gesture has moved 4 degrees or more. Example: degrees 90, previous 10,
                    // current 12 gives 2 < 4.
                    if (degrees == 0.0f || degrees == 90.0f || degrees == 180.0f || degrees == -180.0f || degrees == -90.0f) {
                        EditorView pipView3 = EditorView.this;
                        if (Math.abs(pipView3.accumulatedScroll - angle) < pipView3.zoomLimit) {
                            pipView3.hasMoved = true;
                            return;
                        }
                    }
                    EditorView pipView2 = EditorView.this;
                    // degrees - accumulatedScroll + angle estimates the angle after this step;
                    // each check tests it against one right angle.
                    if (Math.abs(degrees - pipView2.accumulatedScroll + angle) < pipView2.zoomLimit) {
                        pipView2.hasMoved = true;
                    }
                    pipView2 = EditorView.this;
                    if (Math.abs(90 - (degrees - pipView2.accumulatedScroll + angle)) < pipView2.zoomLimit) {
                        pipView2.hasMoved = true;
                    }
                    pipView2 = EditorView.this;
                    if (Math.abs(180 - (degrees - pipView2.accumulatedScroll + angle)) < pipView2.zoomLimit) {
                        pipView2.hasMoved = true;
                    }
                    pipView2 = EditorView.this;
                    if (Math.abs(-180 - (degrees - pipView2.accumulatedScroll + angle)) < pipView2.zoomLimit) {
                        pipView2.hasMoved = true;
                    }
                    pipView2 = EditorView.this;
                    if (Math.abs(-90 - (degrees - pipView2.accumulatedScroll + angle)) < pipView2.zoomLimit) {
                        pipView2.hasMoved = true;
                    } else {
                        pipView2.hasMoved = false;
                    }
                    PointF center = EditorView.this.getCenterOfImage();
                    EditorView pipView4 = EditorView.this;
                    // Rotation is about the image center, so the image turns in place rather than
                    // around the view origin.
                    FrameEditorActivity.this.baseMatrix2.postRotate(pipView4.accumulatedScroll - angle, center.x, center.y);
                    EditorView.this.accumulatedScroll = angle;
                    EditorView.this.invalidate();
                }
            };
            this.linePath = new Paint();
            this.blurRadius = 0;
            this.rotationDegrees = 0;
            this.centerX = 0.0f;
            this.centerY = 0.0f;
            this.transformMatrix = new Matrix();
            this.verticalGuide = new Path();
            this.horizontalGuide = new Path();
            // SRC_IN draws this paint only where the destination already has pixels.
            this.bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // canvasWidth and defaultBitmap must be set before this view is built; both are read
            // here.
            this.viewWidth = (float) canvasWidth;
            updateViewSize();
            layoutImage();
            this.scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
            this.gestureDetector = new GestureDetector(context, new ScrollListener());
            this.bitmapWidth = (float) defaultBitmap.getWidth();
            this.bitmapHeight = (float) defaultBitmap.getHeight();
            this.touchHandler = new RotationGesture(this.rotationListener);
            this.bounds.set(0.0f, 0.0f, this.bitmapWidth, this.bitmapHeight);
            // The dash length is a 40th of the canvas width and the stroke is a sixth of that. A
            // width of 1080 gives a dash of 27 and a stroke of 4.5. A zero width falls back to a
            // dash of 5.
            float dashLength = canvasWidth / 40.0f;
            if (dashLength <= 0.0f) {
                dashLength = 5.0f;
            }
            float strokeWidth = dashLength / 6.0f;
            if (strokeWidth <= 0.0f) {
                strokeWidth = 5.0f;
            }
            this.linePath.setStrokeWidth(strokeWidth);
            this.linePath.setPathEffect(new DashPathEffect(new float[]{dashLength, dashLength}, 0.0f));
            this.linePath.setStyle(Paint.Style.STROKE);
            buildGuides();
        }

        /**
         * Static accessors let the outer activity reach these fields through the view instance.
         */
        public static float getCenterX(EditorView pipView) {
            return pipView.centerX;
        }

        public static float getCenterY(EditorView pipView) {
            return pipView.centerY;
        }

        public static void resetBoundsOf(EditorView pipView) {
            pipView.resetBounds();
        }

        public static String getSavedImagePath(EditorView pipView) {
            return pipView.saveImageToFile();
        }

        public static float getImageScale(EditorView pipView) {
            return pipView.imageScale;
        }

        public class ScrollListener extends GestureDetector.SimpleOnGestureListener {
            public ScrollListener() {
            }

            @Override
            public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
                // onScroll distances are the old position minus the new one, so they are negated
                // to move the image with the finger.
                FrameEditorActivity.this.baseMatrix2.postTranslate(-distanceX, -distanceY);
                EditorView.resetBoundsOf(EditorView.this);
                EditorView.this.invalidate();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent motionEvent) {
                // Falls through to the default, so double taps are not consumed.
                return super.onDoubleTap(motionEvent);
            }
        }
    }
}
