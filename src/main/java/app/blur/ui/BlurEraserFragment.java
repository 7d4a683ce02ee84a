/*
 * Runs a brush editor over a bitmap. Before the view is created, the host passes in the bitmap, an
 * optional original bitmap, a sticker source, a touch point and a callback through setters.
 * onCreateView then binds views, builds the tab panels and listeners, wires the buttons, scales
 * the bitmaps to display width and creates the EraserView variant chosen by the mode argument.
 * Brush size and hardness persist in the "setting" preferences: they are read at start and
 * rewritten as sliders move, while a preview image in the container shows the brush. Saving hands
 * the edited bitmap to the callback; in sticker mode the erased mask is first mapped back onto the
 * sticker.
 */
package app.blur.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import foto.arte.sweet.snap.beauty.camera.R;
import foto.arte.ui.activity.FrameEditorActivity;

import app.common.util.AppUtils;
import app.core.ui.helpers.MatrixUtils;
import app.zoom.CutToolHost;
import app.zoom.EraserView;
import app.zoom.StickerSource;

public class BlurEraserFragment extends Fragment {

    /**
     * Receives save and close results; set through setCallback and cleared in onDetach. The back
     * button and finishEditing check it for null before use.
     */
    public EditCallback callback;
    public View rootView;
    /**
     * Working image; scaleBitmaps replaces it with a copy scaled to display width, so after
     * onCreateView its size differs from the one passed to setBitmap.
     */
    public Bitmap bitmap;
    /**
     * Read from the arguments in onCreate. "blur", "colorSplash" and "eraser_sticker" pick
     * EraserView variants in applyMode; any other value uses the original-bitmap variant.
     */
    public String mode;
    public FrameLayout contentFrame;
    public Context context;
    public EraserFragment.EraserListener brushListener;
    public EraserFragment brushPanel;
    public BlurCutFragment.BlurListener blurListener;
    public BlurCutFragment blurPanel;
    public TextView titleView;
    public EraserView maskView;
    public ImageButton backButton;
    public ImageButton saveButton;
    public RelativeLayout stickerContainer;
    /**
     * Brush preview; each slider change removes it from stickerContainer and adds it back, so it
     * becomes the container's last child.
     */
    public ImageView copiedImageView;
    public Bitmap originalBitmap;
    public TabLayout tabLayout;
    /**
     * Offset subtracted from the sticker matrix in eraser_sticker mode; set through setTouchPoint.
     */
    public float touchX;
    public float touchY;
    /**
     * Sticker-to-editor transform built in applyMode for eraser_sticker mode; its inverse maps the
     * erased mask back onto the sticker when saving.
     */
    public Matrix matrix;
    public StickerSource stickerView;
    public androidx.fragment.app.FragmentActivity activity;
    public LinearLayout toggleButton;
    /**
     * Armed when a non-zero tab is selected, so the next size or hardness event from the brush
     * panel is swallowed once; each flag clears itself after skipping one event.
     */
    public boolean skipStrokeEvent = false;
    public boolean skipBlurEvent = false;

    /**
     * onClose gets true from finishEditing and false from the back button; onSave gets the edited
     * bitmap.
     */
    public interface EditCallback {
        void onClose(boolean didCancel);

        void onSave(Bitmap bitmap);
    }

    // Shows a brush preview: type 0 draws the solid size circle, any other type the blurred hardness circle
    public final void showCopiedImage(int intensity, int what) {
        // Removing first keeps the view from being added twice, because ViewGroup.addView throws
        // for a child that already has a parent.
        removeFromContainer(this.copiedImageView);
        this.copiedImageView.setImageBitmap(intensity == 0 ? createSolidBrushBitmap(what) : createBlurBrushBitmap(what));
        addToContainer(this.copiedImageView);
    }

    public final void addToContainer(View view) {
        this.stickerContainer.addView(view);
    }

    public final void removeCopiedImage() {
        // Removal happens only when the preview is really attached to the container.
        for (int i = 0; i < this.stickerContainer.getChildCount(); i++) {
            View innerView = this.stickerContainer.getChildAt(i);
            if (innerView == this.copiedImageView) {
                removeFromContainer(this.copiedImageView);
            }
        }
    }

    /**
     * Returns half of the height left after subtracting the tab bar, panel frame, header and
     * bitmap from the display height, used to center the bitmap vertically. Example: 1920 - 150 -
     * 400 - 120 - 1000 = 250, giving 125. Integer division drops an odd remainder.
     */
    public final float getAvailableHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return (float) (((((metrics.heightPixels - this.tabLayout.getHeight()) - this.contentFrame.getHeight()) - this.rootView.findViewById(R.id.pip_header_cut).getHeight()) - this.bitmap.getHeight()) / 2);
    }

    /**
     * Builds the hardness preview: a filled circle sized from the stored brush size, with its edge
     * reworked by the DST_IN stroke from createBlurPaint. The slider value is halved and offset by
     * 50, and the radius shrinks by (100 - n2) thousandths of f. Example: slider 60 gives n 30 and
     * n2 80; with size 50 the bitmap is 100 px, f is 50 and the radius is 50 - 20*0.001*50 = 49.
     */
    public Bitmap createBlurBrushBitmap(int n) {
        n = n / 2;
        if (n < 1) {
            // Values below 2 halve to below 1 and become 4, so the save below stores 8 rather than
            // the slider value.
            n = 4;
        }
        int n2 = n + 50;
        // Width is twice the stored size, so f equals the size and the circle nearly fills the
        // bitmap.
        int widthAndHeigth = getSetting(0) * 2;
        float f = ((float) widthAndHeigth) / 2.0f;
        float pir = f - (((float) (100 - n2)) * 0.001f * f);
        Bitmap bitmap = Bitmap.createBitmap(widthAndHeigth, widthAndHeigth, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setStrokeWidth(1.0f);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(f, f, pir, paint);
        Bitmap createdBlurBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas2 = new Canvas(createdBlurBitmap);
        Path path = new Path();
        path.addCircle(f, f, pir, Path.Direction.CW);
        // The circle is copied first so the DST_IN stroke along its outline only alters pixels
        // already drawn.
        canvas2.drawBitmap(bitmap, 0.0f, 0.0f, null);
        canvas2.drawPath(path, createBlurPaint(n2));
        // Recovers the hardness from n2. Slider 60 is stored as 60, but an odd value loses one: 61
        // halves to 30 and is stored as 60.
        saveSetting(1, (n2 - 50) * 2);
        return createdBlurBitmap;
    }

    /**
     * Draws a filled circle of the given diameter, at least 5, centered in a bitmap 10 px larger,
     * and stores the clamped value as the size. Example: 3 is raised to 5, giving a 15 px bitmap
     * and a radius of 2.5.
     */
    public Bitmap createSolidBrushBitmap(int size) {
        if (size < 5) {
            size = 5;
        }
        int size2 = size + 10;
        Bitmap bitmap = Bitmap.createBitmap(size2, size2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setStrokeWidth(5.0f);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(((float) bitmap.getWidth()) / 2.0f, ((float) bitmap.getHeight()) / 2.0f, ((float) size) / 2.0f, paint);
        saveSetting(0, size);
        return bitmap;
    }

    /**
     * Returns a round stroke as wide as the stored size, with alpha 0 and DST_IN, so destination
     * pixels it covers are cleared and partly covered ones fade. Hardness 1 to 99 adds a normal
     * blur of size*(100-hardness)*1.8/200; any other value leaves a hard edge. Example: size 50
     * and hardness 80 give 50*20*1.8/200 = 9 px.
     */
    public final Paint createBlurPaint(int hardness) {
        int setting = getSetting(0);
        Paint paint = new Paint();
        paint.setAlpha(0);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth((float) setting);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        BlurMaskFilter blurMaskFilter = null;
        if (hardness < 100 && hardness > 0) {
            if (hardness > 0) {
                blurMaskFilter = new BlurMaskFilter(((float) (setting * (100 - hardness))) * 1.8f / 200.0f, BlurMaskFilter.Blur.NORMAL);
            } else {
                // unreachable: the outer check already requires hardness > 0
                blurMaskFilter = new BlurMaskFilter((((float) setting) * 1.8f) / 2.0f, BlurMaskFilter.Blur.NORMAL);
            }
        }
        paint.setMaskFilter(blurMaskFilter);
        return paint;
    }

    /**
     * Creates the EraserView for the current mode and links it to the brush panel. It needs
     * bindViews to have created brushPanel and scaleBitmaps to have sized bitmap. Every mode but
     * blur hides optionLayout.
     */
    public final void applyMode() {
        if (this.mode.equals("blur")) {
            this.maskView = new EraserView(getContext(), this.bitmap, true);
        } else if (this.mode.equals("colorSplash")) {
            this.titleView.setText("Color Splash");
            this.maskView = new EraserView(getContext(), this.bitmap, false);
            this.rootView.findViewById(R.id.optionLayout).setVisibility(View.GONE);
            this.saveButton.setImageResource(R.drawable.ic_save);
            this.saveButton.setColorFilter(0);
        } else if (this.mode.equals("eraser_sticker")) {
            // Renders the saved sticker into a bitmap the size of the working image, using the
            // sticker's matrix shifted by the touch point and scaled by the editor image's scale.
            // The host activity must be a FrameEditorActivity for the cast below.
            Bitmap bitmap = Bitmap.createBitmap(this.bitmap.getWidth(), this.bitmap.getHeight(), this.bitmap.getConfig());
            Canvas canvas = new Canvas(bitmap);
            this.matrix = new Matrix();
            this.matrix.set(this.stickerView.getStickerData().getMatrix());
            this.matrix.postTranslate(-this.touchX, -this.touchY);
            float finalScale = MatrixUtils.getScale(((FrameEditorActivity) getActivity()).imageMatrix);
            // Maps (0,0) through the shifted matrix so the extra scale pivots on the sticker's
            // mapped origin rather than the canvas origin.
            float[] floats = {0.0f, 0.0f};
            this.matrix.mapPoints(floats);
            this.matrix.postScale(finalScale, finalScale, floats[0], floats[1]);
            canvas.setMatrix(this.matrix);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(this.stickerView.getSavedStickerBitmap(), this.stickerView.stickerPoint.x, this.stickerView.stickerPoint.y, paint);
            this.maskView = new EraserView(getContext(), this.bitmap, bitmap);
            this.rootView.findViewById(R.id.optionLayout).setVisibility(View.GONE);
        } else {
            this.rootView.findViewById(R.id.optionLayout).setVisibility(View.GONE);
            this.maskView = new EraserView(getContext(), this.bitmap, this.originalBitmap);
        }
        // Undo state flows to the brush panel and its undo action back to this view; stroke width
        // and blur radius start from the stored settings.
        this.maskView.setOnUndoStateListener(this.brushPanel);
        this.maskView.setStrokeWidth(getSetting(0));
        this.maskView.setBlurRadius(getSetting(1));
        this.brushPanel.setActionListener(this.maskView.getOnUndoClick());
        addToContainer(this.maskView);
    }

    /**
     * Scales the working bitmap, and the original if present, to display width with the same
     * aspect ratio, then builds the mask view. Example: 1000x1500 on a 1080 wide display gives
     * 1080 / (1000/1500) = 1620 rows. Filtering is off, so scaling uses nearest-neighbour
     * sampling.
     */
    public final void scaleBitmaps() {
        int width = this.bitmap.getWidth();
        int height = this.bitmap.getHeight();
        double w_density = ((double) width) + 0.0d;
        double h_density = ((double) height) + 0.0d;
        int screenW = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        this.bitmap = Bitmap.createScaledBitmap(this.bitmap, screenW, (int) (((double) screenW) / (w_density / h_density)), false);
        if (this.originalBitmap != null) {
            int originWidth = this.originalBitmap.getWidth();
            int originHeight = this.originalBitmap.getHeight();
            double originW_density = ((double) originWidth) + 0.0d;
            double originH_density = ((double) originHeight) + 0.0d;
            int originalScreenW = getActivity().getWindowManager().getDefaultDisplay().getWidth();
            this.originalBitmap = Bitmap.createScaledBitmap(this.originalBitmap, originalScreenW, (int) (((double) originalScreenW) / (originW_density / originH_density)), false);
        }
        applyMode();
    }

    // 0 reads the brush size, any other value the hardness; both default to 50
    public final int getSetting(int which) {
        // Mode 0 is MODE_PRIVATE; saveSetting writes the same file and the same two keys.
        SharedPreferences sharedPref = this.context.getSharedPreferences("setting", 0);
        return sharedPref.getInt(which == 0 ? "size" : "hardness", 50);
    }

    public final void setClickListeners() {
        this.saveButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                Bitmap stickerBitmap = null;
                // The mask is drawn back through the inverse of the applyMode matrix onto a canvas
                // the sticker's size. The sticker is then drawn over it with SRC_IN, so only
                // sticker pixels where the mask kept alpha survive.
                if (BlurEraserFragment.this.mode.equals("eraser_sticker")) {
                    Bitmap eraseStickerBitmap = BlurEraserFragment.this.maskView.getMaskBitmap();
                    Bitmap originStickerBitmap = BlurEraserFragment.this.stickerView.getSavedStickerBitmap();
                    Matrix inverseMatrix = new Matrix();
                    BlurEraserFragment.this.matrix.invert(inverseMatrix);
                    Bitmap inverseBitmap = Bitmap.createBitmap(originStickerBitmap.getWidth(), originStickerBitmap.getHeight(), originStickerBitmap.getConfig());
                    Canvas canvas = new Canvas(inverseBitmap);
                    canvas.setMatrix(inverseMatrix);
                    canvas.drawBitmap(eraseStickerBitmap, 0.0f, 0.0f, null);
                    stickerBitmap = Bitmap.createBitmap(inverseBitmap.getWidth(), inverseBitmap.getHeight(), inverseBitmap.getConfig());
                    Canvas highlightCanvas = new Canvas(stickerBitmap);
                    highlightCanvas.drawBitmap(inverseBitmap, 0.0f, 0.0f, null);
                    Paint highlightPaint = new Paint();
                    highlightPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    highlightPaint.setAntiAlias(true);
                    highlightCanvas.drawBitmap(BlurEraserFragment.this.stickerView.getSavedStickerBitmap(), 0.0f, 0.0f, highlightPaint);
                    // Only the intermediate bitmap is recycled; stickerBitmap goes to the
                    // callback.
                    inverseBitmap.recycle();
                } else {
                    // Other modes return the mask view's edited image.
                    stickerBitmap = BlurEraserFragment.this.maskView.getOriginalBitmap();
                }
                BlurEraserFragment.this.callback.onSave(stickerBitmap);
            }
        });
        this.backButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                if (BlurEraserFragment.this.callback != null) {
                    BlurEraserFragment.this.callback.onClose(false);
                }
            }
        });
        // Flips the mask view between modes 1 and 2 and broadcasts the new state locally, with
        // isToggle true when switching to 2. No broadcast is sent while activity is null.
        toggleButton.setOnClickListener(v -> {
            Intent localIntent = new Intent("toggle-broadcastintent");
            localIntent.setAction("toggle-broadcastintent");
            if (maskView.getMode() == 1) {
                maskView.setMode(2);
                localIntent.putExtra("isToggle", true);
            } else {
                maskView.setMode(1);
                localIntent.putExtra("isToggle", false);
            }
            if (activity != null)
                LocalBroadcastManager.getInstance(activity).sendBroadcast(localIntent);
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the toggle broadcast; onCreate repeats this only if it is still null.
        if (activity == null) {
            activity = getActivity();
        }
    }

    /**
     * Builds the listeners that forward brush and blur panel events to maskView. It must run
     * before setupTabs hands them to the panels, and the handlers need applyMode to have created
     * maskView.
     */
    public final void createListeners() {
        this.brushListener = new EraserFragment.EraserListener() {

            @Override
            public void onSizeChangeFinished() {
                // Each preview is removed once its slider stops moving.
                BlurEraserFragment.this.removeFromContainer(BlurEraserFragment.this.copiedImageView);
            }

            @Override
            public void bindView(CutToolHost cutToolHost) {
            }

            @Override
            public void onZoomModeChanged(boolean isZoomEnable) {
                BlurEraserFragment.this.maskView.setStateZoom(isZoomEnable);
            }

            @Override
            public void onHardnessChanged(int blurRadius) {
                // A skipped event only clears the flag. Otherwise the radius is applied, stored
                // and previewed; createBlurBrushBitmap then overwrites the stored hardness with
                // its own rounded value.
                if (!BlurEraserFragment.this.skipBlurEvent) {
                    BlurEraserFragment.this.maskView.setBlurRadius(blurRadius);
                    BlurEraserFragment.this.saveSetting(1, blurRadius);
                    BlurEraserFragment.this.showCopiedImage(1, blurRadius);
                    return;
                }
                BlurEraserFragment.this.skipBlurEvent = false;
            }

            @Override
            public void onHardnessChangeFinished() {
                BlurEraserFragment.this.removeFromContainer(BlurEraserFragment.this.copiedImageView);
            }

            @Override
            public void onEraserSelected() {
                BlurEraserFragment.this.maskView.setRestore(false);
            }

            @Override
            public void onSizeChanged(int strokeWidth) {
                // Same pattern for size; the solid preview then stores the value clamped to at
                // least 5.
                if (!BlurEraserFragment.this.skipStrokeEvent) {
                    BlurEraserFragment.this.maskView.setStrokeWidth(strokeWidth);
                    BlurEraserFragment.this.saveSetting(0, strokeWidth);
                    BlurEraserFragment.this.showCopiedImage(0, strokeWidth);
                    return;
                }
                BlurEraserFragment.this.skipStrokeEvent = false;
            }

            @Override
            public void onRedrawSelected() {
                BlurEraserFragment.this.maskView.setRestore(true);
            }
        };
        this.blurListener = new BlurCutFragment.BlurListener() {
            @Override
            public void onBlurChanged(int blurRadius) {
                // Blur slider values go straight to the mask view and are not stored.
                BlurEraserFragment.this.maskView.setBlurBitmap(blurRadius);
            }
        };
    }

    /**
     * Looks up views, creates listeners and panels, and waits for contentFrame's first layout to
     * place the bitmap, because view heights are zero before layout.
     */
    public final void bindViews() {
        this.titleView = this.rootView.findViewById(R.id.textView_header);
        this.contentFrame = this.rootView.findViewById(R.id.content);
        this.backButton = this.rootView.findViewById(R.id.btnBack);
        this.saveButton = this.rootView.findViewById(R.id.btnSave);
        this.stickerContainer = this.rootView.findViewById(R.id.linear);
        this.copiedImageView = this.rootView.findViewById(R.id.copedImage);
        this.tabLayout = this.rootView.findViewById(R.id.tablayout_cut);
        toggleButton = rootView.findViewById(R.id.btn_toggle);
        AppUtils.setupTabLayout(this.tabLayout, this.context);
        createListeners();
        setupTabs(this.tabLayout);
        this.contentFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // The listener removes itself, so placement runs only once;
                // removeOnGlobalLayoutListener exists from API 16.
                if (Build.VERSION.SDK_INT >= 16) {
                    BlurEraserFragment.this.contentFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    BlurEraserFragment.this.contentFrame.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                int windowWidth = BlurEraserFragment.this.getActivity().getWindowManager().getDefaultDisplay().getWidth();
                int windowHeight = (((BlurEraserFragment.this.getActivity().getWindowManager().getDefaultDisplay().getHeight() - BlurEraserFragment.this.contentFrame.getHeight()) - BlurEraserFragment.this.tabLayout.getHeight()) - BlurEraserFragment.this.titleView.getHeight());
                int bitmapHeight = BlurEraserFragment.this.bitmap.getHeight();
                // A bitmap taller than the space left is scaled to fit and centered horizontally.
                // Example: 2000 px in 1500 gives scale 0.75, so a 1080 wide bitmap becomes 810 and
                // is offset by (1080-810)/2 = 135. A shorter bitmap is centered vertically through
                // getAvailableHeight.
                if (bitmapHeight > windowHeight) {
                    float scale = ((float) windowHeight) / ((float) bitmapHeight);
                    BlurEraserFragment.this.maskView.setScale(scale);
                    BlurEraserFragment.this.maskView.setTranslate((((float) windowWidth) - ((float) BlurEraserFragment.this.bitmap.getWidth()) * scale) / 2.0f);
                } else {
                    BlurEraserFragment.this.maskView.setCavasMatrix(BlurEraserFragment.this.getAvailableHeight());
                }
            }
        });
        // Every mode but blur drops tab 1, so only blur mode can reach the blur panel and arm the
        // skip flags.
        if (!this.mode.equals("blur")) {
            this.tabLayout.removeTabAt(1);
        }
    }

    /**
     * The panel is swapped in through the activity's fragment manager, not this fragment's child
     * manager, and tagged "fragmentBlur".
     */
    public void showFragment(Fragment fragment) {
        androidx.fragment.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content, fragment, "fragmentBlur");
        transaction.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments mode stays null; with arguments but no key it becomes the text
            // "null", which applyMode handles in its final branch.
            this.mode = getArguments().getString("mode", "null");
        }
        if (activity == null) {
            activity = getActivity();
        }
    }

    /**
     * Mode travels in the arguments bundle, so onCreate reads it again after recreation.
     */
    public static BlurEraserFragment newInstance(String mode) {
        BlurEraserFragment fragment = new BlurEraserFragment();
        Bundle bdl = new Bundle();
        bdl.putString("mode", mode);
        fragment.setArguments(bdl);
        return fragment;
    }

    /**
     * Closes with didCancel true, unlike the back button, which passes false.
     */
    public void finishEditing() {
        if (this.callback != null) {
            this.callback.onClose(true);
        }
    }

    public final void removeFromContainer(View view) {
        this.stickerContainer.removeView(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The context comes from container, so container must be non-null. The order matters:
        // bindViews creates brushPanel and the tabs, and scaleBitmaps ends in applyMode, which
        // uses them.
        View itemView = inflater.inflate(R.layout.fragment_blur_eraser, container, false);
        this.rootView = itemView;
        this.context = container.getContext();
        bindViews();
        setClickListeners();
        scaleBitmaps();
        return this.rootView;
    }

    public final void saveSetting(int which, int what) {
        // apply writes to disk in the background, but getSetting sees the new value at once.
        SharedPreferences.Editor editor = this.context.getSharedPreferences("setting", 0).edit();
        editor.putInt(which == 0 ? "size" : "hardness", what);
        editor.apply();
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setCallback(EditCallback editCallback) {
        this.callback = editCallback;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void setOriginalBitmap(Bitmap itemBitmap) {
        this.originalBitmap = itemBitmap;
    }

    @Override
    public void onDetach() {
        // Clearing callback stops any later close or save report; maskView is released here, not
        // in onDestroyView.
        super.onDetach();
        this.callback = null;
        this.rootView = null;
        this.maskView.release();
    }

    public void setTouchPoint(float x, float y) {
        this.touchX = x;
        this.touchY = y;
    }

    public void setStickerView(StickerSource stickerView) {
        this.stickerView = stickerView;
    }

    /**
     * Creates the brush panel with the stored size and hardness and a blur panel with blur count
     * 100, then shows the brush panel. Tab 0 switches the mask view back to erasing; any other tab
     * shows the blur panel and arms both skip flags. Every selection removes the brush preview.
     */
    public final void setupTabs(TabLayout layout) {
        this.brushPanel = EraserFragment.newInstance(getSetting(0), getSetting(1));
        this.brushPanel.setToolListener(this.brushListener);
        this.blurPanel = new BlurCutFragment();
        this.blurPanel.setBlurCount(100);
        this.blurPanel.setListener(this.blurListener);
        layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            public void onTabReselected(TabLayout.Tab tab) {
            }


            public void onTabUnselected(TabLayout.Tab tab) {
            }


            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    BlurEraserFragment.this.maskView.setRestore(false);
                    BlurEraserFragment.this.showFragment(BlurEraserFragment.this.brushPanel);
                } else {
                    BlurEraserFragment.this.showFragment(BlurEraserFragment.this.blurPanel);
                    BlurEraserFragment.this.skipStrokeEvent = true;
                    BlurEraserFragment.this.skipBlurEvent = true;
                }
                BlurEraserFragment.this.removeCopiedImage();
            }
        });
        showFragment(this.brushPanel);
    }
}
