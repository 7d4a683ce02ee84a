package foto.arte.ui.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.AdSize;

import d.m.a.n_2;
import foto.arte.sweet.snap.beauty.camera.R;
import foto.arte.widgets.DecorateView;
import foto.arte.widgets.TextViewMainFont;
import lib.image.editor.common.ads.AdManager;
import lib.image.editor.common.ads.AdRequestBuilder;
import lib.image.editor.common.decorate.model.DecorateItem;
import lib.image.editor.common.decorate.model.DecorateTransform;
import photo.app.core.util.AppUtils;
import photo.app.core.util.ConnectionUtils;
import photo.app.core.util.LoadingHelper;
import photo.app.core.util.PremiumUtils;
import app.zoom.CollageCallback;
import app.zoom.StickerItem;
import app.zoom.StickerSource;
import app.sticker.ui.ColorStickerPicker;
import app.sticker.ui.FrameAdapter;
import photo.app.ui.fragment.BaseEditFragment;
import app.blur.ui.FilterFragment;
import app.blur.ui.FrameFragment;
import app.blur.ui.GlitchFragment;
import app.blur.ui.PipFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Editor screen that hosts the frame, glitch and pip fragments over one editor view, together with
 * sticker decorations and the bottom tool pages.
 */
@TargetApi(13)
public class FrameEditorActivity extends d.m.a.c_2 implements CollageCallback {
    // Tab icons for the unselected state
    public static final int[] ICON_RES_NORMAL;
    // Tab icons for the selected state
    public static final int[] ICON_RES_SELECTED;
    public Bitmap editedBitmap;
    public LinearLayout effectsLayout;
    public LinearLayout adjustLayout;
    public RelativeLayout pipMainContainer;
    public LinearLayout bottomBar2;
    public LinearLayout blendLayout;
    public ColorStickerPicker colorStickerPicker;
    public StickerSource activeSticker;
    public EditorView editorView;
    public Animation prevInAnimation;
    public LinearLayout adjustLayout2;
    public Animation nextOutAnimation;
    public boolean isProcessing;
    public Animation nextInAnimation;
    public boolean isImageChanged;
    public Animation prevOutAnimation;
    public Button[] toolButtons;
    public SeekBar opacitySeekBar;
    public FrameLayout stickerContainer;
    public float bottomBarHeight;
    public ViewFlipper viewFlipper;
    public j.a.a.a.a.a filterEngine;
    public FilterFragment extraFragment;
    public StickerSource selectedSticker;
    public int selectedFrameIndex;
    public FrameFragment frameImageFragment;
    public View overlayView;
    public GlitchFragment colorController;
    public PipFragment adjustFragment;
    public String imagePath;
    public LoadingHelper loadingHelper;
    public float eraserScale;
    public int activeFragmentIndex;
    public int selectedPosition;
    public LinearLayout blendOptionsLayout;
    public SeekBar sizeSeekBar;
    public Bitmap originalBitmap;
    public TextView transparentMessage;
    public FrameAdapter loadingController;
    public Bitmap defaultBitmap;
    public Context appContext = this;
    /**
     * Modes 0 and 2 let the edit fragments start from editedBitmap instead of defaultBitmap.
     */
    public int editMode = 2;
    public Matrix baseMatrix = new Matrix();
    public Matrix drawMatrix = new Matrix();
    public int canvasHeight = 0;
    public int canvasWidth = 0;
    /**
     * -1 means no tab is highlighted.
     */
    public int selectedTabIndex = -1;
    public boolean isSaved = false;
    public boolean isLoaded = false;
    public boolean isEdited = false;
    public boolean canSwitchHeader = true;
    public List<StickerItem> allFrames = new ArrayList<>();
    public List<StickerItem> filteredStickers = new ArrayList<>();
    public List<StickerItem> cachedFrames = new ArrayList<>();

    public final class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

        private String mimeType;
        private String filePath;
        private MediaScannerConnection scanner;

        /**
         * Constructing an instance is enough to start the scan; no further call is needed.
         */
        public MediaScanner(Context context, File file, String type) {
            this.filePath = file.getAbsolutePath();
            this.scanner = new MediaScannerConnection(context, this);
            this.scanner.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            // The scan starts only once the connection is up, because connect() returns before the
            // service is bound. The connection is closed again when the scan completes.
            this.scanner.scanFile(filePath, mimeType);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            this.scanner.disconnect();
        }
    }

    public class DecorateChildListener implements ViewGroup.OnHierarchyChangeListener {

        @Override
        public void onChildViewAdded(View parent, View child) {
            ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.TouchUpListener() {
                @Override
                public void onTouchUp(DecorateItem item) {
                    // On each touch-up the item's stored matrix is refreshed from the current
                    // combined matrix, so decorations keep following later changes to the base
                    // image transform.
                    item.updateMatrix(getCombinedMatrix());
                }
            });
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    }

    public final void showFrameImageFragment() {
        FrameFragment.Callback callback = new FrameFragment.Callback() {
            // Both outcomes run the same transaction on the toolbar controller. Only a ready
            // bitmap also becomes the blur-eraser bitmap and triggers a refresh.
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                editorView.setBlurEraserBitmap(bitmap);
                n_2 transaction = u().a();
                transaction.m(getToolbarController(FrameEditorActivity.this));
                transaction.f();
                refreshBlurEraser(FrameEditorActivity.this);
            }

            @Override
            public void onCancel(boolean cancelled) {
                n_2 transaction = u().a();
                transaction.m(getToolbarController(FrameEditorActivity.this));
                transaction.f();
            }
        };
        ((FrameLayout) findViewById(R.id.frame_image_fragment_container)).bringToFront();
        // Looking the fragment up by tag reuses an instance that already exists, for example after
        // the activity is recreated, instead of adding a second one. The callback is set again
        // because the new one captures this activity instance.
        FrameFragment fragment = (FrameFragment) u().d("frameImageFragment");
        this.frameImageFragment = fragment;
        // The edited bitmap is only used in modes 0 and 2 while it is still alive
        Bitmap bitmap = (editedBitmap != null && !editedBitmap.isRecycled() && (editMode == 0 || editMode == 2))
                ? editedBitmap : defaultBitmap;
        if (fragment == null) {
            this.frameImageFragment = new FrameFragment();
            this.frameImageFragment.setBitmap(bitmap);
            this.frameImageFragment.setCallback(callback);
            this.frameImageFragment.v1(getIntent().getExtras());
            n_2 transaction = u().a();
            transaction.c(R.id.frame_image_fragment_container, this.frameImageFragment, "frameImageFragment");
            transaction.g();
        } else {
            fragment.setCallback(callback);
            this.frameImageFragment.setBitmap(bitmap);
        }
    }

    public final void enterStickerMode() {
        if (canSwitchHeader) {
            hideEditorTools();
            ((ImageButton) findViewById(R.id.button_save_pip_image))
                    .setImageDrawable(getResources().getDrawable(R.drawable.ic_done_white));
            ((TextViewMainFont) findViewById(R.id.textView_header)).setText("Sticker");
            showStickerTools();
        }
    }

    public final void showGlitchFragment() {
        BaseEditFragment.Callback callback = new BaseEditFragment.Callback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                editorView.setBlurEraserBitmap(bitmap);
                n_2 transaction = u().a();
                transaction.m(getColorController(FrameEditorActivity.this));
                transaction.f();
                refreshBlurEraser(FrameEditorActivity.this);
            }

            @Override
            public void onCancel(boolean cancelled) {
                n_2 transaction = u().a();
                transaction.m(getColorController(FrameEditorActivity.this));
                transaction.f();
            }
        };
        ((FrameLayout) findViewById(R.id.motion_fragment_container)).bringToFront();
        // The glitch and pip fragments share the motion container and are told apart only by their
        // tags.
        GlitchFragment fragment = (GlitchFragment) u().d("glitch_fragment");
        this.colorController = fragment;
        Bitmap bitmap = (editedBitmap != null && !editedBitmap.isRecycled() && (editMode == 0 || editMode == 2))
                ? editedBitmap : defaultBitmap;
        if (fragment == null) {
            this.colorController = new GlitchFragment();
            this.colorController.setBitmap(bitmap);
            this.colorController.setCallback(callback);
            this.colorController.v1(getIntent().getExtras());
            n_2 transaction = u().a();
            transaction.c(R.id.motion_fragment_container, this.colorController, "glitch_fragment");
            transaction.g();
        } else {
            fragment.setCallback(callback);
            this.colorController.setBitmap(bitmap);
        }
    }

    public final void exitStickerMode() {
        if (canSwitchHeader) {
            ((ImageButton) findViewById(R.id.button_save_pip_image))
                    .setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_save));
            ((TextViewMainFont) findViewById(R.id.textView_header)).setText("Editor");
            showEditorTools();
        }
    }

    public final void showPipFragment() {
        // Page 9 has no tab, so entering pip mode clears the tab highlight. The frame selection is
        // reset to -1 as well.
        setEditorPage(9);
        selectedFrameIndex = -1;
        BaseEditFragment.Callback callback = new BaseEditFragment.Callback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                editorView.setBlurEraserBitmap(bitmap);
                n_2 transaction = u().a();
                transaction.m(getBlendController(FrameEditorActivity.this));
                transaction.f();
                refreshBlurEraser(FrameEditorActivity.this);
            }

            @Override
            public void onCancel(boolean cancelled) {
                n_2 transaction = u().a();
                transaction.m(getBlendController(FrameEditorActivity.this));
                transaction.f();
            }
        };
        ((FrameLayout) findViewById(R.id.motion_fragment_container)).bringToFront();
        PipFragment fragment = (PipFragment) u().d("pip_fragment");
        this.adjustFragment = fragment;
        Bitmap bitmap = (editedBitmap != null && !editedBitmap.isRecycled() && (editMode == 0 || editMode == 2))
                ? editedBitmap : defaultBitmap;
        if (fragment == null) {
            this.adjustFragment = new PipFragment();
            this.adjustFragment.setBitmap(bitmap);
            this.adjustFragment.setCallback(callback);
            this.adjustFragment.v1(getIntent().getExtras());
            n_2 transaction = u().a();
            transaction.c(R.id.motion_fragment_container, this.adjustFragment, "pip_fragment");
            transaction.g();
        } else {
            fragment.setCallback(callback);
            this.adjustFragment.setBitmap(bitmap);
        }
    }

    public final void setTransparentMode(boolean transparentPhoto) {
        if (transparentPhoto) {
            findViewById(R.id.button_pip_blender).setVisibility(View.GONE);
            // Transparent photos hide the blender button and blend options and show the matching
            // message.
            blendOptionsLayout.setVisibility(View.GONE);
            transparentMessage.setText(getString(R.string.transparent_photo));
        } else {
            blendOptionsLayout.setVisibility(View.VISIBLE);
            transparentMessage.setText(getString(R.string.transparent_frame));
        }
    }

    public final void syncColorStickerIndex() {
        StickerSource sticker = activeSticker;
        // Either the active sticker or the picker may be absent. The picker index is synced only
        // when both exist.
        if (sticker != null && colorStickerPicker != null) {
            colorStickerPicker.setSelectedIndex(sticker.getColorStickerIndex());
        }
    }

    public final void checkImageLoaded() {
        // Every edit fragment falls back to defaultBitmap. Without it the editor cannot run, so
        // the activity closes after showing the message.
        if (this.defaultBitmap == null) {
            Toast toast = Toast.makeText(this.appContext, getString(R.string.save_image_lib_loading_error_message), Toast.LENGTH_LONG);
            // Gravity 17 is Gravity.CENTER. The offsets are half of the toast's defaults.
            toast.setGravity(17, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
            finish();
        }
    }

    public final void selectFrame(int position) {
        // Positions past the end fall back to the first item. The list must still be non-empty and
        // the position non-negative, or get throws IndexOutOfBoundsException.
        if (position >= this.filteredStickers.size()) {
            position = 0;
        }
        loadItemAsync(this.filteredStickers.get(position), position);
    }

    public void applyMatrixToDecorations(Matrix matrix) {
        if (matrix != null && this.stickerContainer != null && this.stickerContainer.getChildCount() > 0) {
            int childCount = this.stickerContainer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                DecorateView item = (DecorateView) this.stickerContainer.getChildAt(i);
                DecorateItem data = item.getData();
                DecorateTransform initialMatrix = data.getInitialMatrix();
                // Only decorations that have an initial transform are moved. Each is first reset
                // to that transform and then given its stored matrix post-concatenated with
                // baseMatrix.
                if (initialMatrix != null) {
                    item.setMatrix(initialMatrix);
                    DecorateTransform b = new DecorateTransform(data.getMatrix());
                    b.postConcat(baseMatrix);
                    item.setMatrix(b);
                    item.postInvalidate();
                }
            }
        }
    }

    public final void setLayoutMargins(int left, int top, int right, int bottom) {
        setViewMargins(this.adjustLayout, left, top, right, bottom);
        setViewMargins(this.effectsLayout, left, top, right, bottom);
        setViewMargins(this.bottomBar2, left, top, right, bottom);
        setViewMargins(this.adjustLayout2, left, top, right, bottom);
        setViewMargins(this.blendLayout, left, top, right, bottom);
    }

    public final void releaseResources() {
    }

    public final void setViewMargins(View view, int left, int top, int right, int bottom) {
        // Views whose layout params carry no margins are left untouched. requestLayout is needed
        // because params changed in place are not applied until the next layout pass.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    public final boolean hasCutAssets() {
        try {
            // An IOException while listing counts as having no assets.
            return getAssets().list("cut").length > 0;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Pages 0 to 8 each highlight the matching tab and page 9 clears the highlight. Any other
     * index, or a missing flipper, leaves everything unchanged.
     */
    public void setEditorPage(int index) {
        if (this.viewFlipper != null) {
            // Pages 2 to 7 slide forward unless coming back from page 9. Page 1 slides forward
            // only from page 0. Pages 0 and 8 always slide back, and page 9 always slides forward.
            int currentChild = this.viewFlipper.getDisplayedChild();
            if (index == 0) {
                setSelectedTab(0);
                if (currentChild != 0) {
                    setFlipAnimations(this.prevInAnimation, this.prevOutAnimation);
                    this.viewFlipper.setDisplayedChild(0);
                }
            } else if (index == 1) {
                setSelectedTab(1);
                if (currentChild != 1) {
                    if (currentChild == 0) {
                        setFlipAnimations(this.nextInAnimation, this.nextOutAnimation);
                    } else {
                        setFlipAnimations(this.prevInAnimation, this.prevOutAnimation);
                    }
                    this.viewFlipper.setDisplayedChild(1);
                }
            } else if (index == 2) {
                setSelectedTab(2);
                if (currentChild != 2) {
                    if (currentChild == 9) {
                        setFlipAnimations(this.prevInAnimation, this.prevOutAnimation);
                    } else {
                        setFlipAnimations(this.nextInAnimation, this.nextOutAnimation);
                    }
                    this.viewFlipper.setDisplayedChild(2);
                }
            } else if (index == 3) {
                setSelectedTab(3);
                if (currentChild != 3) {
                    if (currentChild == 9) {
                        setFlipAnimations(this.prevInAnimation, this.prevOutAnimation);
                    } else {
                        setFlipAnimations(this.nextInAnimation, this.nextOutAnimation);
                    }
                    this.viewFlipper.setDisplayedChild(3);
                }
            } else if (index == 4) {
                setSelectedTab(4);
                if (currentChild != 4) {
                    if (currentChild == 9) {
                        setFlipAnimations(this.prevInAnimation, this.prevOutAnimation);
                    } else {
                        setFlipAnimations(this.nextInAnimation, this.nextOutAnimation);
                    }
                    this.viewFlipper.setDisplayedChild(4);
                }
            } else if (index == 5) {
                setSelectedTab(5);
                if (currentChild != 5) {
                    if (currentChild == 9) {
                        setFlipAnimations(this.prevInAnimation, this.prevOutAnimation);
                    } else {
                        setFlipAnimations(this.nextInAnimation, this.nextOutAnimation);
                    }
                    this.viewFlipper.setDisplayedChild(5);
                }
            } else if (index == 6) {
                setSelectedTab(6);
                if (currentChild != 6) {
                    if (currentChild == 9) {
                        setFlipAnimations(this.prevInAnimation, this.prevOutAnimation);
                    } else {
                        setFlipAnimations(this.nextInAnimation, this.nextOutAnimation);
                    }
                    this.viewFlipper.setDisplayedChild(6);
                }
            } else if (index == 7) {
                setSelectedTab(7);
                if (currentChild != 7) {
                    if (currentChild == 9) {
                        setFlipAnimations(this.prevInAnimation, this.prevOutAnimation);
                    } else {
                        setFlipAnimations(this.nextInAnimation, this.nextOutAnimation);
                    }
                    this.viewFlipper.setDisplayedChild(7);
                }
            } else if (index == 8) {
                setSelectedTab(8);
                if (currentChild != 8) {
                    setFlipAnimations(this.prevInAnimation, this.prevOutAnimation);
                    this.viewFlipper.setDisplayedChild(8);
                }
            } else if (index == 9) {
                setSelectedTab(-1);
                if (currentChild != 9) {
                    setFlipAnimations(this.nextInAnimation, this.nextOutAnimation);
                    this.viewFlipper.setDisplayedChild(9);
                }
            }
        }
    }

    public final void updateStickerButtonVisibility() {
        try {
            String[] assetStickers = getAssets().list("stickers");
            String[] defaultStickers = getAssets().list("stickerDefault");
            File[] backgrounds = AppUtils.getAppFile(this, "/s/", "").listFiles();
            // The sticker button shows if the bundled "stickers" or "stickerDefault" assets hold
            // anything. Otherwise it shows only if the app's "/s/" folder contains a subfolder
            // with a valid name and more than one file.
            if (assetStickers != null && assetStickers.length > 0) {
                findViewById(R.id.button_pip_sticker).setVisibility(View.VISIBLE);
            } else if (defaultStickers != null && defaultStickers.length > 0) {
                findViewById(R.id.button_pip_sticker).setVisibility(View.VISIBLE);
            } else if (backgrounds == null || backgrounds.length <= 0) {
                findViewById(R.id.button_pip_sticker).setVisibility(View.GONE);
            } else {
                boolean hasValidBackground = false;
                for (int i = 0; i < backgrounds.length; i++) {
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
            e.printStackTrace();
        }
    }

    /**
     * Callers pass -1 to clear the highlight or an index within ICON_RES_SELECTED. The stored
     * index is used to reset that button on the next call.
     */
    public final void setSelectedTab(int index) {
        if (toolButtons == null) {
            bindToolButtons();
        }

        // The previous tab gets back its normal icon and white text. The new tab only gets the
        // selected icon, and its text color is left as it was.
        if (selectedTabIndex >= 0) {
            Button prev = toolButtons[selectedTabIndex];
            Drawable prevDrawable = d.i.e.a.d(this, ICON_RES_NORMAL[selectedTabIndex]);
            prev.setCompoundDrawablesWithIntrinsicBounds(null, prevDrawable, null, null);
            prev.setTextColor(d.i.e.a.b(this, R.color.white));
        }

        if (index >= 0 && index < ICON_RES_SELECTED.length) {
            Button selected = toolButtons[index];
            Drawable selectedDrawable = d.i.e.a.d(this, ICON_RES_SELECTED[index]);
            selected.setCompoundDrawablesWithIntrinsicBounds(null, selectedDrawable, null, null);
        }

        selectedTabIndex = index;
    }

    public Bitmap createBlackBitmap(Bitmap bitmap) {
        // Only the size of the source is used. The result is an opaque black ARGB_8888 bitmap with
        // the same dimensions.
        Bitmap blackBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(blackBitmap);
        canvas.drawColor(Color.BLACK);
        return blackBitmap;
    }

    public void toggleEffectFragment(boolean visible) {
        if (visible && this.extraFragment.Z()) {
            n_2 transaction = u().a();
            transaction.q(this.extraFragment);
            transaction.g();
        }
        if (!visible && this.extraFragment.h0()) {
            n_2 transaction2 = u().a();
            transaction2.l(this.extraFragment);
            transaction2.g();
        }
        // The container is raised in both cases, even when no transaction ran.
        findViewById(R.id.pip_effect_fragment_container).bringToFront();
    }

    @Override
    public void onFrameItemSelected(StickerItem item, int pos) {
    }

    public final void initScreenAndAds() {
        this.loadingHelper = new LoadingHelper(this);
        // This is 140 dp converted to pixels, for example 280 px at density 2.0.
        this.bottomBarHeight = getResources().getDisplayMetrics().density * 140.0f;
        WindowManager windowManager = getWindowManager();
        // getSize is used from API 13 on, and older devices fall back to getWidth and getHeight.
        // Both give the whole display, not the editor view.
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
        this.pipMainContainer = (RelativeLayout) findViewById(R.id.layout_pip_main);
        if (ConnectionUtils.isConnected()) {
            this.eraserScale = AdSize.g.c(this);
        } else {
            this.eraserScale = 0.0f;
            findViewById(R.id.fml_frame_sponsored).getLayoutParams().height = 0;
        }
        // Premium users never see the sponsored frame. For everyone else the banner is requested
        // only when connected.
        if (PremiumUtils.isPremium(this.appContext)) {
            ((FrameLayout) findViewById(R.id.fml_frame_sponsored)).setVisibility(View.GONE);
        } else if (ConnectionUtils.isConnected()) {
            AdManager.loadBanner(this, (FrameLayout) findViewById(R.id.fml_frame_sponsored), 1, AdRequestBuilder.getInstance().build(this));
        }
    }
}
