package foto.arte.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.flask.colorpicker.ColorPickerView;
import collage.common.app.lib.flow.OnProceedListener;
import collage.common.app.lib.flow.TransitionHelper;
import collage.common.app.lib.graphics.decorate.DecorateItem;
import collage.common.app.lib.graphics.decorate.DecorateMatrix;
import collage.common.app.lib.graphics.effect.BlurEffect;
import collage.common.app.lib.task.CustomAsyncTask;
import foto.arte.sweet.snap.beauty.camera.R;
import foto.arte.widgets.DecorateView;
import photo.editor.common.DialogUtils;
import photo.editor.common.ImageLoader;
import photo.editor.common.util.AppUtils;
import app.zoom.CollageCallback;
import app.zoom.EditMode;
import app.zoom.EditorState;
import photo.editor.sticker.EraserView;
import app.zoom.StickerSource;
import app.blur.ui.CropFragment;
import app.blur.ui.StickerFrameFragment;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class CollageArtActivity extends d.m.a.c_2 implements CollageCallback, View.OnClickListener {
    public static boolean gridLocked = false;
    public CropFragment collageHelper;
    public int borderSize2;
    public int canvasHeight;
    public Bitmap[] bitmaps;
    public boolean hasSpacing = false;
    public Paint paint = new Paint();
    public int penColor;
    public boolean isLocked = false;
    public ArrayList<CanvasView> collageViews = new ArrayList<>();

    public boolean dirty = false;
    public FrameLayout canvasFrame;
    public d.m.a.c_2 fragmentActivity = this;
    public int stickerIndex;
    public Context context = this;
    public CollageView collageView2;
    public ViewGroup rootLayout;
    public ImageView previewImage;

    public int pendingStickers = 0;
    public int textContainerId = R.id.collage_text_view_fragment_container;
    public FrameLayout stickerContainer;
    public ViewFlipper viewFlipper;
    public View bottomPanel;
    public View divider;
    public EditMode bannerManager;
    public ImageLoader collageLayoutHelper;
    public EditorState decorationHelper;
    public StickerFrameFragment stickerManager;
    public StickerSource selectableView;
    public RelativeLayout motionBlurLayout;
    public LinearLayout blurLayout;
    public RelativeLayout filterPanel;
    public LinearLayout sideToolsLayout;
    public RelativeLayout eraserEditPanel;
    public LinearLayout bottomBar2;

    public SeekBar focalZoomHorizontalSeekBar;
    public SeekBar focalZoomVerticalSeekBar;
    public TextView hardnessCountText;
    public SeekBar eraserSizeBar;
    public SeekBar blurBar;
    public SeekBar motionBlurAngleSeekBar;
    public SeekBar eraserHardnessBar;

    public FrameLayout eraserLayer;
    public EraserView eraserView;

    public Button lockButton;
    public TextView titleText;

    public Button borderButton;
    public Button blurButton;
    public Button borderButton2;
    public Button flipButton;

    public Button cropButton;

    public SeekBar brushSizeBar;
    public SeekBar opacityBar;

    public Animation enterAnimation;
    public Animation exitAnimation;
    public Animation currentAnimation;

    /**
     * Connects to the media scanner as soon as it is built and disconnects after one file has been
     * scanned. mimeType stays null, so the scanner infers the type from the file extension.
     */
    public final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {

        public MediaScannerConnection scanner;
        public String filePath;
        public String mimeType;

        public MediaScanClient(Context context, File file, String str) {

            this.filePath = file.getAbsolutePath();

            // The client must exist before connect(), because the scan can only start from
            // onMediaScannerConnected.
            this.scanner = new MediaScannerConnection(context, this);
            this.scanner.connect();
        }

        public void onMediaScannerConnected() {

            this.scanner.scanFile(this.filePath, this.mimeType);
        }

        public void onScanCompleted(String str, Uri uri) {

            // Each instance scans exactly one file and then releases its connection.
            this.scanner.disconnect();
        }
    }

    /**
     * Every child added to the sticker container must be a DecorateView; the cast throws for any
     * other view type.
     */
    public class DecorateChildListener implements ViewGroup.OnHierarchyChangeListener {

        public void onChildViewAdded(View parent, View child) {

            DecorateView decorateView = (DecorateView) child;
            decorateView.setOnDecorateViewTouchUp(new DecorateView.OnTouchUpListener() {

                public void onTouchUp(DecorateItem decorateItem) {

                    // Records the current draw matrix at touch-up so applyDecorationMatrix can
                    // later rebase the item on it. A null matrix leaves the previously stored one
                    // in place.
                    Matrix matrix = CollageArtActivity.this.getDrawMatrix();
                    if (matrix != null) {
                        decorateItem.setCanvasMatrix(matrix);
                    }
                }
            });
        }

        public void onChildViewRemoved(View parent, View child) {

        }
    }

    @Override
    public void onDestroy() {

        int i;
        super.onDestroy();
        int i2;
        // Releases every bitmap this screen owns, so none of them may be drawn after destruction.
        if (this.bitmaps != null) {
            for (i2 = 0; i2 < this.bitmaps.length; i2++) {

                if (this.bitmaps[i2] != null) {

                    this.bitmaps[i2].recycle();
                }
            }
        }

        CollageView collageView2 = this.collageView2;
        if (collageView2 != null) {
            if (collageView2.cellGroups != null) {

                for (i = 0; i < this.collageView2.cellGroups.size(); i++) {

                    for (int i3 = 0; i3 < this.collageView2.cellGroups.get(i).cells.length; i3++) {

                        if (this.collageView2.cellGroups.get(i).cells[i3] != null) {

                            this.collageView2.cellGroups.get(i).cells[i3].recycle();
                        }
                    }
                }
            }

            if (this.collageView2.cellBitmaps != null) {

                for (i2 = 0; i2 < this.collageView2.cellBitmaps.length; i2++) {

                    if (this.collageView2.cellBitmaps[i2] != null) {

                        // The isRecycled check keeps a bitmap from being recycled twice if a cell
                        // group shares it. The slot is nulled either way, so later passes skip it.
                        if (!(this.collageView2.cellBitmaps[i2] == null || this.collageView2.cellBitmaps[i2].isRecycled())) {

                            this.collageView2.cellBitmaps[i2].recycle();
                        }
                        this.collageView2.cellBitmaps[i2] = null;
                    }
                }
            }
        }

        ImageLoader imageLoader = this.collageLayoutHelper;
        if (imageLoader != null) {

            Bitmap bitmap = imageLoader.bitmap;
            if (bitmap != null) {

                bitmap.recycle();
            }
        }

        CollageView collageView = this.collageView2;
        if (collageView != null) {

            BlurEffect blurEffect = collageView.blurEffect;
            if (blurEffect != null) {

                blurEffect.destroy();
            }
        }
    }

    public void onEditStickerBtnClick(View view) {

        LinearLayout linearLayout;
        RelativeLayout relativeLayout;
        SeekBar seekBar;
        int progress;
        switch (view.getId()) {
            // The blur and transparency "done" cases break instead of returning, so they fall
            // through to the shared setVisibility(GONE) after the switch.
            case R.id.btn_blur_sticker_done:
                this.bottomBar2.setVisibility(View.VISIBLE);
                linearLayout = this.blurLayout;
                break;
            case R.id.btn_eraser_redo:
                this.eraserView.redo();
                return;
            case R.id.btn_eraser_sticker_done:
                closeEraser(true);
                return;
            case R.id.btn_eraser_undo:
                this.eraserView.undo();
                return;
            case R.id.btn_focal_zoom_sticker_done:
                this.bottomBar2.setVisibility(View.VISIBLE);
                relativeLayout = this.filterPanel;
                relativeLayout.setVisibility(View.GONE);
                return;
            case R.id.btn_motion_blur_sticker_done:
                this.bottomBar2.setVisibility(View.VISIBLE);
                relativeLayout = this.motionBlurLayout;
                relativeLayout.setVisibility(View.GONE);
                return;
            case R.id.btn_sticker_blur:
                this.bottomBar2.setVisibility(View.GONE);
                this.blurLayout.setVisibility(View.VISIBLE);
                // The blur value is shown on opacityBar after conversion by AppUtils.toProgress,
                // not as a raw value.
                seekBar = this.opacityBar;
                progress = AppUtils.toProgress(this.selectableView.getBlurSticker());
                seekBar.setProgress(progress);
                return;
            case R.id.btn_sticker_eraser:

                openEraser();
                return;
            case R.id.btn_sticker_focal_zoom:
                this.bottomBar2.setVisibility(View.GONE);
                this.filterPanel.setVisibility(View.VISIBLE);
                this.focalZoomHorizontalSeekBar.setProgress(this.selectableView.getFocalZoomHorizontal());
                seekBar = this.focalZoomVerticalSeekBar;
                progress = this.selectableView.getFocalZoomVertical();
                seekBar.setProgress(progress);
                return;

            case R.id.btn_sticker_motion_blur:
                this.bottomBar2.setVisibility(View.GONE);
                this.motionBlurLayout.setVisibility(View.VISIBLE);
                // Distance and angle are scaled by 10 to fit integer progress. For example, a
                // distance of 2.5 gives progress 25, and a max of 50 covers distances up to 5.0.
                int distance = (int) (this.selectableView.getMotionBlurDistance() * 10.0f);
                this.blurBar.setProgress(distance);
                this.blurBar.setMax(50);
                int angle = (int) (this.selectableView.getMotionBlurAngle() * 10.0f);
                this.motionBlurAngleSeekBar.setProgress(angle);
                return;
            case R.id.btn_sticker_transparent:
                this.bottomBar2.setVisibility(View.GONE);
                this.sideToolsLayout.setVisibility(View.VISIBLE);
                seekBar = this.brushSizeBar;
                progress = this.selectableView.getBitmapAlpha();
                seekBar.setProgress(progress);
                return;
            case R.id.btn_transparent_sticker_done:
                this.bottomBar2.setVisibility(View.VISIBLE);
                linearLayout = this.sideToolsLayout;
                break;
            default:
                return;
        }

        linearLayout.setVisibility(View.GONE);
    }

    public void onPause() {

        super.onPause();
        // gridLocked is static, so the saved value is shared by every instance. commit() writes
        // synchronously before the pause completes.
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
        edit.putBoolean("is_grid_locked2", gridLocked);
        edit.commit();

    }

    public void onRestoreInstanceState(Bundle bundle) {

        super.onRestoreInstanceState(bundle);
        // Helpers may be missing after process recreation, so they are created here before
        // restoreState uses them.
        if (this.bannerManager == null) {
            this.bannerManager = new EditMode();
        }
        if (this.decorationHelper == null) {
            this.decorationHelper = new EditorState();
        }
        if (this.stickerContainer == null) {
            this.stickerContainer = (FrameLayout) findViewById(R.id.sticker_view_container);
            // Each bringToFront call puts its view above the earlier ones. The final stacking from
            // bottom to top is: stickers, footer, flipper, header, decoration, context menu, then
            // the swap and filter views.
            this.stickerContainer.bringToFront();
            // The listener is attached before restoreState, so restored decorations also receive
            // the touch-up matrix hook.
            this.stickerContainer.setOnHierarchyChangeListener(new DecorateChildListener());
            findViewById(R.id.collage_footer_container).bringToFront();
            if (this.viewFlipper == null) {
                this.viewFlipper = (ViewFlipper) findViewById(R.id.collage_view_flipper);
            }

            if (this.viewFlipper != null) {
                this.viewFlipper.bringToFront();
            }

            View findViewById = findViewById(R.id.collage_header);
            if (findViewById != null) {
                findViewById.bringToFront();
            }

            findViewById(R.id.rlt_collage_decoration).bringToFront();
            if (this.rootLayout == null) {
                this.rootLayout = (ViewGroup) findViewById(R.id.collage_context_menu);
            }

            if (this.rootLayout != null) {
                this.rootLayout.bringToFront();
            }

            this.bottomPanel = findViewById(R.id.select_image_swap);
            if (this.bottomPanel != null) {
                this.bottomPanel.bringToFront();
                // The swap and filter views start invisible until an image is selected.
                this.bottomPanel.setVisibility(View.INVISIBLE);
            }

            this.divider = findViewById(R.id.select_image_filter);
            if (this.divider != null) {
                this.divider.bringToFront();
                this.divider.setVisibility(View.INVISIBLE);
            }

        }

        EditMode editMode = this.bannerManager;
        if (editMode != null) {
            editMode.restoreState(this.fragmentActivity, bundle, this.stickerContainer, this.textContainerId, null);
        }

    }

    public void onSaveInstanceState(Bundle bundle) {

        EditMode editMode = this.bannerManager;
        if (editMode != null) {
            // Sticker state goes into the bundle before super, alongside the framework's own view
            // state.
            editMode.saveState(bundle, this.stickerContainer, null);
        }

        super.onSaveInstanceState(bundle);
    }

    public void showColorPicker() {

        f.c.a.j.b builder = f.c.a.j.b.q(this);
        builder.o("Choose color");
        // -1 is opaque white as an ARGB int, used as the initial colour.
        builder.h(-1);
        builder.p(ColorPickerView.WHEEL_TYPE.FLOWER);
        builder.d(12);
        builder.m(color -> {
        });
        builder.n("OK", (dialog, lastSelectedColor, allColors) -> {

            // Only OK applies the colour. It updates the stored pen colour, the paint, and the
            // preview tint, then relayouts the stickers.
            CollageArtActivity.this.penColor = lastSelectedColor;
            CollageArtActivity.this.paint.setColor(lastSelectedColor);
            CollageArtActivity.this.previewImage.setColorFilter(lastSelectedColor);
            CollageArtActivity.this.stickerContainer.requestLayout();
        });

        builder.l("Cancel", (dialog, which) -> {
        });
        builder.c().show();
    }

    public void showZoomToast(int zoomResult) {

        String str = null;
        // Codes 1 and 2 are the zoom limits, and 3 to 6 are the left, right, top and bottom edge
        // limits. Any other code shows nothing.
        if (zoomResult == 1) {
            str = getString(R.string.collage_lib_maximum_zoom);
        } else if (zoomResult == 2) {
            str = getString(R.string.collage_lib_minimum_zoom);
        } else if (zoomResult == 6) {
            str = getString(R.string.collage_lib_max_bottom);
        } else if (zoomResult == 5) {
            str = getString(R.string.collage_lib_max_top);
        } else if (zoomResult == 4) {
            str = getString(R.string.collage_lib_max_right);
        } else if (zoomResult == 3) {
            str = getString(R.string.collage_lib_max_left);
        }

        if (str != null) {

            Toast toast = Toast.makeText(this.context, str, Toast.LENGTH_SHORT);
            // Gravity 17 is CENTER, and the default offsets are halved.
            toast.setGravity(17, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
        }

    }

    public final void removeLastSticker() {

        // Clamps the index to the list size first. For example, with 3 views and stickerIndex 5,
        // the index becomes 3 and the view at index 2 is removed.
        if (this.stickerIndex > this.collageViews.size()) {
            this.stickerIndex = this.collageViews.size();
        }
        if (this.stickerIndex > 0) {
            this.stickerIndex--;
            // The view leaves the frame but stays in collageViews. pendingStickers counts how many
            // views were removed this way.
            this.canvasFrame.removeView(this.collageViews.get(this.stickerIndex));
            this.canvasFrame.invalidate();
            this.pendingStickers++;
        }

    }

    public void showCropFragment(Bitmap bitmap) {

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.crop_fragment_container);
        frameLayout.bringToFront();
        // Reuses a fragment already attached under the "crop_fragment" tag, such as one restored
        // after recreation. Only a newly created fragment receives the intent extras.
        CropFragment cropFragment = (CropFragment) u().d("crop_fragment");
        this.collageHelper = cropFragment;
        if (cropFragment == null) {
            this.collageHelper = new CropFragment();
            this.collageHelper.setListener(this.layoutListener);
            this.collageHelper.setBitmap(bitmap);
            this.collageHelper.v1(getIntent().getExtras());
            d.m.a.n_2 transaction = u().a();
            transaction.c(R.id.crop_fragment_container, this.collageHelper, "crop_fragment");
            transaction.g();
            return;
        }

        cropFragment.setListener(this.layoutListener);
        this.collageHelper.setBitmap(bitmap);
    }

    public void showStickerShop() {

        // The shop fragment is added at most once. The tag lookup finds an instance the fragment
        // manager has restored.
        if (this.stickerManager == null) {

            this.stickerManager = (StickerFrameFragment) u().d("ShopFragmentTab");
            if (this.stickerManager == null) {

                this.stickerManager = StickerFrameFragment.newInstance(getIntent().getExtras(), true);
                d.m.a.n_2 transaction = u().a();
                transaction.c(R.id.fml_collage_sticker_shop_container, this.stickerManager, "ShopFragmentTab");
                transaction.g();
            }
        }
    }

    public final void confirmDiscard() {

        DialogUtils.showDialog(this, null, getString(R.string.discard_unsave_change), getString(R.string.discard), true, true,
                (dialogInterface, which) -> TransitionHelper.proceed(this, () -> finish()));
    }

    // Deselects every sticker in the container, then selects the given one.
    public void selectSticker(StickerSource sticker) {

        FrameLayout layout = this.stickerContainer;
        if (layout != null && layout.getChildCount() > 0) {
            for (int i = 0; i < this.stickerContainer.getChildCount(); i++) {
                View child = this.stickerContainer.getChildAt(i);
                if (child != null && child instanceof StickerSource) {
                    ((StickerSource) child).setViewSelected(false);
                }
            }
        }
        // Leaves exactly one sticker selected. The sticker must be non-null.
        sticker.setViewSelected(true);
    }

    // Re-applies the saved matrix of every decoration and concatenates the given matrix to its base matrix.
    public void applyDecorationMatrix(Matrix matrix) {

        // A null matrix does nothing. Decorations without a saved matrix are left untouched.
        if (matrix != null) {
            FrameLayout layout = this.stickerContainer;
            if (layout != null && layout.getChildCount() > 0) {
                int childCount = this.stickerContainer.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    if (this.stickerContainer.getChildAt(i) instanceof DecorateView) {
                        DecorateView decorateView = (DecorateView) this.stickerContainer.getChildAt(i);
                        DecorateItem data = decorateView.getData();
                        DecorateMatrix savedMatrix = data.getSavedMatrix();
                        if (savedMatrix != null) {
                            decorateView.setMatrix(savedMatrix);
                            // The result is the item's canvas matrix followed by the given matrix,
                            // which rebases the item on the new view transform.
                            DecorateMatrix newMatrix = new DecorateMatrix(data.getCanvasMatrix());
                            newMatrix.postConcat(matrix);
                            decorateView.setMatrix(newMatrix);
                            decorateView.postInvalidate();
                        }
                    }
                }
            }
        }
    }

    public class SaveImageTask extends CustomAsyncTask<Object, Object, Object> {

        public String outputPath = null;
        /**
         * Modes other than 0, 1, 3 and 4 only get the trailing media scan.
         */
        public int mode = 0;// 0-save 1-share 3-continue 4-save and finish

        public SaveImageTask() {
        }

        @Override
        public Object doInBackground(Object... objArr) {
            // With no arguments, the mode stays at its previous value, which starts at 0 (save).
            if (objArr != null) {
                this.mode = (Integer) objArr[0];
            }
            this.outputPath = CollageView.cellNameOf(CollageArtActivity.this.collageView2, CollageArtActivity.this.borderSize2, CollageArtActivity.this.canvasHeight);
            return null;
        }

        @Override
        public void onPostExecute(Object obj) {

            // This pairs with showProgress in onPreExecute, so every branch below runs after the
            // progress indicator is hidden.
            CollageArtActivity.getMainPresenter(CollageArtActivity.this).hideProgress();
            if (this.mode == 0 || this.mode == 4) {

                super.onPostExecute(obj);
                Toast toast = Toast.makeText(CollageArtActivity.this.context, String.format(CollageArtActivity.this.getString(R.string.save_image_message), new Object[]{CollageArtActivity.this.getString(R.string.directory)}), Toast.LENGTH_LONG);
                toast.setGravity(17, toast.getXOffset() / 2, toast.getYOffset() / 2);
                toast.show();
                new MediaScanClient(CollageArtActivity.this.getApplicationContext(), new File(this.outputPath), null);
                // Mode 4 finishes only after the toast and scan have been started.
                if (this.mode == 4) {
                    CollageArtActivity.this.finish();
                }
            } else if (this.mode == 3) {

                TransitionHelper.proceed(CollageArtActivity.this, new OnProceedListener() {
                    public void onProceed() {

                        Intent intent = new Intent(CollageArtActivity.this.context, SaveAndShareActivity.class);
                        // Without an output path, nothing is started and the user stays on this
                        // screen.
                        if (SaveImageTask.this.outputPath != null) {

                            Bundle bundle = new Bundle();
                            bundle.putString("KEY_CHOOSE", SaveImageTask.this.outputPath);
                            intent.putExtras(bundle);
                            // SaveAndShareActivity is started with request code 1543.
                            CollageArtActivity.this.startActivityForResult(intent, 1543);
                        }
                    }
                });
            } else if (this.mode == 1) {

                super.onPostExecute(obj);
                try {
                    Intent intent = new Intent("android.intent.action.SEND");
                    // 268435456 is FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(268435456);
                    intent.setType("image/jpeg");
                    if (this.outputPath != null) {

                        intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(this.outputPath)));
                        CollageArtActivity.this.startActivity(intent);
                    }
                } catch (Exception e) {

                    Toast toast = Toast.makeText(CollageArtActivity.this.context, R.string.save_image_lib_no_email_app, Toast.LENGTH_LONG);
                    toast.setGravity(17, toast.getXOffset() / 2, toast.getYOffset() / 2);
                    toast.show();
                }
            }

            // This scan runs for every mode, after the per-mode handling above.
            new MediaScanClient(CollageArtActivity.this.getApplicationContext(), new File(this.outputPath), null);
        }

        @Override
        public void onPreExecute() {

            CollageArtActivity.getMainPresenter(CollageArtActivity.this).showProgress();
        }
    }

    /**
     * A freehand drawing surface. Finished strokes are baked into a backing bitmap, and only the
     * stroke in progress and the cursor circle are drawn as paths.
     */
    public class CanvasView extends View {

        public int xLeft;
        public Bitmap bitmap;
        public Canvas canvas;
        public Path path = new Path();
        /**
         * Flag 4 is Paint.DITHER_FLAG.
         */
        public Paint bitmapPaint = new Paint(4);
        public float lastX, lastY;
        public Paint strokePaint = new Paint();
        public Path circlePath = new Path();

        public CanvasView(Context context) {
            super(context);
            this.strokePaint.setAntiAlias(true);
            // -16776961 is opaque blue. It is used for the cursor circle outline.
            this.strokePaint.setColor(-16776961);
            this.strokePaint.setStyle(Paint.Style.STROKE);
            this.strokePaint.setStrokeJoin(Paint.Join.MITER);
            this.strokePaint.setStrokeWidth(4.0f);
        }

        public void startDrawing(float x, float y) {

            startStroke(x, y);
            invalidate();
        }

        public void continueDrawing(float x, float y) {

            moveStroke(x, y);
            invalidate();
        }

        /**
         * The coordinates are ignored. The stroke ends at the last accepted point.
         */
        public void finishDrawing(float x, float y) {

            finishStroke();
            invalidate();
        }

        // Extends the path only when the pointer moved at least 4 px, and moves the cursor circle along.
        public final void moveStroke(float x, float y) {

            float dx = Math.abs(x - this.lastX);
            float dy = Math.abs(y - this.lastY);
            // Moves under 4 px on both axes are dropped to avoid jitter. Each curve ends at the
            // midpoint, which smooths the line. For example, from (10,10) to (20,14), the curve
            // uses control (10,10) and ends at (15,12).
            if (dx >= 4.0f || dy >= 4.0f) {
                this.path.quadTo(this.lastX, this.lastY, (x + this.lastX) / 2.0f, (y + this.lastY) / 2.0f);
                this.lastX = x;
                this.lastY = y;
                this.circlePath.reset();
                this.circlePath.addCircle(this.lastX, this.lastY, 30.0f, Path.Direction.CW);
            }
        }

        public final void startStroke(float x, float y) {

            this.path.reset();
            this.path.moveTo(x, y);
            this.lastX = x;
            this.lastY = y;
        }

        public final void finishStroke() {

            this.path.lineTo(this.lastX, this.lastY);
            this.circlePath.reset();
            // The stroke is kept only if a canvas exists, which first happens on the first size
            // change. After the path reset, the bitmap is the only record of the stroke.
            if (this.canvas != null) {

                this.canvas.drawPath(this.path, CollageArtActivity.getPenPaint(CollageArtActivity.this));
            }

            this.path.reset();
        }

        public int getxLeft() {

            return this.xLeft;
        }

        public void onDraw(Canvas canvas) {

            super.onDraw(canvas);
            // This relies on onSizeChanged having created the bitmap before the first draw.
            canvas.drawBitmap(this.bitmap, 0.0f, 0.0f, this.bitmapPaint);
            canvas.drawPath(this.path, CollageArtActivity.getPenPaint(CollageArtActivity.this));
            canvas.drawPath(this.circlePath, this.strokePaint);
        }

        public void onSizeChanged(int w, int h, int oldw, int oldh) {

            super.onSizeChanged(w, h, oldw, oldh);
            // Every resize replaces the bitmap, so strokes drawn at the old size are not carried
            // over.
            this.bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            this.canvas = new Canvas(this.bitmap);
        }

        public void setxLeft(int xLeft) {

            this.xLeft = xLeft;
        }
    }
}
