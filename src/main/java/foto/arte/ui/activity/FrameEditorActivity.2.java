package foto.arte.ui.activity;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import d.m.a.c_2;
import d.m.a.n_2;
import foto.arte.sweet.snap.beauty.camera.R;
import foto.arte.widgets.DecorateView;

import imaging.lib.core.canvas.image.decor.DecorateItem;
import imaging.lib.core.canvas.image.effect.EffectParams;
import imaging.lib.core.canvas.image.effect.filter.EffectFilter;
import photo.editor.data.OverlayData;
import photo.editor.ui.adapter.OverlayAdapter;
import app.blur.ui.BeautyFilterFragment;
import app.blur.ui.BlurEffectFragment;
import app.blur.ui.BlurEraserFragment;
import app.blur.ui.BrushFragment;
import app.blur.ui.CropFragment;
import app.blur.ui.EchoFragment;
import app.blur.ui.FilterFragment;
import app.blur.ui.FrameFragment;
import app.blur.ui.PipFragment;
import app.blur.ui.StickerFrameFragment;
import photo.editor.util.EventLogger;
import photo.editor.util.PremiumUtils;
import photo.editor.util.image.AppUtils;
import photo.editor.util.image.PathUtils;
import app.zoom.CollageCallback;
import app.zoom.EraserView2;
import app.zoom.StickerItem;
import app.zoom.StickerSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@TargetApi(13)
public class FrameEditorActivity extends c_2 implements CollageCallback {
    public static final int[] ICON_RES_NORMAL;
    public static final int[] ICON_RES_SELECTED;
    public FrameLayout frameContainer;
    public Bitmap baseBitmap;
    public FrameLayout bottomFrameContainer;
    public RelativeLayout contentLayout;
    public ImageButton toolButton;
    public Matrix baseMatrix2;
    public int imageOrientation;
    public Bundle intentExtras;
    public SeekBar alphaSeekBar;
    public LinearLayoutManager layoutManager;
    public EraserView2 decorStore;
    public LinearLayoutManager frameLayoutManager;
    public StickerSource selectedSticker;
    public RecyclerView frameRecyclerView;
    public EditorView editorView;
    public RelativeLayout blurPanel;
    public View anchorView;
    public LinearLayout adjustPanel;
    public boolean useFirstFooterChild;
    public boolean editorModeActive;
    public boolean hideFrame;
    public Button[] toolButtons;
    public FrameLayout stickerContainer;
    public FrameLayout watermarkContainer;
    public EffectFilter effectFilter;
    public EchoFragment echoFragment;
    public ImageView previewImage;
    public StickerFrameFragment stickerFragment;
    public FilterFragment extraFragment;
    public StickerSource activeSticker;
    public int selectedButtonId;
    public BeautyFilterFragment effectFragment;
    public FrameFragment frameImageFragment;
    public OverlayAdapter blurController;
    public BlurEffectFragment colorFragment;
    public HorizontalScrollView footerScrollView;
    public PipFragment adjustFragment;
    public BrushFragment blurFragment;
    public String headerText;
    public boolean hasWatermark;
    public BlurEraserFragment blurFragment2;
    public CropFragment cropFragment;
    public int activeFragmentIndex;
    public int activeEditorMode;
    public EffectParams effectParams;
    public SeekBar alphaSeekBar2;
    public Bitmap inputBitmap;
    public Bitmap defaultBitmap;
    public ImageButton optionButton;
    public int toolCount = 4;
    public Context context = this;
    /**
     * Starts at 2, one of the two modes (0 and 2) in which a live baseBitmap is given to panels in
     * place of defaultBitmap.
     */
    public int bitmapMode = 2;
    public Matrix matrix = new Matrix();
    public List<String> cutNames = new ArrayList<>();
    public boolean eraserOpen = false;
    public boolean frameChanged = false;
    public boolean resetMargins = true;
    public List<StickerItem> allFrames = new ArrayList<>();
    public List<StickerItem> filteredStickers = new ArrayList<>();
    public boolean editedFlag = false;
    public boolean openFrameTab = false;
    public boolean autoShowTools = true;
    public ArrayList<View> childViews = new ArrayList<>();

    /**
     * Requires readIntentExtras to have run; with null extras the first lookup throws. When "shop"
     * is true, "typeItem" must be present, since equals is called on it directly.
     */
    public final void applyShopIntent() {
        boolean frameOpened;
        if(this.intentExtras.getBoolean("shop", false)) {
            String data = this.intentExtras.getString("typeItem");
            Handler handler;
            if(data.equals("background")) {
                handler = new Handler();
                // Even with a 0 ms delay, the runnable runs only after this whole method has
                // returned, so the open and hide flags below are handled first.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        FrameEditorActivity.this.selectStickerPack(
                                FrameEditorActivity.this.intentExtras.getString(
                                        "package"));
                        FrameEditorActivity.this.selectFrame2(0);
                    }
                }, 0L);
                // frameOpened is true only on the "frame" path. That stops showPipSticker at the
                // autoShowTools step from running over the frame panel.
                frameOpened = false;
            } else if(data.equals("frame")) {
                this.frameImageFragment = (FrameFragment)this.u().d("frameImageFragment");
                FrameFragment frameFragment = this.frameImageFragment;
                if(frameFragment == null || !frameFragment.h0()) {
                    this.initFrameFragment();
                }

                // The fragment is fetched again inside the runnable, not taken from the field. The
                // shop selection runs only if it passes the same h0() check 100 ms later,
                // otherwise it is silently dropped.
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        String packageName = FrameEditorActivity.this.intentExtras
                                .getString("package");
                        FrameEditorActivity.this.frameImageFragment = (FrameFragment)FrameEditorActivity.this
                                .u().d("frameImageFragment");
                        if(FrameEditorActivity.this.frameImageFragment != null && FrameEditorActivity.this.frameImageFragment.h0()) {
                            FrameEditorActivity.this.frameImageFragment.selectFrameByName(packageName);
                            FrameEditorActivity.this.frameImageFragment.selectFrame(0);
                        }

                    }
                }, 100L);
                frameOpened = true;
            } else {
                if(data.equals("sticker")) {
                    // Setting editedFlag here keeps the editorModeActive branch further down from
                    // switching to the frame tab after the sticker has been chosen.
                    this.editedFlag = true;
                    handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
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

        // A "fromFrame" value of -3 opens page 1 with the PIP button selected, 100 ms later,
        // whatever the shop path did.
        if(this.activeFragmentIndex == -3) {
            (new Handler()).postDelayed(new Runnable() {
                public void run() {
                    FrameEditorActivity.this.setEditorPage(1);
                    FrameEditorActivity.this.selectedButtonId = R.id.button_pip;
                }
            }, 100L);
        }

        if(this.autoShowTools && !frameOpened) {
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
        // crop, blur. After those come the editorModeActive case and then the selectedSticker
        // cases. The literal 0 passed to setVisibility below is View.VISIBLE.
        if(openMotion) {
            this.hideStickerEditor();
        } else if(openPip) {
            this.findViewById(R.id.button_pip_pip).setVisibility(0);
            this.initPipFragment();
        } else if(openGlitch) {
            this.findViewById(R.id.button_pip_glitch).setVisibility(0);
            this.initGlitchFragment();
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
            if(!this.editedFlag && this.openFrameTab) {
                this.setEditorPage(9);
                this.selectedButtonId = -1;
                this.initFrameFragment();
            }
        } else if(stickerName == null || stickerName.equals("")) {
            int frameType = this.intentExtras.getInt("selectedFrameType", -1);
            this.intentExtras.getString("selectedPackFrame", (String)null);
            if(frameType == 0) {
                this.selectFrame(this.intentExtras.getInt("selectedFrameRes", 0));
                this.showFrameOverlay();
                if(frameType == 1) {
                    this.activeEditorMode = -1;
                } else if(frameType == 0) {
                    this.activeEditorMode = -2;
                }
            } else if(frameType == 2) {
                this.showFrameOverlay();
            } else if(frameType == -2) {
                this.setEditorPage(9);
            }
        } else if(stickerName.equals("_default_overlay")) {
            if(this.blurController != null) {
                this.setEditorPage(8);
                int position = this.intentExtras.getInt("selectedStickerPos", -1);
                // The default position of -1 and any position past the end of OverlayData.items
                // are both skipped without any change.
                if(position >= 0) {
                    List<StickerItem> overlays = OverlayData.items;
                    if(overlays != null && overlays.size() > position) {
                        StickerItem overlayItem = OverlayData.items.get(position);
                        this.effectFragment.setResourceSource(true, overlayItem.source);
                        this.effectFragment.refreshPreview();
                        this.blurController.setSelectedPosition(position);
                        LinearLayoutManager manager = this.layoutManager;
                        if(manager != null) {
                            manager.u1(position);
                        }
                    }
                }
            }
        } else {
            this.showPipSticker();
        }

        // The hide flags are applied after the open flags, so a button made visible above, such as
        // the glitch button, is hidden again when its hide flag is also set. The literal 8 is
        // View.GONE.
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

        // readIntentExtras always sets resetMargins to true, so margins are zeroed on every launch
        // that went through it.
        if(this.resetMargins) {
            this.setLayoutMargins(0, 0, 0, 0);
        }

        // Both scrolls are delayed so they run after layout; before measuring, getMeasuredWidth()
        // is 0 and the first scroll would not move. The strip first shifts by the width of child 0
        // or child 1, then at 1500 ms fullScroll(17) (View.FOCUS_LEFT) returns it to the left
        // edge.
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
     * Picks the first cutNames entry that contains packageName as a substring, not an exact match.
     * An empty name therefore matches entry 0, and null throws. With no match nothing changes.
     * allFrames is read at the same index, so the two lists must stay parallel.
     */
    public final void selectStickerPack(String packageName) {
        int index = 0;
        while(true) {
            if(index >= this.cutNames.size()) {
                index = -1;
                break;
            }
            if(this.cutNames.get(index).contains(packageName)) {
                break;
            }
            ++index;
        }

        if(index != -1) {
            this.filteredStickers = this.loadItemList(this.cutNames.get(index),
                                                      this.allFrames.get(index)
                                                              .getItemCount());
            this.showPatterns(this.filteredStickers, false);
        }

    }

    /**
     * A new fragment is configured from condition_type, sourceBitmap and originalBitmap. A reused
     * fragment ignores all three: it only gets the default callback back and either baseBitmap or
     * defaultBitmap.
     */
    public void showBlurFragment(String condition_type, final Bitmap sourceBitmap, Bitmap originalBitmap) {
        FrameLayout container = (FrameLayout)this.findViewById(R.id.blur_fragment_container);
        container.bringToFront();
        this.blurFragment2 = (BlurEraserFragment)this.u().d("blur_fragment");
        if(this.blurFragment2 == null) {
            this.blurFragment2 = BlurEraserFragment.newInstance(condition_type);

            // The default callback is set first. The "eraser_sticker" mode (matched ignoring case)
            // then replaces it with its own.
            this.blurFragment2.setCallback(this.stickerOverlayListener);
            if(condition_type.equalsIgnoreCase("eraser_sticker")) {
                this.blurFragment2.setStickerView(this.selectedSticker);
                this.blurFragment2.setTouchPoint(this.editorView.getOffsetX(), this.editorView.getOffsetY());
                // Both paths clear and remove the overlay panel. Only onSave turns the eraser off
                // and hands the result to the sticker view; onClose ignores its saved flag.
                this.blurFragment2.setCallback(new BlurEraserFragment.EditCallback() {
                    public void onClose(boolean saved) {
                        FrameEditorActivity.getStickerOverlayPanel(FrameEditorActivity.this).setBitmap((Bitmap)null);
                        n_2 transaction = FrameEditorActivity.this.u().a();
                        transaction.m(FrameEditorActivity.getStickerOverlayPanel(FrameEditorActivity.this));
                        transaction.f();
                    }

                    public void onSave(Bitmap bitmap) {
                        FrameEditorActivity.setEraserActive(FrameEditorActivity.this, false);
                        FrameEditorActivity.getStickerView(FrameEditorActivity.this).setBitmapSticker(bitmap);
                        FrameEditorActivity.getStickerOverlayPanel(FrameEditorActivity.this).setBitmap((Bitmap)null);
                        n_2 transaction = FrameEditorActivity.this.u().a();
                        transaction.m(FrameEditorActivity.getStickerOverlayPanel(FrameEditorActivity.this));
                        transaction.f();
                    }
                });
            }

            if(originalBitmap != null) {
                this.blurFragment2.setOriginalBitmap(originalBitmap);
            }

            this.blurFragment2.setBitmap(sourceBitmap);

            n_2 transaction = this.u().a();
            // This tag must match the one looked up above, or the next call would build a second
            // fragment.
            transaction.c(R.id.blur_fragment_container, this.blurFragment2, "blur_fragment");
            transaction.g();
        } else {
            this.blurFragment2.setCallback(this.stickerOverlayListener);
            // The edited bitmap is only used in modes 0 and 2 while it is still alive.
            if(this.baseBitmap != null && !this.baseBitmap.isRecycled() && (this.bitmapMode == 0 || this.bitmapMode == 2)) {
                this.blurFragment2.setBitmap(this.baseBitmap);
            } else {
                this.blurFragment2.setBitmap(this.defaultBitmap);
            }
        }

    }

    /**
     * Must run before applyShopIntent. getExtras() returns null for an intent with no extras, and
     * then the first getInt here throws.
     */
    public final void readIntentExtras() {
        Intent intent = this.getIntent();
        this.intentExtras = intent.getExtras();
        this.activeFragmentIndex = this.intentExtras.getInt("fromFrame", 0);
        this.headerText = this.intentExtras.getString("selectedImagePath");
        this.intentExtras.getInt("MAX_SIZE");
        this.imageOrientation = this.intentExtras.getInt("orientationImage");
        this.hideFrame = this.intentExtras.getBoolean("hideFrame", false);
        this.resetMargins = true;
    }

    /**
     * The callback is installed on every call, so a reused fragment reports to this activity as
     * well. onSave sends the bitmap to the editor view before removing the fragment, then
     * refreshes the blur eraser.
     */
    public final void showBrushFragment() {
        FrameLayout container = (FrameLayout)this.findViewById(R.id.motion_fragment_container);
        container.bringToFront();
        this.blurFragment = (BrushFragment)this.u().d("brushFragment");
        if(this.blurFragment == null) {
            this.blurFragment = BrushFragment.newInstance();
        }

        this.blurFragment.setCallback(new BrushFragment.BrushCallback() {
            public void onBack() {
                n_2 transaction = FrameEditorActivity.this.u().a();
                transaction.m(FrameEditorActivity.this.blurFragment);
                transaction.f();
            }

            public void onSave(Bitmap bitmap) {
                FrameEditorActivity.this.editorView.setBlurEraserBitmap(bitmap);
                n_2 transaction = FrameEditorActivity.this.u().a();
                transaction.m(FrameEditorActivity.this.blurFragment);
                transaction.f();
                FrameEditorActivity.refreshBlurEraser(FrameEditorActivity.this);
            }
        });
        BrushFragment fragment;
        Bitmap bitmap;
        // The edited bitmap is only used in modes 0 and 2 while it is still alive.
        if(this.baseBitmap != null && !this.baseBitmap.isRecycled() && (this.bitmapMode == 0 || this.bitmapMode == 2)) {
            fragment = this.blurFragment;
            bitmap = this.baseBitmap;
        } else {
            fragment = this.blurFragment;
            bitmap = this.defaultBitmap;
        }

        fragment.setSourceBitmap(bitmap);
        if(this.baseBitmap != null && !this.baseBitmap.isRecycled() && (this.bitmapMode == 0 || this.bitmapMode == 2)) {
            fragment = this.blurFragment;
            bitmap = this.baseBitmap;
        } else {
            fragment = this.blurFragment;
            bitmap = this.defaultBitmap;
        }

        fragment.setSourceBitmap(bitmap);
        Intent intent = this.getIntent();
        this.blurFragment.v1(intent.getExtras());
        n_2 transaction = this.u().a();
        transaction.c(R.id.motion_fragment_container, this.blurFragment, "brushFragmemt");
        transaction.g();
    }

    /**
     * Returns 0 for a null uri and when the EXIF read fails, so callers cannot tell "no rotation"
     * from "unknown".
     */
    public final int getExifRotation(Uri uri) {
        if(uri != null) {
            String path = PathUtils.getPath(this, uri);

            try {
                int rotation = AppUtils.readExifRotation(path);
                return rotation;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    /**
     * Always filters defaultBitmap, not the edited baseBitmap, with the current effectParams.
     */
    public void applyAndSave() {
        this.extraFragment.setFilteredBitmap(this.defaultBitmap,
                                              this.effectParams);
        this.toggleEffectFragment(true);
    }

    public void showCropFragment() {
        FrameLayout container = (FrameLayout)this.findViewById(R.id.crop_fragment_container);
        container.bringToFront();
        this.cropFragment = (CropFragment)this.u().d("crop_fragment");
        if(this.cropFragment == null) {
            this.cropFragment = new CropFragment();
            this.cropFragment.setListener(this.stickerListener);
            CropFragment fragment;
            Bitmap bitmap;
            // The edited bitmap is only used in modes 0 and 2 while it is still alive.
            if(this.baseBitmap != null && !this.baseBitmap.isRecycled() && (this.bitmapMode == 0 || this.bitmapMode == 2)) {
                fragment = this.cropFragment;
                bitmap = this.baseBitmap;
            } else {
                fragment = this.cropFragment;
                bitmap = this.defaultBitmap;
            }

            fragment.setBitmap(bitmap);
            Intent intent = this.getIntent();
            this.cropFragment.v1(intent.getExtras());
            n_2 transaction = this.u().a();
            transaction.c(R.id.crop_fragment_container, this.cropFragment, "crop_fragment");
            transaction.g();
        } else {
            this.cropFragment.setListener(this.stickerListener);
            if(this.baseBitmap != null && !this.baseBitmap.isRecycled() && (this.bitmapMode == 0 || this.bitmapMode == 2)) {
                this.cropFragment.setBitmap(this.baseBitmap);
            } else {
                this.cropFragment.setBitmap(this.defaultBitmap);
            }

        }
    }

    /**
     * Does nothing when there is no current sticker. The saved bitmap, matrix and sticker are
     * handed over only when the fragment is first created; a reused fragment keeps its old ones.
     */
    public final void showEchoFragment() {
        final StickerSource sticker = this.getCurrentSticker();
        if(sticker != null) {
            this.echoFragment = (EchoFragment)this.u().d("echoFragment");
            if(this.echoFragment == null) {
                this.echoFragment = new EchoFragment();
                this.echoFragment.setSavedBitmap(this.defaultBitmap, this.baseMatrix2, sticker);
            }

            this.echoFragment.setSaveListener(new BlurEraserFragment.EditCallback() {
                public void onClose(boolean saved) {
                    // Removal happens only when h0() holds, so closing a fragment that fails that
                    // check leaves it in place.
                    if(FrameEditorActivity.this.echoFragment.h0()) {
                        n_2 transaction = FrameEditorActivity.this.u().a();
                        transaction.m(FrameEditorActivity.this.echoFragment);
                        transaction.f();
                    }

                }

                // The sticker captured when the listener was built is removed before the result is
                // applied, so the result takes its place rather than adding a copy.
                public void onSave(Bitmap bitmap) {
                    FrameEditorActivity.this.stickerContainer.removeView(sticker);
                    FrameEditorActivity.applyBitmapResult(FrameEditorActivity.this, bitmap, true);
                    if(FrameEditorActivity.this.echoFragment.h0()) {
                        n_2 transaction = FrameEditorActivity.this.u().a();
                        transaction.m(FrameEditorActivity.this.echoFragment);
                        transaction.f();
                    }

                }
            });
            n_2 transaction = this.u().a();
            transaction.c(R.id.blur_fragment_container, this.echoFragment, "echoFragment");
            transaction.g();
            // Raised after the transaction is queued so the panel draws above the other
            // containers.
            this.findViewById(R.id.blur_fragment_container).bringToFront();
        }

    }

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

    public final void showEffectFragment() {
        FrameLayout container = (FrameLayout)this.findViewById(R.id.motion_fragment_container);
        container.bringToFront();
        this.colorFragment = (BlurEffectFragment)this.u().d("effect_fragment");
        if(this.colorFragment == null) {
            this.colorFragment = BlurEffectFragment.newInstance();
            this.colorFragment.setListener(this.effectListener);
            BlurEffectFragment fragment;
            Bitmap bitmap;
            // The edited bitmap is only used in modes 0 and 2 while it is still alive.
            if(this.baseBitmap != null && !this.baseBitmap.isRecycled() && (this.bitmapMode == 0 || this.bitmapMode == 2)) {
                fragment = this.colorFragment;
                bitmap = this.baseBitmap;
            } else {
                fragment = this.colorFragment;
                bitmap = this.defaultBitmap;
            }

            fragment.setSourceBitmap(bitmap);
            Intent intent = this.getIntent();
            this.colorFragment.v1(intent.getExtras());
            n_2 transaction = this.u().a();
            transaction.c(R.id.motion_fragment_container, this.colorFragment, "effect_fragment");
            transaction.g();
        } else {
            this.colorFragment.setListener(this.effectListener);
            if(this.baseBitmap != null && !this.baseBitmap.isRecycled() && (this.bitmapMode == 0 || this.bitmapMode == 2)) {
                this.colorFragment.setSourceBitmap(this.baseBitmap);
            } else {
                this.colorFragment.setSourceBitmap(this.defaultBitmap);
            }

        }
    }

    /**
     * True as soon as any child of stickerContainer is a StickerSource. An empty container gives
     * false.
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
     * The same code is sent both as the "request" extra and as the result request code.
     */
    public void openShop(int requestCode) {
        Intent intent = new Intent(this, ShopActivity.class);
        intent.putExtra("request", requestCode);
        this.startActivityForResult(intent, requestCode);
    }

    /**
     * Builds the fragment only once. Later calls do nothing, even if defaultBitmap has changed
     * since.
     */
    public final void initOverlayFragment() {
        if(this.effectFragment == null) {
            this.effectFragment = BeautyFilterFragment.newInstance();
            this.effectFragment.setSourceBitmap(this.defaultBitmap);
            this.effectFragment.setImageLoaded(true);
            this.effectFragment.setActivity(this);
            this.effectFragment
                    .setBitmapListener(new BeautyFilterFragment.BitmapListener() {
                        // Both callbacks replace baseBitmap and use postInvalidate, which may be
                        // called from any thread, to request a redraw.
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
     * Only StickerSource children are refreshed; other views in the container are skipped.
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
     * Page 3 and the sticker button are selected even when no sticker fragment exists yet. In that
     * case only the page changes.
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

    /**
     * Connects on construction, scans once on connect, and disconnects after the scan completes,
     * so each instance serves exactly one file.
     */
    public final class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
        public String mimeType;
        public String filePath;
        public MediaScannerConnection scanner;

        public MediaScanner(Context context, File file, String type) {
            this.filePath = file.getAbsolutePath();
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
     * Every child added to the watched group is cast to DecorateView, so adding any other kind of
     * view throws ClassCastException.
     */
    public class DecorateChildListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            ((DecorateView)child).setOnDecorateViewTouchUp(new DecorateView.TouchUpListener() {
                @Override
                public void onTouchUp(DecorateItem item) {
                    // On touch-up the item's matrix is replaced outright by getCombinedMatrix(),
                    // dropping whatever matrix it held before.
                    item.setMatrix(FrameEditorActivity.this.getCombinedMatrix());
                }
            });
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    }
}
