/*
 * Runs a photo editing screen that places one picture under an optional frame, stickers, text and
 * a watermark, and exports the result as one image file. onCreate sets things up in a fixed order:
 * screen size and banner height, sticker edit controls, intent extras, loading the picture, the
 * tool fragments, the sticker and watermark containers, the EditorView canvas, and finally
 * applyShopIntent, which opens whichever tool the extras ask for. The activity fields hold state
 * that every part shares. defaultBitmap is the unedited picture, baseBitmap is the edited one
 * (shown when editMode is 0 or 2), sourceBitmap is the one tools replace, and imageMatrix places
 * the picture on screen. Tool fragments take a bitmap, and their results come back through
 * EditorView.setBlurEraserBitmap followed by refreshBlurEraser. The inner EditorView draws and
 * exports through drawContent, and SaveImageTask writes the file and then shares it, scans it or
 * closes the screen.
 */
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
import android.view.Gravity;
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
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentActivity;
import jp.wasabeef.blurry.internal.BlurFactor;
import jp.wasabeef.blurry.internal.Blur;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.zomato.photofilters.imageprocessors.Filter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import foto.arte.sweet.snap.beauty.camera.R;
import foto.arte.widgets.CircleSizePaint;
import foto.arte.widgets.DecorateView;
import foto.arte.widgets.WaterMarkView;
import f.e.a.d.c.BackgroundTask;
import f.e.a.d.d.e.EffectParams;
import collage.common.app.lib.graphics.decorate.DecorateItem;
import app.common.util.AppUtils;
import app.common.util.DimensionUtils;
import app.common.util.LoadingHelper;
import app.sticker.ui.FrameAdapter;
import app.sticker.ui.PipContainerAdapter;
import app.blur.ui.EchoFragment;
import app.zoom.CollageCallback;
import app.zoom.EraserView2;
import app.zoom.StickerItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;
import photo.editor.data.OverlayData;
import app.blur.ui.BeautyFilterFragment;
import app.blur.ui.BlurEffectFragment;
import app.blur.ui.BlurEraserFragment;
import app.blur.ui.BrushFragment;
import app.blur.ui.CropFragment;
import app.blur.ui.FilterFragment;
import app.blur.ui.FrameFragment;
import app.blur.ui.PipFragment;
import app.blur.ui.StickerFrameFragment;
import app.editor.common.EventLogger;
import app.editor.util.PremiumUtils;
import app.editor.helper.util.PathUtils;
import app.zoom.StickerSource;
import android.graphics.Canvas;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;
import app.editor.helper.DialogUtils;
import app.common.util.AppConfig;
import app.core.common.util.AppInit;
import app.core.ui.helpers.MatrixUtils;
import app.core.common.util.SessionUtils;
import app.sticker.ui.ColorStickerPicker;
import app.blur.ui.MotionFragment;
import lib.image.editor.common.ads.AdManager;
import android.os.Build;
import android.view.ViewTreeObserver;
import android.view.animation.LayoutAnimationController;
import app.editor.common.WatermarkLoader;
import app.zoom.EditorState;
import app.zoom.EditMode;
import media.engine.core.drawing.decor.effects.loader.BitmapLoader;
import collage.common.app.lib.flow.TransitionHelper;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.WindowManager;
import com.google.android.gms.ads.AdSize;
import foto.arte.widgets.TextViewMainFont;
import lib.image.editor.common.ads.AdRequestBuilder;
import lib.collage.core.grid.frame.util.file.SavePaths;
import collage.common.app.lib.graphics.decorate.DecorateMatrix;
import app.common.util.NetworkUtils;
import app.blur.ui.GlitchFragment;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Window;
import app.core.ui.dialog.SaveDialog;
import app.zoom.EditorTool;
import permissions.dispatcher.PermissionRequest;
import java.io.FileInputStream;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import app.core.common.util.PreferenceUtils;
import app.common.ui.PermissionHelper;
import app.zoom.RotationGesture;
import app.zoom.DecorTextView;
import app.core.sticker.StickerData;
import app.zoom.TextSticker;
import java.io.FileOutputStream;
/**
 * TargetApi(13) matches the Display.getSize call in initScreenAndAds. That call is also guarded by
 * its own SDK check, with an older fallback.
 */
@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity implements CollageCallback {

    /**
     * Static accessors like this one let the anonymous listeners and inner classes reach the
     * activity's fields. getActiveSticker, getStickerSource and getStickerView all return the same
     * activeSticker field, so changing one reader changes none of the others.
     */
    public static StickerSource getActiveSticker(FrameEditorActivity activity) {
        return activity.activeSticker;
    }

    public static StickerSource getStickerSource(FrameEditorActivity activity) {
        return activity.activeSticker;
    }

    public static StickerSource getStickerView(FrameEditorActivity activity) {
        return activity.activeSticker;
    }

    /**
     * BitmapTask uses this to clear activeSticker after it renders. Sticker-dependent code in
     * EditorView.setScaleMatrix then finds no sticker to rotate or flip.
     */
    public static void setStickerView(FrameEditorActivity activity, StickerSource sticker) {
        activity.activeSticker = sticker;
    }

    public static FilterFragment getFilterFragment(FrameEditorActivity activity) {
        return activity.filterFragment;
    }

    public static HorizontalScrollView getFooterScrollView(FrameEditorActivity activity) {
        return activity.footerScrollView;
    }

    /**
     * Called from the footer's one-time global layout listener with the footer's measured height.
     * It replaces the 140 dp estimate set in initScreenAndAds, and EditorView.updateViewSize
     * subtracts the value from canvasHeight.
     */
    public static void setFooterHeight(FrameEditorActivity activity, int height) {
        activity.bottomBarHeight = height;
    }

    /**
     * Stores the parameters that setEditorBitmap and cropImage later replay onto a new picture
     * through the beauty fragment.
     */
    public static void setEffectParams(FrameEditorActivity activity, EffectParams params) {
        activity.effectParams = params;
    }

    public static void setEraserActive(FrameEditorActivity activity, boolean active) {
        activity.eraserOpen = active;
    }

    /**
     * True while the sticker eraser is open. EditorView's touch and scale handling only switch to
     * the eraser's zoom behaviour when this is true and isZoomEnabled also holds.
     */
    public static boolean isEraseMode(FrameEditorActivity activity) {
        return activity.eraserMode;
    }

    /** Whether the sticker eraser moves the view instead of erasing. */
    public static boolean isZoomEnabled(FrameEditorActivity activity) {
        // Mode 4 is the mode the third button in bindModeListeners sets on the eraser. With no
        // eraser open, decorStore is null and this returns false.
        return activity.decorStore != null && activity.decorStore.mode == 4;
    }

    /**
     * Returns maxAlpha, which starts at 255. cropImage applies it to the picture paint and
     * setEditorBitmap applies it to the overlay paint of the new view.
     */
    public static int getAlphaValue(FrameEditorActivity activity) {
        return activity.maxAlpha;
    }

    /**
     * Measured height of the header view. It is 0 before the first layout pass, and
     * EditorView.resetMatrices then falls back to the header_height dimension.
     */
    public static int getHeaderOffset(FrameEditorActivity activity) {
        return activity.findViewById(R.id.pip_header).getHeight();
    }
    public LinearLayout eraseModeLayout;
    public Bitmap baseBitmap;
    public LinearLayout restoreModeLayout;
    public LinearLayout blurModeLayout;
    public ImageButton eraseModeButton;
    public ImageButton restoreModeButton;
    public ImageButton blurModeButton;
    public FrameAdapter frameAdapter;
    public SeekBar alphaSeekBar;
    /**
     * Holds the same EraserView2 instance as decorStore while the sticker eraser is open. The
     * three mode buttons and the two eraser seek bars act on the eraser through this field.
     */
    public EraserView2 drawerView;
    public boolean cutAvailable;
    public Animation animation;
    public SeekBar seekH;
    public SeekBar blurAngleSeekBar;
    public boolean cutoutMode;
    public SeekBar opacitySeek;
    /**
     * The last bitmap loaded by loadItemAsync. It is reused unchanged when an item's type is
     * neither 3 nor 0.
     */
    public Bitmap cachedBitmap;
    public FrameLayout stickerContainer;
    /**
     * Top-level folder names under assets/frames, filled by loadFrameList in list order.
     * setupFrameOverlay reads element 0 when exactly one frame category exists.
     */
    public String[] frameNames;
    public int selectedButtonId;
    public PipContainerAdapter patternPanel;
    public HorizontalScrollView infoFooter;
    public WaterMarkView waterMarkView;
    public BackgroundTask backgroundTask;
    /**
     * Holds the selectedImagePath extra read in readIntentExtras. initFromArguments decodes the
     * picture from this file path when the screen is not in the cut-out flow.
     */
    public String headerText;
    public boolean modified;
    public EchoFragment echoFragment;
    public TextView titleText;
    /**
     * Banner height in pixels when the network is up, and 0 otherwise. The layout and export code
     * adds it to canvasHeight when it centres vertically, and subtracts it from the available
     * height.
     */
    public float eraserScale;
    public int lastFrameIndex;
    /**
     * The frame's mutable copy made by processFrameBitmap. drawContent draws it first inside the
     * frame layer, and resetMatrices uses its size for the cover scale and the touch hit
     * rectangle. It is recycled when replaced and in onDestroy.
     */
    public Bitmap originalBitmap;
    public LinearLayout toolLayout;
    public EffectParams effectParams;
    public SeekBar eraserSizeSeekBar;
    public LinearLayout panelLayout;
    public SeekBar seekView;
    public Bitmap workBitmap;
    public TextView infoText;
    public TextView textView;
    public TextView timeText;
    /**
     * The unedited picture. It is the fallback given to tools and drawn whenever baseBitmap is
     * null, recycled, or editMode is not 0 or 2. EditorView's constructor reads its size, so it
     * must be non-null before the view is built.
     */
    public Bitmap defaultBitmap;
    public RecyclerView cutRecycler;
    public CircleSizePaint circlePaint2;
    public RecyclerView frameRecycler2;
    public ImageButton backButton;
    /**
     * activityRef, appContext and the other self-typed fields all point at this activity. Inner
     * classes and lambdas pass them where a Context or FragmentActivity is needed.
     */
    public FragmentActivity activityRef = this;
    public Context appContext = this;
    /**
     * Scratch matrices for getCombinedMatrix. applyMatrixToDecorations post-concatenates
     * baseMatrix onto each decoration's matrix, so the value it holds when that runs is what
     * decorations follow.
     */
    public Matrix baseMatrix = new Matrix();
    public Matrix drawMatrix = new Matrix();
    public boolean autoUpdate = true;
    public int maxAlpha = 255;
    /**
     * Category folder names kept parallel to the list loadCutItems returns. Index i here names the
     * folder of item i, which is how category clicks and selectStickerPack turn a position into a
     * folder.
     */
    public List<String> cutNames = new ArrayList<>();
    public boolean isDrawing = false;
    public boolean isLoaded = false;
    public boolean defaultBackground = true;
    /**
     * Category items from loadCutItems. selectStickerPack reads the type of the item at the index
     * it matched in cutNames, so both lists must come from the same call.
     */
    public List<StickerItem> allFrames = new ArrayList<>();
    public List<StickerItem> cachedFrames = new ArrayList<>();
    public boolean hideCutBack = false;
    /**
     * Filter id last reported by FilterFragment.onFilterChanged. cropImage replays that lookup on
     * the cropped picture so the chosen filter survives a crop.
     */
    public int selectedItemIndex = -1;
    /**
     * Views that BitmapTask adds back to stickerContainer after it clears the container. Each one
     * must be detached before addView is called.
     */
    public ArrayList<View> childViews = new ArrayList<>();

    /**
     * Renders the current picture, frame and sticker views into one bitmap, and then makes that
     * bitmap the editor's new source. doInBackground runs on AsyncTask's worker thread; the pre
     * and post steps run on the main thread.
     */
    public class BitmapTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        public Bitmap doInBackground(Void... voids) {
            // renderToBitmap uses the same offsets and scale as saveImageToFile, but returns the
            // bitmap instead of writing it to a file.
            return editorView.renderToBitmap();
        }

        @Override
        public void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            getProgressDialog(FrameEditorActivity.this).hide();
            // The sticker views are now part of the rendered bitmap, so they are removed to avoid
            // drawing them twice. Only views held in childViews come back.
            stickerContainer.removeAllViews();
            if (!getOverlayViews(FrameEditorActivity.this).isEmpty()) {
                addOverlayViews(FrameEditorActivity.this);
            }
            // activeSticker is cleared before setBlurEraserBitmap. That method calls
            // setScaleMatrix(0), which would otherwise rotate a sticker view that has just been
            // removed.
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
     * Asks the media scanner to index one saved file. The constructor connects,
     * onMediaScannerConnected starts the scan, and onScanCompleted disconnects, so each instance
     * handles exactly one file.
     */
    public final class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
        public String filePath;
        public MediaScannerConnection scanner;
        public String mimeType;

        public MediaScanner(Context context, File file, String mimeType) {
            this.filePath = file.getAbsolutePath();
            this.mimeType = mimeType;
            // connect returns at once. scanFile is only called from onMediaScannerConnected,
            // because the service is not usable before that callback.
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

    public static int getSelectedItemIndex(FrameEditorActivity activity) {
        return activity.selectedItemIndex;
    }

    /**
     * Returns the value it stores, so a caller can use the assignment as an expression.
     */
    public static int setSelectedItemIndex(FrameEditorActivity activity, int index) {
        activity.selectedItemIndex = index;
        return index;
    }

    public static WaterMarkView getWaterMarkView(FrameEditorActivity activity) {
        return activity.waterMarkView;
    }

    /**
     * EditorView.applyTransform uses this to make a rotated or mirrored bitmap the new picture.
     * setEditorBitmap then replaces the editor view with a new one.
     */
    public static void showBitmap(FrameEditorActivity activity, Bitmap bitmap) {
        activity.setEditorBitmap(bitmap);
    }

    public static int getLastFrameIndex(FrameEditorActivity activity) {
        return activity.lastFrameIndex;
    }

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
        return activity.loadingHelper;
    }

    /**
     * Returns the raw childViews list. Callers see and change the same list that BitmapTask reads.
     */
    public static ArrayList getOverlayViews(FrameEditorActivity activity) {
        return activity.childViews;
    }

    public static void addOverlayViews(FrameEditorActivity activity) {
        activity.addViewsToCanvas();
    }

    public static HorizontalScrollView getToolScroller(FrameEditorActivity activity) {
        return activity.infoFooter;
    }

    /**
     * Null unless the sticker eraser is open. The eraser seek bar listeners check this before they
     * touch the eraser or the brush preview.
     */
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

    public static SeekBar getBlurAngleSeekBar(FrameEditorActivity activity) {
        return activity.blurAngleSeekBar;
    }

    /**
     * Builds the category list for the background picker. It adds one type 3 item per non-hidden
     * folder under assets/cut (path cut/<name>), then one type 0 item per folder under files/bg.
     * cutNames is cleared and refilled in the same order, so its indexes match the returned list.
     */
    public final List<StickerItem> loadCutItems() {
        // The category list has no parent list to go back to, so the back arrow is hidden here.
        // loadItemList shows it again for item lists.
        backFrameButton.setVisibility(View.GONE);
        cutNames.clear();
        List<StickerItem> items = new ArrayList<>();

        try {
            String[] cutDirs = getAssets().list("cut");
            if (cutDirs != null && cutDirs.length > 0) {
                for (int i = 0; i < cutDirs.length; i++) {
                    if (!AppUtils.isHiddenFile(cutDirs[i])) {
                        try {
                            // Entries whose asset listing is null are skipped. An IOException on
                            // one entry is printed and the loop goes on with the next entry.
                            if (getAssets().list("cut/" + cutDirs[i]) != null) {
                                // sanitizeName only trims the path used by the item. cutNames
                                // keeps the untrimmed name, and loadItemList builds its path from
                                // that untrimmed name.
                                String dirName = sanitizeName(cutDirs[i]);
                                StickerItem item = new StickerItem(-1, "cut/" + dirName);
                                item.setType(3);
                                items.add(item);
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

        // Downloaded backgrounds live in files/bg, one folder per pack. Each item path is the
        // folder path plus .dat, while cutNames receives the bare folder name.
        File bgDir = new File(getFilesDir(), "bg");
        String[] bgFiles = bgDir.list();
        if (bgFiles != null && bgFiles.length > 0) {
            for (int i = 0; i < bgFiles.length; i++) {
                // File.list is null for anything that is not a readable directory, so only pack
                // folders produce items.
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
     * Decodes an item's bitmap on a new thread, then on the main thread makes it the picture and
     * clears any frame. Type 3 reads from assets, type 0 from a file path, and any other type
     * reuses cachedBitmap.
     */
    public final void loadItemAsync(final StickerItem item, final int index) {
        // The selection highlight moves at once. The picture changes later, when decoding has
        // finished.
        frameAdapter.setSelectedIndex(index);
        new Thread(() -> {
            Bitmap loaded = cachedBitmap;
            if (item.getType() == 3) {
                loaded = loadAssetBitmap(item.getPath());
            } else if (item.getType() == 0) {
                loaded = BitmapFactory.decodeFile(item.getPath());
            }
            // Copied into a final local so the main-thread lambda can capture it.
            Bitmap bitmap = loaded;
            // All view and field updates are posted to the main looper. The worker thread only
            // decodes.
            new Handler(Looper.getMainLooper()).post(() -> {
                cachedBitmap = bitmap;
                setEditorBitmap(bitmap);
                // applyFrameBitmaps with null bitmaps drops any frame and sets activeIndex to -1.
                // setTransparentMode(true) then hides the blend button and options and shows the
                // transparent-photo text.
                applyFrameBitmaps(index, null, null);
                setTransparentMode(true);
            });
        }).start();
    }

    /**
     * Returns null when the asset is missing or cannot be read. try-with-resources closes the
     * stream on every path.
     */
    public final Bitmap loadAssetBitmap(String assetPath) {
        AssetManager assets = appContext.getAssets();
        Bitmap bitmap = null;
        try (InputStream in = assets.open(assetPath)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
        }
        return bitmap;
    }

    /**
     * The three layout buttons switch the open eraser between modes 2, 3 and 4 and keep exactly
     * one of the three buttons selected. Mode 4 is the mode isZoomEnabled checks.
     */
    public final void bindModeListeners() {
        // The back button on the eraser panel goes through onBackPressed, so closing the panel
        // follows the same path as the system back key.
        backButton.setOnClickListener(v -> onBackPressed());
        eraseModeLayout.setOnClickListener(v -> {
            // drawerView is null when no eraser is open. The button selection still changes, so
            // the choice shows in the UI even without an eraser.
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

    // Fragment results land in the editor view, as the brush result does, and the fragment goes.
    public final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        // Only user drags count, and only when there is an active sticker. The opacity bar sets
        // the bitmap alpha directly. Every other bar rebuilds the sticker from the current blur,
        // motion-blur distance, motion-blur angle and both focal-zoom values together, so moving
        // one bar keeps the values of the others.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            StickerSource sticker = activeSticker;
            // Calls to setProgress from code, as in updateStickerControls and
            // onEditStickerBtnClick, arrive with fromUser false. They are ignored, so syncing the
            // bars does not re-apply effects.
            if (sticker == null || !fromUser) {
                return;
            }
            if (seekBar == stickerOpacitySeekBar) {
                sticker.setBitmapAlpha(progress);
                return;
            }
            sticker.updateSticker(stickerBlurSeekBar.getProgress(), motionBlurDistanceSeekBar.getProgress(),
                    motionBlurAngleSeekBar.getProgress(), focalZoomHorizontalSeekBar.getProgress(),
                    focalZoomVerticalSeekBar.getProgress());
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    // Foreground and background set the picture's and the frame's alpha; the blur bar blurs the
    // picture behind the frame.
    public final SeekBar.OnSeekBarChangeListener pipSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            int id = seekBar.getId();
            if (id == R.id.pip_blur_seek_bar) {
                blurTextView.setText(String.valueOf(progress));
                // setBlurBitmap ignores a radius equal to the last one it applied, so dragging
                // back and forth over the same value does not blur again.
                editorView.setBlurBitmap(progress);
            } else if (id == R.id.skb_pip_foreground) {
                // Progress is scaled to a 0..255 alpha. With a max of 100, progress 40 gives
                // 40*255/100 = 102. The multiply runs first so integer division does not drop the
                // result to 0.
                editorView.imagePaint.setAlpha(progress * 255 / seekBar.getMax());
            } else {
                // The background bar sets the frame overlay's alpha. Below 255 on either paint,
                // saveImageToFile writes PNG instead of JPEG.
                editorView.overlayPaint.setAlpha(progress * 255 / seekBar.getMax());
            }
            editorView.invalidate();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    public final CropFragment.CropListener stickerListener = new CropFragment.CropListener() {
        @Override
        public void onCrop(int left, int top, int right, int bottom) {
            Bitmap source = cropFragment.bitmap;
            // setBlurEraserBitmap makes the crop the new sourceBitmap and refits the view.
            // refreshBlurEraser then points defaultBitmap and baseBitmap at it as well.
            editorView.setBlurEraserBitmap(Bitmap.createBitmap(source, left, top, right - left, bottom - top));
            removeFragment(cropFragment);
            refreshBlurEraser(FrameEditorActivity.this);
        }

        @Override
        public void onCancel() {
            // Cancelling only removes the fragment. The picture and matrices stay as they were.
            removeFragment(cropFragment);
        }
    };

    public final MotionFragment.ResultListener effectListener = new MotionFragment.ResultListener() {
        @Override
        public void onBitmapReady(Bitmap bitmap) {
            editorView.setBlurEraserBitmap(bitmap);
            removeFragment(colorFragment);
            refreshBlurEraser(FrameEditorActivity.this);
        }

        @Override
        public void onCancel(boolean cancelled) {
            removeFragment(colorFragment);
        }
    };

    public final BlurEraserFragment.EditCallback stickerOverlayListener = new BlurEraserFragment.EditCallback() {
        @Override
        public void onClose(boolean didCancel) {
            // Closing without saving only removes the fragment.
            removeFragment(blurFragment2);
        }

        @Override
        public void onSave(Bitmap bitmap) {
            editorView.setBlurEraserBitmap(bitmap);
            removeFragment(blurFragment2);
            refreshBlurEraser(FrameEditorActivity.this);
        }
    };

    public final MotionFragment.MotionCallback blurEraserListenerA = new MotionFragment.MotionCallback() {
        @Override
        public void onApply(Bitmap bitmap) {
            // Motion results take the same three steps as the other tools. setBlurEraserBitmap
            // also resets the blur radius, so the next blur request starts from this new source.
            editorView.setBlurEraserBitmap(bitmap);
            removeFragment(motionFragment);
            refreshBlurEraser(FrameEditorActivity.this);
        }

        @Override
        public void onClose(boolean confirmed) {
            removeFragment(motionFragment);
        }
    };

    // A long press on a sticker opens its edit panel; a duplicate is added as a new sticker.
    public final StickerSource.StickerViewEditModeListener stickerEditModeListener = new StickerSource.StickerViewEditModeListener() {
        @Override
        public void onDuplicate(Bitmap bitmap, Matrix matrix) {
            addBitmapSticker(bitmap, false);
            activeSticker.setMatix(matrix);
        }

        @Override
        public void onEditModeStarted(StickerSource stickerView) {
            // The sticker becomes both the active sticker and the editing sticker.
            // exitStickerEditMode later deselects editingStickerView.
            activeSticker = editingStickerView = stickerView;
            setStickerEditPanelVisible(true);
        }

        @Override
        public void onEditModeEnded(StickerSource stickerView) {
            exitStickerEditMode();
        }
    };

    public final EraserView2.UndoRedoStageChangeListener eraserUndoListener = new EraserView2.UndoRedoStageChangeListener() {
        // The eraser reports when undo and redo become available or unavailable. The activity
        // mirrors each change in the enabled state of the matching button, found by id on every
        // call.
        @Override
        public void onUndoEnabled() {
            findViewById(R.id.btn_eraser_undo).setEnabled(true);
        }

        @Override
        public void onUndoDisabled() {
            findViewById(R.id.btn_eraser_undo).setEnabled(false);
        }

        @Override
        public void onRedoEnabled() {
            findViewById(R.id.btn_eraser_redo).setEnabled(true);
        }

        @Override
        public void onRedoDisabled() {
            findViewById(R.id.btn_eraser_redo).setEnabled(false);
        }
    };

    /**
     * Does nothing for null. commitAllowingStateLoss lets the removal run after
     * onSaveInstanceState without throwing, but a removal made then is not kept in saved state.
     */
    public final void removeFragment(androidx.fragment.app.Fragment fragment) {
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /** After a tool changed the picture, the editor shows, edits and saves the new one. */
    public static void refreshBlurEraser(FrameEditorActivity activity) {
        // After this, defaultBitmap, baseBitmap and sourceBitmap are one object, so later edits
        // and saves start from the tool's result.
        activity.defaultBitmap = activity.baseBitmap = activity.sourceBitmap;
        activity.editorView.invalidate();
    }

    /**
     * Only trims leading and trailing whitespace. The trimmed name is used only in the asset path
     * of a cut item.
     */
    public static String sanitizeName(String name) {
        return name.trim();
    }

    /** The cut-out becomes the picture the frames are laid over. */
    public final void setPipBitmap(Bitmap bitmap) {
        // sourceBitmap and defaultBitmap become the same object. baseBitmap keeps its old value,
        // so drawing in modes 0 and 2 still shows the old edited picture until it changes.
        sourceBitmap = defaultBitmap = bitmap;
    }

    /**
     * Opens the sticker page, flipper page 3. applyShopIntent calls this when no frame fragment
     * was opened and when an extra asks for a sticker.
     */
    public final void showPipSticker() {
        showStickerPanel();
    }

    public final void setOptionsVisible(boolean visible) {
        // optionsPanelShown is what onBackPressed checks to decide whether back should close this
        // panel first.
        optionsPanelShown = visible;
        // The options panel is the one hideOptionsPanel closes.
        adjustPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void setBlurPanelVisible(boolean visible) {
        // blurPanelShown lets onBackPressed close this panel before anything else when it is
        // outside standardMode.
        blurPanelShown = visible;
        blurPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void hideDrawPanel() {
        // Page 9 is the main tool row. setEditorPage(9) also clears the tab highlight.
        drawPanelShown = false;
        setEditorPage(9);
    }

    public final void hideStickerPanel() {
        stickerPanelShown = false;
        setEditorPage(9);
    }

    /** Drops the sticker being edited and goes back to the main panel. */
    public final void resetStickerEditing() {
        isDrawing = false;
        // The sticker views are removed first, then exitStickerEditMode resets the tool flags and
        // panels and returns to page 9.
        removeStickerViews();
        exitStickerEditMode();
    }

    public final void setStickerEditPanelVisible(boolean visible) {
        stickerEditLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Clears every sticker sub-tool flag at once. The flags are set by startMaskEdit, startEraser,
     * showBlendPanel, showTransparencyPanel and showBlurPanel.
     */
    public final void resetEditTools() {
        skewMode = eraserMode = blendMode = transparencyMode = blurMode = false;
    }

    public final void setupStickerEditTools() {
        // The edit panel starts hidden. stickerEditModeListener shows it when a sticker enters
        // edit mode.
        setStickerEditPanelVisible(false);
        stickerOpacitySeekBar.setOnSeekBarChangeListener(seekBarListener);
        stickerBlurSeekBar.setOnSeekBarChangeListener(seekBarListener);
    }

    public final void updateStickerControls() {
        // Pushes the active sticker's alpha and blur into the two bars. These setProgress calls
        // report fromUser false, so seekBarListener does not write the values back.
        StickerSource sticker = activeSticker;
        if (sticker != null) {
            stickerOpacitySeekBar.setProgress(sticker.getBitmapAlpha());
            // AppUtils.toProgress turns the sticker's stored blur value into a position on the
            // bar.
            stickerBlurSeekBar.setProgress(AppUtils.toProgress(sticker.getBlurSticker()));
        }
    }

    public final void updateStickerState() {
        updateStickerButtonVisibility();
    }

    public final void onStickerViewAdded(StickerSource stickerView) {
        // A newly added sticker becomes the target of the edit controls, and the bars are synced
        // to it.
        activeSticker = stickerView;
        updateStickerControls();
    }

    public final void addStickerItem(StickerItem item, int position) {
        // Routes through the CollageCallback method, so stickers added in code and stickers picked
        // by the user are built the same way.
        onStickerSelected(item, position);
    }

    public final void refreshEditor() {
        editorView.invalidate();
    }

    public final void showEditorHeader() {
        findViewById(R.id.pip_header).setVisibility(View.VISIBLE);
    }

    public final void hideEditorTools() {
        footerScrollView.setVisibility(View.GONE);
    }

    public final void showEditorTools() {
        footerScrollView.setVisibility(View.VISIBLE);
        setEditorPage(9);
    }

    public final void showStickerTools() {
        showStickerPanel();
    }

    public final void loadStickerData() {
        // Runs on the worker thread started in initEditorViews. listAssetItems touches only the
        // asset manager, not views.
        pendingStickerItems = listAssetItems("stickers");
    }

    public final void loadFrameData() {
        savedStickerItems = listAssetItems("frames");
    }

    /**
     * Builds one item per entry under an asset folder, with the path folder/name. An IOException
     * is printed and returns whatever was added before the failure.
     */
    public final List<StickerItem> listAssetItems(String folder) {
        List<StickerItem> items = new ArrayList<>();
        try {
            for (String name : getAssets().list(folder)) {
                items.add(new StickerItem(-1, folder + "/" + name));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return items;
    }

    /** The frame's own copy, kept apart from the shown bitmap so each is recycled alone. */
    public final Bitmap processFrameBitmap(Bitmap bitmap) {
        // The copy is ARGB_8888 and mutable, and it is a separate object from the frame bitmap
        // applyFrameBitmaps stores as the overlay.
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    public final void setFrameEmpty(boolean empty) {
        // The frame transparency text is hidden when there is no frame and shown when there is
        // one.
        frameTransparentText.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    public final void resetPreview() {
        // Rebuilds the watermark view over the picture itself. applyFrameBitmap calls this when
        // the frame is removed.
        showWatermark(sourceBitmap);
    }

    public final void updatePreview(Bitmap bitmap) {
        // Rebuilds the watermark view over the given frame bitmap, so its placement follows the
        // frame.
        showWatermark(bitmap);
    }

    public final void refreshBackground(boolean changed) {
        // isEdited records whether the background changed. The redraw shows the new picture at
        // once.
        isEdited = changed;
        editorView.invalidate();
    }

    public final void applyCurrentFrame() {
        // Refits the matrices only when a frame copy exists. setEditorBitmap calls this after it
        // swaps in a new editor view.
        if (originalBitmap != null) {
            editorView.resetMatrices();
            editorView.invalidate();
        }
    }

    public final void setupPipViews() {
        // The cut-out button is only offered when cut assets exist. cutAvailable is set at the
        // start of initFromArguments.
        findViewById(R.id.button_pip_cut).setVisibility(cutAvailable ? View.VISIBLE : View.GONE);
    }

    /**
     * Loads the picture to edit, either through the cut-out flow (fromFrame -3) or from the
     * selectedImagePath file. It ends with checkImageLoaded, which closes the activity when
     * defaultBitmap is still null.
     */
    public final void initFromArguments() {
        cutAvailable = hasCutAssets();
        // When shop is true, typeItem must be present, because equals is called on it directly.
        boolean fromShop = intentExtras.getBoolean("shop", false);
        boolean isBg = fromShop && intentExtras.getString("typeItem").equals("background");
        // -3: the editor was opened with a cut-out image stored in a temporary file
        if (activeFragmentIndex == -3) {
            // In the cut-out flow the picture and buttons depend on whether any cut assets exist.
            // Without them, only the frame button is hidden and no starting picture is set here.
            if (cutAvailable) {
                Bitmap cutBitmap;
                if (isBg) {
                    // A blank 500x500 ARGB bitmap becomes the picture when the shop opened a
                    // background. applyShopIntent then loads the chosen background over it.
                    cutBitmap = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
                } else {
                    // Otherwise the first file of the first cut folder is the starting picture. It
                    // is null if listing or decoding fails.
                    cutBitmap = loadDefaultBitmap();
                }
                setPipBitmap(cutBitmap);
                // defaultBackground false records that the picture came from the cut assets or a
                // blank bitmap rather than from the user's file.
                defaultBackground = false;
                findViewById(R.id.button_pip).setVisibility(View.VISIBLE);
                findViewById(R.id.button_pip_cut).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.button_pip).setVisibility(View.GONE);
            }
            cutoutMode = true;
            try {
                // tmp191119 is the private file the cut-out is read from. onActivityResult reads
                // the same name when request 10 returns.
                FileInputStream in = openFileInput("tmp191119");
                final Bitmap tmpBitmap = BitmapFactory.decodeStream(in);
                in.close();
                // Posted so the sticker is added after onCreate has created stickerContainer and
                // the editor view. Both are still null at this point in onCreate.
                new Handler().post(() -> addBitmapSticker(tmpBitmap, true));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // The picture is decoded as mutable, so later code can change it in place.
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inMutable = true;
                Bitmap loadedBitmap = BitmapFactory.decodeFile(headerText, opts);
                // Pictures narrower than 500 px are upscaled and pictures wider than 1500 px are
                // downscaled. A 400 px wide picture goes through upscale and is then checked
                // against 1500 again.
                if (loadedBitmap.getWidth() < 500) {
                    loadedBitmap = AppUtils.upscale(loadedBitmap);
                }
                if (loadedBitmap.getWidth() > 1500) {
                    loadedBitmap = AppUtils.downscale(loadedBitmap);
                }
                // prepareEditBitmap receives the decoded bitmap, its path and the orientation
                // extra. sourceBitmap and defaultBitmap share the result.
                sourceBitmap = defaultBitmap = AppUtils.prepareEditBitmap(loadedBitmap, headerText, imageOrientation);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The echo button is only offered in the cut-out flow.
            findViewById(R.id.btn_sticker_echo).setVisibility(View.GONE);
        }
        checkImageLoaded();
    }

    /**
     * Both eraser bars write to the open eraser, update their number label and the brush preview
     * circle, and save their value so startEraser can restore it next time.
     */
    public final void bindSeekBars() {
        eraserSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (getMaskEditor(FrameEditorActivity.this) != null) {
                    // Progress 0..100 maps linearly to 0..width/5 of the sticker's container. On a
                    // 1000 px container, width/5 is 200, so progress 25 gives a 50 px eraser.
                    getMaskEditor(FrameEditorActivity.this).setSizeEraser((int) interpolate(progress, 0.0f, (float) (getActiveSticker(FrameEditorActivity.this).container.getWidth() / 5)));
                    getSizeValueLabel(FrameEditorActivity.this).setText(progress + "");
                    getBrushPreview(FrameEditorActivity.this).setSize(progress);

                    // Saved under sizeEraserSticker. startEraser reads it back with a default of
                    // 50.
                    DimensionUtils.saveIntPreference(FrameEditorActivity.this, "sizeEraserSticker", progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Touching a bar shows the preview circle at the eraser's current hardness and
                // size. Releasing the bar hides it again.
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
        seekView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (getMaskEditor(FrameEditorActivity.this) != null) {
                    // Hardness is passed through unchanged, unlike size, which is scaled to the
                    // container width.
                    getMaskEditor(FrameEditorActivity.this).setHardnessEraser(progress);
                    getHardnessValueLabel(FrameEditorActivity.this).setText(progress + "");
                    getBrushPreview(FrameEditorActivity.this).setHardness(progress);
                    // Saved under hardnessEraser. startEraser reads it back with a default of 50.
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

        // These two bars are the sticker opacity and blur bars, so they share seekBarListener with
        // the motion-blur and focal-zoom bars.
        alphaSeekBar.setOnSeekBarChangeListener(seekBarListener);
        opacitySeek.setOnSeekBarChangeListener(seekBarListener);
    }

    /**
     * Returns the same baseMatrix object on every call and overwrites it each time. imageMatrix
     * must be set before the first call.
     */
    public Matrix getCombinedMatrix() {
        baseMatrix.reset();
        drawMatrix.reset();
        // imageMatrix must not be null here. resetMatrices creates it the first time it runs with
        // a source bitmap.
        baseMatrix.set(imageMatrix);
        baseMatrix.postConcat(drawMatrix);
        return baseMatrix;
    }

    /**
     * Decodes a drawable frame and applies it at the given list position. A resource that decodes
     * to null is treated as no frame by applyFrameBitmap.
     */
    public final void setResourceBitmap(int mode, int drawableId) {
        if (patternPanel != null) {
            patternPanel.setSelectedPosition(mode);
        }
        applyFrameBitmap(BitmapFactory.decodeResource(getResources(), drawableId), mode);
    }

    /**
     * Lists the items inside one category. For type 3 these are asset files under cut/<category>;
     * for type 0 they are files under files/bg/<category>, skipping names that contain .io. Other
     * types return an empty list.
     */
    public final List<StickerItem> loadItemList(String category, int type) {
        // This is an item list, so the back arrow to the categories is shown unless hideCutBack
        // suppresses it.
        if (!hideCutBack) {
            backFrameButton.setVisibility(View.VISIBLE);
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
            for (String name : new File(getFilesDir(), "bg/" + category).list()) {
                if (!name.contains(".io")) {
                    // Paths for downloaded items are absolute, built from the app's private files
                    // folder, so loadItemAsync can decode them with BitmapFactory.decodeFile.
                    StickerItem item = new StickerItem(-1, getFilesDir() + "/bg/" + category + "/" + name);
                    item.setType(0);
                    items.add(item);
                }
            }
        }
        return items;
    }

    /**
     * Opens the blur eraser fragment in its blur variant. It returns to page 9 first and sets
     * selectedButtonId to -1, so no tool button stays marked.
     */
    public final void applyBlur() {
        setEditorPage(9);
        // The edited picture is used only if it is alive and editMode is 0 or 2; otherwise the
        // unedited one is used.
        Bitmap bitmap = (baseBitmap == null || baseBitmap.isRecycled()) ? defaultBitmap : (editMode == 0 || editMode == 2) ? baseBitmap : defaultBitmap;
        showBlurFragment("blur", bitmap, null);
        selectedButtonId = -1;
    }

    /**
     * Lists the frame files of one category as type 3 asset items. The frame back arrow is shown
     * because this is an item list.
     */
    public final List<StickerItem> loadFrameItems(String category) {
        backFrameOverlayButton.setVisibility(View.VISIBLE);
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

    /**
     * Uses the same picture choice as applyBlur, with the colorSplash variant. Unlike applyBlur,
     * it leaves the flipper page and selectedButtonId unchanged.
     */
    public final void applyColorSplash() {
        Bitmap bitmap = (baseBitmap == null || baseBitmap.isRecycled()) ? defaultBitmap : (editMode == 0 || editMode == 2) ? baseBitmap : defaultBitmap;
        showBlurFragment("colorSplash", bitmap, null);
    }

    /**
     * Takes the first entry of the first cut folder as the starting picture. Only an IOException
     * is caught, and it returns null.
     */
    public final Bitmap loadDefaultBitmap() {
        try {
            String[] cutDirs = getAssets().list("cut");
            String[] files = getAssets().list("cut/" + cutDirs[0]);
            try (InputStream in = getAssets().open("cut/" + cutDirs[0] + "/" + files[0])) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public final void addViewsToCanvas() {
        // Views are added in list order, so later entries draw above earlier ones.
        for (int i = 0; i < childViews.size(); i++) {
            stickerContainer.addView(childViews.get(i));
        }
    }

    /**
     * One item per frame category, using the first file in each folder as its preview. frameNames
     * keeps the folder names in the same order.
     */
    public final List<StickerItem> loadFrameList() {
        // The category list has no parent, so the frame back arrow is hidden.
        backFrameOverlayButton.setVisibility(View.GONE);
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
    // One icon pair a tool button, in the order of toolButtons: round when idle, square when chosen.
    public static final int[] ICON_RES_NORMAL = {R.drawable.ic_tool_frame, R.drawable.ic_tool_pip, R.drawable.ic_tool_layout, R.drawable.ic_tool_sticker, R.drawable.ic_tool_blend, R.drawable.ic_tool_blur, R.drawable.ic_tool_watermark, R.drawable.ic_tool_cartoon, R.drawable.ic_tool_overlay};
    /**
     * Same order as ICON_RES_NORMAL and toolButtons. setSelectedTab indexes all three arrays with
     * the tab number, so the three must stay the same length and order.
     */
    public static final int[] ICON_RES_SELECTED = {R.drawable.ic_tool_frame_sel, R.drawable.ic_tool_pip_sel, R.drawable.ic_tool_layout_sel, R.drawable.ic_tool_sticker_sel, R.drawable.ic_tool_blend_sel, R.drawable.ic_tool_blur_sel, R.drawable.ic_tool_watermark_sel, R.drawable.ic_tool_cartoon_sel, R.drawable.ic_tool_overlay_sel};
    public FrameLayout frameContainer;
    public FrameLayout bottomFrameContainer;
    public RelativeLayout contentLayout;
    public ImageButton toolButton;
    /**
     * EXIF-style orientation from the orientationImage extra, passed to prepareEditBitmap.
     */
    public int imageOrientation;
    public Bundle intentExtras;
    /**
     * The open sticker eraser, null otherwise. finishEraser removes it from bottomFrameContainer
     * and sets it back to null.
     */
    public EraserView2 decorStore;
    public LinearLayoutManager frameLayoutManager;
    public RecyclerView frameRecyclerView;
    /**
     * setEditorBitmap replaces this with a new instance. A reference kept from before that call
     * points at a view that is no longer in the layout.
     */
    public EditorView editorView;
    public RelativeLayout blurPanel;
    public View anchorView;
    public LinearLayout adjustPanel;
    public boolean useFirstFooterChild;
    public boolean editorModeActive;
    public boolean hideFrame;
    /**
     * Filled by bindToolButtons. Index i matches index i of both icon arrays.
     */
    public Button[] toolButtons;
    public FrameLayout watermarkContainer;
    public f.e.a.d.d.e.f.a effectFilter;
    public ImageView previewImage;
    public StickerFrameFragment stickerFragment;
    /**
     * The sticker most tool actions work on. It is set when a sticker is added or enters edit
     * mode, and BitmapTask clears it.
     */
    public StickerSource activeSticker;
    public BeautyFilterFragment effectFragment;
    public FrameFragment frameImageFragment;
    public BlurEffectFragment colorFragment;
    public HorizontalScrollView footerScrollView;
    public PipFragment adjustFragment;
    public BrushFragment blurFragment;
    public boolean hasWatermark;
    public BlurEraserFragment blurFragment2;
    public CropFragment cropFragment;
    /**
     * From the fromFrame extra, defaulting to 0. The value -3 selects the cut-out flow in
     * initFromArguments and applyShopIntent.
     */
    public int activeFragmentIndex;
    public SeekBar alphaSeekBar2;
    public Bitmap inputBitmap;
    public ImageButton optionButton;
    public int toolCount = 4;
    public Context context = this;
    public Matrix matrix = new Matrix();
    public boolean eraserOpen = false;
    public boolean frameChanged = false;
    public boolean resetMargins = true;
    /**
     * Items of the background category chosen through the shop. selectFrame2 picks from this list.
     */
    public List<StickerItem> filteredStickers = new ArrayList<>();
    public boolean editedFlag = false;
    public boolean openFrameTab = false;
    /**
     * When true, applyShopIntent opens the sticker page unless a frame fragment was just opened.
     */
    public boolean autoShowTools = true;

    /**
     * Requires readIntentExtras to have run; with null intentExtras the first lookup throws. When "shop"
     * is true, "typeItem" must be present, since equals is called on it directly.
     */
    public final void applyShopIntent() {
        boolean frameOpened;
        // Three shop item kinds are handled: background, frame and sticker. Any other typeItem
        // only leaves frameOpened false.
        if(this.intentExtras.getBoolean("shop", false)) {
            String data = this.intentExtras.getString("typeItem");
            Handler handler;
            if(data.equals("background")) {
                handler = new Handler();
                // Posted with no delay so it runs after onCreate has finished and the pattern list
                // exists. selectStickerPack fills filteredStickers, then selectFrame2(0) loads its
                // first item.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        FrameEditorActivity.this.selectStickerPack(
                                FrameEditorActivity.this.intentExtras.getString(
                                        "package"));
                        FrameEditorActivity.this.selectFrame2(0);
                    }
                }, 0L);
                frameOpened = false;
            } else if(data.equals("frame")) {
                this.frameImageFragment = (FrameFragment)this.getSupportFragmentManager().findFragmentByTag("frameImageFragment");
                FrameFragment frameFragment = this.frameImageFragment;
                if(frameFragment == null || !frameFragment.isVisible()) {
                    // The fragment is shown if it is not already visible. The follow-up selection
                    // waits 100 ms because the add is a fragment transaction that has not run yet.
                    this.showFrameImageFragment();
                }

                // The fragment is fetched again inside the runnable, not taken from the field. The
                // shop selection runs only if it passes the same isVisible() check 100 ms later,
                // otherwise it is silently dropped.
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        String packageName = FrameEditorActivity.this.intentExtras
                                .getString("package");
                        FrameEditorActivity.this.frameImageFragment = (FrameFragment)FrameEditorActivity.this
                                .getSupportFragmentManager().findFragmentByTag("frameImageFragment");
                        if(FrameEditorActivity.this.frameImageFragment != null && FrameEditorActivity.this.frameImageFragment.isVisible()) {
                            FrameEditorActivity.this.frameImageFragment.selectFrameByName(packageName);
                            FrameEditorActivity.this.frameImageFragment.selectFrame(0);
                        }

                    }
                }, 100L);
                // frameOpened true stops the sticker page from being opened on top of the frame
                // fragment further down.
                frameOpened = true;
            } else {
                if(data.equals("sticker")) {
                    // editedFlag keeps the editorModeActive branch below from opening the frame
                    // fragment over the sticker selection.
                    this.editedFlag = true;
                    handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            // The sticker pack is selected 50 ms later, once the sticker fragment
                            // created by showShopFragment is in place.
                            FrameEditorActivity.this.applyStickerSelection(
                                    FrameEditorActivity.this.intentExtras.getString(
                                            "package"));
                        }
                    }, 50L);
                }
                frameOpened = false;
            }
        } else {
            frameOpened = false;
        }

        // In the cut-out flow the frame page (page 1) opens after 100 ms and its button is marked
        // as selected. Tapping that button again then closes the page.
        if(this.activeFragmentIndex == -3) {
            (new Handler()).postDelayed(new Runnable() {
                public void run() {
                    FrameEditorActivity.this.setEditorPage(1);
                    FrameEditorActivity.this.selectedButtonId = R.id.button_pip;
                }
            }, 100L);
        }

        if(this.autoShowTools && !frameOpened) {
            // The sticker page opens by default. A later branch below may open a tool fragment
            // over it.
            this.showPipSticker();
        }

        boolean openMotion = this.intentExtras.getBoolean("openMotion", false);
        boolean openPip = this.intentExtras.getBoolean("openPIP", false);
        boolean openGlitch = this.intentExtras.getBoolean("openGlitch", false);
        boolean openSplash = this.intentExtras.getBoolean("openSplash", false);
        boolean openBrush = this.intentExtras.getBoolean("openBrush", false);
        boolean openCrop = this.intentExtras.getBoolean("openCrop", false);
        boolean openBlur = this.intentExtras.getBoolean("openBlur", false);
        String stickerName = this.intentExtras.getString("selectedSticker", (String)null);
        // Only the first true flag is honoured, in this order: motion, PIP, glitch, splash, brush,
        // crop, blur. After those come the editorModeActive case and then the activeSticker
        // cases. The literal 0 passed to setVisibility below is View.VISIBLE.
        if(openMotion) {
            this.showMotionFragment();
        } else if(openPip) {
            this.findViewById(R.id.button_pip_pip).setVisibility(0);
            this.showPipFragment();
        } else if(openGlitch) {
            this.findViewById(R.id.button_pip_glitch).setVisibility(0);
            this.showGlitchFragment();
        } else if(openSplash) {
            this.findViewById(R.id.button_pip_color).setVisibility(0);
            this.applyColorSplash();
        } else if(openBrush) {
            this.findViewById(R.id.button_pip_brush).setVisibility(0);
            this.showBrushFragment();
        } else if(openCrop) {
            this.showCropFragment();
            this.showPipSticker();
        } else if(openBlur) {
            this.applyBlur();
        } else if(this.editorModeActive) {
            // A frame tab request is honoured only when no sticker came from the shop.
            if(!this.editedFlag && this.openFrameTab) {
                this.setEditorPage(9);
                this.selectedButtonId = -1;
                this.showFrameImageFragment();
            }
        } else if(stickerName == null || stickerName.equals("")) {
            // With no sticker requested, the frame type extra decides what opens. 0 selects a
            // frame by album index and opens the frame page, 2 opens the page without selecting,
            // and -2 shows the main row.
            int frameType = this.intentExtras.getInt("selectedFrameType", -1);
            this.intentExtras.getString("selectedPackFrame", (String)null);
            if(frameType == 0) {
                this.selectFrame(this.intentExtras.getInt("selectedFrameRes", 0));
                this.showFrameOverlayPanel();
                if(frameType == 1) {
                    this.editMode = -1;
                } else if(frameType == 0) {
                    // editMode -2 makes every picture choice fall back to defaultBitmap, and
                    // onStickerSelected adds file stickers without selecting them.
                    this.editMode = -2;
                }
            } else if(frameType == 2) {
                this.showFrameOverlayPanel();
            } else if(frameType == -2) {
                this.setEditorPage(9);
            }
        } else if(stickerName.equals("_default_overlay")) {
            // _default_overlay opens the overlay page. For a valid position it renders that
            // overlay through effectFragment and scrolls the list to it. Nothing happens without
            // an overlay adapter.
            if(this.overlayAdapter != null) {
                this.setEditorPage(8);
                int position = this.intentExtras.getInt("selectedStickerPos", -1);
                // A missing selectedStickerPos gives -1, and only the page opens. A position at or
                // past the list size is ignored.
                if(position >= 0) {
                    List<StickerItem> overlays = OverlayData.items;
                    if(overlays != null && overlays.size() > position) {
                        StickerItem overlayItem = OverlayData.items.get(position);
                        this.effectFragment.setResourceBitmap(true, overlayItem.source);
                        this.effectFragment.startRender();
                        this.overlayAdapter.setSelectedPosition(position);
                        LinearLayoutManager manager = this.overlayLayoutManager;
                        if(manager != null) {
                            manager.scrollToPosition(position);
                        }
                    }
                }
            }
        } else {
            // Any other sticker name just opens the sticker page.
            this.showPipSticker();
        }

        // The hide flags remove single tool buttons; 8 is View.GONE. They are applied after the
        // open flags, so a tool may open even though its button is then hidden.
        boolean hideEffect = this.intentExtras.getBoolean("hideEffect", false);
        boolean hideBlur = this.intentExtras.getBoolean("hideBlur", false);
        boolean hideGlitch = this.intentExtras.getBoolean("hideGlitch", false);
        if(hideEffect) {
            this.findViewById(R.id.button_pip_blur_effect).setVisibility(8);
        }

        if(hideBlur) {
            this.findViewById(R.id.button_pip_blur).setVisibility(8);
        }

        if(hideGlitch) {
            this.findViewById(R.id.button_pip_glitch).setVisibility(8);
        }

        if(this.resetMargins) {
            // readIntentExtras always sets resetMargins to true, so the five sticker sub-panels
            // lose their layout margins here.
            this.setLayoutMargins(0, 0, 0, 0);
        }

        // For premium users the footer scrolls past its first or second child at 500 ms, then back
        // to the start at 1500 ms. 17 is View.FOCUS_LEFT, so fullScroll returns to the left edge.
        if(PremiumUtils.isPremium(this)) {
            final LinearLayout footerContainer = (LinearLayout)this.findViewById(R.id.square_footer_inner_container);
            this.footerScrollView.postDelayed(new Runnable() {
                public void run() {
                    footerScrollView.scrollTo(footerContainer.getChildAt(FrameEditorActivity.this.useFirstFooterChild ? 0 : 1).getMeasuredWidth(), 0);
                }
            }, 500L);
            this.footerScrollView.postDelayed(new Runnable() {
                public void run() {
                    FrameEditorActivity.this.footerScrollView.fullScroll(17);
                }
            }, 1500L);
        }

    }

    /**
     * Finds the first category whose name contains the package name and shows that category's
     * items. No match leaves the list as it was. cutNames and allFrames must come from the same
     * loadCutItems call so their indexes agree.
     */
    public final void selectStickerPack(String packageName) {
        int index = 0;
        while(true) {
            if(index >= this.cutNames.size()) {
                index = -1;
                break;
            }
            // This is contains, not equals, so a package abc also matches a folder named abc_v2.
            // The earliest such folder wins.
            if(this.cutNames.get(index).contains(packageName)) {
                break;
            }
            ++index;
        }

        if(index != -1) {
            this.filteredStickers = this.loadItemList(this.cutNames.get(index),
                                                      this.allFrames.get(index)
                                                              .getType());
            // filteredStickers is also the list selectFrame2 reads, so it must be set before that
            // call in applyShopIntent.
            this.showPatternList(this.filteredStickers, false);
        }

    }

    /**
     * Shows the blur eraser fragment for one mode, reusing the fragment found by tag when there is
     * one. In eraser_sticker mode it edits the active sticker and writes the result back into that
     * sticker instead of the picture.
     */
    public void showBlurFragment(String condition_type, final Bitmap sourceBitmap, Bitmap originalBitmap) {
        FrameLayout container = (FrameLayout)this.findViewById(R.id.blur_fragment_container);
        // Brought to the front so the fragment draws above the editor, sticker and watermark
        // containers.
        container.bringToFront();
        this.blurFragment2 = (BlurEraserFragment)this.getSupportFragmentManager().findFragmentByTag("blur_fragment");
        if(this.blurFragment2 == null) {
            this.blurFragment2 = BlurEraserFragment.newInstance(condition_type);

            // stickerOverlayListener is the default callback. The eraser_sticker branch below
            // replaces it with one that writes into the sticker.
            this.blurFragment2.setCallback(this.stickerOverlayListener);
            if(condition_type.equalsIgnoreCase("eraser_sticker")) {
                this.blurFragment2.setStickerView(this.activeSticker);
                // The fragment receives the picture's base offsets on screen, taken from the
                // editor view's last fit.
                this.blurFragment2.setTouchPoint(this.editorView.getOffsetX(), this.editorView.getOffsetY());
                this.blurFragment2.setCallback(new BlurEraserFragment.EditCallback() {
                    public void onClose(boolean saved) {
                        // The fragment's bitmap is cleared before removal so it no longer holds
                        // the picture it was editing.
                        blurFragment2.setBitmap((Bitmap)null);
                        FragmentTransaction transaction = FrameEditorActivity.this.getSupportFragmentManager().beginTransaction();
                        transaction.remove(blurFragment2);
                        transaction.commit();
                    }

                    public void onSave(Bitmap bitmap) {
                        FrameEditorActivity.setEraserActive(FrameEditorActivity.this, false);
                        // The erased result replaces the sticker's bitmap, and eraserOpen goes
                        // back to false just before.
                        FrameEditorActivity.getStickerView(FrameEditorActivity.this).setBitmapSticker(bitmap);
                        blurFragment2.setBitmap((Bitmap)null);
                        FragmentTransaction transaction = FrameEditorActivity.this.getSupportFragmentManager().beginTransaction();
                        transaction.remove(blurFragment2);
                        transaction.commit();
                    }
                });
            }

            if(originalBitmap != null) {
                // An original bitmap is given only when the caller supplies one. applyBlur and
                // applyColorSplash pass null.
                this.blurFragment2.setOriginalBitmap(originalBitmap);
            }

            this.blurFragment2.setBitmap(sourceBitmap);

            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.blur_fragment_container, this.blurFragment2, "blur_fragment");
            // The add is committed with state loss allowed, so it also works after the activity
            // has saved its state.
            transaction.commitAllowingStateLoss();
        } else {
            this.blurFragment2.setCallback(this.stickerOverlayListener);
            // The edited bitmap is only used in modes 0 and 2 while it is still alive.
            if(this.baseBitmap != null && !this.baseBitmap.isRecycled() && (this.editMode == 0 || this.editMode == 2)) {
                // The reused fragment receives the current picture rather than the bitmap passed
                // in.
                this.blurFragment2.setBitmap(this.baseBitmap);
            } else {
                this.blurFragment2.setBitmap(this.defaultBitmap);
            }
        }

    }

    /**
     * Must run before applyShopIntent. getExtras() returns null for an intent with no intentExtras, and
     * then the first getInt here throws.
     */
    public final void readIntentExtras() {
        Intent intent = this.getIntent();
        this.intentExtras = intent.getExtras();
        // fromFrame defaults to 0. The value -3 selects the cut-out path in initFromArguments and
        // applyShopIntent.
        this.activeFragmentIndex = this.intentExtras.getInt("fromFrame", 0);
        this.headerText = this.intentExtras.getString("selectedImagePath");
        this.intentExtras.getInt("MAX_SIZE");
        // orientationImage defaults to 0 when absent.
        this.imageOrientation = this.intentExtras.getInt("orientationImage");
        // true hides the frame overlay button in setupFrameOverlay and skips loading the frame
        // list.
        this.hideFrame = this.intentExtras.getBoolean("hideFrame", false);
        this.resetMargins = true;
    }

    /**
     * Adds the brush fragment to the motion container, or reuses the one found by tag. Save goes
     * through the usual setBlurEraserBitmap then refreshBlurEraser path, and back only removes the
     * fragment.
     */
    public final void showBrushFragment() {
        FrameLayout container = (FrameLayout)this.findViewById(R.id.motion_fragment_container);
        container.bringToFront();
        this.blurFragment = (BrushFragment)this.getSupportFragmentManager().findFragmentByTag("brushFragment");
        if(this.blurFragment == null) {
            this.blurFragment = BrushFragment.newInstance();
        }

        // The callback is set again on every call, so a reused fragment reports to the current
        // activity instance.
        this.blurFragment.setCallback(new BrushFragment.BrushCallback() {
            public void onBack() {
                FragmentTransaction transaction = FrameEditorActivity.this.getSupportFragmentManager().beginTransaction();
                transaction.remove(FrameEditorActivity.this.blurFragment);
                transaction.commit();
            }

            public void onSave(Bitmap bitmap) {
                FrameEditorActivity.this.editorView.setBlurEraserBitmap(bitmap);
                FragmentTransaction transaction = FrameEditorActivity.this.getSupportFragmentManager().beginTransaction();
                transaction.remove(FrameEditorActivity.this.blurFragment);
                transaction.commit();
                FrameEditorActivity.refreshBlurEraser(FrameEditorActivity.this);
            }
        });
        BrushFragment fragment;
        Bitmap bitmap;
        // The edited bitmap is only used in modes 0 and 2 while it is still alive.
        if(this.baseBitmap != null && !this.baseBitmap.isRecycled() && (this.editMode == 0 || this.editMode == 2)) {
            fragment = this.blurFragment;
            bitmap = this.baseBitmap;
        } else {
            fragment = this.blurFragment;
            bitmap = this.defaultBitmap;
        }

        fragment.setSourceBitmap(bitmap);
        if(this.baseBitmap != null && !this.baseBitmap.isRecycled() && (this.editMode == 0 || this.editMode == 2)) {
            fragment = this.blurFragment;
            bitmap = this.baseBitmap;
        } else {
            fragment = this.blurFragment;
            bitmap = this.defaultBitmap;
        }

        fragment.setSourceBitmap(bitmap);
        Intent intent = this.getIntent();
        // The fragment receives the activity's own intent extras as its arguments.
        this.blurFragment.setArguments(intent.getExtras());
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.motion_fragment_container, this.blurFragment, "brushFragment");
        transaction.commitAllowingStateLoss();
    }

    /**
     * Resolves the URI to a file path and reads its EXIF rotation. A null URI or an IOException
     * gives 0.
     */
    public final int getExifRotation(Uri uri) {
        if(uri != null) {
            String path = PathUtils.getPath(this, uri);

            try {
                int rotation = AppUtils.getExifRotation(path);
                return rotation;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    /**
     * Hands the unedited picture and the current effect parameters to the filter fragment, then
     * shows it. The apply callback in initEffectFragment writes the result back as baseBitmap.
     */
    public void applyAndSave() {
        this.filterFragment.setFilteredBitmap(this.defaultBitmap,
                                              this.effectParams);
        this.toggleEffectFragment(true);
    }

    /**
     * Adds or reuses the crop fragment over the edited picture when it is usable. stickerListener
     * crops the bitmap the fragment holds, so the rectangle it reports is in that bitmap's
     * coordinates.
     */
    public void showCropFragment() {
        FrameLayout container = (FrameLayout)this.findViewById(R.id.crop_fragment_container);
        container.bringToFront();
        this.cropFragment = (CropFragment)this.getSupportFragmentManager().findFragmentByTag("crop_fragment");
        if(this.cropFragment == null) {
            this.cropFragment = new CropFragment();
            this.cropFragment.setListener(this.stickerListener);
            CropFragment fragment;
            Bitmap bitmap;
            // The edited bitmap is only used in modes 0 and 2 while it is still alive.
            if(this.baseBitmap != null && !this.baseBitmap.isRecycled() && (this.editMode == 0 || this.editMode == 2)) {
                fragment = this.cropFragment;
                bitmap = this.baseBitmap;
            } else {
                fragment = this.cropFragment;
                bitmap = this.defaultBitmap;
            }

            fragment.setBitmap(bitmap);
            Intent intent = this.getIntent();
            // The new fragment gets the intent extras as its arguments, like the other tool
            // fragments.
            this.cropFragment.setArguments(intent.getExtras());
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.crop_fragment_container, this.cropFragment, "crop_fragment");
            transaction.commitAllowingStateLoss();
        } else {
            // A reused fragment keeps its arguments. Only the listener and bitmap are refreshed.
            this.cropFragment.setListener(this.stickerListener);
            if(this.baseBitmap != null && !this.baseBitmap.isRecycled() && (this.editMode == 0 || this.editMode == 2)) {
                this.cropFragment.setBitmap(this.baseBitmap);
            } else {
                this.cropFragment.setBitmap(this.defaultBitmap);
            }

        }
    }

    public final void showEchoFragment() {
        // The active sticker: myClickHandler has already let the selection go by now.
        final StickerSource sticker = this.activeSticker;
        // Without an active sticker nothing happens.
        if(sticker != null) {
            this.echoFragment = (EchoFragment)this.getSupportFragmentManager().findFragmentByTag("echoFragment");
            if(this.echoFragment == null) {
                this.echoFragment = new EchoFragment();
                // A new fragment gets the unedited picture, the picture's matrix and the sticker.
                // A reused fragment keeps what it was given before.
                this.echoFragment.setSavedBitmap(this.defaultBitmap, this.imageMatrix, sticker);
            }

            this.echoFragment.setSaveListener(new BlurEraserFragment.EditCallback() {
                public void onClose(boolean saved) {
                    // Removal happens only when isVisible() holds, so closing a fragment that fails that
                    // check leaves it in place.
                    if(FrameEditorActivity.this.echoFragment.isVisible()) {
                        FragmentTransaction transaction = FrameEditorActivity.this.getSupportFragmentManager().beginTransaction();
                        transaction.remove(FrameEditorActivity.this.echoFragment);
                        transaction.commit();
                    }

                }

                public void onSave(Bitmap bitmap) {
                    // The original sticker view is removed and a view built from the result is
                    // added. addBitmapSticker commits it because it passes true.
                    FrameEditorActivity.this.stickerContainer.removeView(sticker);
                    FrameEditorActivity.this.addBitmapSticker(bitmap, true);
                    if(FrameEditorActivity.this.echoFragment.isVisible()) {
                        FragmentTransaction transaction = FrameEditorActivity.this.getSupportFragmentManager().beginTransaction();
                        transaction.remove(FrameEditorActivity.this.echoFragment);
                        transaction.commit();
                    }

                }
            });
            // A fragment found by its tag is already shown and is not added again.
            if(!this.echoFragment.isAdded()) {
                FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.blur_fragment_container, this.echoFragment, "echoFragment");
                transaction.commitAllowingStateLoss();
            }
            // Runs even when the fragment was already added, so the container is always on top
            // after the call.
            this.findViewById(R.id.blur_fragment_container).bringToFront();
        }

    }

    /**
     * Opens the system chooser for any image type. The result comes back to onActivityResult with
     * requestCode. Without an app that can pick images, a toast is shown instead.
     */
    public void openImagePicker(int requestCode) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.GET_CONTENT");

        try {
            this.startActivityForResult(Intent.createChooser(intent, "Select Picture"), requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, this.getString(R.string.save_image_lib_no_gallery),
                           Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Same pattern as showCropFragment, for the blur effect fragment. Its result arrives through
     * effectListener.
     */
    public final void showEffectFragment() {
        FrameLayout container = (FrameLayout)this.findViewById(R.id.motion_fragment_container);
        container.bringToFront();
        this.colorFragment = (BlurEffectFragment)this.getSupportFragmentManager().findFragmentByTag("effect_fragment");
        if(this.colorFragment == null) {
            this.colorFragment = BlurEffectFragment.newInstance();
            this.colorFragment.setListener(this.effectListener);
            BlurEffectFragment fragment;
            Bitmap bitmap;
            // The edited bitmap is only used in modes 0 and 2 while it is still alive.
            if(this.baseBitmap != null && !this.baseBitmap.isRecycled() && (this.editMode == 0 || this.editMode == 2)) {
                fragment = this.colorFragment;
                bitmap = this.baseBitmap;
            } else {
                fragment = this.colorFragment;
                bitmap = this.defaultBitmap;
            }

            // The source bitmap is set before the fragment is added, so it is ready when the
            // fragment first shows.
            fragment.setSourceBitmap(bitmap);
            Intent intent = this.getIntent();
            this.colorFragment.setArguments(intent.getExtras());
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.motion_fragment_container, this.colorFragment, "effect_fragment");
            transaction.commitAllowingStateLoss();
        } else {
            this.colorFragment.setListener(this.effectListener);
            if(this.baseBitmap != null && !this.baseBitmap.isRecycled() && (this.editMode == 0 || this.editMode == 2)) {
                this.colorFragment.setSourceBitmap(this.baseBitmap);
            } else {
                this.colorFragment.setSourceBitmap(this.defaultBitmap);
            }

        }
    }

    /**
     * True when any child of the sticker container is a sticker view. Text and other decorations
     * do not count.
     */
    public final boolean hasStickerView() {
        for(int i = 0; i < this.stickerContainer.getChildCount(); ++i) {
            if(this.stickerContainer.getChildAt(i) instanceof StickerSource) {
                return true;
            }
        }

        return false;
    }

    /**
     * The request code tells onActivityResult what to do with the shop result. 2311 is handled
     * through the sticker fragment, 2312 through the frame fragment, and 2313 through the
     * background list.
     */
    public void openShop(int requestCode) {
        Intent intent = new Intent(this, ShopActivity.class);
        intent.putExtra("request", requestCode);
        this.startActivityForResult(intent, requestCode);
    }

    /**
     * Creates the beauty filter fragment once. Both callbacks make the rendered bitmap the edited
     * picture and redraw with postInvalidate, which may be called from any thread.
     */
    public final void initOverlayFragment() {
        if(this.effectFragment == null) {
            this.effectFragment = BeautyFilterFragment.newInstance();
            // The fragment starts from the unedited picture. setEditorBitmap, cropImage and
            // setBlurEraserBitmap later give it new sources.
            this.effectFragment.setSourceBitmap(this.defaultBitmap);
            this.effectFragment.setImageLoaded(true);
            this.effectFragment.setActivity(this);
            this.effectFragment
                    .setBitmapListener(new BeautyFilterFragment.BitmapListener() {
                        public void onBitmapReady(Bitmap bitmap) {
                            FrameEditorActivity.this.baseBitmap = bitmap;
                            FrameEditorActivity.this.editorView.postInvalidate();
                        }

                        public void onBitmapUpdated(Bitmap bitmap) {
                            FrameEditorActivity.this.baseBitmap = bitmap;
                            FrameEditorActivity.this.editorView.postInvalidate();
                        }
                    });
        }

    }

    /**
     * Calls refresh on every sticker view. startEraser uses it after it sets the sticker's alpha
     * to 0.
     */
    public final void refreshStickerViews() {
        for(int i = 0; i < this.stickerContainer.getChildCount(); ++i) {
            View child = this.stickerContainer.getChildAt(i);
            if(child instanceof StickerSource) {
                ((StickerSource)child).refresh();
            }
        }

    }

    /**
     * With the sticker fragment present, loads the named pack, jumps to its page and selects the
     * named sticker. The sticker page opens and the event is logged either way.
     */
    public final void applyStickerSelection(String packageName) {
        StickerFrameFragment fragment = this.stickerFragment;
        if(fragment != null) {
            int page = fragment.loadStickers(packageName);
            this.stickerFragment.clearAdapters();
            this.stickerFragment.selectPage(page);
        }

        fragment = this.stickerFragment;
        if(fragment != null) {
            fragment.selectSticker(packageName);
        }

        this.setEditorPage(3);
        this.selectedButtonId = R.id.button_pip_sticker;
        EventLogger.log(this, "Frame-Sticker");
    }
    public LinearLayout bottomBar;
    public RelativeLayout canvasContainer;
    public ColorStickerPicker hairColorAdapter;
    public RelativeLayout motionBlurPanel;
    public Animation slideTopBottomIn;
    public Animation slideTopBottomOut;
    public RelativeLayout focalZoomPanel;
    /**
     * When true, addBitmapSticker re-syncs the sticker bars after adding a sticker.
     */
    public boolean stickerPanelOpen;
    public Animation slideBottomTopIn;
    public SeekBar motionBlurDistanceSeekBar;
    public boolean hasFrames;
    public Animation slideBottomTopOut;
    public SeekBar motionBlurAngleSeekBar;
    public SeekBar extraSeekBar;
    public View addBackgroundButton;
    public SeekBar focalZoomHorizontalSeekBar;
    public Bitmap resultBitmap;
    public SeekBar focalZoomVerticalSeekBar;
    /**
     * Solid colour layer built by colorizeBitmap. Each call replaces it.
     */
    public Bitmap colorLayerBitmap;
    public GPUImage previewGpuImage;
    /**
     * Height subtracted from canvasHeight in EditorView.updateViewSize. It starts as 140 dp and
     * becomes the measured footer height after the first layout.
     */
    public float bottomBarHeight;
    public ViewFlipper viewFlipper;
    public ImageView backFrameButton;
    public ImageView backFrameOverlayButton;
    public FilterFragment filterFragment;
    public GPUImage colorGpuImage;
    public View toolPanel;
    public View watermarkPanel;
    public List<StickerItem> itemList;
    public MotionFragment motionFragment;
    public boolean watermarkHidden;
    public LinearLayout toolbarLayout;
    /**
     * The picture tools replace. setBlurEraserBitmap sets it, resetMatrices fits it, and
     * setBlurBitmap blurs it.
     */
    public Bitmap sourceBitmap;
    public RecyclerView frameRecycler;
    public ImageButton actionButton;
    public int defaultItemCount = 5;
    /**
     * Starts at 2. In modes 0 and 2 the edited baseBitmap is shown and given to tools. Modes -1
     * and -2 fall back to defaultBitmap.
     */
    public int editMode = 2;
    /**
     * -1 means no frame, and refreshWatermark then uses the picture. showPipFragment resets it to
     * -1.
     */
    public int selectedFrameIndex = -1;
    /**
     * Stays true until the worker thread in setupHairColorList has given the preview engine a
     * picture.
     */
    public boolean pendingImageLoad = true;
    public List<StickerItem> stickerItems = new ArrayList<>();
    public List<StickerItem> filteredFrames = new ArrayList<>();
    public boolean saveRequested = false;
    public boolean edited = false;
    public boolean firstLaunch = true;

    /**
     * Same connect, scan and disconnect sequence as MediaScanner, with the MIME type supplied by
     * the caller.
     */
    public final class MediaScannerClient implements MediaScannerConnection.MediaScannerConnectionClient {
        public String mimeType;
        public String path;
        public MediaScannerConnection connection;

        public MediaScannerClient(Context context, File file, String type) {
            path = file.getAbsolutePath();
            mimeType = type;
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
     * Hooks each added child so that, on touch-up, its item takes the current combined matrix.
     * Every child must be a DecorateView, or the cast throws.
     */
    public class DecorateChildListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.TouchUpListener() {
                @Override
                public void onTouchUp(DecorateItem item) {
                    // getCombinedMatrix returns the shared baseMatrix. Each call rebuilds it from
                    // imageMatrix before it is applied.
                    item.applyMatrix(FrameEditorActivity.this.getCombinedMatrix());
                }
            });
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {}
    }

    /**
     * Creates or finds the full filter fragment, adds it hidden and wires its callbacks. The null
     * check makes the set-up run only once. Apply makes the filtered bitmap the edited picture and
     * stores the params; cancel only hides the fragment.
     */
    public void initEffectFragment() {
        if (this.filterFragment == null) {
            // Looked up by tag first, so a fragment restored by the system is reused rather than
            // added a second time.
            FilterFragment fragment = (FilterFragment) getSupportFragmentManager().findFragmentByTag("FULL_FRAGMENT");
            this.filterFragment = fragment;
            if (fragment == null) {
                (this.filterFragment = new FilterFragment()).setArguments(getIntent().getExtras());
                this.filterFragment.setSourceBitmap(this.defaultBitmap);
                try {
                    FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
                    beginTransaction.add(R.id.pip_effect_fragment_container, this.filterFragment, "FULL_FRAGMENT");
                    beginTransaction.commitAllowingStateLoss();
                } catch (Exception ignored) {
                }
            } else {
                fragment.setFilteredBitmap(this.defaultBitmap, this.effectParams);
            }
            try {
                FragmentTransaction beginTransaction2 = getSupportFragmentManager().beginTransaction();
                // Always hidden after set-up. toggleEffectFragment shows it when needed.
                beginTransaction2.hide(this.filterFragment);
                beginTransaction2.commitAllowingStateLoss();
            } catch (Exception ignored) {
            }
            this.filterFragment.setListener(new FilterFragment.FilterActionListener() {
                @Override
                public void onCancel() {
                    FrameEditorActivity.this.toggleEffectFragment(false);
                    FrameEditorActivity.this.editorView.postInvalidate();
                }

                @Override
                public void onApply(Bitmap originalBitmap, EffectParams params) {
                    FrameEditorActivity activity = FrameEditorActivity.this;
                    activity.baseBitmap = originalBitmap;
                    // applyEffectParams stores new EffectParams(params) as the activity's
                    // effectParams. setEditorBitmap and cropImage replay it later.
                    activity.editorView.applyEffectParams(params);
                    FrameEditorActivity.this.editorView.postInvalidate();
                    FragmentTransaction beginTransaction = FrameEditorActivity.this.getSupportFragmentManager().beginTransaction();
                    beginTransaction.hide(FrameEditorActivity.getFilterFragment(FrameEditorActivity.this));
                    beginTransaction.commitAllowingStateLoss();
                    FrameEditorActivity.this.editorView.postInvalidate();
                }

                @Override
                public void onFilterChanged(int id) {
                    // The filter id is kept so cropImage can re-apply the same lookup.
                    FrameEditorActivity.setSelectedItemIndex(FrameEditorActivity.this, id);
                }
            });
            // The container is brought forward on the UI thread once set-up is done.
            runOnUiThread(() -> findViewById(R.id.pip_effect_fragment_container).bringToFront());
        }
    }

    public final void updateWatermarkVisibility() {
        WaterMarkView waterMarkView = this.waterMarkView;
        // The assignment inside the condition records whether the watermark was hidden. The view
        // is shown only in that case, and watermarkHidden is updated on every call with a view
        // present.
        if (waterMarkView != null && (watermarkHidden = !waterMarkView.isShowing())) {
            this.waterMarkView.show();
        }
    }

    /**
     * render true hands the current state to BitmapTask, which renders it and makes the result the
     * new picture. The header is shown again in both cases.
     */
    public final void finishEditing(boolean render) {
        refreshEditor();
        if (render) {
            new BitmapTask().execute(new Void[0]);
        }
        showEditorHeader();
    }

    /**
     * Adds the motion fragment once, or refreshes the reused one with the callback and the current
     * picture.
     */
    public final void showMotionFragment() {
        ((FrameLayout) findViewById(R.id.motion_fragment_container)).bringToFront();
        MotionFragment fragment = (MotionFragment) getSupportFragmentManager().findFragmentByTag("motion_fragment");
        this.motionFragment = fragment;
        if (fragment == null) {
            (this.motionFragment = MotionFragment.newInstance()).setCallback(this.blurEraserListenerA);
            // The edited bitmap is only used in modes 0 and 2, otherwise the original one
            this.motionFragment.setSourceBitmap((this.baseBitmap != null && !this.baseBitmap.isRecycled()
                    && (this.editMode == 0 || this.editMode == 2)) ? this.baseBitmap : this.defaultBitmap);
            // Arguments are only set on a new fragment, before it is added.
            this.motionFragment.setArguments(getIntent().getExtras());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.motion_fragment_container, this.motionFragment, "motion_fragment");
            transaction.commitAllowingStateLoss();
            // Returning here skips the refresh of a reused fragment below.
            return;
        }

        fragment.setCallback(this.blurEraserListenerA);
        this.motionFragment.setSourceBitmap((this.baseBitmap != null && !this.baseBitmap.isRecycled()
                && (this.editMode == 0 || this.editMode == 2)) ? this.baseBitmap : this.defaultBitmap);
    }

    public final void hideBottomPanels() {
        // Slides the footer and the flipper down by the footer's height over 200 ms.
        // slideInToolbar reverses this.
        this.footerScrollView.animate().translationY((float) this.footerScrollView.getHeight()).
                setDuration(200L).start();
        this.viewFlipper.animate().translationY((float) this.footerScrollView.getHeight()).setDuration(200L).start();
    }

    /**
     * Wraps a bitmap in a type 3 sticker item and adds it through onStickerSelected, which makes
     * it the active sticker. commit true then calls commitEdit on it and runs releaseResources.
     */
    public final void addBitmapSticker(Bitmap bitmap, boolean commit) {
        StickerItem item = new StickerItem();
        item.setBitmap(bitmap);
        item.setStickerType(3);
        addStickerItem(item, 0);
        if (commit) {
            this.activeSticker.commitEdit();
            releaseResources();
        }
        if (this.stickerPanelOpen) {
            // The bars follow the new sticker only while the sticker panel is marked open.
            updateStickerControls();
        }
    }

    /**
     * The add-background button opens the shop with request 2313, and the back arrow returns the
     * list to categories. The first list shown is the category list, which is also stored in
     * allFrames.
     */
    public final void setupButtons() {
        AppInit.init();
        (this.patternBackButton = this.addBackgroundButton = findViewById(R.id.btnAddBackground))
                .setOnClickListener(view -> openShop(2313));
        (this.backFrameButton = (ImageView) findViewById(R.id.back_frame))
                .setOnClickListener(view -> showPatternList(loadCutItems(), true));
        // allFrames is assigned in the same expression that shows it, so it stays parallel to the
        // cutNames loadCutItems just filled.
        showPatternList(this.allFrames = loadCutItems(), true);
    }

    /**
     * Maps a 0..100 fraction linearly onto start..end. interpolate(30, 10, 110) = 100*30/100 + 10
     * = 40.
     */
    public float interpolate(int fraction, float start, float end) {
        return ((end - start) * ((float) fraction)) / 100.0f + start;
    }

    /**
     * Creates the sticker fragment in the sticker shop container only when neither the field nor a
     * tagged fragment exists. A fragment found by tag is kept in the field.
     */
    public void showShopFragment() {
        if (this.stickerFragment == null && (this.stickerFragment = (StickerFrameFragment) getSupportFragmentManager().findFragmentByTag("ShopFragmentTab")) == null) {
            this.stickerFragment = StickerFrameFragment.newInstance(getIntent().getExtras(), false);
            FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
            beginTransaction.add(R.id.fml_sticker_shop_container, this.stickerFragment, "ShopFragmentTab");
            beginTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Prepares two GPUImage engines and the sticker colour list. The preview engine gets the
     * picture on a worker thread once, and pendingImageLoad stays true if defaultBitmap was still
     * null then.
     */
    public final void setupHairColorList() {
        this.colorGpuImage = new GPUImage(this);
        this.previewGpuImage = new GPUImage(this);
        if (this.pendingImageLoad) {
            new Thread() {
                @Override
                public void run() {
                    FrameEditorActivity activity = FrameEditorActivity.this;
                    if (activity.defaultBitmap != null) {
                        activity.previewGpuImage.setImage(FrameEditorActivity.this.defaultBitmap);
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
                // The tint always starts from the sticker's sourceBitmap, so picking one colour
                // after another does not stack tints.
                StickerSource sticker = FrameEditorActivity.getActiveSticker(FrameEditorActivity.this);
                FrameEditorActivity activity = FrameEditorActivity.this;
                sticker.setColorBitmap(activity.colorizeBitmap(FrameEditorActivity.getActiveSticker(activity).sourceBitmap, color));
            }

            @Override
            public void onColorApplied(int position, int count) {
                FrameEditorActivity.getActiveSticker(FrameEditorActivity.this).setColorStickerIndex(position);
                // Position p uses hairColors[p - 1], so the first colour sits at list position 1.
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

    /**
     * Collects the sticker views first and removes them afterwards. Removing while walking the
     * children would shift the indexes and skip views.
     */
    public final void removeStickerViews() {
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
        // Both animations apply to the next setDisplayedChild call. setEditorPage picks them
        // before each page switch.
        viewFlipper.setInAnimation(inAnimation);
        viewFlipper.setOutAnimation(outAnimation);
    }

    public final void setupEditorView() {
        // The EditorView constructor reads defaultBitmap's size and fits the matrices, so this
        // must run after initFromArguments has loaded a picture.
        editorView = new EditorView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // Index 0 places the editor view beneath the canvas container's other children, centred in
        // the container.
        canvasContainer.addView(editorView, 0, params);
        viewFlipper = (ViewFlipper) findViewById(R.id.pip_view_flipper);
        slideTopBottomIn = AnimationUtils.loadAnimation(this, R.anim.slide_top_bottom_for_start);
        slideTopBottomOut = AnimationUtils.loadAnimation(this, R.anim.slide_top_bottom_for_exit);
        slideBottomTopIn = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_top_for_start);
        slideBottomTopOut = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_top_for_exit);
    }

    /**
     * Rebuilds the watermark over the picture when no frame is chosen, otherwise over the drawable
     * of the selected frame item. A negative index other than -1, or a missing adapter, leaves the
     * watermark unchanged.
     */
    public final void refreshWatermark() {
        int index = selectedFrameIndex;
        Bitmap bitmap;
        if (index == -1) {
            bitmap = defaultBitmap;
        } else {
            FrameAdapter adapter = frameAdapter;
            if (adapter == null || index < 0) {
                return;
            }
            // resourceId on the adapter item is decoded fresh on every call.
            StickerItem item = adapter.items.get(index);
            bitmap = BitmapFactory.decodeResource(getResources(), item.resourceId);
        }
        showWatermark(bitmap);
    }

    /**
     * Blends a solid colour layer into the bitmap with GPUImage's colour blend filter, then raises
     * the brightness of the result by 50. The layer has the same size as the input bitmap.
     */
    public Bitmap colorizeBitmap(Bitmap bitmap, int color) {
        colorGpuImage.setImage(bitmap);
        this.colorLayerBitmap = Bitmap.createBitmap(
                bitmap.getWidth(),
                bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(this.colorLayerBitmap);
        GPUImageColorBlendFilter filter = new GPUImageColorBlendFilter();
        filter.setBitmap(this.colorLayerBitmap);
        colorGpuImage.setFilter(filter);

        // The layer object attached to the filter is filled with the chosen colour, so that colour
        // is what the blend uses.
        canvas.drawColor(color);

        Bitmap finanl = colorGpuImage.getBitmapWithFilterApplied().copy(
                Bitmap.Config.ARGB_8888, true).copy(
                Bitmap.Config.ARGB_8888, true);

        Filter effect = new Filter();
        // BrightnessSubFilter(50) is applied after the blend, on a mutable ARGB_8888 copy.
        effect.addSubFilter(new BrightnessSubFilter(50));
        finanl = finanl.copy(
                Bitmap.Config.ARGB_8888, true);
        finanl = effect.processFilter(finanl);
        return finanl;
    }

    /**
     * Shows the frame overlay button only when asset frames or downloaded frames exist, and fills
     * the pattern list with them. With exactly one frame category its items are listed directly
     * and the back arrow is hidden.
     */
    public final void setupFrameOverlay() {
        backFrameOverlayButton = (ImageView) findViewById(R.id.back_frame1);

        Button button = (Button) findViewById(R.id.button_frame_overlay);
        // hideFrame from the intent hides the button and skips the whole list set-up.
        if (this.hideFrame) {
            button.setVisibility(View.GONE);
            return;
        }
        stickerItems = loadFrameList();
        // Downloaded frames live under the /f/ storage folder. Any file there counts as having
        // frames.
        File f = AppUtils.getStorageFile(this, "/f/", "");
        File[] files;
        boolean hasDownloadedFrames = false;
        if (f != null && (files = f.listFiles()) != null && files.length > 0) {
            hasDownloadedFrames = true;
        }
        boolean z = this.stickerItems.size() > 0 || hasDownloadedFrames;
        this.hasFrames = z;
        if (this.hasFrames) {
            button.setVisibility(View.VISIBLE);
            // When frames are available the blender button is hidden.
            findViewById(R.id.button_pip_blender).setVisibility(View.GONE);

            // The back arrow returns from a category's frames to the list of categories.
            backFrameOverlayButton.setOnClickListener(view -> showPatternList(loadFrameList(), true));
            if (this.stickerItems.size() == 1) {
                backFrameOverlayButton.setVisibility(View.GONE);
                showPatternList(filteredFrames = loadFrameItems(this.frameNames[0]), false);
            } else {
                showPatternList(stickerItems, true);
            }
        }
    }

    /**
     * Replaces the watermark view with a new one built over the given bitmap, at the editor's base
     * offset and scale, and keeps whether it was showing. Its click callback toggles the watermark
     * page unless the tool panel is visible.
     */
    public final void showWatermark(Bitmap bitmap) {
        WaterMarkView oldView = this.waterMarkView;
        boolean showing = oldView == null ? false : oldView.isShowing();
        watermarkContainer.removeView(this.waterMarkView);
        this.waterMarkView = null;
        EditorView editor;
        WaterMarkView view = this.waterMarkView = new WaterMarkView(activityRef, bitmap, (editor = editorView).baseOffsetX,
                editor.baseOffsetY, EditorView.getBaseScale(editor), showing, () -> {
            View panel = this.toolPanel;
            // A visible tool panel blocks the toggle so the two panels do not open together.
            if (panel != null && panel.getVisibility() == View.VISIBLE) {
                return;
            }
            int buttonId;
            if (watermarkPanel.getVisibility() == View.VISIBLE) {
                watermarkPanel.setVisibility(View.INVISIBLE);
                setEditorPage(9);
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

    /**
     * Adapter position is the album index plus 1. Positions above 4 are scrolled into view.
     */
    public final void selectFrame(int albumIndex) {
        FrameAdapter adapter = this.frameAdapter;
        if (adapter != null) {
            int frameIndex = albumIndex + 1;
            StickerItem item = adapter.items.get(frameIndex);
            this.frameAdapter.setSelectedIndex(frameIndex);
            // setResourceBitmap marks the same position in the pattern panel and applies the
            // decoded frame.
            setResourceBitmap(frameIndex, item.resourceId);
            if (frameIndex > 4) {
                this.frameRecycler.getLayoutManager().scrollToPosition(frameIndex);
            }
        }
    }

    /**
     * Each panel and bar is stored under two field names. All four bars use seekBarListener, which
     * rebuilds the sticker from all bars at once.
     */
    public final void setupBlurSeekBars() {
        blurPanel = motionBlurPanel = (RelativeLayout) findViewById(R.id.ll_sticker_edit_motion_blur);
        decorationLayout = focalZoomPanel = (RelativeLayout) findViewById(R.id.ll_sticker_edit_focal_zoom);
        (brushSizeSeekBar = motionBlurDistanceSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_motion_blur_distance))
                .setOnSeekBarChangeListener(seekBarListener);
        (adjustSeekBar = motionBlurAngleSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_motion_blur_angle))
                .setOnSeekBarChangeListener(seekBarListener);
        (focalHorizontalSeek = focalZoomHorizontalSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_focal_zoom_horizontal))
                .setOnSeekBarChangeListener(seekBarListener);
        (focalVerticalSeek = focalZoomVerticalSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_focal_zoom_vertical))
                .setOnSeekBarChangeListener(seekBarListener);
    }

    /**
     * Centres the sticker's saved bitmap on the screen with MatrixUtils.centerOn, then shrinks it
     * to 40 percent around its mapped centre. If centerOn gives a 1000 px wide result, the sticker
     * ends up 400 px wide at the same centre.
     */
    public final void fitStickerMatrix(StickerSource sticker) {
        Matrix matrix = MatrixUtils.centerOn(sticker.getSavedStickerBitmap(), getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels);
        float[] center = {sticker.getSavedStickerBitmap().getWidth() / 2.0F, sticker.getSavedStickerBitmap().getHeight() / 2.0F};
        matrix.mapPoints(center);
        // Shrink the sticker around its own center
        matrix.postScale(0.4F, 0.4F, center[0], center[1]);
        sticker.setMatix(matrix);
    }

    /**
     * Asks before leaving with unsaved changes. On confirm, AdManager.showThenRun runs its ad step
     * first and only then ends the session and finishes the activity.
     */
    public final void showDiscardDialog() {
        DialogUtils.showConfirmDialog(this, null, getString(R.string.discard_unsave_change),
                getString(R.string.discard), true, true,
                (dialog, which) -> AdManager.showThenRun(this, () -> {
            SessionUtils.onExit(this);
            finish();
        }));
    }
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
    /**
     * Maps the picture onto the screen. resetMatrices creates and rebuilds it, pan, pinch and
     * rotation post onto it, and EditorView.saveMatrix takes a snapshot of it for restoreMatrix.
     */
    public Matrix imageMatrix;
    public LinearLayout stickerTransparentLayout;
    public ImageButton zoomCutButton;
    public Matrix savedMatrix;
    public LinearLayout stickerHairColorLayout;
    public Matrix tempMatrix;
    public SeekBar stickerOpacitySeekBar;
    public LinearLayoutManager overlayLayoutManager;
    public LinearLayoutManager watermarkLayoutManager;
    /**
     * The sticker that entered edit mode. exitStickerEditMode deselects it when the option layout
     * is on screen.
     */
    public StickerSource editingStickerView;
    public RecyclerView watermarkRecyclerView;
    public View noWatermarkButton;
    public Animation showAnimation;
    public LinearLayout stickerBlurLayout;
    public Animation hideAnimation;
    public SeekBar frameSeekBar;
    public EditorState stickerViewHelper;
    public SeekBar stickerBlurSeekBar;
    public View patternBackButton;
    /**
     * The same EditMode instance as frameHelper, set in initEditorViews. Text restore and save go
     * through it.
     */
    public EditMode textViewHelper;
    public GPUImage imageFilter;
    public String[] patternNames;
    public ImageView previewImageView;
    public ImageView maskImageView;
    public StickerSource currentStickerView;
    public int selectedMenuId;
    public PipContainerAdapter overlayAdapter;
    public View addTextWatermarkView;
    public List<StickerItem> watermarkItems;
    public TextView blurTextView;
    public Bitmap deleteIcon;
    public Bitmap zoomIcon;
    public LinearLayout patternContainer;
    public LinearLayout frameTransparentLayout;
    public SeekBar eraserHardnessSeekBar;
    public TextView frameTransparentText;
    public TextView sizeCountText;
    public TextView hardnessCountText;
    public RecyclerView patternRecyclerView;
    public CircleSizePaint circleSizePaint;
    public ImageButton eraserBackButton;
    /**
     * Save modes passed to SaveImageTask. 4 saves and closes the screen, 5 shares to one app's
     * package with a fallback, and 3 opens the share screen.
     */
    public int saveQuitMode = 4;
    public int saveShareMode = 5;
    public int saveNormalMode = 3;
    public FragmentActivity activity = this;
    /**
     * Container that text editing fragments are placed in. It is brought to the front in
     * initEditorViews.
     */
    public int textFragmentContainerId = foto.arte.sweet.snap.beauty.camera.R.id.pip_text_view_fragment_container;
    public boolean firstLoad = true;
    public boolean stickerAdded = false;
    public List<StickerItem> patternItems = new ArrayList<>();
    public boolean firstFocus = true;
    /**
     * Scratch list reused by removeDecorViews and cleared at the start of each call.
     */
    public ArrayList<View> decorViewsToRemove = new ArrayList<>();

    // Gives every decorate view added to the sticker container the current matrix on touch up
    public class StickerHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnTouchUpListener() {
                @Override
                public void onTouchUp(DecorateItem item) {
                    item.applyMatrix(FrameEditorActivity.this.getCombinedMatrix());
                }
            });
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {}
    }

    /**
     * Sizes the sticker shop panel, fixes the z-order of the panels, restores text and sticker
     * helpers from a saved state, wires the three picture seek bars, and starts loading the
     * sticker and frame lists on a worker thread.
     */
    public final void initEditorViews(Bundle bundle) {
        FrameLayout layout = (FrameLayout) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.fml_sticker_shop_container);
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        layoutParams.height = DimensionUtils.getPanelHeight();
        // -1 is MATCH_PARENT, so the panel spans the full width and only its height comes from
        // DimensionUtils.
        layoutParams.width = -1;
        // The panel spans the full width and takes its height from DimensionUtils.getPanelHeight.
        layout.setLayoutParams(layoutParams);
        (viewFlipper = (ViewFlipper) findViewById(R.id.pip_view_flipper)).bringToFront();
        findViewById(foto.arte.sweet.snap.beauty.camera.R.id.rlt_pip_decoration_line).bringToFront();
        (footerScrollView = (HorizontalScrollView) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.pip_footer))
                .getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // The listener removes itself on the first layout, so the footer height is read once.
            @Override
            public void onGlobalLayout() {
                // removeGlobalOnLayoutListener is the pre-16 name of the same removal.
                if (Build.VERSION.SDK_INT >= 16) {
                    FrameEditorActivity.getFooterScrollView(FrameEditorActivity.this).getViewTreeObserver()
                            .removeOnGlobalLayoutListener(this);
                } else {
                    FrameEditorActivity.getFooterScrollView(FrameEditorActivity.this).getViewTreeObserver()
                            .removeGlobalOnLayoutListener(this);
                }
                FrameEditorActivity editorActivity = FrameEditorActivity.this;
                FrameEditorActivity.setFooterHeight(editorActivity,
                        FrameEditorActivity.getFooterScrollView(editorActivity).getHeight());
            }
        });
        // Later bringToFront calls win. The header, the decoration layer and the text fragment
        // container end up above the footer.
        footerScrollView.bringToFront();
        findViewById(foto.arte.sweet.snap.beauty.camera.R.id.pip_header).bringToFront();
        findViewById(foto.arte.sweet.snap.beauty.camera.R.id.rlt_collage_decoration).bringToFront();
        findViewById(textFragmentContainerId).bringToFront();
        frameHelper = textViewHelper = new EditMode();
        stickerViewHelper = new EditorState();
        // Helpers restore their views into stickerContainer only when there is a saved state.
        // stickerContainer is set earlier in onCreate by initStickerContainers.
        if (bundle != null) {
            EditMode textHelper = textViewHelper;
            if (textHelper != null) {
                textHelper.restore(activity, stickerContainer, textFragmentContainerId);
            }
            EditorState stickerHelper = stickerViewHelper;
            if (stickerHelper != null) {
                stickerHelper.restore(activity, stickerContainer);
            }
        }
        blendOptionsLayout = frameTransparentLayout = (LinearLayout) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.ll_frame_transparent_photo);
        transparentMessage = frameTransparentText = (TextView) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.txt_frame_transparent_frame);
        SeekBar foregroundBar = (SeekBar) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.skb_pip_foreground);
        foregroundBar.setOnSeekBarChangeListener(pipSeekBarListener);
        AppUtils.styleSeekBar(this, foregroundBar);
        SeekBar backgroundBar = (SeekBar) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.skb_pip_background);
        backgroundBar.setOnSeekBarChangeListener(pipSeekBarListener);
        AppUtils.styleSeekBar(this, backgroundBar);
        SeekBar blurBar = (SeekBar) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.pip_blur_seek_bar);
        blurBar.setOnSeekBarChangeListener(pipSeekBarListener);
        AppUtils.styleSeekBar(this, blurBar);
        blurTextView = (TextView) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.pip_blur_text_view);
        // A fresh parameter set is created. The filter fragment's apply callback replaces it.
        effectParams = new EffectParams();
        // Only the two lists are filled on the worker thread. They are kept in separate fields
        // from the lists the pattern panel shows.
        new Thread(() -> {
            loadStickerData();
            loadFrameData();
        }).start();
        setupFrameOverlay();
        bindToolButtons();
    }

    /**
     * Starts the save task with the given mode, and logs an event for the normal and quit modes.
     * The share mode saves without logging.
     */
    public void saveImage(int mode) {
        new SaveImageTask().execute(mode);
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
     * Turns off every sticker sub-tool, hides the edit panel and returns the flipper to page 9.
     * The editing sticker is deselected only while its option layout is on screen.
     */
    public final void exitStickerEditMode() {
        resetEditTools();
        setStickerEditPanelVisible(false);
        stickerAdded = false;
        if (viewFlipper.getDisplayedChild() != 9) {
            setEditorPage(9);
            selectedMenuId = -1;
        }
        if (stickerEditOptionLayout.isShown()) {
            StickerSource stickerView = editingStickerView;
            if (stickerView != null) {
                stickerView.setViewSelected(false);
            }
        }
    }

    /**
     * Finds the sticker edit panels and controls, storing most under two names, then sets defaults
     * and listeners. Size starts at 25 and hardness at 75 until startEraser loads the saved
     * values.
     */
    public final void initStickerEditViews() {
        stickerEditLayout = (FrameLayout) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.fl_sticker_edit);
        bottomFrameContainer = eraserStickerLayout = (FrameLayout) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.fl_eraser_sticker);
        effectsLayout = stickerEditOptionLayout = (LinearLayout) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.ll_sticker_edit_option);
        eraserPanel = stickerEraserLayout = (RelativeLayout) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.ll_sticker_edit_eraser);
        bottomBar2 = stickerTransparentLayout = (LinearLayout) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.ll_sticker_edit_transparent);
        adjustLayout = stickerSkewLayout = (LinearLayout) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.ll_sticker_skew);
        adjustPanel = adjustLayout2 = stickerBlurLayout = (LinearLayout) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.ll_sticker_edit_blur);
        blendLayout = stickerHairColorLayout = (LinearLayout) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.ll_sticker_hair_color);
        textView = sizeCountText = (TextView) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.tvSizeCount);
        timeText = hardnessCountText = (TextView) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.tvHardnessCount);
        eraserSizeSeekBar = (SeekBar) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.seekbar_size_cut);
        alphaSeekBar2 = seekView = eraserHardnessSeekBar = (SeekBar) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.seekbar_hardness_cut);
        eraserSizeSeekBar.setProgress(25);
        eraserHardnessSeekBar.setProgress(75);
        alphaSeekBar = stickerOpacitySeekBar = (SeekBar) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.seekbar_sticker_opacity);
        opacitySeek = stickerBlurSeekBar = (SeekBar) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.seekbar_sticker_blur);
        (circlePaint2 = brushPreview = circleSizePaint = (CircleSizePaint) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.circleSize)).setShow(false);
        backButton = eraserBackButton = (ImageButton) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.btnBackEraser);
        eraseModeLayout = eraserLayout = (LinearLayout) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.layout_eraser);
        restoreModeLayout = redrawLayout = (LinearLayout) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.layout_redraw);
        blurModeLayout = zoomLayout = (LinearLayout) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.layout_zoom);
        blurModeButton = zoomCutButton = (ImageButton) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.btn_zoom_cut);
        (eraseModeButton = eraserCutButton = (ImageButton) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.btn_eraser_cut)).setSelected(true);
        restoreModeButton = redrawCutButton = (ImageButton) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.btn_redraw_cut);
        // Listeners are bound after every field above is set, because the listeners read those
        // fields.
        bindModeListeners();
        bindSeekBars();
        setupStickerEditTools();
        AppUtils.styleSeekBar(this, stickerOpacitySeekBar);
    }

    /**
     * The share screen starts only for a non-null path, which is passed as KEY_CHOOSE. With null,
     * nothing opens.
     */
    public void openSaveAndShare(String choose) {
        // TransitionHelper.run wraps the start of the activity, so the screen change goes through
        // that helper's flow.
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

    /**
     * Deselects every sticker view in the container, then selects the given one, so at most one
     * sticker is selected afterwards.
     */
    public void selectStickerView(StickerSource stickerView) {
        FrameLayout layout = stickerContainer;
        if (layout != null && layout.getChildCount() > 0) {
            // Every StickerSource child is deselected first, so at most one sticker in the container
            // stays selected.
            for (int index = 0; index < stickerContainer.getChildCount(); index++) {
                View childAt = stickerContainer.getChildAt(index);
                if (childAt != null && childAt instanceof StickerSource) {
                    ((StickerSource) childAt).setViewSelected(false);
                }
            }
        }
        stickerView.setViewSelected(true);
    }

    public final void initWatermarkViews() {
        addTextWatermarkView = findViewById(foto.arte.sweet.snap.beauty.camera.R.id.addTextWaterMarkView);
        // 0 is LinearLayoutManager.HORIZONTAL, and the list is not reversed.
        watermarkLayoutManager = new LinearLayoutManager(this, 0, false);
        noWatermarkButton = findViewById(foto.arte.sweet.snap.beauty.camera.R.id.imvNone);
        watermarkPanel = findViewById(foto.arte.sweet.snap.beauty.camera.R.id.watermarkView);
        (watermarkRecyclerView = (RecyclerView) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.recyclerView_Watermark))
                .setLayoutManager(watermarkLayoutManager);
        // Watermark items are loaded before the adapter is built from them.
        watermarkItems = WatermarkLoader.loadWatermarks(activity);
        setupWatermarkAdapter();
    }

    /**
     * Works in two passes. First it collects the decorate views, then it removes each one that is
     * still a child. Removing during the first walk would shift the indexes.
     */
    public final void removeDecorViews() {
        decorViewsToRemove.clear();
        for (int index = 0; index < stickerContainer.getChildCount(); index++) {
            View childAt = stickerContainer.getChildAt(index);
            if (childAt instanceof DecorateView) {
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
        // Every view added to the sticker container from here on gets the touch-up matrix hook.
        // That listener casts each child to DecorateView.
        stickerContainer.setOnHierarchyChangeListener(new StickerHierarchyListener());
        (watermarkContainer = (FrameLayout) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.watermark_view_container))
                .bringToFront();
    }

    /**
     * A null frame clears the frame and shows the watermark over the picture. Otherwise the frame
     * and its own copy are installed and the watermark follows the frame.
     */
    public final void applyFrameBitmap(Bitmap bitmap, int index) {
        if (bitmap == null) {
            applyFrameBitmaps(index, null, null);
            setFrameEmpty(true);
            resetPreview();
        } else {
            applyFrameBitmaps(index, bitmap, processFrameBitmap(bitmap));
            setFrameEmpty(false);
            updatePreview(bitmap);
        }
    }

    // With showCategories the list shows categories; picking one opens its items
    public final void showPatternList(List<StickerItem> items, boolean showCategories) {
        // The pattern container view is looked up again on every call.
        patternContainer = (LinearLayout) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.pattern_container);
        int layoutId = showCategories ? foto.arte.sweet.snap.beauty.camera.R.layout.item_frame_03
                : foto.arte.sweet.snap.beauty.camera.R.layout.item_frame_02;
        // A new adapter is built each time, so the previous list's selection does not carry over.
        FrameAdapter adapter = frameAdapter = new FrameAdapter(items, activity, showCategories, layoutId);
        if (showCategories) {
            adapter.setNames(cutNames);
        }
        frameAdapter.setOnItemClickListener((item, position) -> {
            if (showCategories) {
                // In category mode the clicked position indexes cutNames to get the folder name,
                // and the item's type chooses between assets and downloads.
                showPatternList(patternItems = loadItemList(cutNames.get(position), item.getType()), false);
            } else {
                loadItemAsync(item, position);
            }
        });
        // Only holders currently laid out are updated: 4 is INVISIBLE for the old selection and 0
        // is VISIBLE for the new one.
        frameAdapter.setOnSelectionChangedListener((oldPosition, newPosition) -> {
            FrameAdapter.ItemHolder oldHolder = (FrameAdapter.ItemHolder) patternRecyclerView.findViewHolderForAdapterPosition(oldPosition);
            if (oldHolder != null) {
                oldHolder.selectedIcon.setVisibility(4);
            }
            FrameAdapter.ItemHolder newHolder = (FrameAdapter.ItemHolder) patternRecyclerView.findViewHolderForAdapterPosition(newPosition);
            if (newHolder != null) {
                newHolder.selectedIcon.setVisibility(0);
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(context);
        int visibility = 0;
        // 0 is LinearLayoutManager.HORIZONTAL.
        manager.setOrientation(0);
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this,
                foto.arte.sweet.snap.beauty.camera.R.anim.layout_animation_fall_down);
        View view;
        // Category mode shows the add-background button; item mode hides it (8 is GONE).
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
        // The fall-down layout animation plays as the new adapter's rows appear.
        patternRecyclerView.setAdapter(frameAdapter);
        patternRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    public final void showFrameOverlayPanel() {
        // The frame overlay button is marked as the selected menu item, and page 0 is shown.
        selectedMenuId = foto.arte.sweet.snap.beauty.camera.R.id.button_frame_overlay;
        setEditorPage(0);
    }

    public final void updateItemList(List<StickerItem> items, boolean showCategories) {}

    public final void showMainPanel() {
        // Page 9 already clears the tab highlight. selectedMenuId -1 marks no menu item as chosen.
        setEditorPage(9);
        selectedMenuId = -1;
        setSelectedTab(-1);
    }

    /**
     * Builds a sticker view from an item, adds it to the container and makes it active. Type 0
     * loads from assets, type 2 from a file, and any other type through item.loadBitmap. A null
     * bitmap shows an error toast and adds nothing, but stickerAdded is still set and the button
     * visibility refreshed.
     */
    @Override
    public void onStickerSelected(StickerItem item, int position) {
        // The delete and zoom handle icons are decoded once and shared by every sticker.
        if (deleteIcon == null) {
            deleteIcon = BitmapFactory.decodeResource(getResources(), foto.arte.sweet.snap.beauty.camera.R.drawable.ic_delete);
        }
        if (zoomIcon == null) {
            zoomIcon = BitmapFactory.decodeResource(getResources(), foto.arte.sweet.snap.beauty.camera.R.drawable.ic_zoom);
        }
        StickerSource stickerView;
        if (item.getType() == 0) {
            Bitmap bitmap = BitmapLoader.loadAsset(this, item.assetPath, -1);
            if (bitmap == null) {
                Toast.makeText(this,
                        getString(foto.arte.sweet.snap.beauty.camera.R.string.sticker_loading_error_message), Toast.LENGTH_LONG).show();
            } else {
                stickerView = new StickerSource(this, bitmap, null, deleteIcon, zoomIcon, item.key, null);
                currentStickerView = stickerView;
                // The selected listener comes from EditorState for this container, so selecting
                // one sticker can affect the others there.
                stickerView.setTextAndStickerSelectedListner(EditorState.createSelectedListener(stickerContainer));
                currentStickerView.setStickerViewEditModeListener(stickerEditModeListener);
                selectStickerView(currentStickerView);
                stickerContainer.addView(currentStickerView);
                onStickerViewAdded(currentStickerView);
            }
        } else if (item.getType() == 2) {
            Bitmap bitmap = BitmapLoader.loadFile(item.filePath, -1);
            if (bitmap != null) {
                (currentStickerView = new StickerSource(this, bitmap, null, deleteIcon, zoomIcon, item.key, item.filePath))
                        .setTextAndStickerSelectedListner(EditorState.createSelectedListener(stickerContainer));
                currentStickerView.setStickerViewEditModeListener(stickerEditModeListener);
                int mode = editMode;
                // File stickers added while editMode is -1 or -2 are added without being
                // selected.
                if (mode != -1 && mode != -2) {
                    selectStickerView(currentStickerView);
                }
                stickerContainer.addView(currentStickerView);
                onStickerViewAdded(currentStickerView);
            } else {
                Toast.makeText(this,
                        getString(foto.arte.sweet.snap.beauty.camera.R.string.sticker_loading_error_message), Toast.LENGTH_LONG).show();
            }
        } else {
            Bitmap bitmap = item.loadBitmap();
            if (bitmap == null) {
                Toast.makeText(this,
                        getString(foto.arte.sweet.snap.beauty.camera.R.string.sticker_loading_error_message), Toast.LENGTH_LONG).show();
            } else {
                stickerView = new StickerSource(this, bitmap, null, deleteIcon, zoomIcon, item.key, null);
                currentStickerView = stickerView;
                stickerView.setTextAndStickerSelectedListner(EditorState.createSelectedListener(stickerContainer));
                currentStickerView.setStickerViewEditModeListener(stickerEditModeListener);
                selectStickerView(currentStickerView);
                stickerContainer.addView(currentStickerView);
                onStickerViewAdded(currentStickerView);
            }
        }
        // The sticker button visibility is recomputed from the asset and storage folders after
        // every add.
        stickerAdded = true;
        updateStickerState();
    }

    /**
     * The overlay list has a none item at position 0 that clears the overlay. Other positions
     * render that overlay through effectFragment and show the transparency bar. Clicking the
     * position that is already selected does nothing.
     */
    public final void initOverlayList() {
        ((Button) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.button_overlay)).setVisibility(0);
        LinearLayout layout = (LinearLayout) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.ll_editor_overlay_transparent);
        (overlayAdapter = new PipContainerAdapter(OverlayData.OVERLAY_ITEMS, this,
                foto.arte.sweet.snap.beauty.camera.R.layout.item_overlay_pattern)).setShowLabel(false);
        // The none item occupies position 0, which the click handler checks for.
        overlayAdapter.setShowNoneItem(true);
        overlayAdapter.setOnItemClickListener((item, position) -> {
            if (overlayAdapter.getSelectedPosition() != position) {
                int visibility;
                if (position == 0) {
                    // The first item removes the overlay
                    overlayBitmap = null;
                    View view = editorView;
                    if (view != null) {
                        // The editor view is redrawn only if it exists, since this may run before
                        // setupEditorView.
                        view.postInvalidate();
                    }
                    visibility = 8;
                } else {
                    effectFragment.setResourceBitmap(true, item.source);
                    effectFragment.startRender();
                    visibility = 0;
                }
                layout.setVisibility(visibility);
                overlayAdapter.setSelectedPosition(position);
            }
        });
        overlayLayoutManager = new LinearLayoutManager(this, 0, false);
        RecyclerView recyclerView = (RecyclerView) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.rcv_overlay_list);
        recyclerView.setLayoutManager(overlayLayoutManager);
        recyclerView.setAdapter(overlayAdapter);
        SeekBar bar = (SeekBar) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.skb_overlay_transparent);
        AppUtils.styleSeekBar(this, bar);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                // Alpha is applied once, when the drag ends, not on every progress step.
                FrameEditorActivity.this.effectFragment.setFilterAlpha(progress);
            }
        });
    }

    public final void showStickerPanel() {
        // Hides the rotation guides before the sticker page opens.
        editorView.clearSelection();
        setEditorPage(3);
        selectedMenuId = foto.arte.sweet.snap.beauty.camera.R.id.button_pip_sticker;
    }

    /**
     * The first watermark starts selected. The none button clears the watermark and selects
     * nothing.
     */
    public final void setupWatermarkAdapter() {
        PipContainerAdapter adapter = new PipContainerAdapter(watermarkItems, this, foto.arte.sweet.snap.beauty.camera.R.layout.item_watermark);
        adapter.setShowLabel(true);
        adapter.setShowDownload(false);
        adapter.setShowLock(false);
        adapter.setSelectedPosition(0);
        adapter.setOnItemClickListener(new PipContainerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(StickerItem item, int position) {
                // Picking a watermark shows it and ends the watermark view's edit mode.
                adapter.setSelectedPosition(position);
                updateWatermarkVisibility();
                FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this).setEditMode(false);
            }
        });
        // The item animator is set after the adapter, so later selection changes animate.
        watermarkRecyclerView.setAdapter(adapter);
        watermarkRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Builds the first watermark view over the picture, which needs the editor view's base
        // offsets.
        resetPreview();
        noWatermarkButton.setOnClickListener(view -> {
            adapter.setSelectedPosition(-1);
            waterMarkView.clearWatermark();
        });
    }
    public LinearLayout effectsLayout;
    public LinearLayout adjustLayout;
    public RelativeLayout pipMainContainer;
    public LinearLayout bottomBar2;
    public LinearLayout blendLayout;
    public ColorStickerPicker colorStickerPicker;
    public Animation prevInAnimation;
    public LinearLayout adjustLayout2;
    public Animation nextOutAnimation;
    public boolean isProcessing;
    public Animation nextInAnimation;
    public boolean isImageChanged;
    public Animation prevOutAnimation;
    public SeekBar opacitySeekBar;
    public GPUImage filterEngine;
    public View overlayView;
    public GlitchFragment colorController;
    public String imagePath;
    public LoadingHelper loadingHelper;
    public int selectedPosition;
    public LinearLayout blendOptionsLayout;
    public SeekBar sizeSeekBar;
    public TextView transparentMessage;
    /**
     * Display size in pixels from initScreenAndAds. Every fit and export calculation starts from
     * these two values.
     */
    public int canvasHeight = 0;
    public int canvasWidth = 0;
    /**
     * -1 means no tab is highlighted. setSelectedTab resets the previous tab from this value.
     */
    public int selectedTabIndex = -1;
    public boolean isSaved = false;
    public boolean isEdited = false;
    /**
     * When false, enterStickerMode and exitStickerMode leave the header and tool row as they are.
     */
    public boolean canSwitchHeader = true;

    /**
     * Adds or reuses the frame fragment with the current picture. Its result becomes the new
     * picture by the usual setBlurEraserBitmap then refreshBlurEraser path.
     */
    public final void showFrameImageFragment() {
        FrameFragment.FrameListener callback = new FrameFragment.FrameListener() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                editorView.setBlurEraserBitmap(bitmap);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(frameImageFragment);
                transaction.commit();
                refreshBlurEraser(FrameEditorActivity.this);
            }

            @Override
            public void onCancel(boolean cancelled) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(frameImageFragment);
                transaction.commit();
            }
        };
        ((FrameLayout) findViewById(R.id.frame_image_fragment_container)).bringToFront();
        FrameFragment fragment = (FrameFragment) getSupportFragmentManager().findFragmentByTag("frameImageFragment");
        this.frameImageFragment = fragment;
        // The edited bitmap is only used in modes 0 and 2 while it is still alive
        Bitmap bitmap = (baseBitmap != null && !baseBitmap.isRecycled() && (editMode == 0 || editMode == 2))
                ? baseBitmap : defaultBitmap;
        // Only a new fragment gets arguments, before it is added.
        if (fragment == null) {
            this.frameImageFragment = new FrameFragment();
            this.frameImageFragment.setOverlayBitmap(bitmap);
            this.frameImageFragment.setFrameListener(callback);
            this.frameImageFragment.setArguments(getIntent().getExtras());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.frame_image_fragment_container, this.frameImageFragment, "frameImageFragment");
            transaction.commitAllowingStateLoss();
        } else {
            // A reused fragment gets the new callback and the current picture.
            fragment.setFrameListener(callback);
            this.frameImageFragment.setOverlayBitmap(bitmap);
        }
    }

    /**
     * Swaps the header to a done icon and the Sticker title, hides the tool row and opens the
     * sticker page.
     */
    public final void enterStickerMode() {
        if (canSwitchHeader) {
            hideEditorTools();
            ((ImageButton) findViewById(R.id.button_save_pip_image))
                    .setImageDrawable(getResources().getDrawable(R.drawable.ic_done_white));
            ((TextViewMainFont) findViewById(R.id.textView_header)).setText("Sticker");
            showStickerTools();
        }
    }

    /**
     * Same add-or-reuse pattern for the glitch fragment. Its result becomes the new picture, and
     * back only removes it.
     */
    public final void showGlitchFragment() {
        MotionFragment.ResultListener callback = new MotionFragment.ResultListener() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                editorView.setBlurEraserBitmap(bitmap);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(colorController);
                transaction.commit();
                refreshBlurEraser(FrameEditorActivity.this);
            }

            @Override
            public void onCancel(boolean cancelled) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(colorController);
                transaction.commit();
            }
        };
        ((FrameLayout) findViewById(R.id.motion_fragment_container)).bringToFront();
        GlitchFragment fragment = (GlitchFragment) getSupportFragmentManager().findFragmentByTag("glitch_fragment");
        this.colorController = fragment;
        Bitmap bitmap = (baseBitmap != null && !baseBitmap.isRecycled() && (editMode == 0 || editMode == 2))
                ? baseBitmap : defaultBitmap;
        if (fragment == null) {
            this.colorController = new GlitchFragment();
            this.colorController.setSourceBitmap(bitmap);
            this.colorController.setResultListener(callback);
            this.colorController.setArguments(getIntent().getExtras());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.motion_fragment_container, this.colorController, "glitch_fragment");
            transaction.commitAllowingStateLoss();
        } else {
            fragment.setResultListener(callback);
            this.colorController.setSourceBitmap(bitmap);
        }
    }

    /**
     * Puts back the save icon and the Editor title, then shows the tool row on page 9.
     */
    public final void exitStickerMode() {
        if (canSwitchHeader) {
            ((ImageButton) findViewById(R.id.button_save_pip_image))
                    .setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_save));
            ((TextViewMainFont) findViewById(R.id.textView_header)).setText("Editor");
            showEditorTools();
        }
    }

    /**
     * Opens the PIP fragment from the main row. selectedFrameIndex is reset, so refreshWatermark
     * uses the picture until a frame is chosen again.
     */
    public final void showPipFragment() {
        setEditorPage(9);
        selectedFrameIndex = -1;
        MotionFragment.ResultListener callback = new MotionFragment.ResultListener() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                editorView.setBlurEraserBitmap(bitmap);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(adjustFragment);
                transaction.commit();
                refreshBlurEraser(FrameEditorActivity.this);
            }

            @Override
            public void onCancel(boolean cancelled) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(adjustFragment);
                transaction.commit();
            }
        };
        ((FrameLayout) findViewById(R.id.motion_fragment_container)).bringToFront();
        PipFragment fragment = (PipFragment) getSupportFragmentManager().findFragmentByTag("pip_fragment");
        this.adjustFragment = fragment;
        Bitmap bitmap = (baseBitmap != null && !baseBitmap.isRecycled() && (editMode == 0 || editMode == 2))
                ? baseBitmap : defaultBitmap;
        if (fragment == null) {
            this.adjustFragment = new PipFragment();
            this.adjustFragment.setSourceImages(bitmap);
            this.adjustFragment.setCallback(callback);
            this.adjustFragment.setArguments(getIntent().getExtras());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.motion_fragment_container, this.adjustFragment, "pip_fragment");
            transaction.commitAllowingStateLoss();
        } else {
            fragment.setCallback(callback);
            this.adjustFragment.setSourceImages(bitmap);
        }
    }

    /**
     * true hides the blender button and blend options and shows the transparent-photo text. false
     * shows the options with the transparent-frame text.
     */
    public final void setTransparentMode(boolean transparentPhoto) {
        if (transparentPhoto) {
            findViewById(R.id.button_pip_blender).setVisibility(View.GONE);
            blendOptionsLayout.setVisibility(View.GONE);
            transparentMessage.setText(getString(R.string.transparent_photo));
        } else {
            blendOptionsLayout.setVisibility(View.VISIBLE);
            transparentMessage.setText(getString(R.string.transparent_frame));
        }
    }

    /**
     * Marks the active sticker's colour in the picker, if both exist.
     */
    public final void syncColorStickerIndex() {
        StickerSource sticker = activeSticker;
        if (sticker != null && colorStickerPicker != null) {
            colorStickerPicker.setSelectedIndex(sticker.getColorStickerIndex());
        }
    }

    public final void checkImageLoaded() {
        if (this.defaultBitmap == null) {
            Toast toast = Toast.makeText(this.appContext, getString(R.string.save_image_lib_loading_error_message), Toast.LENGTH_LONG);
            // The offsets are half of the toast's defaults.
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
            // onCreate checks isFinishing right after initFromArguments and stops setting up.
            finish();
        }
    }

    /**
     * Positions past the end wrap to 0 before the item loads.
     */
    public final void selectFrame2(int position) {
        if (position >= this.filteredStickers.size()) {
            position = 0;
        }
        loadItemAsync(this.filteredStickers.get(position), position);
    }

    /**
     * For each decoration with an initial matrix, sets a fresh DecorateMatrix built from its data
     * matrix with baseMatrix post-concatenated. Decorations without an initial matrix are skipped,
     * and every child must be a DecorateView.
     */
    public void applyMatrixToDecorations(Matrix matrix) {
        if (matrix != null && this.stickerContainer != null && this.stickerContainer.getChildCount() > 0) {
            int childCount = this.stickerContainer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                DecorateView item = (DecorateView) this.stickerContainer.getChildAt(i);
                DecorateItem data = item.getData();
                DecorateMatrix initialMatrix = data.getInitialMatrix();
                if (initialMatrix != null) {
                    item.setMatrix(initialMatrix);
                    DecorateMatrix b = new DecorateMatrix(data.getMatrix());
                    // The argument is only checked for null. baseMatrix, which getCombinedMatrix
                    // has just filled, is what gets applied.
                    b.postConcat(baseMatrix);
                    item.setMatrix(b);
                    item.postInvalidate();
                }
            }
        }
    }

    public final void setLayoutMargins(int left, int top, int right, int bottom) {
        // The same margins go to the five sticker sub-panels.
        setViewMargins(this.adjustLayout, left, top, right, bottom);
        setViewMargins(this.effectsLayout, left, top, right, bottom);
        setViewMargins(this.bottomBar2, left, top, right, bottom);
        setViewMargins(this.adjustLayout2, left, top, right, bottom);
        setViewMargins(this.blendLayout, left, top, right, bottom);
    }

    public final void releaseResources() {
    }

    /**
     * Only views whose layout params carry margins change. requestLayout makes the new margins
     * take effect.
     */
    public final void setViewMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * True when assets/cut has any entry. An IOException counts as none.
     */
    public final boolean hasCutAssets() {
        try {
            return getAssets().list("cut").length > 0;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Shows one of the flipper's ten pages, highlights the matching tool tab, and picks the slide
     * direction from the page it leaves. Pages 0 and 8 always slide back and page 9 always slides
     * forward. Page 1 slides forward only from 0, and pages 2 to 7 slide back only from 9.
     */
    public void setEditorPage(int index) {
        // Before setupEditorView finds the flipper this does nothing.
        if (this.viewFlipper != null) {
            int currentChild = this.viewFlipper.getDisplayedChild();
            if (index == 0) {
                setSelectedTab(0);
                // Showing the page already on screen changes only the tab highlight.
                if (currentChild != 0) {
                    setFlipperAnimations(this.prevInAnimation, this.prevOutAnimation);
                    this.viewFlipper.setDisplayedChild(0);
                }
            } else if (index == 1) {
                setSelectedTab(1);
                if (currentChild != 1) {
                    if (currentChild == 0) {
                        setFlipperAnimations(this.nextInAnimation, this.nextOutAnimation);
                    } else {
                        setFlipperAnimations(this.prevInAnimation, this.prevOutAnimation);
                    }
                    this.viewFlipper.setDisplayedChild(1);
                }
            } else if (index == 2) {
                setSelectedTab(2);
                if (currentChild != 2) {
                    if (currentChild == 9) {
                        setFlipperAnimations(this.prevInAnimation, this.prevOutAnimation);
                    } else {
                        setFlipperAnimations(this.nextInAnimation, this.nextOutAnimation);
                    }
                    this.viewFlipper.setDisplayedChild(2);
                }
            } else if (index == 3) {
                setSelectedTab(3);
                if (currentChild != 3) {
                    if (currentChild == 9) {
                        setFlipperAnimations(this.prevInAnimation, this.prevOutAnimation);
                    } else {
                        setFlipperAnimations(this.nextInAnimation, this.nextOutAnimation);
                    }
                    this.viewFlipper.setDisplayedChild(3);
                }
            } else if (index == 4) {
                setSelectedTab(4);
                if (currentChild != 4) {
                    if (currentChild == 9) {
                        setFlipperAnimations(this.prevInAnimation, this.prevOutAnimation);
                    } else {
                        setFlipperAnimations(this.nextInAnimation, this.nextOutAnimation);
                    }
                    this.viewFlipper.setDisplayedChild(4);
                }
            } else if (index == 5) {
                setSelectedTab(5);
                if (currentChild != 5) {
                    if (currentChild == 9) {
                        setFlipperAnimations(this.prevInAnimation, this.prevOutAnimation);
                    } else {
                        setFlipperAnimations(this.nextInAnimation, this.nextOutAnimation);
                    }
                    this.viewFlipper.setDisplayedChild(5);
                }
            } else if (index == 6) {
                setSelectedTab(6);
                if (currentChild != 6) {
                    if (currentChild == 9) {
                        setFlipperAnimations(this.prevInAnimation, this.prevOutAnimation);
                    } else {
                        setFlipperAnimations(this.nextInAnimation, this.nextOutAnimation);
                    }
                    this.viewFlipper.setDisplayedChild(6);
                }
            } else if (index == 7) {
                setSelectedTab(7);
                if (currentChild != 7) {
                    if (currentChild == 9) {
                        setFlipperAnimations(this.prevInAnimation, this.prevOutAnimation);
                    } else {
                        setFlipperAnimations(this.nextInAnimation, this.nextOutAnimation);
                    }
                    this.viewFlipper.setDisplayedChild(7);
                }
            } else if (index == 8) {
                setSelectedTab(8);
                if (currentChild != 8) {
                    setFlipperAnimations(this.prevInAnimation, this.prevOutAnimation);
                    this.viewFlipper.setDisplayedChild(8);
                }
            } else if (index == 9) {
                // Page 9 is the main row and has no tab, so -1 clears the highlight.
                setSelectedTab(-1);
                if (currentChild != 9) {
                    setFlipperAnimations(this.nextInAnimation, this.nextOutAnimation);
                    this.viewFlipper.setDisplayedChild(9);
                }
            }
        }
    }

    /**
     * Shows the sticker button when asset stickers or default stickers exist. It also shows when
     * the /s/ storage folder has a valid-named folder with more than one file.
     */
    public final void updateStickerButtonVisibility() {
        try {
            String[] assetStickers = getAssets().list("stickers");
            String[] defaultStickers = getAssets().list("stickerDefault");
            File[] backgrounds = AppUtils.getStorageFile(this, "/s/", "").listFiles();
            if (assetStickers != null && assetStickers.length > 0) {
                findViewById(R.id.button_pip_sticker).setVisibility(View.VISIBLE);
            } else if (defaultStickers != null && defaultStickers.length > 0) {
                findViewById(R.id.button_pip_sticker).setVisibility(View.VISIBLE);
            } else if (backgrounds == null || backgrounds.length <= 0) {
                findViewById(R.id.button_pip_sticker).setVisibility(View.GONE);
            } else {
                boolean hasValidBackground = false;
                for (int i = 0; i < backgrounds.length; i++) {
                    // A pack folder must hold more than one file to count.
                    if (backgrounds[i].isDirectory() && AppUtils.isValidFolderName(backgrounds[i].getName()) && backgrounds[i].listFiles().length > 1) {
                        hasValidBackground = true;
                        break;
                    }
                }
                if (hasValidBackground) {
                    findViewById(R.id.button_pip_sticker).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.button_pip_sticker).setVisibility(View.GONE);
                }
            }
        } catch (IOException e) {
            // An asset listing error leaves the button as it was.
            e.printStackTrace();
        }
    }

    /**
     * Gives the old tab its normal icon and white text, then gives the new tab its selected icon.
     * -1 only clears. The new tab's text colour is left unchanged.
     */
    public final void setSelectedTab(int index) {
        // Built on demand, so this also works if it runs before initEditorViews.
        if (toolButtons == null) {
            bindToolButtons();
        }

        if (selectedTabIndex >= 0) {
            Button prev = toolButtons[selectedTabIndex];
            Drawable prevDrawable = ContextCompat.getDrawable(this, ICON_RES_NORMAL[selectedTabIndex]);
            prev.setCompoundDrawablesWithIntrinsicBounds(null, prevDrawable, null, null);
            prev.setTextColor(ContextCompat.getColor(this, R.color.white));
        }

        // Indexes at or past the icon array length are treated like -1, but are still stored
        // below.
        if (index >= 0 && index < ICON_RES_SELECTED.length) {
            Button selected = toolButtons[index];
            Drawable selectedDrawable = ContextCompat.getDrawable(this, ICON_RES_SELECTED[index]);
            selected.setCompoundDrawablesWithIntrinsicBounds(null, selectedDrawable, null, null);
        }

        selectedTabIndex = index;
    }

    /**
     * Returns a black ARGB_8888 bitmap the size of the input. The input pixels are not read.
     */
    public Bitmap createBlackBitmap(Bitmap bitmap) {
        Bitmap blackBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(blackBitmap);
        canvas.drawColor(Color.BLACK);
        return blackBitmap;
    }

    /**
     * Shows or hides the filter fragment only when its state differs, and brings the container
     * forward either way.
     */
    public void toggleEffectFragment(boolean visible) {
        if (visible && this.filterFragment.isHidden()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.show(this.filterFragment);
            transaction.commitAllowingStateLoss();
        }
        if (!visible && this.filterFragment.isVisible()) {
            FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
            transaction2.hide(this.filterFragment);
            transaction2.commitAllowingStateLoss();
        }
        findViewById(R.id.pip_effect_fragment_container).bringToFront();
    }

    public void onFrameItemSelected(StickerItem item, int pos) {
    }

    /**
     * Measures the display, sets the banner height used by the layout math, and loads or hides the
     * banner.
     */
    public final void initScreenAndAds() {
        this.loadingHelper = new LoadingHelper(this);
        // 140 dp in pixels is the footer estimate until the real footer height is measured.
        this.bottomBarHeight = getResources().getDisplayMetrics().density * 140.0f;
        WindowManager windowManager = getWindowManager();
        if (Build.VERSION.SDK_INT >= 13) {
            Point size = new Point();
            windowManager.getDefaultDisplay().getSize(size);
            this.canvasWidth = size.x;
            this.canvasHeight = size.y;
        } else {
            Display display = windowManager.getDefaultDisplay();
            this.canvasWidth = display.getWidth();
            this.canvasHeight = display.getHeight();
        }
        this.canvasContainer = this.pipMainContainer = (RelativeLayout) findViewById(R.id.layout_pip_main);
        // Offline, the reserved height is 0 and the banner slot collapses to zero height, so
        // layout and export ignore it.
        if (NetworkUtils.isConnected()) {
            this.eraserScale = AdSize.BANNER.getHeightInPixels(this);
        } else {
            this.eraserScale = 0.0f;
            findViewById(R.id.fml_frame_sponsored).getLayoutParams().height = 0;
        }
        // Premium hides the banner slot. Otherwise a banner loads only when online.
        if (PremiumUtils.isPremium(this.appContext)) {
            ((FrameLayout) findViewById(R.id.fml_frame_sponsored)).setVisibility(View.GONE);
        } else if (NetworkUtils.isConnected()) {
            AdManager.loadBanner(this, (FrameLayout) findViewById(R.id.fml_frame_sponsored), 1, AdRequestBuilder.getInstance().build(this));
        }
    }
    public LinearLayout toolsLayout;
    public Animation slideAnimation;
    public boolean hasOverlayItems;
    public SeekBar adjustSeekBar;
    public boolean extraFlag;
    public EditorState editorState;
    public f.e.a.d.d.e.f.a imagePicker;
    public EditMode frameHelper;
    public GPUImage effectHolder;
    public GPUImage secondEffectHolder;
    /**
     * The open mask edit tool, null otherwise. finishStickerEdit removes it from
     * bottomFrameContainer.
     */
    public EditorTool maskController;
    public int pipFragmentContainerId = R.id.pip_text_view_fragment_container;
    public boolean blurPanelShown = false;
    public boolean eraserPanelShown = false;
    public boolean drawPanelShown = false;
    public boolean stickerPanelShown = false;
    public boolean optionsPanelShown = false;
    /**
     * When false, back and the save and cancel buttons drop isDrawing first and close any open
     * panel before anything else.
     */
    public boolean standardMode = true;
    public int selectedEffectIndex = -1;
    public boolean changedFlag = false;

    /**
     * A single click handler for the tool buttons. Tapping a different button runs its action;
     * tapping the marked one returns to page 9. Buttons that open a page set selectedButtonId to
     * their id, while those that open a fragment or act once set it to -1 or leave it.
     */
    public void myClickHandler(final View view) {
        // Every click closes the options panel and deselects the active sticker first.
        setOptionsVisible(false);
        if (this.activeSticker != null) {
            this.activeSticker.setViewSelected(false);
        }
        final int id = view.getId();
        if (this.selectedButtonId != id) {

            if (id == R.id.button_frame_overlay) {
                setEditorPage(9);
                selectedButtonId = -1;

                showFrameImageFragment();
                return;
            }
            if (id == R.id.button_overlay) {
                setEditorPage(8);
                selectedButtonId = id;
                return;
            }

            if (id == R.id.button_pip_sticker) {
                // Opening stickers clears any frame and saves the image matrix, so cancel can
                // restore the picture's placement.
                applyFrameBitmaps(0, null, null);
                setEditorPage(3);
                selectedButtonId = id;
                EventLogger.logEvent(this, "Frame-Sticker");
                editorView.saveMatrix();
                return;
            }


            if (id == R.id.button_pip_text) {
                setEditorPage(9);
                if (frameHelper != null)
                    frameHelper.attachText(activityRef, stickerContainer, pipFragmentContainerId);

                selectedButtonId = -1;
                EventLogger.logEvent(this, "Frame-Text");
                return;
            }
            if (id == R.id.button_pip_adj) {
                setEditorPage(9);
                applyAndSave();
                selectedButtonId = -1;
                EventLogger.logEvent(this, "Frame-Adjustment");
                return;
            }
            if (id == R.id.button_pip) {
                setEditorPage(1);
                selectedButtonId = id;
                EventLogger.logEvent(this, "Frame-FrameBtn");
                return;
            }

            if (id == R.id.button_save_pip_image) {
                // Outside standardMode isDrawing is dropped first, so save always shows the dialog
                // there.
                if (!standardMode) {
                    isDrawing = false;
                }
                // While drawing, save restores the saved matrix, removes the sticker views and
                // renders the picture through BitmapTask.
                if (isDrawing) {
                    editorView.restoreMatrix();
                    isDrawing = false;
                    removeStickerViews();
                    finishEditing(true);
                } else {
                    SaveDialog.show(this, saveNormalMode);
                }

                return;
            }
            if (id == R.id.button_cancel_pip_image) {
                if (!standardMode) {
                    isDrawing = false;
                }
                // While drawing, cancel restores the matrix and drops the sticker edits. Otherwise
                // it asks before leaving.
                if (isDrawing) {
                    editorView.restoreMatrix();
                    resetStickerEditing();
                } else {
                    showDiscardDialog();
                }

                return;
            }


            if (id == R.id.button_pip_layout) {
                setEditorPage(2);
                selectedButtonId = id;
                EventLogger.logEvent(this, "Frame-Tool");
                return;
            }

            if (id == R.id.button_straighten_rotate_left) {
                // Modes 3 and 2 turn the picture a quarter turn each way, and 4 and 5 mirror it.
                editorView.setScaleMatrix(3);
                return;
            }
            if (id == R.id.button_straighten_rotate_right) {
                editorView.setScaleMatrix(2);
                return;
            }
            if (id == R.id.button_straighten_flip_horizontal) {
                editorView.setScaleMatrix(4);
                return;
            }
            if (id == R.id.button_straighten_flip_vertical) {
                editorView.setScaleMatrix(5);
                return;
            }

            if (id == R.id.button_pip_crop) {
                setEditorPage(9);
                showCropFragment();
                selectedButtonId = -1;
                EventLogger.logEvent(this, "Frame-Crop");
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
                // The result comes back to onActivityResult as request 2311.
                openShop(2311);
                return;
            }

            if (id == R.id.button_pip_cut) {
                setEditorPage(9);
                selectedButtonId = -1;
                // Request 9 routes the picked image into the cut-out flow.
                openImagePicker(9);
                return;
            }

            if (id == R.id.button_pip_dispersion) {
                setEditorPage(9);
                selectedButtonId = -1;
                return;
            }


            if (id == R.id.button_pip_motion) {
                showMotionFragment();
                return;
            }

            if (id == R.id.button_pip_watermark) {
                setEditorPage(6);
                selectedButtonId = id;
                return;
            }
            if (id == R.id.button_pip_pip) {
                showPipFragment();
                return;
            }
            if (id == R.id.button_pip_glitch) {
                showGlitchFragment();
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
            // Any other id goes to the filter fragment while it is visible.
            if (filterFragment != null && filterFragment.isVisible()) {
                filterFragment.myClickHandler(view);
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
        if (requestCode == 2311 && resultCode == RESULT_OK) {
            if (data != null) {
                final String selectedItem = data.getStringExtra("is_use_sticker");
                final boolean isDownloadCompleted = data.getBooleanExtra("is_download_completed", false);
                // A finished download reloads the packs and jumps to the chosen one. Otherwise
                // only the named sticker is selected.
                if (isDownloadCompleted) {
                    if (stickerFragment != null) {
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
            // The rotation is read before the picked image is handed on, so it is ready when the
            // cut screen starts.
            final int orientation = getExifRotation(selectedImageUri);
            final f.e.a.d.d.e.f.a filter = new f.e.a.d.d.e.f.a(this);
            // The callbacks registered here start CutActivity with request 10 and show or hide the
            // progress dialog.
            filter.o(new f.e.a.d.d.e.f.a.b() {
                @Override
                public void a() {
                    Intent intent = new Intent(getApplicationContext(), CutActivity.class);
                    intent.putExtra("path", filter.f_3);
                    intent.putExtra("orientationImage", orientation);
                    intent.putExtra("from", -2);
                    startActivityForResult(intent, 10);
                }

                @Override
                public void b() {
                    FrameEditorActivity.getProgressDialog(FrameEditorActivity.this).show();
                }

                @Override
                public void c() {
                    FrameEditorActivity.getProgressDialog(FrameEditorActivity.this).hide();
                }
            });
            filter.e(data, 9);
        } else if (requestCode == 10 && resultCode == RESULT_OK) {
            try {
                // The cut-out comes back through the same tmp191119 file read in
                // initFromArguments, and it is added as a committed sticker.
                final FileInputStream fileInputStream = openFileInput("tmp191119");
                final Bitmap bitmap = BitmapFactory.decodeStream(fileInputStream);
                fileInputStream.close();
                addBitmapSticker(bitmap, true);
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            if (imagePicker != null) {
                imagePicker.e(data, 1);
            }
        } else if (requestCode == 1 && resultCode == RESULT_CANCELED) {

        } else if (requestCode == 216 && resultCode == RESULT_OK) {
            // The picked file becomes the new picture. Its rotation is corrected, all three
            // picture fields are replaced, the frame selection is cleared and the matrices are
            // refit.
            String picturePath = PathUtils.getPath(this, data.getData());
            int rotationAngle = 0;
            try {
                rotationAngle = AppUtils.getExifRotation(picturePath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
            bitmap = AppUtils.correctOrientation(bitmap, picturePath, rotationAngle);
            storeSourceBitmap(bitmap);
            if (activeSticker != null) {
                // The active sticker is re-centred at 40 percent size for the new picture.
                fitStickerMatrix(activeSticker);
            }
            if (frameAdapter != null) {
                frameAdapter.setSelectedIndex(-1);
            }
            if (editorView != null) {
                editorView.resetMatrices();
                editorView.invalidate();
            }
            // isEdited is set and the watermark is rebuilt over the new picture.
            refreshBackground(true);
            showWatermark(bitmap);
        } else if (requestCode == 2312 && resultCode == RESULT_OK) {
            if (data != null) {
                // Frame shop results reach the frame fragment only while it is visible. A download
                // reloads its frames before the named one is selected.
                final FrameFragment frameFragment = (FrameFragment) getSupportFragmentManager().findFragmentByTag("frameImageFragment");
                this.frameImageFragment = frameFragment;
                if (frameFragment != null && frameFragment.isVisible()) {
                    final boolean isDownloadCompleted = data.getBooleanExtra("is_download_completed", false);
                    if (isDownloadCompleted) {
                        frameFragment.reloadFrames();
                    }
                    final String selectedItem = data.getStringExtra("is_use_sticker");
                    if (selectedItem != null && !selectedItem.equals("")) {
                        frameFragment.selectFrameByName(selectedItem);
                    }
                }
            }
        } else if (requestCode == 2313 && resultCode == RESULT_OK) {
            if (data != null) {
                boolean isDownloadCompleted = data.getBooleanExtra("is_download_completed", false);
                if (isDownloadCompleted) {
                    // After a download the category list is rebuilt, so cutNames and allFrames
                    // stay in step before selectStickerPack uses them.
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

        if (!standardMode) {
            isDrawing = false;
            if (blurPanelShown) {
                if (maskController != null) {
                    // The blur panel closes only while a mask tool exists, but the method returns
                    // either way.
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
            if (editorState == null) {
                // The helpers are created if missing, so the checks below can use them.
                editorState = new EditorState();
            }
            if (frameHelper == null) {
                frameHelper = new EditMode();
            }
            if (cropFragment != null && cropFragment.isVisible()) {
                cropFragment.cancel();
            } else if (motionFragment != null && motionFragment.isVisible()) {
                motionFragment.confirm();
            } else if (adjustFragment != null && adjustFragment.isVisible()) {
                adjustFragment.closeEditor();
            } else if (colorController != null && colorController.isVisible()) {
                colorController.onBackClicked();
            } else if (frameImageFragment != null && frameImageFragment.isVisible()) {
                frameImageFragment.cancelEditing();
            } else if (blurFragment2 != null && blurFragment2.isVisible()) {
                blurFragment2.finishEditing();
            } else if (frameHelper != null && frameHelper.isActive(activityRef)) {
            } else if (colorFragment != null && colorFragment.isVisible()) {
                colorFragment.dismissEditor();
            } else if (blurFragment != null && blurFragment.isVisible()) {
                blurFragment.invokeBackCallback();
            } else if (echoFragment != null && echoFragment.isVisible()) {
                echoFragment.goBack();
            } else if (filterFragment != null && filterFragment.isVisible()) {
                // When isBackHandled is false the filter is hidden. Otherwise the filter itself is
                // cancelled.
                if (!filterFragment.isBackHandled()) {
                    toggleEffectFragment(false);
                } else if (filterFragment != null && filterFragment.isVisible()) {
                    filterFragment.cancelFilter();
                }
            } else if (viewFlipper
                    .getDisplayedChild() != 9) {
                setEditorPage(9);
                selectedButtonId = -1;
            } else {
                // The text helper and any pending sticker changes each get a chance to use back
                // before the dialog.
                if (frameHelper != null && frameHelper.handleBack(activityRef)) {
                    return;
                }
                if (editorState != null && editorState.hasPendingChanges()) {
                    return;
                }
                if (frameHelper != null && stickerContainer != null && EditMode.hasOverlay(stickerContainer)) {
                    // When EditMode reports an overlay in the container, back only hides
                    // effectsLayout instead of offering to discard.
                    if (effectsLayout.getVisibility() == View.VISIBLE) {
                        effectsLayout.setVisibility(View.GONE);
                    }
                } else {
                    showDiscardDialog();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature and the fullscreen flag are set before setContentView, as window
        // features must be.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);

        // Runs first because canvasWidth, canvasHeight and eraserScale feed every later fit.
        initScreenAndAds();

        initStickerEditViews();
        readIntentExtras();
        setupBlurSeekBars();
        setupButtons();
        // Loads the picture. If none loads, the activity is finishing and the rest of set-up is
        // skipped.
        initFromArguments();
        if (isFinishing()) {
            return;
        }
        setupPipViews();
        initOverlayFragment();
        initEffectFragment();
        initStickerContainers();
        List<StickerItem> frames = OverlayData.overlayItems;
        // The overlay list is built only when overlay items exist.
        hasOverlayItems = frames != null && frames.size() > 0;
        if (hasOverlayItems) {
            initOverlayList();
        }
        setupFrameOverlay();
        initEditorViews(savedInstanceState);
        setupEditorView();
        // The watermark is laid over the editor view, so that view comes first.
        initWatermarkViews();
        // The sticker panel (page 3) and the sticker colours are ready before a sticker is picked.
        showShopFragment();
        setupHairColorList();
        // Runs last because it opens tools that need all the views and fragments set up above.
        applyShopIntent();

    }

    @Override
    public void onDestroy() {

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

    /**
     * Refreshes each sticker view. finishEraser calls this after the eraser closes, so the
     * stickers redraw with their new bitmaps.
     */
    public final void applyToDecorations() {
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View child = stickerContainer.getChildAt(i);
            if (child instanceof StickerSource) {
                StickerSource sticker = (StickerSource) child;
                sticker.refresh();
            }
        }
    }

    public final void setEditorBitmap(Bitmap bitmap) {
        // defaultBitmap and sourceBitmap get one new bitmap and baseBitmap gets another.
        storeSourceBitmap(bitmap);

        // The effect fragment is fed defaultBitmap, not the argument, after storeSourceBitmap has run.
        if (effectFragment != null) {
            effectFragment.setSourceBitmap(defaultBitmap);
            // The effect parameters are re-applied only when strength or intensity is non-zero.
            // The lookup is applied every time.
            if (effectParams.strength != 0 || effectParams.intensity != 0) {
                effectFragment.applyEffectParameter(effectParams);
            }

            effectFragment.applyLookup(selectedEffectIndex, effectParams);
        }
        // A new EditorView is built because its constructor reads the picture's size and fits the
        // matrices.
        canvasContainer.removeView(editorView);
        editorView = new EditorView(activityRef);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, which centres the view in its parent.
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        // The frame alpha goes back to maxAlpha on the new view, and the picture paint starts at
        // its default.
        editorView.overlayPaint.setAlpha(maxAlpha);
        canvasContainer.addView(editorView, 0, params);
        applyCurrentFrame();
    }

    /**
     * Lets the user continue or cancel a pending permission request. The dialog cannot be
     * dismissed without a choice.
     */
    public void showPermissionDialog(final PermissionRequest request) {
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
        // The order must match ICON_RES_NORMAL and ICON_RES_SELECTED, since setSelectedTab indexes
        // all three together.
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
        // The footer jumps down by its height with no duration, then it and the flipper slide back
        // to 0 over 200 ms.
        footerScrollView.animate().translationY(footerScrollView.getHeight()).setDuration(0).start();
        footerScrollView.animate().translationY(0).setDuration(200).start();
        viewFlipper.animate().translationY(0).setDuration(200).start();
    }


    public final void hideOptionsPanel() {
        // Shows the sticker options row again and hides the blur panel.
        optionsPanelShown = false;
        effectsLayout.setVisibility(View.VISIBLE);
        adjustPanel.setVisibility(View.GONE);
    }

    public final void disableWatermark() {
        // Acts only when a watermark exists and is marked present.
        if (hasWatermark && waterMarkView != null) {
            waterMarkView.setWatermarkShown(false);
        }
    }
    public BackgroundTask imageProcessor;
    /**
     * -1 when no frame is set, otherwise the frame's list position. drawContent, renderToBitmap,
     * saveImageToFile and the touch handling all branch on it.
     */
    public int activeIndex = -1;
    /**
     * The sticker sub-tool flags. resetEditTools clears all of them together.
     */
    public boolean skewMode = false;
    public boolean eraserMode = false;
    public boolean blendMode = false;
    public boolean transparencyMode = false;
    public boolean blurMode = false;
    /**
     * When false, startEraser shows the watermark and finishEraser hides it again.
     */
    public boolean watermarkEnabled = true;
    public List<StickerItem> pendingStickerItems = new ArrayList<>();
    public List<StickerItem> savedStickerItems = new ArrayList<>();
    public int selectedIndex = -1;
    public FrameFragment frameFragment;
    public RelativeLayout decorationLayout;
    public boolean optionEnabled;
    public boolean extraOptionEnabled;
    public PipContainerAdapter panelAdapter;
    public RelativeLayout eraserPanel;
    public SeekBar brushSizeSeekBar;
    public CircleSizePaint brushPreview;
    public SeekBar focalHorizontalSeek;
    public SeekBar focalVerticalSeek;
    public Animation panelAnimation;
    public int currentPosition;

    /**
     * Click handler for the sticker edit panel. Most cases act on activeSticker, the open eraser
     * or the mask tool, each of which is in place while its panel's buttons are shown.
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
                // The none colour puts back the sticker's untinted source bitmap.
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
                // The focal-zoom bars are set from the sticker before the user touches them.
                // fromUser is false, so the sticker is not rebuilt.
                focalHorizontalSeek.setProgress(activeSticker.getFocalZoomHorizontal());
                focalVerticalSeek.setProgress(activeSticker.getFocalZoomVertical());
                break;
            case R.id.btn_sticker_motion_blur:
                effectsLayout.setVisibility(View.GONE);
                blurPanel.setVisibility(View.VISIBLE);
                // Distance and angle are truncated to int for 0..100 bars.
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
        // PermissionHelper handles the result after the superclass has seen it.
        PermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        // The containers are looked up again if needed, then the text helper restores its views
        // into stickerContainer.
        super.onRestoreInstanceState(bundle);
        if (frameHelper == null) {
            frameHelper = new EditMode();
        }
        if (editorState == null) {
            editorState = new EditorState();
        }
        if (stickerContainer == null) {
            FrameLayout frameLayout = findViewById(R.id.sticker_view_container);
            stickerContainer = frameLayout;
            frameLayout.bringToFront();
        }
        if (watermarkContainer == null) {
            watermarkContainer = findViewById(R.id.watermark_view_container);
            watermarkContainer.bringToFront();
        }
        EditMode editMode = this.frameHelper;
        if (editMode != null) {
            editMode.restoreInstanceState(this.activityRef, bundle, this.stickerContainer, this.pipFragmentContainerId, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Text state is written into the bundle before the superclass saves its own state.
        EditMode editMode = this.frameHelper;
        if (editMode != null) {
            editMode.saveInstanceState(bundle, this.stickerContainer, null);
        }
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels the image processor task when the screen stops.
        BackgroundTask task = this.imageProcessor;
        if (task != null) {
            task.cancel(true);
        }
    }

    public final void hideBlendPanel() {
        // Clears blendMode and brings the options row back in place of the colour panel.
        blendMode = false;
        effectsLayout.setVisibility(View.VISIBLE);
        blendLayout.setVisibility(View.GONE);
    }

    public final void deselectAllStickers() {
        FrameLayout viewGroup = this.stickerContainer;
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
     * apply true writes the erased bitmap into the sticker and resets its effects to zero. Either
     * way the eraser closes, the sticker gets back the eraser's alpha, and the panels return to
     * the options row.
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
            // The eraser kept the sticker's alpha while the sticker itself was set to 0, and this
            // hands it back.
            this.activeSticker.setBitmapAlpha(this.decorStore.getBitmapAlpha());
            this.bottomFrameContainer.removeView(this.decorStore);
            this.decorStore = null;
            this.eraserMode = false;
            this.eraserPanel.setVisibility(View.GONE);
            this.effectsLayout.setVisibility(View.VISIBLE);
            if (!this.watermarkEnabled) {
                disableWatermark();
            }
        }
    }

    /**
     * defaultBitmap and sourceBitmap share one Bitmap.createBitmap result, and baseBitmap gets a
     * separate one.
     */
    public final void storeSourceBitmap(Bitmap bitmap) {
        this.sourceBitmap = this.defaultBitmap = Bitmap.createBitmap(bitmap);
        this.baseBitmap = Bitmap.createBitmap(bitmap);
    }

    /**
     * The mask tool's version of finishEraser. The alpha goes back to 255 rather than a saved
     * value.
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
     * Installs a frame: the first bitmap becomes overlayBitmap, the second becomes originalBitmap,
     * the previous ones are recycled, and the index is stored. If either is null, both fields
     * become null without recycling and activeIndex becomes -1. A negative index is clamped to 0.
     */
    public final void applyFrameBitmaps(int i, Bitmap bitmap, Bitmap bitmap2) {
        if (i < 0) {
            i = 0;
        }
        if (bitmap != null && bitmap2 != null) {
            this.activeIndex = i;
            Bitmap oldOverlay = this.overlayBitmap;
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
                // The matrices are rebuilt for the new frame size before the redraw.
                imageEditorView.resetMatrices();
                this.editorView.invalidate();
            }
            // The app cache is trimmed after each new frame.
            AppUtils.trimCache(this.appContext);
            return;
        }
        this.overlayBitmap = null;
        this.originalBitmap = null;
        this.activeIndex = -1;
        EditorView imageEditorView = this.editorView;
        if (imageEditorView != null) {
            imageEditorView.resetMatrices();
            this.editorView.invalidate();
        }
    }

    public final void hideTransparentPanel() {
        transparencyMode = false;
        effectsLayout.setVisibility(View.VISIBLE);
        bottomBar2.setVisibility(View.GONE);
    }

    public final void showBlurPanel() {
        // Sets blurMode and syncs the blur bar from the sticker before showing the panel.
        blurMode = true;
        effectsLayout.setVisibility(View.GONE);
        adjustPanel.setVisibility(View.VISIBLE);
        opacitySeek.setProgress(AppUtils.toProgress(activeSticker.getBlurSticker()));
    }

    public final void showBlendPanel() {
        blendMode = true;
        effectsLayout.setVisibility(View.GONE);
        blendLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the eraser over the active sticker. The eraser shares imageMatrix and the editor view,
     * so it lines up with the image on screen.
     */
    public final void startEraser() {
        // eraserMode makes the editor's touch and scale handling defer to the eraser's zoom mode
        // when that mode is on.
        eraserMode = true;
        decorStore = null;
        // drawerView and decorStore now hold the same eraser, so the mode buttons and bars reach
        // it.
        drawerView = decorStore = new EraserView2(this, activeSticker);
        decorStore.setBitmapAlpha(activeSticker.getBitmapAlpha());
        // The eraser shows its own copy of the sticker while it is open.
        activeSticker.setBitmapAlpha(0);
        // Undo and redo state changes go to eraserUndoListener.
        decorStore.setUndoRedoStageChangeListener(eraserUndoListener);
        decorStore.setPipMatrix(imageMatrix);
        decorStore.setPipView(editorView);
        // Runs after 50 ms, after the view has been added below. Saved size and hardness both
        // default to 50.
        decorStore.postDelayed(
                () -> {
                    eraseModeButton.setSelected(true);
                    backButton.setSelected(false);
                    restoreModeButton.setSelected(false);
                    int progress = PreferenceUtils.getInt(FrameEditorActivity.this, "sizeEraserSticker", 50);
                    int progressH = PreferenceUtils.getInt(FrameEditorActivity.this, "hardnessEraser", 50);
                    eraserSizeSeekBar.setProgress(progress);
                    alphaSeekBar2.setProgress(progressH);
                    // Progress 50 on a 600 px wide sticker bitmap gives 600/5 * 50/100 = 60 px.
                    decorStore.setSizeEraser((int) interpolate(progress, 0.0f, activeSticker.sourceBitmap.getWidth() / 5));
                    decorStore.setHardnessEraser(progressH);
                }, 50L);
        bottomFrameContainer.addView(decorStore);
        refreshStickerViews();
        eraserPanel.setVisibility(View.VISIBLE);
        eraserPanel.bringToFront();
        // INVISIBLE keeps the options row's space in the layout while the eraser panel is shown.
        effectsLayout.setVisibility(View.INVISIBLE);
        if (!watermarkEnabled) {
            updateWatermarkVisibility();
        }
    }

    /**
     * Opens the mask edit tool over the active sticker's saved bitmap and hides the sticker itself
     * by setting its alpha to 0.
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
        // Sets transparencyMode and syncs the opacity bar from the sticker before showing the
        // panel.
        transparencyMode = true;
        effectsLayout.setVisibility(View.GONE);
        bottomBar2.setVisibility(View.VISIBLE);
        alphaSeekBar.setProgress(activeSticker.getBitmapAlpha());
    }

    /**
     * Returns the first cut folder with a valid name that contains the given name. Returns null
     * when there is none or on an IOException.
     */
    public final String findCutAsset(String name) {
        try {
            String[] fileList = getAssets().list("cut");
            for (int i = 0; i < fileList.length; i++) {
                if (AppUtils.isValidFolderName(fileList[i]) && fileList[i].contains(name)) {
                    return fileList[i];
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the first selected sticker view in child order, or null.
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
     * Writes the export file, then acts on the mode. Quit shows a toast, scans the file and closes
     * the screen; share sends to one app's package and falls back to the share screen; normal
     * opens the share screen. A null path only shows the error toast.
     */
    public class SaveImageTask extends BackgroundTask<Object, Object, Object> {
        public int action = 0;
        public String savedPath = null;

        public SaveImageTask() {
        }

        @Override
        public Object doInBackground(Object... params) {
            if (params != null) {
                // params[0] must be an Integer mode. With no params, action stays 0, which matches
                // no mode.
                this.action = (Integer) params[0];
            }
            // The file is written through the editor view, which renders at export size.
            this.savedPath = EditorView.getSavedImagePath(FrameEditorActivity.this.editorView);
            return null;
        }

        @Override
        public void onPreExecute() {
            FrameEditorActivity.getProgressDialog(FrameEditorActivity.this).show();
        }

        @Override
        public void onPostExecute(Object obj) {
            FrameEditorActivity.getProgressDialog(FrameEditorActivity.this).hide();
            // A failed write stops here, before any share or scan.
            if (this.savedPath == null) {
                Toast.makeText(FrameEditorActivity.this.appContext, R.string.save_image_error_message, Toast.LENGTH_LONG).show();
                return;
            }
            int i = this.action;
            FrameEditorActivity frameEditorActivity;
            if (i == FrameEditorActivity.this.saveQuitMode) {
                super.onPostExecute(obj);
                frameEditorActivity = FrameEditorActivity.this;
                Toast toast = Toast.makeText(frameEditorActivity.appContext, String.format(frameEditorActivity.getString(R.string.save_image_message), new Object[]{FrameEditorActivity.this.getString(R.string.directory)}), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                toast.show();
                frameEditorActivity = FrameEditorActivity.this;
                frameEditorActivity.new MediaScanner(frameEditorActivity.getApplicationContext(), new File(this.savedPath), null);
                FrameEditorActivity.this.finish();
            } else if (i == FrameEditorActivity.this.saveShareMode) {
                try {
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("image/*");
                    // From API 24 the file is passed as a content URI, so read permission is
                    // granted to the receiving app.
                    if (Build.VERSION.SDK_INT >= 24)
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // AppUtils.getFileUri turns the saved file into the URI placed in the stream
                    // extra.
                    Uri uriForFile = AppUtils.getFileUri(FrameEditorActivity.this, new File(this.savedPath), false);
                    intent.putExtra("android.intent.extra.STREAM", uriForFile);
                    intent.putExtra("android.intent.extra.TEXT", FrameEditorActivity.this.getString(R.string.hashtag_twitter) + " ");
                    // setPackage limits the intent to one app. If it is missing, startActivity
                    // throws and the catch offers the general share screen.
                    intent.setPackage("com.instagram.android");
                    FrameEditorActivity.this.startActivity(intent);
                } catch (Exception e) {
                    FrameEditorActivity activity = FrameEditorActivity.this;
                    Toast toast = Toast.makeText(activity.appContext, activity.getString(R.string.no_instagram_app_install), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                    toast.show();
                    FrameEditorActivity.this.openSaveAndShare(this.savedPath);
                }
            } else if (i == FrameEditorActivity.this.saveNormalMode) {
                FrameEditorActivity.this.openSaveAndShare(this.savedPath);
            }
            frameEditorActivity = FrameEditorActivity.this;
            // The saved file is handed to the media scanner after the mode's action.
            frameEditorActivity.new MediaScanner(frameEditorActivity.getApplicationContext(), new File(this.savedPath), null);
        }
    }

    /**
     * The canvas view. It draws the picture, an optional frame and rotation guides, applies pan,
     * pinch and rotation to imageMatrix, and renders the same content at export size. Its geometry
     * comes from the activity's canvas size, banner height and header height.
     */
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

        public EditorView(Context context) {
            super(context);
            // The base for the export size. AppUtils.getMaxDimension derives the longest output
            // side from it.
            this.maxSize = 1280;
            this.imageRect = new RectF();
            this.tempRect = new RectF();
            this.activePointerId = -1;
            this.mappedRect = new RectF();
            // Paint flag 3 is ANTI_ALIAS_FLAG plus FILTER_BITMAP_FLAG.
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
            // Snap tolerance in degrees for the rotation guides.
            this.zoomLimit = 4.0f;
            this.rotationListener = new RotationGesture.RotationListener() {
                // Flags a snap when the image angle is within zoomLimit degrees of a right angle
                @Override
                public void onRotate(RotationGesture gesture) {
                    // The gesture reports a running angle. The matrix turns only by the change
                    // since the last event.
                    float angle = gesture.getAngle();
                    EditorView pipView = EditorView.this;
                    // The current angle of imageMatrix, rounded to whole degrees.
                    float degrees = pipView.getRotationDegrees(FrameEditorActivity.this.imageMatrix);
                    // Already at a right angle, a turn smaller than the tolerance since the last
                    // step keeps the guides on and leaves the picture unrotated, which holds it
                    // snapped.
                    if (degrees == 0.0f || degrees == 90.0f || degrees == 180.0f || degrees == -180.0f || degrees == -90.0f) {
                        EditorView pipView3 = EditorView.this;
                        if (Math.abs(pipView3.accumulatedScroll - angle) < pipView3.zoomLimit) {
                            pipView3.hasMoved = true;
                            return;
                        }
                    }
                    EditorView pipView2 = EditorView.this;
                    // degrees - accumulatedScroll + angle estimates the angle after this step;
                    // each check tests it against one right angle, and any match sets the flag.
                    pipView2.hasMoved = false;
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
                    }
                    PointF center = EditorView.this.getCenterOfImage();
                    EditorView pipView4 = EditorView.this;
                    // Rotates by the change since the last event about the picture's centre. If
                    // the last angle was 10 and the gesture now reports 15, the matrix turns by -5
                    // degrees.
                    FrameEditorActivity.this.imageMatrix.postRotate(pipView4.accumulatedScroll - angle, center.x, center.y);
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
            // bitmapPaint draws with SRC_IN, so it keeps only pixels where the layer is already
            // opaque.
            this.bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // The view width equals the full screen width.
            this.viewWidth = (float) canvasWidth;
            updateViewSize();
            resetMatrices();
            this.scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
            this.gestureDetector = new GestureDetector(context, new ScrollListener());
            this.bitmapWidth = (float) defaultBitmap.getWidth();
            this.bitmapHeight = (float) defaultBitmap.getHeight();
            this.touchHandler = new RotationGesture(this.rotationListener);
            // The same gesture object is kept as rotationGesture, which onTouchEvent feeds with
            // each event.
            this.rotationGesture = this.touchHandler;
            this.bounds.set(0.0f, 0.0f, this.bitmapWidth, this.bitmapHeight);
            // The dash length is 1/40 of the screen width and the stroke 1/6 of that. On a 1080 px
            // screen that gives 27 px dashes with a 4.5 px stroke. Zero or negative values fall
            // back to 5.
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
            updateGuidePaths();
        }

        public static float getCenterX(EditorView pipView) {
            return pipView.centerX;
        }

        public static float getCenterY(EditorView pipView) {
            return pipView.centerY;
        }

        public static void resetBoundsOf(EditorView pipView) {
            pipView.resetBounds();
        }

        /**
         * Writes the export and returns its path, or null when writing failed.
         */
        public static String getSavedImagePath(EditorView pipView) {
            return pipView.saveImageToFile();
        }

        public static float getImageScale(EditorView pipView) {
            return pipView.imageScale;
        }

        public static float getBaseScale(EditorView pipView) {
            return pipView.baseScale;
        }

        public static float getPivotX(EditorView pipView) {
            return pipView.pivotX;
        }

        public static float getPivotY(EditorView pipView) {
            return pipView.pivotY;
        }

        /**
         * Same as resetBoundsOf. Both recompute the picture's rect and update the decorations.
         */
        public static void clampBounds(EditorView pipView) {
            pipView.resetBounds();
        }

        /** Hides the straightening guides that a snapped rotation shows. */
        public void clearSelection() {
            hasMoved = false;
            invalidate();
        }

        /**
         * Panning moves imageMatrix by the scroll distance. Distances are reported as old position
         * minus new, hence the negation.
         */
        public class ScrollListener extends GestureDetector.SimpleOnGestureListener {
            public ScrollListener() {
            }

            @Override
            public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
                FrameEditorActivity.this.imageMatrix.postTranslate(-distanceX, -distanceY);
                EditorView.resetBoundsOf(EditorView.this);
                EditorView.this.invalidate();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent motionEvent) {
                return super.onDoubleTap(motionEvent);
            }
        }

        /**
         * imagePaint draws the picture when there is no frame and the overlay when there is one.
         * maskPaint draws the picture into the frame layer.
         */
        public Paint imagePaint = new Paint(3), maskPaint = new Paint(3);

        public float[] maskCenter = new float[2];

        /**
         * Screen-space copies of the guide paths, refilled on each draw.
         */
        public Path verticalPath = new Path(), horizontalPath = new Path();

        public RectF contentRect = new RectF();

        public Paint linePaint = new Paint();

        public float pivotOffset = 0.0F;

        /**
         * Snapshot of imageMatrix taken by saveMatrix when the sticker tool opens.
         */
        public Matrix savedMatrix = new Matrix();

        /**
         * Recomputes the picture's on-screen rect from imageMatrix and re-applies the combined
         * matrix to the decorations. It does not limit the picture's position.
         */
        public final void resetBounds() {
            this.imageRect.set(0, 0, FrameEditorActivity.this.defaultBitmap.getWidth(), FrameEditorActivity.this.defaultBitmap.getHeight());
            FrameEditorActivity.this.imageMatrix.mapRect(this.imageRect);
            this.tempRect.set(0, 0, FrameEditorActivity.this.defaultBitmap.getWidth(), FrameEditorActivity.this.defaultBitmap.getHeight());
            FrameEditorActivity.this.applyMatrixToDecorations(FrameEditorActivity.this.getCombinedMatrix());
        }

        /**
         * Returns imageMatrix to the snapshot from saveMatrix and updates the decorations to
         * match.
         */
        public void restoreMatrix() {
            FrameEditorActivity.this.imageMatrix.set(this.savedMatrix);
            resetBounds();
            invalidate();
        }

        /**
         * With a frame, the frame copy and then the picture are drawn into one offscreen layer
         * bounded by the screen, and the frame overlay is drawn on top. Without a frame only the
         * picture is drawn.
         */
        public final void drawContent(Canvas canvas) {
            if (FrameEditorActivity.this.activeIndex != -1) {
                this.clipRect.set(0, 0, FrameEditorActivity.this.canvasWidth, FrameEditorActivity.this.canvasHeight);
                // The photo is drawn inside the frame mask on its own layer
                if (FrameEditorActivity.this.originalBitmap != null && !FrameEditorActivity.this.originalBitmap.isRecycled()) {
                    // The layer is limited to the screen rect and merged back by restoreToCount.
                    int layer = canvas.saveLayer(this.clipRect, null, Canvas.ALL_SAVE_FLAG);
                    canvas.drawBitmap(FrameEditorActivity.this.originalBitmap, FrameEditorActivity.this.frameMatrix, this.overlayPaint);
                    if (FrameEditorActivity.this.defaultBitmap != null && !FrameEditorActivity.this.defaultBitmap.isRecycled()) {
                        // baseBitmap is drawn only when it exists, is not recycled and
                        // editMode is 0 or 2. In every other case defaultBitmap is shown.
                        canvas.drawBitmap((FrameEditorActivity.this.baseBitmap == null || FrameEditorActivity.this.baseBitmap.isRecycled() || (FrameEditorActivity.this.editMode != 0 && FrameEditorActivity.this.editMode != 2)) ? FrameEditorActivity.this.defaultBitmap : FrameEditorActivity.this.baseBitmap, FrameEditorActivity.this.imageMatrix, this.maskPaint);
                    }

                    canvas.restoreToCount(layer);
                }

                if (FrameEditorActivity.this.overlayBitmap != null && !FrameEditorActivity.this.overlayBitmap.isRecycled()) {
                    // The overlay uses fitMatrix, the plain fit without the picture's pan or zoom,
                    // so the frame stays fixed while the picture moves behind it.
                    canvas.drawBitmap(FrameEditorActivity.this.overlayBitmap, FrameEditorActivity.this.fitMatrix, this.imagePaint);
                }
            } else if (FrameEditorActivity.this.defaultBitmap != null && !FrameEditorActivity.this.defaultBitmap.isRecycled()) {
                canvas.drawBitmap((FrameEditorActivity.this.baseBitmap == null || FrameEditorActivity.this.baseBitmap.isRecycled() || (FrameEditorActivity.this.editMode != 0 && FrameEditorActivity.this.editMode != 2)) ? FrameEditorActivity.this.defaultBitmap : FrameEditorActivity.this.baseBitmap, FrameEditorActivity.this.imageMatrix, this.imagePaint);
            }

            if (this.hasMoved) {
                // The guide paths stay in bitmap coordinates. Each draw maps them through
                // imageMatrix into separate paths, so the originals are never altered. They are
                // shown only once hasMoved is set.
                this.verticalGuide.transform(FrameEditorActivity.this.imageMatrix, this.verticalPath);
                this.horizontalGuide.transform(FrameEditorActivity.this.imageMatrix, this.horizontalPath);
                canvas.drawPath(this.verticalPath, this.linePaint);
                canvas.drawPath(this.horizontalPath, this.linePaint);
            }

        }

        /**
         * Maps the bitmap centre through imageMatrix into screen coordinates. It returns the
         * shared centerPoint, which each call overwrites.
         */
        public PointF getCenterOfImage() {
            if (this.centerPoint == null) {
                this.centerPoint = new PointF();
            }

            if (this.centerBuffer == null) {
                this.centerBuffer = new float[2];
            }

            float[] src = this.centerBuffer;
            src[1] = this.bitmapHeight / 2.0F;
            src[0] = this.bitmapWidth / 2.0F;
            FrameEditorActivity.this.imageMatrix.mapPoints(src);
            this.centerPoint.set(this.centerBuffer[0], this.centerBuffer[1]);
            return this.centerPoint;
        }

        public float getOffsetX() {
            return this.baseOffsetX;
        }

        public float getOffsetY() {
            return this.baseOffsetY;
        }

        /**
         * The centre of the frame copy on screen, mapped through frameMatrix. It reads
         * originalBitmap, so it depends on a frame being set.
         */
        public float[] getCenterOfMask() {
            this.maskCenter[0] = (FrameEditorActivity.this.originalBitmap.getWidth() / 2.0F);
            this.maskCenter[1] = (FrameEditorActivity.this.originalBitmap.getHeight() / 2.0F);
            FrameEditorActivity.this.frameMatrix.mapPoints(this.maskCenter);
            return this.maskCenter;
        }

        /**
         * True when the bitmap scaled to viewWidth fits within availableHeight, so width is the
         * limiting side. A 1000x1000 bitmap with a 900 px view width and 1200 px available height
         * scales to 900 high and returns true.
         */
        public boolean isHeightOverflow(Bitmap bitmap) {
            float ratio = this.viewWidth / bitmap.getWidth();
            return this.availableHeight >= ratio * bitmap.getHeight();
        }

        /**
         * The angle comes from the matrix's skew-x and scale-x entries through atan2. 57.2957...
         * converts radians to degrees, and the result is rounded to whole degrees.
         */
        public float getRotationDegrees(Matrix matrix) {
            float[] values = new float[9];
            matrix.getValues(values);
            return Math.round(Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X]) * 57.29577951308232D);
        }

        /**
         * Bakes a rotation or mirror into a new bitmap made from defaultBitmap and makes it the
         * picture, which rebuilds the editor view.
         */
        public void applyTransform(Matrix matrix) {
            Bitmap bitmap = Bitmap.createBitmap(FrameEditorActivity.this.defaultBitmap, 0, 0, FrameEditorActivity.this.defaultBitmap.getWidth(), FrameEditorActivity.this.defaultBitmap.getHeight(), matrix, true);
            FrameEditorActivity.showBitmap(FrameEditorActivity.this, bitmap);
        }

        /**
         * Redraws the picture, frame and stickers at export size. The on-screen image area is
         * moved to the origin and scaled so its longer side equals the export maximum.
         */
        public Bitmap renderToBitmap() {
            int maxSize = AppUtils.getMaxDimension(FrameEditorActivity.this.appContext, this.maxSize);
            float offsetX;
            float offsetY;
            float scaleFactor;
            Bitmap bitmap;
            Canvas canvas;
            Matrix matrix;
            if (FrameEditorActivity.this.activeIndex == -1) {
                float width = FrameEditorActivity.this.defaultBitmap.getWidth();
                float height = FrameEditorActivity.this.defaultBitmap.getHeight();
                float scale;
                // Uses the same fit as resetMatrices. Width-limited pictures take the full view
                // width; others take the available height and are centred horizontally.
                if (isHeightOverflow(FrameEditorActivity.this.defaultBitmap)) {
                    scale = this.viewWidth / FrameEditorActivity.this.defaultBitmap.getWidth();
                    offsetX = (int) ((FrameEditorActivity.this.canvasWidth - this.viewWidth) / 2.0F);
                } else {
                    scale = this.availableHeight / FrameEditorActivity.this.defaultBitmap.getHeight();
                    offsetX = FrameEditorActivity.this.canvasWidth / 2.0F - ((FrameEditorActivity.this.defaultBitmap.getWidth() * scale) / 2.0F);
                }

                // The vertical centre moves down by half the banner height.
                offsetY = (FrameEditorActivity.this.canvasHeight + FrameEditorActivity.getEraserScale(FrameEditorActivity.this)) / 2.0F - (FrameEditorActivity.this.defaultBitmap.getHeight() * scale) / 2.0F;
                int scaledWidth = (int) (width * scale);
                int scaledHeight = (int) (height * scale);
                // scaleFactor lifts the on-screen size to export size. A 900x600 on-screen picture
                // with a 1280 maximum gives 1280/900 ≈ 1.42, so the output is 1280x853.
                scaleFactor = (float) maxSize / Math.max(scaledHeight, scaledWidth);
                int convertedWidth = (int) (scaledWidth * scaleFactor);
                int convertedHeight = (int) (scaledHeight * scaleFactor);
                // If a converted size rounds to zero, the on-screen size is used instead.
                bitmap = Bitmap.createBitmap(convertedWidth > 0 ? convertedWidth : scaledWidth, convertedHeight > 0 ? convertedHeight : scaledHeight, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
                matrix = new Matrix();
            } else {
                // With a frame, the export area is the frame's on-screen box at the base offsets.
                offsetX = this.baseOffsetX;
                offsetY = this.baseOffsetY;
                float width = FrameEditorActivity.this.overlayBitmap.getWidth();
                float height = FrameEditorActivity.this.overlayBitmap.getHeight();
                // In frame mode the overlay is fitted into viewWidth x availableHeight with its aspect
                // ratio kept. A 1000x2000 overlay in a 900x1200 box gets min(0.9, 0.6) = 0.6.
                float scale = isHeightOverflow(FrameEditorActivity.this.overlayBitmap) ? Math.min(this.viewWidth / width, this.availableHeight / height) : this.baseScale;

                int scaledWidth = (int) (width * scale);
                int scaledHeight = (int) (height * scale);
                scaleFactor = (float) maxSize / Math.max(scaledHeight, scaledWidth);
                int convertedWidth = (int) (scaledWidth * scaleFactor);
                int convertedHeight = (int) (scaledHeight * scaleFactor);
                bitmap = Bitmap.createBitmap(convertedWidth > 0 ? convertedWidth : scaledWidth, convertedHeight > 0 ? convertedHeight : scaledHeight, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
                matrix = new Matrix();
            }

            matrix.reset();
            // Translate then scale maps screen coordinates into the output, so a point at offsetX,
            // offsetY lands at 0, 0.
            matrix.postTranslate(-offsetX, -offsetY);
            matrix.postScale(scaleFactor, scaleFactor);
            canvas.setMatrix(matrix);
            drawContent(canvas);

            canvas.save();
            for (int i = 0; i < FrameEditorActivity.this.stickerContainer.getChildCount(); i++) {
                Matrix childMatrix = new Matrix();
                View childView = FrameEditorActivity.this.stickerContainer.getChildAt(i);
                if (childView instanceof StickerSource) {
                    StickerSource stickerView = (StickerSource) childView;
                    StickerData data = stickerView.getStickerData();
                    // Each sticker's screen matrix gets the same translate and scale. The sticker
                    // is drawn at its data offset with its own paint.
                    childMatrix.set(data.getMatrix());
                    childMatrix.postTranslate(-offsetX, -offsetY);
                    childMatrix.postScale(scaleFactor, scaleFactor);
                    canvas.setMatrix(childMatrix);
                    Bitmap childBitmap = stickerView.getSavedStickerBitmap();
                    if (childBitmap != null && !childBitmap.isRecycled()) {
                        canvas.drawBitmap(childBitmap, data.x, data.y, stickerView.stickerPaint);
                    }
                }
            }
            canvas.restore();

            return bitmap;
        }

        /**
         * Renders the same way as renderToBitmap, adds text stickers and the watermark text, then
         * writes the bitmap to the save folder and recycles it. Returns the path, or null when
         * writing fails.
         */
        public final String saveImageToFile() {
            int maxSize = AppUtils.getMaxDimension(FrameEditorActivity.this.appContext, this.maxSize);
            float offsetX;
            float offsetY;
            float scaleFactor;
            Bitmap bitmap;
            Canvas canvas;
            Matrix matrix;
            if (FrameEditorActivity.this.activeIndex == -1) {
                float width = FrameEditorActivity.this.defaultBitmap.getWidth();
                float height = FrameEditorActivity.this.defaultBitmap.getHeight();
                float scale;
                if (isHeightOverflow(FrameEditorActivity.this.defaultBitmap)) {
                    scale = this.viewWidth / FrameEditorActivity.this.defaultBitmap.getWidth();
                    offsetX = (int) ((FrameEditorActivity.this.canvasWidth - this.viewWidth) / 2.0F);
                } else {
                    scale = this.availableHeight / FrameEditorActivity.this.defaultBitmap.getHeight();
                    offsetX = FrameEditorActivity.this.canvasWidth / 2.0F - ((FrameEditorActivity.this.defaultBitmap.getWidth() * scale) / 2.0F);
                }

                offsetY = (FrameEditorActivity.this.canvasHeight + FrameEditorActivity.getEraserScale(FrameEditorActivity.this)) / 2.0F - (FrameEditorActivity.this.defaultBitmap.getHeight() * scale) / 2.0F;
                int scaledWidth = (int) (width * scale);
                int scaledHeight = (int) (height * scale);
                scaleFactor = (float) maxSize / Math.max(scaledHeight, scaledWidth);
                int convertedWidth = (int) (scaledWidth * scaleFactor);
                int convertedHeight = (int) (scaledHeight * scaleFactor);
                bitmap = Bitmap.createBitmap(convertedWidth > 0 ? convertedWidth : scaledWidth, convertedHeight > 0 ? convertedHeight : scaledHeight, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
                matrix = new Matrix();
            } else {
                offsetX = this.baseOffsetX;
                offsetY = this.baseOffsetY;
                float width = FrameEditorActivity.this.overlayBitmap.getWidth();
                float height = FrameEditorActivity.this.overlayBitmap.getHeight();
                float scale = isHeightOverflow(FrameEditorActivity.this.overlayBitmap) ? Math.min(this.viewWidth / width, this.availableHeight / height) : this.baseScale;

                int scaledWidth = (int) (width * scale);
                int scaledHeight = (int) (height * scale);
                scaleFactor = (float) maxSize / Math.max(scaledHeight, scaledWidth);
                int convertedWidth = (int) (scaledWidth * scaleFactor);
                int convertedHeight = (int) (scaledHeight * scaleFactor);
                bitmap = Bitmap.createBitmap(convertedWidth > 0 ? convertedWidth : scaledWidth, convertedHeight > 0 ? convertedHeight : scaledHeight, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
                matrix = new Matrix();
            }

            matrix.reset();
            matrix.postTranslate(-offsetX, -offsetY);
            matrix.postScale(scaleFactor, scaleFactor);
            canvas.setMatrix(matrix);
            drawContent(canvas);

            // Stickers and texts are mapped from screen into output coordinates
            canvas.save();
            for (int i = 0; i < FrameEditorActivity.this.stickerContainer.getChildCount(); i++) {
                Matrix childMatrix = new Matrix();
                View childView = FrameEditorActivity.this.stickerContainer.getChildAt(i);
                if (childView instanceof StickerSource) {
                    StickerSource stickerView = (StickerSource) childView;
                    StickerData data = stickerView.getStickerData();
                    childMatrix.set(data.getMatrix());
                    childMatrix.postTranslate(-offsetX, -offsetY);
                    childMatrix.postScale(scaleFactor, scaleFactor);
                    canvas.setMatrix(childMatrix);

                    Bitmap childBitmap = stickerView.getSavedStickerBitmap();
                    if (childBitmap != null && !childBitmap.isRecycled()) {
                        canvas.drawBitmap(childBitmap, data.x, data.y, stickerView.stickerPaint);
                    }
                } else if (childView instanceof DecorTextView) {
                    DecorTextView textView = (DecorTextView) childView;
                    TextSticker textSticker = textView.getTextData();
                    // An empty text keeps an identity matrix before the export offset is applied.
                    if (!textSticker.isEmpty()) {
                        childMatrix.set(textSticker.getMatrix());
                    }

                    childMatrix.postTranslate(-offsetX, -offsetY);
                    childMatrix.postScale(scaleFactor, scaleFactor);
                    canvas.setMatrix(childMatrix);
                    // Text is drawn by EditMode with the screen width passed for layout.
                    EditMode.drawTextSticker(canvas, textSticker, FrameEditorActivity.this.canvasWidth);
                }
            }

            canvas.restore();
            // canvas.restore has put back the export matrix, so the watermark's screen position
            // maps into the output the same way the picture does.
            if (FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this) != null && !FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this).isTextEmpty()) {
                canvas.drawText(FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this).getWaterMarkText(),
                        FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this).getWaterMarkPositionX(),
                        FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this).getWaterMarkPositionY(),
                        FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this).getWaterMarkTextPaint());
            }

            // Transparency needs PNG, otherwise JPEG is used
            boolean saveAsPng = FrameEditorActivity.this.editorView.imagePaint.getAlpha() < 255
                    || FrameEditorActivity.this.editorView.overlayPaint.getAlpha() < 255;
            // The file name is the directory string plus the current time in milliseconds, with an
            // extension that matches the format.
            String filePath = SavePaths.getSaveFolder(FrameEditorActivity.this)
                    + FrameEditorActivity.this.getString(R.string.directory) + System.currentTimeMillis() +
                    (saveAsPng ? ".png" : ".jpg");

            File outputFile = new File(filePath);
            // The parent folder is created when it is missing.
            outputFile.getParentFile().mkdirs();

            // Without a written file the path is null.
            try (FileOutputStream out = new FileOutputStream(filePath)) {

                if (saveAsPng) {
                    if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) filePath = null;
                } else {
                    // JPEG is written at quality 90 and PNG at 100.
                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) filePath = null;
                }

                out.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                filePath = null;
            } catch (IOException e) {
                e.printStackTrace();
                filePath = null;
            }

            // The bitmap is recycled here. Only the path leaves this method.
            bitmap.recycle();

            return filePath;
        }

        /**
         * Crops defaultBitmap to the given rectangle, clamping right and bottom to the bitmap
         * size, and ignores empty or inverted rectangles. The crop becomes both defaultBitmap and
         * baseBitmap, the effects are re-applied and the view refits.
         */
        public void cropImage(int left, int top, int right, int bottom) {
            Bitmap tempBitmap = FrameEditorActivity.this.defaultBitmap;
            // For example, right 1200 on a 1000 px wide bitmap becomes 1000.
            if (right > this.bitmapWidth) {
                right = (int) this.bitmapWidth;
            }
            if (bottom > this.bitmapHeight) {
                bottom = (int) this.bitmapHeight;
            }

            int cropWidth = right - left;
            int cropHeight = bottom - top;
            if (cropWidth > 0 && cropHeight > 0) {
                FrameEditorActivity.this.defaultBitmap = Bitmap.createBitmap(tempBitmap, left, top, cropWidth, cropHeight);
                FrameEditorActivity.this.baseBitmap = FrameEditorActivity.this.defaultBitmap;
                effectFragment.setSourceBitmap(FrameEditorActivity.this.defaultBitmap);
                // Effect parameters are replayed only when a shift is set. The lookup is always
                // replayed with the last filter id.
                if (effectParams.shiftX != 0 || effectParams.shiftY != 0) {
                    effectFragment.applyEffectParameter(effectParams);
                }

                effectFragment.applyLookup(FrameEditorActivity.getSelectedItemIndex(FrameEditorActivity.this), effectParams);
                FrameEditorActivity.this.editorView.imagePaint.setAlpha(FrameEditorActivity.getAlphaValue(FrameEditorActivity.this));

                // Bitmap.createBitmap can return the source itself for a full-size crop, so the
                // old bitmap is recycled only when a new one was made.
                if (tempBitmap != FrameEditorActivity.this.defaultBitmap) {
                    tempBitmap.recycle();
                }

                this.bitmapHeight = FrameEditorActivity.this.defaultBitmap.getHeight();
                this.bitmapWidth = FrameEditorActivity.this.defaultBitmap.getWidth();
                this.contentRect.set(0.0F, 0.0F, this.bitmapWidth, this.bitmapHeight);
                updateViewSize();
                updateGuidePaths();
                // Mode 0 refits the view to the cropped size.
                this.setScaleMatrix(0);
            }
        }
        public float frameScale;
        public float frameTop;
        public float frameLeft;
        public float imageLeft;
        public float imageTop;
        public float viewHeight;
        public RectF boundsRect = new RectF();
        public RectF frameRect = new RectF();
        public RectF maskRect = new RectF();
        /**
         * Set on touch-down. Drags that start outside the frame are not consumed.
         */
        public boolean touchOutsideFrame = true;
        public float[] points = new float[2];
        public boolean pinching = false;
        public float pinchDistance = 0.0F;
        public float maxScale = 4.0F;
        public Paint guidePaint = new Paint();
        public int rotation = 0;
        /**
         * Midpoint of two fingers while the eraser's zoom mode is on. onScale scales around it.
         */
        public float pivotX = 0.0F;
        public float pivotY = 0.0F;
        public float availableWidth;
        public RotationGesture rotationGesture;

        // Fits the source image into the view and rebuilds the image, fit and frame matrices.
        public void resetMatrices() {
            // Does nothing until sourceBitmap exists.
            if (FrameEditorActivity.this.sourceBitmap != null) {
                updateViewSize();
                rotation = 0;
                FrameEditorActivity activity = FrameEditorActivity.this;
                availableWidth = activity.canvasWidth;
                Bitmap frame = activity.originalBitmap;
                float targetWidth;
                Bitmap target;
                if (frame == null) {
                    targetWidth = activity.sourceBitmap.getWidth();
                    target = FrameEditorActivity.this.sourceBitmap;
                } else {
                    targetWidth = frame.getWidth();
                    target = FrameEditorActivity.this.originalBitmap;
                }
                float targetHeight = target.getHeight();
                float sourceWidth = FrameEditorActivity.this.sourceBitmap.getWidth();
                float sourceHeight = FrameEditorActivity.this.sourceBitmap.getHeight();
                // max is the cover scale from the source to the target. A 500x500 source under a
                // 1000x800 frame gives max(2, 1.6) = 2, so the picture covers the frame.
                float max = Math.max(targetWidth / sourceWidth, targetHeight / sourceHeight);
                // A header that has not been measured yet falls back to the header_height
                // dimension.
                float headerOffset = FrameEditorActivity.getHeaderOffset(FrameEditorActivity.this) == 0
                        ? getResources().getDimension(foto.arte.sweet.snap.beauty.camera.R.dimen.header_height)
                        : FrameEditorActivity.getHeaderOffset(FrameEditorActivity.this);
                // availableHeight subtracts the padding, banner, header dimension and header
                // offset from the screen height. With 1920, 40, 150, 120 and 120 it is 1490.
                availableHeight = FrameEditorActivity.this.canvasHeight - getResources()
                        .getDimension(foto.arte.sweet.snap.beauty.camera.R.dimen.frame_editor_padding_bitmap)
                        - FrameEditorActivity.getEraserScale(FrameEditorActivity.this)
                        - getResources().getDimension(foto.arte.sweet.snap.beauty.camera.R.dimen.header_height) - headerOffset;
                FrameEditorActivity activity1 = FrameEditorActivity.this;
                Bitmap preview = activity1.overlayBitmap;
                boolean fitsWidth;
                int width;
                Bitmap sized;
                // The fit follows the frame overlay when one is set, otherwise the picture.
                if (preview == null) {
                    fitsWidth = isHeightOverflow(activity1.sourceBitmap);
                    width = FrameEditorActivity.this.sourceBitmap.getWidth();
                    sized = FrameEditorActivity.this.sourceBitmap;
                } else {
                    fitsWidth = isHeightOverflow(preview);
                    width = FrameEditorActivity.this.overlayBitmap.getWidth();
                    sized = FrameEditorActivity.this.overlayBitmap;
                }
                int height = sized.getHeight();
                if (fitsWidth) {
                    // Width-limited: the scale uses the full screen width. The x offset is 0
                    // because viewWidth equals canvasWidth.
                    imageScale = availableWidth / width;
                    this.imageLeft = (int) ((FrameEditorActivity.this.canvasWidth - viewWidth) / 2.0F);
                } else {
                    float scale = imageScale = availableHeight / height;
                    // Height-limited: the picture is centred horizontally. A 400 px wide picture
                    // at scale 1.5 on a 1080 px screen gives 540 - 300 = 240.
                    this.imageLeft = FrameEditorActivity.this.canvasWidth / 2.0F - width * scale / 2.0F;
                }
                FrameEditorActivity activity2 = FrameEditorActivity.this;
                imageTop = (activity2.canvasHeight + FrameEditorActivity.getEraserScale(activity2)) / 2.0F - height * imageScale / 2.0F;
                // The watermark, the overlay and the framed export read this fit as the base offset and scale.
                baseOffsetX = imageLeft;
                baseOffsetY = imageTop;
                baseScale = imageScale;
                FrameEditorActivity activity3 = FrameEditorActivity.this;
                // Without a frame, imageMatrix is the plain fit of the picture.
                if (activity3.activeIndex == -1) {
                    if (activity3.imageMatrix == null) {
                        activity3.imageMatrix = new Matrix();
                    }
                    FrameEditorActivity.this.imageMatrix.reset();
                    if (isHeightOverflow(FrameEditorActivity.this.sourceBitmap)) {
                        frameScale = availableWidth / FrameEditorActivity.this.sourceBitmap.getWidth();
                        frameLeft = (int) ((FrameEditorActivity.this.canvasWidth - viewWidth) / 2.0F);
                    } else {
                        frameScale = availableHeight / FrameEditorActivity.this.sourceBitmap.getHeight();
                        FrameEditorActivity activity4 = FrameEditorActivity.this;
                        frameLeft = activity4.canvasWidth / 2.0F - activity4.sourceBitmap.getWidth() * frameScale / 2.0F;
                    }
                    FrameEditorActivity activity4 = FrameEditorActivity.this;
                    float centerY = (activity4.canvasHeight + FrameEditorActivity.getEraserScale(activity4)) / 2.0F;
                    float bitmapH = FrameEditorActivity.this.sourceBitmap.getHeight();
                    float scale = frameScale;
                    frameTop = centerY - bitmapH * scale / 2.0F;
                    FrameEditorActivity.this.imageMatrix.postScale(scale, scale);
                    FrameEditorActivity.this.imageMatrix.postTranslate(frameLeft, frameTop);
                } else {
                    if (activity3.imageMatrix == null) {
                        activity3.imageMatrix = new Matrix();
                    }
                    // With a frame, imageMatrix starts as the cover scale and gets the fit scale
                    // and offsets below.
                    frameScale = imageScale;
                    FrameEditorActivity.this.imageMatrix.reset();
                    FrameEditorActivity.this.imageMatrix.postScale(max, max);
                }
                // The offsets centre the covered picture on the frame. A 500x500 source at scale 2
                // on a 1000x800 frame gives an x offset of 0 and a y offset of -(1000 - 800)/2 =
                // -100.
                float offsetX = -(sourceWidth * max - targetWidth) / 2.0F;
                float offsetY = -(max * sourceHeight - targetHeight) / 2.0F;
                // fitMatrix is the plain fit: scale by imageScale, then translate to imageLeft,
                // imageTop.
                FrameEditorActivity.this.fitMatrix = new Matrix();
                FrameEditorActivity.this.fitMatrix.reset();
                Matrix matrix = FrameEditorActivity.this.fitMatrix;
                float scale1 = imageScale;
                matrix.postScale(scale1, scale1);
                FrameEditorActivity.this.fitMatrix.postTranslate(this.imageLeft, imageTop);
                // frameMatrix gets the same scale and translation as fitMatrix and is used to draw
                // the frame copy.
                FrameEditorActivity.this.frameMatrix = new Matrix();
                FrameEditorActivity.this.frameMatrix.reset();
                Matrix matrix1 = FrameEditorActivity.this.frameMatrix;
                float scale2 = imageScale;
                matrix1.postScale(scale2, scale2);
                FrameEditorActivity activity4 = FrameEditorActivity.this;
                if (activity4.activeIndex != -1) {
                    Matrix matrix2 = activity4.imageMatrix;
                    float scale3 = imageScale;
                    matrix2.postScale(scale3, scale3);
                }
                float left = this.imageLeft;
                float top = imageTop;
                FrameEditorActivity.this.frameMatrix.postTranslate(left, top);
                FrameEditorActivity activity5 = FrameEditorActivity.this;
                if (activity5.activeIndex != -1) {
                    // In the frame case the cover offset is converted to screen pixels by
                    // imageScale before the fit offset is added.
                    activity5.imageMatrix.postTranslate(left + offsetX * imageScale, top + offsetY * imageScale);
                    // frameRect holds the frame's on-screen bounds and is used for the touch-down
                    // hit test. This needs originalBitmap to be non-null whenever activeIndex != -1.
                    frameRect.set(0.0F, 0.0F, FrameEditorActivity.this.originalBitmap.getWidth(), FrameEditorActivity.this.originalBitmap.getHeight());
                    FrameEditorActivity.this.frameMatrix.mapRect(frameRect);
                }
                FrameEditorActivity activity6 = FrameEditorActivity.this;
                // Decorations follow the rebuilt matrix at once.
                activity6.applyMatrixToDecorations(activity6.getCombinedMatrix());
            }
        }

        @Override
        public void onDraw(Canvas canvas) {
            drawContent(canvas);
        }

        /**
         * The scale and scroll detectors see every event first. In the eraser's zoom mode only the
         * two-finger midpoint is tracked. Without a frame the rotation gesture still runs but the
         * method returns false. With a frame, a drag that started inside the frame moves the
         * picture.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            scaleDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
            boolean eraseMode = FrameEditorActivity.isEraseMode(FrameEditorActivity.this);
            int newPointerIndex = 0;
            if (eraseMode && FrameEditorActivity.isZoomEnabled(FrameEditorActivity.this)) {
                if (event.getPointerCount() == 2) {
                    pivotX = (event.getX(0) + event.getX(1)) / 2.0F;
                    pivotY = (event.getY(0) + event.getY(1)) / 2.0F;
                }
                return true;
            }
            rotationGesture.handleTouch(event);
            int action = event.getAction();
            if (FrameEditorActivity.this.activeIndex == -1) {
                return false;
            }
            // 0 is down, 1 up, 2 move, 3 cancel and 6 pointer up.
            int maskedAction = action & 0xff;
            if (maskedAction != 0) {
                if (maskedAction != 1) {
                    if (maskedAction == 2) {
                        // Drags that started outside the frame are left for other views.
                        if (touchOutsideFrame) {
                            return false;
                        }
                        int findPointerIndex = event.findPointerIndex(activePointerId);
                        float touchX = event.getX(findPointerIndex);
                        float touchY = event.getY(findPointerIndex);
                        // Each move adds the change since the last event, so the picture follows
                        // the finger one to one.
                        FrameEditorActivity.this.imageMatrix.postTranslate(touchX - lastTouchX, touchY - lastTouchY);
                        resetBounds();
                        lastTouchX = touchX;
                        lastTouchY = touchY;
                        invalidate();
                    } else if (maskedAction != 3) {
                        if (maskedAction == 6) {
                            pinchDistance = 0.0F;
                            pinching = false;
                            // index of the pointer that went up
                            int pointerIndex = (action & 0xff00) >> 8;
                            // The lifted pointer's index comes from bits 8 to 15 of the action:
                            // 0x0106 gives index 1.
                            if (event.getPointerId(pointerIndex) == activePointerId) {
                                // When the tracking finger lifts, the other of the first two takes
                                // over, so the next move does not jump.
                                if (pointerIndex == 0) {
                                    newPointerIndex = 1;
                                }
                                lastTouchX = event.getX(newPointerIndex);
                                lastTouchY = event.getY(newPointerIndex);
                                activePointerId = event.getPointerId(newPointerIndex);
                            }
                        }
                    } else {
                        activePointerId = -1;
                        pinching = false;
                    }
                } else {
                    activePointerId = -1;
                    pinching = false;
                }
            } else {
                float touchX = event.getX();
                float touchY = event.getY();
                lastTouchX = touchX;
                lastTouchY = touchY;
                activePointerId = event.getPointerId(0);
                RectF frameRect = this.frameRect;
                // The hit test uses frameRect, which resetMatrices sets to the frame's on-screen
                // bounds.
                if (touchX >= frameRect.left && touchX <= frameRect.right && touchY >= frameRect.top && touchY <= frameRect.bottom) {
                    touchOutsideFrame = false;
                } else {
                    touchOutsideFrame = true;
                }
            }
            FrameEditorActivity activity = FrameEditorActivity.this;
            activity.applyMatrixToDecorations(activity.getCombinedMatrix());
            postInvalidate();
            return true;
        }

        /**
         * Cover fit of a bitmap into the view box that starts at imageLeft, imageTop. The scale is
         * the larger of the two ratios, and the overflow is split evenly on both sides.
         */
        public void setAutoFitMatrix(Matrix matrix, float bitmapWidth, float bitmapHeight) {
            matrix.reset();
            float scale = Math.max(viewWidth / bitmapWidth, viewHeight / bitmapHeight);
            float translateX = imageLeft + (viewWidth - bitmapWidth * scale) / 2.0F;
            float translateY = imageTop + (viewHeight - bitmapHeight * scale) / 2.0F;
            matrix.postScale(scale, scale);
            matrix.postTranslate(translateX, translateY);
        }

        /**
         * Draws a vertical and a horizontal line through the bitmap centre, each extended a fifth
         * past the edges. For a 1000x500 bitmap the vertical line runs from y -100 to 600.
         */
        public final void updateGuidePaths() {
            verticalGuide.reset();
            horizontalGuide.reset();
            verticalGuide.moveTo(bitmapWidth / 2.0F, -bitmapHeight / 5.0F);
            verticalGuide.lineTo(bitmapWidth / 2.0F, bitmapHeight * 6.0F / 5.0F);
            horizontalGuide.moveTo(-bitmapWidth / 5.0F, bitmapHeight / 2.0F);
            horizontalGuide.lineTo(bitmapWidth * 6.0F / 5.0F, bitmapHeight / 2.0F);
        }

        public void saveMatrix() {
            // restoreMatrix brings imageMatrix back to this snapshot.
            savedMatrix.set(FrameEditorActivity.this.imageMatrix);
        }

        public void updateViewSize() {
            FrameEditorActivity activity = FrameEditorActivity.this;
            viewWidth = activity.canvasWidth;
            // The view height leaves room for the bottom bar.
            viewHeight = activity.canvasHeight - activity.bottomBarHeight;
            updateGuidePaths();
        }

        /**
         * Blurs sourceBitmap at the given radius and stores the result as blurBitmap. Negative
         * radii count as 0, and an unchanged radius does nothing.
         */
        public void setBlurBitmap(int radius) {
            if (radius < 0) {
                radius = 0;
            }
            if (blurRadius != radius) {
                BlurFactor factor = new BlurFactor();
                factor.width = FrameEditorActivity.this.sourceBitmap.getWidth();
                factor.height = FrameEditorActivity.this.sourceBitmap.getHeight();
                factor.radius = radius;
                FrameEditorActivity activity = FrameEditorActivity.this;
                activity.blurBitmap = Blur.of(activity.context, activity.sourceBitmap, factor);
                // The drawing and the saved picture read the blurred picture as baseBitmap.
                activity.baseBitmap = activity.blurBitmap;
                blurRadius = radius;
                postInvalidate();
            }
        }

        /**
         * Makes a tool's result the source, gives it to the beauty fragment, updates the stored
         * bitmap size and refits through setScaleMatrix(0).
         */
        public void setBlurEraserBitmap(Bitmap bitmap) {
            FrameEditorActivity activity = FrameEditorActivity.this;
            activity.blurBitmap = null;
            // The next blur request, whatever its radius, blurs the new source.
            blurRadius = 0;
            activity.sourceBitmap = bitmap;
            activity.effectFragment.setSourceBitmap(FrameEditorActivity.this.sourceBitmap);
            bitmapHeight = FrameEditorActivity.this.sourceBitmap.getHeight();
            bitmapWidth = FrameEditorActivity.this.sourceBitmap.getWidth();
            setScaleMatrix(0);
        }

        /**
         * Like setBlurEraserBitmap, but it also restarts the beauty render and leaves the blur
         * state alone.
         */
        public void setBrushesBitmap(Bitmap bitmap) {
            FrameEditorActivity activity = FrameEditorActivity.this;
            activity.sourceBitmap = bitmap;
            activity.effectFragment.setSourceBitmap(FrameEditorActivity.this.sourceBitmap);
            effectFragment.startRender();
            bitmapHeight = FrameEditorActivity.this.sourceBitmap.getHeight();
            bitmapWidth = FrameEditorActivity.this.sourceBitmap.getWidth();
            setScaleMatrix(0);
        }

        /**
         * Same steps as setBrushesBitmap.
         */
        public void setDispersionBitmap(Bitmap bitmap) {
            FrameEditorActivity activity = FrameEditorActivity.this;
            activity.sourceBitmap = bitmap;
            activity.effectFragment.setSourceBitmap(FrameEditorActivity.this.sourceBitmap);
            effectFragment.startRender();
            bitmapHeight = FrameEditorActivity.this.sourceBitmap.getHeight();
            bitmapWidth = FrameEditorActivity.this.sourceBitmap.getWidth();
            setScaleMatrix(0);
        }

        // 0: reset, 1: fill frame, 2/3: rotate right/left, 4/5: mirror horizontally/vertically
        public void setScaleMatrix(int mode) {
            getCenterOfImage();
            Matrix matrix = new Matrix();
            if (mode == 0) {
                // The accumulated sticker rotation, made with the opposite sign of rotation, is
                // undone before resetMatrices sets rotation back to 0. Reversing this order would
                // lose the angle.
                if (FrameEditorActivity.getStickerSource(FrameEditorActivity.this) != null) {
                    // The sticker is turned back by rotation before resetMatrices sets rotation to
                    // 0, so the sticker returns to its starting angle.
                    FrameEditorActivity.getStickerSource(FrameEditorActivity.this).rotate(rotation);
                }
                resetMatrices();
                // waterMarkView must already exist here.
                FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this).updateLayout();
            } else if (mode == 1) {
                FrameEditorActivity activity = FrameEditorActivity.this;
                // Fills the frame using originalBitmap's size, so a frame must be set.
                setAutoFitMatrix(activity.imageMatrix, activity.originalBitmap.getWidth(), FrameEditorActivity.this.originalBitmap.getHeight());
            } else if (mode == 3) {
                // rotation tracks the total quarter turns. The sticker turns by 90 degrees the
                // other way.
                rotation -= 90;
                matrix.postRotate(-90.0F, FrameEditorActivity.this.sourceBitmap.getWidth() / 2.0F,
                        FrameEditorActivity.this.sourceBitmap.getHeight() / 2.0F);
                applyTransform(matrix);
                if (FrameEditorActivity.getStickerSource(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getStickerSource(FrameEditorActivity.this).rotate(90.0F);
                }
            } else if (mode == 2) {
                rotation += 90;
                matrix.postRotate(90.0F, FrameEditorActivity.this.sourceBitmap.getWidth() / 2.0F,
                        FrameEditorActivity.this.sourceBitmap.getHeight() / 2.0F);
                applyTransform(matrix);
                if (FrameEditorActivity.getStickerSource(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getStickerSource(FrameEditorActivity.this).rotate(-90.0F);
                }
            } else if (mode == 4) {
                // Mirrors the picture around its centre, and the sticker is flipped as well.
                matrix.postScale(-1.0F, 1.0F, FrameEditorActivity.this.sourceBitmap.getWidth() / 2.0F,
                        FrameEditorActivity.this.sourceBitmap.getHeight() / 2.0F);
                applyTransform(matrix);
                if (FrameEditorActivity.getStickerSource(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getStickerSource(FrameEditorActivity.this).flip();
                }
            } else if (mode == 5) {
                matrix.postScale(1.0F, -1.0F, FrameEditorActivity.this.sourceBitmap.getWidth() / 2.0F,
                        FrameEditorActivity.this.sourceBitmap.getHeight() / 2.0F);
                applyTransform(matrix);
                if (FrameEditorActivity.getStickerSource(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getStickerSource(FrameEditorActivity.this).flip();
                }
            }
            FrameEditorActivity activity = FrameEditorActivity.this;
            activity.applyMatrixToDecorations(activity.getCombinedMatrix());
            postInvalidate();
        }

        public void applyEffectParams(EffectParams params) {
            // Stores a new EffectParams built from the given one as the activity's effectParams.
            FrameEditorActivity.setEffectParams(FrameEditorActivity.this, new EffectParams(params));
        }

        public class GestureListener extends GestureDetector.SimpleOnGestureListener {
            public GestureListener() {}

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                return super.onDoubleTap(event);
            }

            /**
             * Pans imageMatrix and updates the decorations, like ScrollListener.
             */
            @Override
            public boolean onScroll(MotionEvent event, MotionEvent event1, float distanceX, float distanceY) {
                FrameEditorActivity.this.imageMatrix.postTranslate(-distanceX, -distanceY);
                EditorView.clampBounds(EditorView.this);
                EditorView.this.invalidate();
                return true;
            }
        }

        public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
            public ScaleListener() {}

            /**
             * In the eraser's zoom mode the picture scales around the finger midpoint. Otherwise
             * it scales around the frame's centre with the factor clamped to 0.1..5.
             */
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                if (FrameEditorActivity.isEraseMode(FrameEditorActivity.this) && FrameEditorActivity.isZoomEnabled(FrameEditorActivity.this)) {
                    EditorView editor = EditorView.this;
                    FrameEditorActivity.this.imageMatrix.postScale(scaleFactor, scaleFactor, EditorView.getPivotX(editor), EditorView.getPivotY(EditorView.this));
                } else {
                    float max;
                    Matrix matrix;
                    float centerX;
                    float centerY;
                    if (detector.isInProgress()) {
                        float[] centerOfMask = EditorView.this.getCenterOfMask();
                        // A scale factor of 7 is clamped to 5, and 0.05 is raised to 0.1.
                        max = Math.max(0.1F, Math.min(scaleFactor, 5.0F));
                        matrix = FrameEditorActivity.this.imageMatrix;
                        centerX = centerOfMask[0];
                        centerY = centerOfMask[1];
                    } else {
                        float[] centerOfMask = EditorView.this.getCenterOfMask();
                        max = Math.max(0.1F, Math.min(scaleFactor, 5.0F));
                        matrix = FrameEditorActivity.this.imageMatrix;
                        centerX = centerOfMask[0];
                        centerY = centerOfMask[1];
                    }
                    matrix.postScale(max, max, centerX, centerY);
                }
                EditorView.clampBounds(EditorView.this);
                EditorView.this.invalidate();
                return true;
            }
        }
    }

    public ImageButton toolImageButton;

    /**
     * The plain fit used to draw the frame overlay. It stays fixed while imageMatrix pans and
     * zooms.
     */
    public Matrix fitMatrix;

    public Animation scaleAnimation;





    public ImageButton actionImageButton;

    /**
     * The last blur result from setBlurBitmap. setBlurEraserBitmap clears it when a new source
     * arrives.
     */
    public Bitmap blurBitmap;
    /**
     * Draws the frame copy and maps frameRect for the touch hit test. getCenterOfMask maps through
     * it as well.
     */
    public Matrix frameMatrix;
    public Animation animationIn;
    public Animation animationOut;
    public Animation animationUp;
    public Animation animationDown;
    public FrameLayout decorateLayout;
    public StickerSource stickerSource;
    public EditorTool editorTool;
    public PipContainerAdapter pipAdapter;
    public TextView titleView;
    public FragmentActivity hostActivity = this;
    public boolean saving = false;
    public int lastSelectedIndex = -1;
}
