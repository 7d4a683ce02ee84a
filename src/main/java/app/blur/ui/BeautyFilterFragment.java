/*
 * Hosts an image-editing panel where the user picks a beauty filter, a light overlay and a texture
 * for one photo, and passes each result bitmap to a BitmapListener. Three tabs switch pages in a
 * ViewFlipper, and each choice updates the shared EffectParams that the adapters, seek bars and
 * render task all read. Overlay and texture changes go through startRender, which runs RenderTask
 * off the UI thread: it copies sourceBitmap into workingBitmap, blends the overlay and the
 * texture, then reports the result through onBitmapReady. Beauty filters skip the task: they
 * process a fresh copy of the source at once and report through onBitmapUpdated. RenderTask reads
 * sourceBitmap, so it must be set before any render is requested.
 */
package app.blur.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.zomato.photofilters.FilterPack;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;

import f.e.a.d.c.BackgroundTask;
import f.e.a.d.d.e.EffectParams;

import app.sticker.ui.FilterItemAdapter;
import app.sticker.ui.SeekFilterAdapter;
import app.blur.model.PipItem;
import app.filter.FilterConfig;
import app.filter.FilterStore;
import app.filter.listener.ItemClickListener;
import app.common.util.AppUtils;

import foto.arte.sweet.snap.beauty.camera.R;

import java.util.ArrayList;
import java.util.List;

public class BeautyFilterFragment extends Fragment  {

    /**
     * When set before onCreate, FilterConfig.init runs for the hosting activity.
     */
    public static boolean needsLibraryInit;
    public static Paint sepiaPaint;
    public static Paint grayPaint;
    /**
     * Stays true until onActivityCreated finishes, so showControlPage does not report the first
     * page setup to previewListener.
     */
    public boolean isInitializing = true;

    /**
     * Copied from the source bitmap's size. The loaders compare it with each decoded overlay to
     * decide whether to rotate it by 90 degrees.
     */
    public int previewWidth;
    public int previewHeight;
    /**
     * Lets rendering and applyTexture go ahead even when the fragment is not added.
     */
    public boolean imageLoaded;

    public Activity activity;
    public Context context;
    public Bitmap sourceBitmap;
    /**
     * The mutable ARGB_8888 bitmap that renders and beauty filters draw into. It is null until the
     * first one needs it, and setSourceBitmap clears it so the next render copies the new source
     * at its own size.
     */
    public Bitmap workingBitmap;
    public Bitmap previousBitmap;
    public BitmapListener bitmapListener;
    public FilterItemAdapter filterAdapter;
    public SeekFilterAdapter textureAdapter;
    public SeekFilterAdapter overlayAdapter;
    public EffectParams effectParams;
    /**
     * Snapshot taken before each button action, so the cancel button can restore the parameters to
     * what they were before that action.
     */
    public EffectParams backupParams = new EffectParams();
    public RenderTask renderTask;
    /**
     * renderPending is set when a render is requested while one is running, and onPostExecute then
     * starts one more render.
     */
    public boolean isRendering;
    public boolean renderPending;
    public FilterConfig.CompletionCallback completionCallback;
    public int maxSize = 1000;

    public FilterConfig.ReadyCallback loadCallback;
    public FilterConfig.ShownCallback shownCallback;
    public IndexListener indexListener;
    /**
     * Flipper page shown first. 2 is the LIGHT page.
     */
    public int defaultPage = 2;
    public boolean navigationVisible;
    public boolean useResourceBitmap;
    public int resourceIndex;
    /**
     * Chosen with the change-style button and passed to blendOverlay as preserveAspect. True
     * stretches the overlay to the bitmap's exact size, and false scales it uniformly to cover the
     * bitmap.
     */
    public boolean fitMode;

    public ViewSwitcher pageSwitcher;
    public ViewFlipper controlFlipper;
    public Animation slideInNext, slideOutNext;
    public Animation slideInPrev, slideOutPrev;
    public Button[] tabButtons;
    public TextView currentLabel;
    /**
     * alphaPaint draws the overlay, and setFilterAlpha sets its opacity. textureBlendPaint draws
     * the texture, and setTextureAlpha sets its opacity.
     */
    public Paint alphaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint textureBlendPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TabLayout filterTabs;
    public SeekBar filterSeekBar;
    public SeekBar beautySeekBar;
    public SeekBar textureSeekBar;

    public LinearLayout toggleResetButton, overlayLayout, beautyLayout, textureLayout;
    public Button changeStyleButton;
    public RelativeLayout changeStyleContainer;

    public FilterPanel.FilterDismissListener previewListener;

    public static BeautyFilterFragment newInstance() {
        return new BeautyFilterFragment();
    }

    /**
     * Maps an overlay index to the mode that blendOverlay reads. Index 2 gives 2, which draws the
     * overlay normally. Every other index gives 1, which draws it with SCREEN. It never returns 0,
     * so blendOverlay's OVERLAY branch is not reached through this method.
     */
    public static int resolveBlendType(int blendIndex) {
        return (blendIndex == 2) ? 2 : 1;
    }

    /**
     * Each row of the 5x5 matrix computes one output channel as a weighted sum of the input red,
     * green and blue. Alpha passes through unchanged. The second paint drops saturation to 0,
     * which leaves only luminance.
     */
    public static void initPaints() {
        sepiaPaint = new Paint();
        ColorMatrix sepia = new ColorMatrix();
        sepia.set(new float[]{
                0.393f, 0.769f, 0.189f, 0, 0,
                0.349f, 0.686f, 0.168f, 0, 0,
                0.272f, 0.534f, 0.131f, 0, 0,
                0, 0, 0, 1, 0,
                0, 0, 0, 0, 1
        });
        sepiaPaint.setColorFilter(new ColorMatrixColorFilter(sepia));

        grayPaint = new Paint();
        ColorMatrix grayscale = new ColorMatrix();
        grayscale.setSaturation(0);
        grayPaint.setColorFilter(new ColorMatrixColorFilter(grayscale));
    }

    /**
     * Read in onCreateView, so it only takes effect if called before the view is created.
     */
    public void setNavigationVisible(boolean show) {
        navigationVisible = show;
    }

    public void setOnFilterChangeListener(FilterPanel.FilterDismissListener listener) {
        previewListener = listener;
    }

    /**
     * When useResource is true, renderFilters draws the drawable with id index instead of the
     * overlay picked from the list.
     */
    public void setResourceBitmap(boolean useResource, int index) {
        useResourceBitmap = useResource;
        resourceIndex = index;
    }

    public void setIndexListener(IndexListener listener) {
        indexListener = listener;
    }

    /**
     * Also replaces effectParams with fresh defaults, discarding any parameters set earlier.
     */
    public void setActivity(Activity act) {
        activity = act;
        context = act;
        effectParams = new EffectParams();
    }

    public void setPreviewListener(FilterPanel.PanelListener listener) {
    }

    public void setBitmapListener(BitmapListener listener) {
        bitmapListener = listener;
    }


    /**
     * Copies the values rather than keeping params, then pushes them into the adapters and starts
     * a render.
     */
    public void applyEffectParameter(EffectParams params) {
        effectParams.copyFrom(params);
        invalidateAll();
    }

    /**
     * bitmap must not be null, because its size is read at once. The preview size then follows
     * this bitmap.
     */
    public void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
        previewWidth = sourceBitmap.getWidth();
        previewHeight = sourceBitmap.getHeight();
        workingBitmap = null;
    }

    /**
     * Hands the bitmap to both seek adapters if they exist.
     */
    public void updateBitmaps(Bitmap bitmap) {
        if (overlayAdapter != null) {
            overlayAdapter.setBitmap(bitmap);
        }
        if (textureAdapter != null) {
            textureAdapter.setBitmap(bitmap);
        }
    }

    /**
     * Also recycles whatever bitmap previousBitmap holds and drops the reference.
     */
    public void replaceSourceBitmap(Bitmap bitmap) {
        setSourceBitmap(bitmap);
        if (previousBitmap != null && !previousBitmap.isRecycled()) {
            previousBitmap.recycle();
        }
        previousBitmap = null;
    }

    /**
     * A true value turns off the free-item check in the selection listeners built in initControls,
     * so any position can be chosen.
     */
    public void setLowMemoryMode(boolean disable) {
        FilterConfig.limitDisabled = disable;
    }

    public void setTextureAlpha(int alpha) {
        textureBlendPaint.setAlpha(alpha);
        invalidateAll();
    }

    public void setFilterAlpha(int alpha) {
        alphaPaint.setAlpha(alpha);
        invalidateAll();
    }

    public void setCompletionCallback(FilterConfig.CompletionCallback callback) {
        completionCallback = callback;
    }

    public void setReadyCallback(FilterConfig.ReadyCallback callback) {
        loadCallback = callback;
    }

    public void setShownCallback(FilterConfig.ShownCallback callback) {
        shownCallback = callback;
    }

    /**
     * Applies beauty filter index from FilterPack straight to the preview, bypassing RenderTask.
     * Index -1 shows the untouched source. It does nothing when index is below -1 or when an
     * overlay or texture is selected, because a beauty filter and those effects are not combined.
     */
    public void applyLookup(int index, EffectParams params) {
        if (index < -1) {
            return;
        }

        if ((params.overlayIndex != 0) || (params.textureIndex != 0)) {
            return;
        }

        if (index == -1) {
            bitmapListener.onBitmapUpdated(sourceBitmap);
        } else {
            // The working copy is made lazily and only once here, so repeated lookups reuse it.
            if (workingBitmap == null) {
                workingBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            Bitmap result = FilterPack.getFilterPack(context).get(index).processFilter(workingBitmap);
            bitmapListener.onBitmapUpdated(result);
        }
    }

    public void clearPreview() {
    }


    /**
     * Unlike resetFilter, this only refreshes the adapters and starts no render.
     */
    public void resetAll() {
        effectParams.reset();
        clearPreview();
        updateEffectValues();
    }

    /**
     * Restores the snapshot from onButtonClicked only when it differs from the current parameters,
     * which avoids a needless render. It relies on both seek adapters already existing.
     */
    public final void revertToBackup() {
        if (effectParams.differsFrom(backupParams)) {
            effectParams.copyFrom(backupParams);

            textureAdapter.setValue(effectParams.textureIndex);
            overlayAdapter.setValue(effectParams.overlayIndex);

            startRender();
        }
    }

    /**
     * Pushes the parameters out to the adapters. saveEffectValues goes the other way.
     */
    public void updateEffectValues() {
        if (textureAdapter != null) {
            textureAdapter.setValue(effectParams.textureIndex);
        }
        if (overlayAdapter != null) {
            overlayAdapter.setValue(effectParams.overlayIndex);
        }
    }

    /**
     * Pulls the adapters' current positions into effectParams, then renders with them.
     */
    public void saveEffectValues() {
        if (textureAdapter != null) {
            effectParams.textureIndex = textureAdapter.getValue();
        }
        if (overlayAdapter != null) {
            effectParams.overlayIndex = overlayAdapter.getValue();
        }
        startRender();
    }

    public void onButtonClicked(int buttonId) {
        // Every button except cancel first snapshots the parameters and resets the beauty opacity
        // bar to full (255), so that cancel returns to the state before the most recent action.
        if (buttonId != R.id.button_lib_cancel) {
            backupParams.copyFrom(effectParams);
            beautySeekBar.setProgress(255);
        }

        // For each tab, the slider rows are shown only while that tab has a non-zero selection. A
        // selection of 0 means nothing is applied, so all three rows are hidden.
        if (buttonId == R.id.button_light) {
            changeStyleContainer.setVisibility(View.VISIBLE);
            showControlPage(LIGHT);
            if(overlayAdapter!=null){
                if(overlayAdapter.getValue()==0){
                    overlayLayout.setVisibility(View.INVISIBLE);
                    beautyLayout.setVisibility(View.INVISIBLE);
                    textureLayout.setVisibility(View.INVISIBLE);
                }else {
                    overlayLayout.setVisibility(View.VISIBLE);
                }
            }
            isFirstLoad = false;
        } else if (buttonId == R.id.button_texture) {
            changeStyleContainer.setVisibility(View.GONE);
            showControlPage(TEXTURE);
            if (textureAdapter == null) return;
            if(textureAdapter.getValue()!=0){
                textureLayout.setVisibility(View.VISIBLE);
            }else {
                overlayLayout.setVisibility(View.INVISIBLE);
                beautyLayout.setVisibility(View.INVISIBLE);
                textureLayout.setVisibility(View.INVISIBLE);
            }
        } else if (buttonId == R.id.button_beauty_filter) {
            changeStyleContainer.setVisibility(View.GONE);
            showControlPage(BEAUTY);
            if(filterAdapter ==null){
                return;
            }
            // Position 0 is the "None" entry added in loadBeautyFilters, and -1 means nothing is
            // selected yet.
            if(filterAdapter.getSelectedIndex()!=0&&filterAdapter.getSelectedIndex()!=-1){
                beautyLayout.setVisibility(View.VISIBLE);
            }else {
                overlayLayout.setVisibility(View.INVISIBLE);
                beautyLayout.setVisibility(View.INVISIBLE);
                textureLayout.setVisibility(View.INVISIBLE);
            }
        } else if (buttonId == R.id.button_filter_reset) {
            resetFilter();
            beautySeekBar.setProgress(255);
        } else if (buttonId == R.id.button_lib_cancel) {
            revertToBackup();
            pageSwitcher.setDisplayedChild(1);
        } else if (buttonId == R.id.button_lib_ok) {
            pageSwitcher.setDisplayedChild(1);
        } else if (buttonId == R.id.btn_filter_change_style) {
            // Toggles fitMode. The label shows the current mode, so "Fit" means the overlay is
            // stretched to the bitmap and "Scale" means it is scaled uniformly. invalidateAll then
            // re-renders.
            if (fitMode) {
                fitMode = false;
                changeStyleButton.setText("Scale");

            } else {
                fitMode = true;
                changeStyleButton.setText("Fit");
            }
            invalidateAll();
        }
    }

    /**
     * lastTouchTime is shared by all three seek bars to throttle how often a drag applies its
     * value.
     */
    public boolean isFirstLoad = true;
    public long lastTouchTime = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // On a fresh start, parameters come from the arguments. On recreation they come from the
        // state saved in onSaveInstanceState under the same key. A missing value falls back to defaults.
        if (savedInstanceState == null) {
            if (getArguments() != null) {
                Bundle args = getArguments();
                effectParams = args.getParcelable(getString(R.string.effect_parameter_bundle_name));
            }
        } else {
            effectParams = savedInstanceState.getParcelable(getString(R.string.effect_parameter_bundle_name));
        }

        if (effectParams == null) {
            effectParams = new EffectParams();
        }

        // The order matters. initControls and the findViewById calls need the created view, the
        // animations must be loaded before showControlPage picks them, and the pageSwitcher child
        // set right after overrides the child 0 that showControlPage selected.
        context = getActivity();
        activity = getActivity();

        initPaints();

        initControls();

        pageSwitcher = (ViewSwitcher) getView().findViewById(R.id.viewswitcher);
        controlFlipper = (ViewFlipper) getView().findViewById(R.id.control_container);

        slideInNext = AnimationUtils.loadAnimation(activity, R.anim.slide_right_to_left_for_start);
        slideOutNext = AnimationUtils.loadAnimation(activity, R.anim.slide_right_to_left_for_exit);
        slideInPrev = AnimationUtils.loadAnimation(activity, R.anim.slide_left_to_right_for_start);
        slideOutPrev = AnimationUtils.loadAnimation(activity, R.anim.slide_left_to_right_for_exit);

        currentLabel = (TextView) getView().findViewById(R.id.lib_current_adjustmen_label);

        showControlPage(defaultPage);

        pageSwitcher.setDisplayedChild(1);
        updateLabel(defaultPage);
        if (loadCallback != null) {
            loadCallback.onReady();
        }
        if (shownCallback != null) {
            shownCallback.onShown();
        }
        // Only from here on does showControlPage report page changes to previewListener.
        isInitializing = false;
    }

    /**
     * Builds the texture and overlay adapters from the current sourceBitmap and binds them to
     * their horizontal RecyclerViews. Both adapters then take their positions from effectParams.
     * It needs the view, so it runs from onActivityCreated.
     */
    public final void initControls() {
        textureAdapter = new SeekFilterAdapter(sourceBitmap, FilterConfig.textureResIds, new SeekFilterAdapter.SelectionListener() {

            @Override
            public void onSelected(int position) {
                if (position == 0) {
                    beautyLayout.setVisibility(View.INVISIBLE);
                    overlayLayout.setVisibility(View.INVISIBLE);
                    textureLayout.setVisibility(View.INVISIBLE);
                } else {
                    textureLayout.setVisibility(View.VISIBLE);
                }
                // With the limit on, a position past freeItemCount fires completionCallback and
                // returns before saveEffectValues, so that choice is not applied. For example,
                // with freeItemCount 5, position 6 only fires the callback.
                if (!FilterConfig.limitDisabled) {
                    if (position > textureAdapter.freeItemCount) {
                        invokeCallback();
                        return;
                    }
                }
                saveEffectValues();
            }
        }, R.color.bg_main4, R.color.red_main, maxSize, FilterConfig.loadLabels(activity),getContext(),10) ;
        // Progress updates write the index into effectParams without rendering. A render follows
        // only from a selection or another invalidate.
        textureAdapter.setProgressListener(new SeekFilterAdapter.ProgressListener() {
            @Override
            public void onProgress(int progress) {
                effectParams.textureIndex = progress;
            }
        });
        overlayAdapter = new SeekFilterAdapter(sourceBitmap, FilterConfig.overlayResIds, new SeekFilterAdapter.SelectionListener() {

            @Override
            public void onSelected(int position) {
                if (position == 0) {
                    beautyLayout.setVisibility(View.INVISIBLE);
                    overlayLayout.setVisibility(View.INVISIBLE);
                    textureLayout.setVisibility(View.INVISIBLE);
                } else {
                    overlayLayout.setVisibility(View.VISIBLE);
                }
                if (!FilterConfig.limitDisabled) {
                    if (position > overlayAdapter.freeItemCount) {
                        invokeCallback();
                        return;
                    }
                }
                saveEffectValues();
            }
        }, R.color.bg_main4, R.color.red_main, maxSize, FilterConfig.loadLabels(activity),getContext(),20) ;
        overlayAdapter.setProgressListener(new SeekFilterAdapter.ProgressListener() {
            @Override
            public void onProgress(int progress) {
                effectParams.overlayIndex = progress;
            }
        });

        RecyclerView textureRecyclerView = (RecyclerView) getView().findViewById(R.id.texture_RecyclerView);
        LinearLayoutManager textureLayoutManager = new LinearLayoutManager(context);
        textureLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        textureRecyclerView.setLayoutManager(textureLayoutManager);
        textureRecyclerView.setAdapter(textureAdapter);
        textureRecyclerView.setItemAnimator(new DefaultItemAnimator());

        RecyclerView overlayrecyclerView = (RecyclerView) getView().findViewById(R.id.overlay_RecyclerView);
        LinearLayoutManager overlayLayoutManager = new LinearLayoutManager(context);
        overlayLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        overlayrecyclerView.setLayoutManager(overlayLayoutManager);
        overlayrecyclerView.setAdapter(overlayAdapter);
        overlayrecyclerView.setItemAnimator(new DefaultItemAnimator());

        textureAdapter.setValue(effectParams.textureIndex);
        overlayAdapter.setValue(effectParams.overlayIndex);
    }

    /**
     * Child positions in controlFlipper. Note that tabButtons is ordered light, texture, beauty,
     * so label indices do not match these values.
     */
    private final static int BEAUTY = 0;
    private final static int TEXTURE = 1;
    private final static int LIGHT = 2;

    /**
     * Builds tabButtons lazily on the first call, in the order light, texture, beauty. A negative
     * index leaves the label unchanged.
     */
    public final void updateLabel(int index) {
        if (tabButtons == null) {
            tabButtons = new Button[]{
                    (Button) getView().findViewById(R.id.button_light),
                    (Button) getView().findViewById(R.id.button_texture),
                    (Button) getView().findViewById(R.id.button_beauty_filter),
            };
        }
        if (index >= 0) {
            currentLabel.setText(tabButtons[index].getText());
        }
    }

    /**
     * Always switches pageSwitcher to child 0, the control page. The listener is told about the
     * page only after initialization, so the first setup in onActivityCreated does not report a selection.
     */
    public void showControlPage(int page) {
        if (!isInitializing && previewListener != null) {
            previewListener.onItemSelected(page);
        }
        pageSwitcher.setDisplayedChild(0);
        int currentChild = controlFlipper.getDisplayedChild();
        if (page == BEAUTY) {
            // tabButtons[2] is the beauty button.
            updateLabel(2);
            // Each branch updates the label even when the page is already showing, and returns
            // before touching the flipper so the same page is not animated again.
            if (currentChild == BEAUTY) return;
            controlFlipper.setInAnimation(slideInNext);
            controlFlipper.setOutAnimation(slideOutPrev);
            controlFlipper.setDisplayedChild(BEAUTY);
        }

        if (page == TEXTURE) {
            updateLabel(TEXTURE);
            if (currentChild == TEXTURE) return;
            // The in/out animation pair is chosen by comparing the current child with the target,
            // so the slide runs in the direction of travel. If no pair is set, the flipper keeps
            // whatever animations it used last.
            if (currentChild == BEAUTY) {
                controlFlipper.setInAnimation(slideInPrev);
                controlFlipper.setOutAnimation(slideOutNext);
            } else {
                controlFlipper.setInAnimation(slideInNext);
                controlFlipper.setOutAnimation(slideOutPrev);
            }
            controlFlipper.setDisplayedChild(TEXTURE);
        }

        if (page == LIGHT) {
            // Label index 0 is the light button in tabButtons.
            updateLabel(BEAUTY);
            if (currentChild == LIGHT) return;
            if (currentChild > LIGHT) {
                controlFlipper.setInAnimation(slideInPrev);
                controlFlipper.setOutAnimation(slideOutPrev);
            }
            controlFlipper.setDisplayedChild(LIGHT);
        }

        if (page == 3) {
            updateLabel(TEXTURE);
            if (currentChild == 3) return;
            if (currentChild > 3) {
                controlFlipper.setInAnimation(slideInPrev);
                controlFlipper.setOutAnimation(slideOutPrev);
            } else if (currentChild < 3) {
                controlFlipper.setInAnimation(slideInNext);
                controlFlipper.setOutAnimation(slideOutNext);
            }
            controlFlipper.setDisplayedChild(3);
        }

        if (page == 5) {
            updateLabel(LIGHT);
            if (currentChild == 5) return;
            if (currentChild > 5) {
                controlFlipper.setInAnimation(slideInPrev);
                controlFlipper.setOutAnimation(slideOutPrev);
            } else if (currentChild < 5) {
                controlFlipper.setInAnimation(slideInNext);
                controlFlipper.setOutAnimation(slideOutNext);
            }
            controlFlipper.setDisplayedChild(5);
        }

        // All of these pages share flipper child 4, which is shown only when it is not already
        // displayed.
        if (page == 4 || page == 6 || page == 7 || page == 8 || page == 9 || page == 10 || page == 11 || page == 12) {
            updateLabel(page);
            if (currentChild != 4) {
                controlFlipper.setInAnimation(slideInPrev);
                controlFlipper.setOutAnimation(slideOutNext);
                controlFlipper.setDisplayedChild(4);
            }
        }
    }

    /**
     * Calls completionCallback, if one is set. The selection listeners call it when a position is
     * beyond the free items.
     */
    public void invokeCallback() {
        if (completionCallback != null) {
            completionCallback.onCompleted();
        }
    }

    /**
     * Restores default parameters and re-renders.
     */
    public void resetFilter() {
        effectParams.reset();
        invalidateAll();
    }

    /**
     * The adapters are refreshed from effectParams before the render starts, so the UI and the
     * rendered image show the same values.
     */
    public void invalidateAll() {
        clearPreview();
        updateEffectValues();
        startRender();
    }

    public void startRender() {
        // Only one render runs at a time. A request made while a task is running is kept and
        // started when that task ends, so the last change is always rendered. A failure to start
        // is ignored.
        if (renderTask == null || renderTask.getStatus() != BackgroundTask.Status.RUNNING) {
            renderTask = new RenderTask();
            try {
                renderTask.execute();
            } catch (Exception e) {
                // a task that cannot be started is skipped
            }
        } else {
            renderPending = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (needsLibraryInit) {
            FilterConfig.init(getActivity());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the same key that onActivityCreated reads back.
        outState.putParcelable(getString(R.string.effect_parameter_bundle_name), effectParams);
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns a new ARGB_8888 bitmap holding the input drawn at the given opacity, 0 to 255, over
     * transparent pixels. For example, alpha 128 gives roughly half opacity. The input bitmap is
     * not changed.
     */
    public Bitmap applyAlpha(Bitmap bitmap, int alpha) {
        Bitmap transparentBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas can = new Canvas(transparentBitmap);
        can.drawARGB(0, 0, 0, 0);
        Paint paint = new Paint();
        paint.setAlpha(alpha);
        can.drawBitmap(bitmap, 0, 0, paint);
        return transparentBitmap;
    }

    /**
     * Maps a page to a tabButtons slot: 3 becomes 1 (texture), and 2 or 5 becomes 0 (light). Other
     * non-negative values index directly. Negative pages give "Effect". tabButtons must already be
     * built by updateLabel.
     */
    public String getTabTitle(int tab) {
        if (tab >= 0) {
            if (tab == 3) {
                tab = 1;
            } else if (tab == 2 || tab == 5) {
                tab = 0;
            }
            return tabButtons[tab].getText().toString();
        }
        return "Effect";
    }

    @SuppressLint("NewApi")
    public void applyTexture(Bitmap bitmap, int textureIndex, boolean fastMode) {
        // Texture index 0 means no texture. The fragment must be added or imageLoaded must be set.
        if (textureIndex == 0 || (!isAdded() && !imageLoaded)) {
            return;
        }
        // The blend mode comes from the texture's entry in FilterConfig.blendModes. Multiply
        // entries use MULTIPLY, overlay entries use OVERLAY above SDK 10 and MULTIPLY otherwise,
        // and anything else falls back to SCREEN.
        PorterDuff.Mode mode = PorterDuff.Mode.SCREEN;
        if (FilterConfig.blendModes[textureIndex] == FilterConfig.BLEND_MULTIPLY) {
            mode = PorterDuff.Mode.MULTIPLY;
        } else if (FilterConfig.blendModes[textureIndex] == FilterConfig.BLEND_OVERLAY && Build.VERSION.SDK_INT > 10) {
            mode = PorterDuff.Mode.OVERLAY;
        } else if (FilterConfig.blendModes[textureIndex] == FilterConfig.BLEND_OVERLAY && Build.VERSION.SDK_INT <= 10) {
            mode = PorterDuff.Mode.MULTIPLY;
        }

        textureBlendPaint.setXfermode(new PorterDuffXfermode(mode));
        Matrix matrix = new Matrix();

        Bitmap blendingBitmap;
        // Fast mode decodes the texture at full size. Otherwise it decodes at full size only when
        // available memory is above 1.024E07, and at half width and height otherwise.
        if (fastMode) {
            blendingBitmap = BitmapFactory.decodeResource(activity.getResources(), FilterConfig.textureResIds[textureIndex]);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = (FilterConfig.availableMemory() > 1.024E07) ? 1 : 2;
            blendingBitmap = BitmapFactory.decodeResource(activity.getResources(), FilterConfig.textureResIds[textureIndex], options);
        }

        // The two scales differ in general, so the texture is stretched to cover the target
        // exactly. A 500x500 texture on a 1000x800 bitmap is scaled by 2 and 1.6.
        float scaleX = bitmap.getWidth() / (float) blendingBitmap.getWidth();
        float scaleY = bitmap.getHeight() / (float) blendingBitmap.getHeight();

        matrix.reset();
        Canvas canvas = new Canvas(bitmap);
        matrix.postScale(scaleX, scaleY);
        canvas.drawBitmap(blendingBitmap, matrix, textureBlendPaint);

        // The decoded texture is temporary and recycled once drawn. The identity check keeps the
        // target bitmap from being recycled.
        if (blendingBitmap != null && bitmap != blendingBitmap) {
            blendingBitmap.recycle();
        }
    }

    /**
     * Returns null for the "no pattern" drawable, which means no overlay. Any other drawable is
     * decoded as ARGB_8888, at half size when available memory is not above 1.024E07.
     */
    public Bitmap loadResourceBitmap(int resourceValue) {
        if (resourceValue == R.drawable.no_pattern_frame) {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inSampleSize = (FilterConfig.availableMemory() > 1.024E07) ? 1 : 2;
        Bitmap resourceBitmap = BitmapFactory.decodeResource(activity.getResources(), resourceValue, options);

        // Blending needs ARGB_8888, so other configs are copied and the original is released. copy
        // may return the same object, hence the identity check.
        if (resourceBitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            Bitmap temporaryBitmap = resourceBitmap.copy(Bitmap.Config.ARGB_8888, false);
            if (temporaryBitmap != resourceBitmap) {
                resourceBitmap.recycle();
            }
            resourceBitmap = temporaryBitmap;
        }

        int imageWidth = resourceBitmap.getWidth();
        int imageHeight = resourceBitmap.getHeight();
        // Rotates by 90 degrees when the overlay's orientation differs from the preview's. For
        // example, a 1200x800 overlay on an 800x1200 preview becomes 800x1200 before scaling. A
        // square preview or a square image is never rotated.
        if ((previewHeight > previewWidth && imageHeight < imageWidth)
                || (previewHeight < previewWidth && imageHeight > imageWidth)) {
            Matrix rotationMatrix = new Matrix();
            rotationMatrix.postRotate(90);
            Bitmap rotatedBitmap = Bitmap.createBitmap(resourceBitmap, 0, 0,
                    resourceBitmap.getWidth(), resourceBitmap.getHeight(), rotationMatrix, true);
            if (rotatedBitmap != resourceBitmap) {
                resourceBitmap.recycle();
            }
            resourceBitmap = rotatedBitmap;
        }
        return resourceBitmap;
    }

    /**
     * Decodes the overlay for filterIndex with the same memory-based sampling, ARGB_8888
     * conversion and orientation matching as loadResourceBitmap. Index 0 or an index out of range
     * returns null, meaning no overlay.
     */
    public Bitmap loadFilterBitmap(int filterIndex) {
        Bitmap filterBitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inSampleSize = (FilterConfig.availableMemory() > 1.024E07) ? 1 : 2;
        if (filterIndex > 0 && filterIndex < FilterConfig.overlayResIds.length) {
            filterBitmap = BitmapFactory.decodeResource(activity.getResources(), FilterConfig.overlayResIds[filterIndex], options);
            if (filterBitmap.getConfig() != Bitmap.Config.ARGB_8888) {
                Bitmap temporaryBitmap = filterBitmap.copy(Bitmap.Config.ARGB_8888, false);
                if (temporaryBitmap != filterBitmap) {
                    filterBitmap.recycle();
                }
                filterBitmap = temporaryBitmap;
            }
            int imageWidth = filterBitmap.getWidth();
            int imageHeight = filterBitmap.getHeight();
            if ((previewHeight > previewWidth && imageHeight < imageWidth)
                    || (previewHeight < previewWidth && imageHeight > imageWidth)) {
                Matrix rotationMatrix = new Matrix();
                rotationMatrix.postRotate(90);
                Bitmap rotatedBitmap = Bitmap.createBitmap(filterBitmap, 0, 0,
                        filterBitmap.getWidth(), filterBitmap.getHeight(), rotationMatrix, true);
                if (rotatedBitmap != filterBitmap) {
                    filterBitmap.recycle();
                }
                filterBitmap = rotatedBitmap;
            }
        }
        return filterBitmap;
    }

    /**
     * Draws overlayBitmap onto sourceBitmap in place through alphaPaint, so the filter seek bar's
     * alpha sets how strongly it shows. Mode 0 uses OVERLAY, mode 2 draws normally with no
     * transfer mode, and any other value uses SCREEN. Bitmap filtering smooths the scaled overlay.
     */
    @SuppressLint("NewApi")
    public void blendOverlay(Bitmap overlayBitmap, Bitmap sourceBitmap, int blendMode, boolean preserveAspect) {
        alphaPaint.setFilterBitmap(true);

        PorterDuff.Mode mode = PorterDuff.Mode.SCREEN;
        if (blendMode == 0) {
            mode = PorterDuff.Mode.OVERLAY;
        }
        PorterDuffXfermode xfermode = new PorterDuffXfermode(mode);
        if (blendMode == 2) {
            xfermode = null;
        }
        alphaPaint.setXfermode(xfermode);

        Matrix matrix = new Matrix();


        float scaleX = sourceBitmap.getWidth() / (float) overlayBitmap.getWidth();
        float scaleY = sourceBitmap.getHeight() / (float) overlayBitmap.getHeight();
        matrix.reset();
        Canvas canvas = new Canvas(sourceBitmap);
        // Stretching matches both sides exactly. The uniform path uses the larger scale so no gaps
        // remain. For example, a 500x500 overlay on 1000x800 is scaled by 2 to 1000x1000, and the
        // 200 rows below the bitmap are clipped.
        if (preserveAspect) {
            matrix.postScale(scaleX, scaleY);
        } else {
            float uniformScale = Math.max(scaleX, scaleY);
            matrix.postScale(uniformScale, uniformScale);
        }
        canvas.drawBitmap(overlayBitmap, matrix, alphaPaint);
    }


    /**
     * Posts the work to a Handler on the calling thread, so it runs after the current message. The
     * view must exist by then. It builds the beauty filter list with a "None" entry in front,
     * pairs each filter with the same thumbnail bitmap, and fills the beauty RecyclerView.
     */
    public void loadBeautyFilters(final Bitmap bitmap) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                List<Filter> mFilters = FilterPack.getFilterPack(context);
                Filter none = new Filter();
                none.setName("None");
                BrightnessSubFilter bmp = new BrightnessSubFilter(0);
                none.addSubFilter(bmp);
                mFilters.add(0, none);
                // FilterStore is cleared before filling, so calling this again does not duplicate
                // entries.
                FilterStore.clear();

                if (mFilters != null && mFilters.size() > 0) {
                    ArrayList<Filter> list = new ArrayList<>(mFilters);
                    for (Filter item : list) {
                        PipItem pip = new PipItem();
                        pip.bitmap = bitmap;
                        pip.filter = item;
                        FilterStore.add(pip);
                    }

                    List<PipItem> filterItems = FilterStore.load(context);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

                    RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.beauty_RecyclerView);
                    recyclerView.setLayoutManager(layoutManager);
                    ItemClickListener itemClickListener = new ItemClickListener() {

                        @Override
                        public void onItemClick(PipItem item, Filter filterItem, int index) {
                            // Choosing a real filter clears any overlay and texture, in both the
                            // parameters and the adapters, because beauty filters are not combined
                            // with them. The filter then runs on a fresh copy of the source, so
                            // successive choices do not stack.
                            if (index == 0) {
                                beautyLayout.setVisibility(View.INVISIBLE);
                                overlayLayout.setVisibility(View.INVISIBLE);
                                textureLayout.setVisibility(View.INVISIBLE);
                            } else {
                                beautyLayout.setVisibility(View.VISIBLE);
                                effectParams.overlayIndex = 0;
                                effectParams.textureIndex = 0;
                                textureAdapter.setValue(0);
                                overlayAdapter.setValue(effectParams.overlayIndex);
                            }
                            beautySeekBar.setProgress(255);
                            workingBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                            bitmapListener.onBitmapUpdated(filterItem.processFilter(workingBitmap));
                            if (indexListener != null) {
                                // Adapter positions include "None" at 0, so subtracting one gives
                                // the FilterPack position, and "None" becomes -1.
                                indexListener.onIndexSelected(index - 1);
                            }
                        }
                    };

                    filterAdapter = new FilterItemAdapter(filterItems, context, itemClickListener);
                    recyclerView.setAdapter(filterAdapter);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    if (filterAdapter != null) {
                        // Re-applies the adapter's current selection. The position minus one maps
                        // to the FilterPack index that applyLookup expects, and "None" maps to -1.
                        int selectedIndex = filterAdapter.getSelectedIndex();
                        filterAdapter.setSelectedIndex(selectedIndex);
                        selectedIndex = filterAdapter.getSelectedIndex();
                        applyLookup(selectedIndex - 1, effectParams);
                    }
                    filterAdapter.notifyDataSetChanged();

                }
            }
        });
    }

    /**
     * Renders the overlay and texture onto a copy of the source off the UI thread. onPreExecute
     * captures the bitmaps on the UI thread so the background work uses a consistent pair.
     */
    public class RenderTask extends BackgroundTask<Void, Void, Void> {
        // The bitmaps the render starts from; the UI thread may replace the fields meanwhile.
        public Bitmap source, base, target;

        @Override
        public void onPreExecute() {
            isRendering = true;
            source = sourceBitmap;
            base = workingBitmap;
        }

        @Override
        public Void doInBackground(Void... params) {
            if (!isAdded() && !imageLoaded) {
                isRendering = false;
                return null;
            }
            // With no earlier result, a mutable copy of the source is made. Otherwise the source
            // is redrawn over the previous result, so the overlay and texture are applied again
            // starting from the source pixels.
            if (base == null) {
                target = source.copy(Bitmap.Config.ARGB_8888, true);
            } else {
                target = base;
                Canvas stashCan = new Canvas(target);
                stashCan.drawBitmap(source, 0, 0, new Paint());
            }
            // Checked again after the copy, in case the fragment was removed meanwhile.
            if (!isAdded() && !imageLoaded) {
                cancel(true);
                isRendering = false;
                return null;
            }
            renderFilters(target);
            return null;
        }

        /**
         * A render whose bitmaps the UI thread replaced meanwhile is not shown.
         */
        @Override
        public void onPostExecute(Void params) {
            isRendering = false;
            // The result replaces workingBitmap only when neither source nor working bitmap
            // changed since onPreExecute. A request queued during the run starts one more render,
            // so the latest change still gets rendered.
            if ((isAdded() || imageLoaded) && workingBitmap == base && sourceBitmap == source) {
                workingBitmap = target;
                bitmapListener.onBitmapReady(workingBitmap);
            }
            if (renderPending) {
                renderPending = false;
                startRender();
            }
        }

        public void renderFilters(Bitmap bitmap) {
            // The overlay comes either from a fixed drawable, when setResourceBitmap chose one, or
            // from the overlay list. A null or recycled overlay is skipped, and the texture is
            // still applied.
            Bitmap blendingBitmap = useResourceBitmap ? loadResourceBitmap(resourceIndex) : loadFilterBitmap(effectParams.overlayIndex);
            if (blendingBitmap != null && !blendingBitmap.isRecycled()) {
                // Because resolveBlendType returns only 1 or 2, this condition holds on every SDK
                // level.
                if (Build.VERSION.SDK_INT > 10 || resolveBlendType(overlayAdapter.getValue()) != 0) {
                    blendOverlay(blendingBitmap, bitmap, resolveBlendType(effectParams.overlayIndex), fitMode);
                }
            }

            applyTexture(bitmap, effectParams.textureIndex, false);

            new Canvas(bitmap).drawBitmap(bitmap, 0, 0, new Paint());
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // The layout uses navigationVisible, which must be set before this runs, to show or hide
        // the navigation row. The three slider rows start hidden until a non-zero selection is
        // made.
        getResources().getDimension(R.dimen.thumb_save_size);

        View v = inflater.inflate(R.layout.horizontal_fragment_filter, container, false);

        LinearLayout filterTransparentLayout = (LinearLayout) v.findViewById(R.id.ll_fragment_effect_navigation);
        if (navigationVisible) {
            filterTransparentLayout.setVisibility(View.VISIBLE);
        } else {
            filterTransparentLayout.setVisibility(View.GONE);
        }

        changeStyleButton = (Button) v.findViewById(R.id.btn_filter_change_style);
        changeStyleContainer = (RelativeLayout) v.findViewById(R.id.rlt_filter_change_style);

        filterTabs = (TabLayout) v.findViewById(R.id.tabLayoutFilter);
        AppUtils.setupTabLayout(filterTabs, context);
        setupTabListener(filterTabs);

        toggleResetButton = (LinearLayout) v.findViewById(R.id.btn_toggle_reset);
        // The reset button goes through onButtonClicked, so it also snapshots the parameters for
        // cancel.
        toggleResetButton.setOnClickListener(v1 -> onButtonClicked(R.id.button_filter_reset));

        filterSeekBar = (SeekBar) v.findViewById(R.id.skb_filter_transparent);
        beautySeekBar = (SeekBar) v.findViewById(R.id.beauty_filter_transparent);
        textureSeekBar = (SeekBar) v.findViewById(R.id.texture_filter_transparent);
        overlayLayout = v.findViewById(R.id.llOverlay);
        beautyLayout = v.findViewById(R.id.llBeauty);
        textureLayout = v.findViewById(R.id.llTexture);
        AppUtils.styleSeekBar(activity, filterSeekBar);
        filterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Drag updates are throttled: a change is applied only when more than 350 ms have
                // passed since the last applied one or since the touch began. onStopTrackingTouch
                // always applies the final position, so the end value is not lost.
                long now = System.currentTimeMillis();
                if ((now - lastTouchTime) > 350) {
                    lastTouchTime = System.currentTimeMillis();
                    int currentProgress = seekBar.getProgress();
                    setFilterAlpha(currentProgress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastTouchTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int currentProgress = seekBar.getProgress();
                setFilterAlpha(currentProgress);

            }
        });
        if (fitMode) {
            changeStyleButton.setText("Fit");
        } else {
            changeStyleButton.setText("Scale");
        }
        AppUtils.styleSeekBar(activity, textureSeekBar);
        textureSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                long now = System.currentTimeMillis();
                if ((now - lastTouchTime) > 400) {
                    lastTouchTime = System.currentTimeMillis();
                    int currentProgress = seekBar.getProgress();
                    setTextureAlpha(currentProgress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastTouchTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int currentProgress = seekBar.getProgress();
                setTextureAlpha(currentProgress);
            }
        });


        AppUtils.styleSeekBar(activity, beautySeekBar);
        beautySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                long now = System.currentTimeMillis();
                if ((now - lastTouchTime) > 350) {
                    lastTouchTime = System.currentTimeMillis();
                    bitmapListener.onBitmapUpdated(applyAlpha(workingBitmap, progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastTouchTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int currentProgress = seekBar.getProgress();
                bitmapListener.onBitmapUpdated(applyAlpha(workingBitmap, currentProgress));
            }
        });


        overlayLayout.setVisibility(View.INVISIBLE);
        beautyLayout.setVisibility(View.INVISIBLE);
        textureLayout.setVisibility(View.INVISIBLE);
        return v;
    }

    /**
     * Tab positions 0, 1 and 2 map to the light, texture and beauty buttons. Reselecting a tab
     * does nothing, so it does not take a new snapshot or reset the opacity.
     */
    public final void setupTabListener(TabLayout filterTabs) {
        filterTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0: {
                        onButtonClicked(R.id.button_light);
                        break;
                    }
                    case 1: {
                        onButtonClicked(R.id.button_texture);
                        break;
                    }
                    case 2: {
                        onButtonClicked(R.id.button_beauty_filter);
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both references come from the attached activity and replace any set through setActivity.
        context = getActivity();
        this.activity = getActivity();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Receives the chosen beauty filter's FilterPack position, with -1 for "None".
     */
    public interface IndexListener {
        void onIndexSelected(int index);
    }

    /**
     * onBitmapUpdated gets immediate previews from beauty filters and the opacity bar.
     * onBitmapReady gets each finished background render.
     */
    public interface BitmapListener {
        void onBitmapUpdated(Bitmap bitmap);

        void onBitmapReady(Bitmap bitmap);
    }

    public void setImageLoaded(boolean b) {
        imageLoaded = b;
    }
}
