package foto.arte.ui.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import foto.arte.sweet.snap.beauty.camera.R;
import foto.arte.widgets.CircleSizePaint;
import foto.arte.widgets.DecorateView;
import foto.arte.widgets.WaterMarkView;
import editor.decor.task.BackgroundTask;
import editor.decor.model.effect.EffectParams;
import editor.decor.model.item.DecorateItem;
import app.common.util.AppUtils;
import app.common.util.DimensionUtils;
import app.common.util.LoadingHelper;
import app.ui.adapter.BackgroundAdapter;
import app.sticker.ui.FrameAdapter;
import app.ui.adapter.PatternAdapter;
import app.ui.fragment.BlendFragment;
import app.ui.fragment.BottomPanelFragment;
import app.ui.fragment.ColorControlFragment;
import app.ui.fragment.ColorFragment;
import app.ui.fragment.CutFragment;
import app.blur.ui.EchoFragment;
import app.ui.fragment.EffectFragment;
import app.zoom.CollageCallback;
import app.zoom.EraserView2;
import app.zoom.StickerItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@TargetApi(13)
public class FrameEditorActivity extends d.m.a.c_2 implements CollageCallback {
    public LinearLayout eraseModeLayout;
    public Bitmap baseBitmap;
    public LinearLayout restoreModeLayout;
    public LinearLayout blurModeLayout;
    public ImageButton eraseModeButton;
    public ImageButton restoreModeButton;
    public Matrix baseMatrix2;
    public ImageButton blurModeButton;
    public int editOption;
    public FrameAdapter frameAdapter;
    public Bundle extras;
    public SeekBar alphaSeekBar;
    public EraserView2 drawerView;
    public boolean cutAvailable;
    public Animation animation;
    public SeekBar seekH;
    public SeekBar blurAngleSeekBar;
    public boolean cutoutMode;
    public SeekBar opacitySeek;
    public Bitmap cachedBitmap;
    public FrameLayout stickerContainer;
    public String[] frameNames;
    public ImageView cutBackView;
    public ImageView frameBackView;
    public CutFragment cutFragment;
    public int selectedButtonId;
    public BottomPanelFragment bottomPanel;
    public ColorFragment colorPanel;
    public PatternAdapter patternPanel;
    public EffectFragment effectPanel;
    public List<StickerItem> stickerItems;
    public HorizontalScrollView infoFooter;
    public BlendFragment blendPanel;
    public WaterMarkView waterMarkView;
    public BackgroundTask backgroundTask;
    public String headerText;
    public ColorControlFragment colorControlFragment;
    public boolean modified;
    public LoadingHelper assetHelper;
    public EchoFragment echoFragment;
    public TextView titleText;
    public float eraserScale;
    public int lastFrameIndex;
    public Bitmap originalBitmap;
    public Bitmap previewBitmap;
    public int sourceType;
    public LinearLayout toolLayout;
    public EffectParams effectParams;
    public SeekBar eraserSizeSeekBar;
    public LinearLayout panelLayout;
    public SeekBar seekView;
    public Bitmap workBitmap;
    public TextView infoText;
    public TextView textView;
    public BackgroundAdapter loadingController;
    public TextView timeText;
    public Bitmap defaultBitmap;
    public RecyclerView cutRecycler;
    public CircleSizePaint circlePaint2;
    public RecyclerView frameRecycler2;
    public ImageButton backButton;
    public int maxFrameCount = 5;
    public d.m.a.c_2 activityRef = this;
    public Context appContext = this;
    public int currentEditorPage = 2;
    public Matrix baseMatrix = new Matrix();
    public Matrix drawMatrix = new Matrix();
    public boolean autoUpdate = true;
    public int maxAlpha = 255;
    public List<String> cutNames = new ArrayList<>();
    public boolean isDrawing = false;
    public boolean isLoaded = false;
    public boolean defaultBackground = true;
    public List<StickerItem> allFrames = new ArrayList<>();
    public List<StickerItem> cachedFrames = new ArrayList<>();
    public boolean hideCutBack = false;
    public int selectedItemIndex = -1;
    public ArrayList<View> childViews = new ArrayList<>();

    /**
     * Renders the editor off the UI thread while a progress dialog is shown. The container is
     * cleared before the overlay views are re-added, because a view that still has a parent cannot
     * be added again.
     */
    public class BitmapTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        public Bitmap doInBackground(Void... voids) {
            return editorView.renderToBitmap();
        }

        @Override
        public void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            getProgressDialog(FrameEditorActivity.this).hide();
            // Clearing first detaches every child, so addViewsToCanvas below can re-add the same
            // views without an IllegalStateException from addView.
            stickerContainer.removeAllViews();
            if (!getOverlayViews(FrameEditorActivity.this).isEmpty()) {
                addOverlayViews(FrameEditorActivity.this);
            }
            setStickerView(FrameEditorActivity.this, null);
            editorView.setBlurEraserBitmap(result);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            getProgressDialog(FrameEditorActivity.this).show();
        }
    }

    /**
     * Scans a single file. It connects in the constructor, requests the scan once connected, and
     * disconnects when that scan completes, so each instance handles one file.
     */
    public final class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
        public String filePath;
        public MediaScannerConnection scanner;
        public String mimeType;

        public MediaScanner(Context context, File file, String mimeType) {
            this.filePath = file.getAbsolutePath();
            this.mimeType = mimeType;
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

    /**
     * Every child added to the watched container is cast to DecorateView, so that container must
     * hold only DecorateView instances or a ClassCastException is thrown.
     */
    public class DecorateChildListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnTouchUpListener() {
                @Override
                public void onTouchUp(DecorateItem object) {
                    // getCombinedMatrix returns a shared instance, so the item must apply it at
                    // once and not keep a reference to it.
                    object.applyMatrix(FrameEditorActivity.this.getCombinedMatrix());
                }
            });
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    }

    public static int getSelectedItemIndex(FrameEditorActivity activity) {
        return activity.selectedItemIndex;
    }

    /**
     * Returns the stored value so the call can be used inside an expression.
     */
    public static int setSelectedItemIndex(FrameEditorActivity activity, int index) {
        activity.selectedItemIndex = index;
        return index;
    }

    public static WaterMarkView getWaterMarkView(FrameEditorActivity activity) {
        return activity.waterMarkView;
    }

    public static void showBitmap(FrameEditorActivity activity, Bitmap bitmap) {
        activity.setEditorBitmap(bitmap);
    }

    public static int getLastFrameIndex(FrameEditorActivity activity) {
        return activity.lastFrameIndex;
    }

    /**
     * Returns the stored value so the call can be used inside an expression.
     */
    public static int setLastFrameIndex(FrameEditorActivity activity, int index) {
        activity.lastFrameIndex = index;
        return index;
    }

    public static float getEraserScale(FrameEditorActivity activity) {
        return activity.eraserScale;
    }

    public static SeekBar getBlurSizeSeekBar(FrameEditorActivity activity) {
        return activity.seekH;
    }

    public static LoadingHelper getProgressDialog(FrameEditorActivity activity) {
        return activity.assetHelper;
    }

    public static ArrayList getOverlayViews(FrameEditorActivity activity) {
        return activity.childViews;
    }

    public static void addOverlayViews(FrameEditorActivity activity) {
        activity.addViewsToCanvas();
    }

    public static HorizontalScrollView getToolScroller(FrameEditorActivity activity) {
        return activity.infoFooter;
    }

    public static EraserView2 getMaskEditor(FrameEditorActivity activity) {
        return activity.drawerView;
    }

    public static TextView getSizeValueLabel(FrameEditorActivity activity) {
        return activity.textView;
    }

    public static CircleSizePaint getBrushPreview(FrameEditorActivity activity) {
        return activity.circlePaint2;
    }

    public static TextView getHardnessValueLabel(FrameEditorActivity activity) {
        return activity.timeText;
    }

    public static CutFragment getStickerHolder(FrameEditorActivity activity) {
        return activity.cutFragment;
    }

    public static SeekBar getBlurAngleSeekBar(FrameEditorActivity activity) {
        return activity.blurAngleSeekBar;
    }

    public static BottomPanelFragment getToolbarController(FrameEditorActivity activity) {
        return activity.bottomPanel;
    }

    public static ColorFragment getColorController(FrameEditorActivity activity) {
        return activity.colorPanel;
    }

    public static BlendFragment getBlendController(FrameEditorActivity activity) {
        return activity.blendPanel;
    }

    public static ColorControlFragment getBlurPanelFragment(FrameEditorActivity activity) {
        return activity.colorControlFragment;
    }

    public static EffectFragment getEffectController(FrameEditorActivity activity) {
        return activity.effectPanel;
    }

    /**
     * Builds one item per cut category from the assets, then one per downloaded background folder.
     * cutNames gets exactly one entry per item in the same order, so an item index can be used to
     * look up its category name.
     */
    public final List<StickerItem> loadCutItems() {
        cutBackView.setVisibility(View.GONE);
        cutNames.clear();
        List<StickerItem> items = new ArrayList<>();

        try {
            String[] cutDirs = getAssets().list("cut");
            if (cutDirs != null && cutDirs.length > 0) {
                for (int i = 0; i < cutDirs.length; i++) {
                    if (!AppUtils.isHiddenFile(cutDirs[i])) {
                        try {
                            if (getAssets().list("cut/" + cutDirs[i]) != null) {
                                String dirName = sanitizeName(cutDirs[i]);
                                StickerItem item = new StickerItem(-1, "cut/" + dirName);
                                item.setType(3);
                                items.add(item);
                                // The raw folder name is kept here, while the item path uses the
                                // sanitized name.
                                cutNames.add(cutDirs[i]);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        File bgDir = new File("/data/data/foto.arte.sweet.snap.beauty.camera/files/bg/");
        String[] bgFiles = bgDir.list();
        if (bgFiles != null && bgFiles.length > 0) {
            for (int i = 0; i < bgFiles.length; i++) {
                // File.list returns null for anything that is not a directory, so only folders
                // become items.
                if (new File(bgDir, bgFiles[i]).list() != null) {
                    StickerItem item = new StickerItem(-1, bgDir.getAbsolutePath() + "/" + bgFiles[i] + ".dat");
                    item.setType(0);
                    items.add(item);
                    cutNames.add(bgFiles[i]);
                }
            }
        }
        return items;
    }

    /**
     * The bitmap is decoded on a plain worker thread, and the UI updates are posted back to the
     * main looper. For a type other than 3 or 0, cachedBitmap keeps its previous value and that
     * bitmap is shown again.
     */
    public final void loadItemAsync(final StickerItem item, final int index) {
        loadingController.setSelectedIndex(index);
        new Thread(() -> {
            if (item.getType() == 3) {
                // Type 3 paths are asset-relative and type 0 paths are absolute files, matching
                // how loadCutItems and loadItemList build them.
                cachedBitmap = loadAssetBitmap(item.getPath());
            } else if (item.getType() == 0) {
                cachedBitmap = BitmapFactory.decodeFile(item.getPath());
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                setEditorBitmap(cachedBitmap);
                applyResult(index, null, null);
                setTransparentMode(true);
            });
        }).start();
    }

    /**
     * Returns null when the asset cannot be opened, so callers must handle a missing bitmap.
     */
    public final Bitmap loadAssetBitmap(String assetPath) {
        AssetManager assets = appContext.getAssets();
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(assets.open(assetPath));
        } catch (IOException e) {
        }
        return bitmap;
    }

    /**
     * Each mode control selects exactly one of the three buttons. The button state changes even
     * when drawerView is null.
     */
    public final void bindModeListeners() {
        backButton.setOnClickListener(v -> onBackPressed());
        eraseModeLayout.setOnClickListener(v -> {
            if (drawerView != null) {
                drawerView.setMode(2);
            }
            eraseModeButton.setSelected(true);
            restoreModeButton.setSelected(false);
            blurModeButton.setSelected(false);
        });
        restoreModeLayout.setOnClickListener(v -> {
            if (drawerView != null) {
                drawerView.setMode(3);
            }
            eraseModeButton.setSelected(false);
            blurModeButton.setSelected(false);
            restoreModeButton.setSelected(true);
        });
        blurModeLayout.setOnClickListener(v -> {
            eraseModeButton.setSelected(false);
            blurModeButton.setSelected(true);
            restoreModeButton.setSelected(false);
            if (drawerView != null) {
                drawerView.setMode(4);
            }
        });
    }

    public final void initFromArguments() {
        cutAvailable = hasCutAssets();
        boolean fromShop = extras.getBoolean("shop", false);
        // Because of the short-circuit, typeItem is read only when the editor came from the shop.
        boolean isBg = fromShop && extras.getString("typeItem").equals("background");
        // -3: the editor was opened with a cut-out image stored in a temporary file
        if (sourceType == -3) {
            if (cutAvailable) {
                Bitmap cutBitmap;
                if (isBg) {
                    cutBitmap = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
                } else {
                    cutBitmap = loadDefaultBitmap();
                }
                setPipBitmap(cutBitmap);
                defaultBackground = false;
                findViewById(R.id.button_pip).setVisibility(View.VISIBLE);
                findViewById(R.id.button_pip_cut).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.button_pip).setVisibility(View.GONE);
            }
            cutoutMode = true;
            try {
                // The sticker is added through a posted message, so it runs after this method and
                // checkImageLoaded have returned.
                final Bitmap tmpBitmap = BitmapFactory.decodeStream(openFileInput("tmp191119"));
                new Handler().post(() -> addBitmapSticker(tmpBitmap, true));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            try {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inMutable = true;
                Bitmap loadedBitmap = BitmapFactory.decodeFile(headerText, opts);
                // Width is normalised into about 500 to 1500. The two checks run in sequence, so
                // an upscaled result wider than 1500 is downscaled again.
                if (loadedBitmap.getWidth() < 500) {
                    loadedBitmap = AppUtils.upscale(loadedBitmap);
                }
                if (loadedBitmap.getWidth() > 1500) {
                    loadedBitmap = AppUtils.downscale(loadedBitmap);
                }
                defaultBitmap = AppUtils.prepareEditBitmap(loadedBitmap, headerText, editOption);
            } catch (Exception e) {
                e.printStackTrace();
            }
            findViewById(R.id.btn_sticker_echo).setVisibility(View.GONE);
        }
        checkImageLoaded();
    }

    public final void bindSeekBars() {
        eraserSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (getMaskEditor(FrameEditorActivity.this) != null) {
                    // The brush size is mapped from the progress value onto 0 to one fifth of the
                    // container width, using integer division. For example, a width of 1080 gives
                    // an upper bound of 216.
                    getMaskEditor(FrameEditorActivity.this).setSizeEraser((int) interpolate(progress, 0.0f, (float) (getActiveSticker(FrameEditorActivity.this).container.getWidth() / 5)));
                    getSizeValueLabel(FrameEditorActivity.this).setText(progress + "");
                    getBrushPreview(FrameEditorActivity.this).setSize(progress);

                    // The raw progress is saved, not the mapped size, so the restored value must
                    // be mapped the same way again.
                    DimensionUtils.saveIntPreference(FrameEditorActivity.this, "sizeEraserSticker", progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (getMaskEditor(FrameEditorActivity.this) != null) {
                    // The preview starts from the editor's current hardness and size, so it is
                    // correct before the first progress change.
                    getBrushPreview(FrameEditorActivity.this).setShow(true);
                    getBrushPreview(FrameEditorActivity.this).setHardness(getMaskEditor(FrameEditorActivity.this).getHardness());
                    getBrushPreview(FrameEditorActivity.this).setSize(getMaskEditor(FrameEditorActivity.this).getSizeEraser());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                getBrushPreview(FrameEditorActivity.this).setShow(false);
            }
        });
        seekView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (getMaskEditor(FrameEditorActivity.this) != null) {
                    getMaskEditor(FrameEditorActivity.this).setHardnessEraser(progress);
                    getHardnessValueLabel(FrameEditorActivity.this).setText(progress + "");
                    getBrushPreview(FrameEditorActivity.this).setHardness(progress);
                    DimensionUtils.saveIntPreference(FrameEditorActivity.this, "hardnessEraser", progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (getMaskEditor(FrameEditorActivity.this) != null) {
                    getBrushPreview(FrameEditorActivity.this).setShow(true);
                    getBrushPreview(FrameEditorActivity.this).setHardness(getMaskEditor(FrameEditorActivity.this).getHardness());
                    getBrushPreview(FrameEditorActivity.this).setSize(getMaskEditor(FrameEditorActivity.this).getSizeEraser());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                getBrushPreview(FrameEditorActivity.this).setShow(false);
            }
        });

        alphaSeekBar.setOnSeekBarChangeListener(seekBarListener);
        opacitySeek.setOnSeekBarChangeListener(seekBarListener);
    }

    /**
     * Returns the same baseMatrix object on every call and overwrites it each time. baseMatrix2
     * must be set before the first call.
     */
    public Matrix getCombinedMatrix() {
        baseMatrix.reset();
        drawMatrix.reset();
        baseMatrix.set(baseMatrix2);
        baseMatrix.postConcat(drawMatrix);
        return baseMatrix;
    }

    /**
     * The pattern selection is highlighted only when the adapter exists. The bitmap is applied
     * either way.
     */
    public final void setResourceBitmap(int mode, int drawableId) {
        if (patternPanel != null) {
            patternPanel.setSelectedPosition(mode);
        }
        applyOverlayBitmap(BitmapFactory.decodeResource(getResources(), drawableId), mode);
    }

    /**
     * Type 3 lists a cut category from the assets and type 0 lists a downloaded background folder.
     * Any other type gives an empty list.
     */
    public final List<StickerItem> loadItemList(String category, int type) {
        if (!hideCutBack) {
            cutBackView.setVisibility(View.VISIBLE);
        }
        List<StickerItem> items = new ArrayList<>();
        if (type == 3) {
            try {
                String[] fileNames = getAssets().list("cut/" + category);
                for (String name : fileNames) {
                    StickerItem item = new StickerItem(-1, "cut/" + category + "/" + name);
                    item.setType(3);
                    items.add(item);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (type == 0) {
            for (String name : new File("/data/data/foto.arte.sweet.snap.beauty.camera/files/bg/" + category).list()) {
                // Entries whose names contain ".io" are skipped.
                if (!name.contains(".io")) {
                    StickerItem item = new StickerItem(-1, "/data/data/foto.arte.sweet.snap.beauty.camera/files/bg/" + category + "/" + name);
                    item.setType(0);
                    items.add(item);
                }
            }
        }
        return items;
    }

    public final void applyBlur() {
        setEditorPage(9);
        // baseBitmap is used only when it exists, is not recycled and the page is 0 or 2.
        // Otherwise defaultBitmap is used.
        Bitmap bitmap = (baseBitmap == null || baseBitmap.isRecycled()) ? defaultBitmap : (currentEditorPage == 0 || currentEditorPage == 2) ? baseBitmap : defaultBitmap;
        showBlurFragment("blur", bitmap, null);
        selectedButtonId = -1;
    }

    /**
     * Lists every file in one frame category, and shows the back control that returns to the
     * category list.
     */
    public final List<StickerItem> loadFrameItems(String category) {
        frameBackView.setVisibility(View.VISIBLE);
        List<StickerItem> items = new ArrayList<>();
        try {
            String[] fileNames = getAssets().list("frames/" + category);
            for (String name : fileNames) {
                StickerItem item = new StickerItem(-1, "frames/" + category + "/" + name);
                item.setType(3);
                items.add(item);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return items;
    }

    public final void applyColorSplash() {
        // The same source rule as applyBlur applies here.
        Bitmap bitmap = (baseBitmap == null || baseBitmap.isRecycled()) ? defaultBitmap : (currentEditorPage == 0 || currentEditorPage == 2) ? baseBitmap : defaultBitmap;
        showBlurFragment("colorSplash", bitmap, null);
    }

    /**
     * Uses the first file of the first cut category as the starting picture. Returns null if the
     * assets cannot be read.
     */
    public final Bitmap loadDefaultBitmap() {
        try {
            String[] cutDirs = getAssets().list("cut");
            String[] files = getAssets().list("cut/" + cutDirs[0]);
            return BitmapFactory.decodeStream(getAssets().open("cut/" + cutDirs[0] + "/" + files[0]));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Every view in childViews must be detached before this runs, since ViewGroup.addView throws
     * if a child already has a parent. Views are added in list order, so later entries draw on
     * top.
     */
    public final void addViewsToCanvas() {
        for (int i = 0; i < childViews.size(); i++) {
            stickerContainer.addView(childViews.get(i));
        }
    }

    /**
     * One item per frame folder, using the folder's first file as its thumbnail. frameNames keeps
     * the folder names in the same order as the returned items.
     */
    public final List<StickerItem> loadFrameList() {
        frameBackView.setVisibility(View.GONE);
        List<StickerItem> items = new ArrayList<>();
        try {
            frameNames = getAssets().list("frames");
            if (frameNames != null && frameNames.length > 0) {
                for (int i = 0; i < frameNames.length; i++) {
                    try {
                        String[] files = getAssets().list("frames/" + frameNames[i]);
                        StickerItem item = new StickerItem(-1, "frames/" + frameNames[i] + "/" + files[0]);
                        item.setType(3);
                        items.add(item);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
        }
        return items;
    }
}
