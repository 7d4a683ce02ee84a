/*
 * Lets the user paint over a bitmap with textured brushes loaded from the asset folder "brushes",
 * with solid colour strokes in modes 2 to 4, or with an eraser, and returns the edited bitmap
 * through BrushCallback. onCreateView runs the setup steps in a fixed order: views, listeners,
 * canvas view, colour list, brush list, buttons. Selecting a tab picks the canvas mode, the
 * adapter shown in brushList and the pair of listeners on the shared size and alpha seek bars. One
 * Matrix is handed to the canvas view at creation and filled on the first global layout. The
 * eraser size is kept in SharedPreferences across sessions.
 */
package app.blur.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.material.tabs.TabLayout;

import app.common.listener.SelectionListener;
import app.common.util.AppUtils;
import app.common.util.BitmapScaler;
import app.common.util.TabIcons;
import app.model.ColorItem;
import app.sticker.ui.ColorAdapter;
import app.sticker.ui.PipContainerAdapter;
import app.zoom.BrushCanvasView;
import app.zoom.StickerItem;

import f.e.a.d.d.e.f.b;

import foto.arte.sweet.snap.beauty.camera.R;
import foto.arte.widgets.CircleSizePaint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The host must call setSourceBitmap before the view is created, because setupBrushView reads the
 * bitmap's size during onCreateView; it must also call setCallback before the save or back button
 * is pressed.
 */
public class BrushFragment extends Fragment {

    // ------------------------------------------------------------------
    // Callback interface
    // ------------------------------------------------------------------
    public interface BrushCallback {
        /**
         * Receives the bitmap returned by brushView.getSourceBitmap when the save button is
         * clicked.
         */
        void onSave(Bitmap bitmap);
        /**
         * Called by the back button and by invokeBackCallback.
         */
        void onBack();
    }

    // ------------------------------------------------------------------
    // Views
    // ------------------------------------------------------------------
    public RelativeLayout brushContainer;
    /**
     * Created in code by setupBrushView and added to brushContainer, not inflated from the layout.
     */
    public BrushCanvasView brushView;
    public TabLayout tabLayout;
    public RecyclerView brushList;
    public LinearLayout customBrushesPanel;
    public LinearLayout eraserPanel;
    public ImageView circleImage;
    public ImageButton backButton, saveButton;
    /**
     * sizeSeekBar and alphaSeekBar are shared by every non-eraser tab; the tab listener swaps
     * their listeners. eraserSeekBar keeps one listener for the fragment's whole life.
     */
    public SeekBar sizeSeekBar, eraserSeekBar, alphaSeekBar;
    public TextView eraserValueText, alphaValueText, sizeValueText;
    public CircleSizePaint circleSizePreview;
    public FrameLayout headerLayout;

    // ------------------------------------------------------------------
    // State
    // ------------------------------------------------------------------
    public int screenWidth, screenHeight;
    /**
     * Dimensions of the bitmap after BitmapScaler.resize, read by the first-layout fitting code.
     */
    public int bitmapWidth, bitmapHeight;
    /**
     * Screen height minus the heights of the header, the brush list and the tab bar, set on the
     * first global layout.
     */
    public int availableHeight;
    /**
     * Equals availableHeight / bitmapHeight; e.g. 1400 / 1600 gives 0.875, which updateMatrix
     * applies only when the bitmap is taller than the area.
     */
    public float scale;
    /**
     * translateX centres the scaled width horizontally; translateY centres the unscaled height in
     * the available area.
     */
    public float translateX, translateY;
    /**
     * Lets the global layout listener compute the fit once, although that listener runs on every
     * layout pass.
     */
    public boolean firstLayout = true;
    public boolean firstSizeChange = true;
    /**
     * The same instance is passed to brushView in setupBrushView; updateMatrix later changes its
     * values in place instead of assigning a new Matrix.
     */
    public Matrix matrix = new Matrix();
    /**
     * Set by setupBrushList; when false the brush tab has been removed and getAdjustedTabIndex
     * adds 1 to every tab position.
     */
    public boolean hasBrushes;
    /**
     * Supplied by the host, then replaced by the resized copy in setupBrushView.
     */
    public Bitmap sourceBitmap;
    public BrushCallback callback;

    // ------------------------------------------------------------------
    // Arrays
    // ------------------------------------------------------------------
    public String[] brushFolders;
    /**
     * Both icon arrays are indexed by adjusted tab index, 0 to 4, so their entries match the tabs
     * even after tab 0 is removed.
     */
    public int[] tabIconsActive = TabIcons.activeIcons;
    public int[] tabIconsInactive = TabIcons.inactiveIcons;

    // ------------------------------------------------------------------
    // Adapters / Listeners
    // ------------------------------------------------------------------
    public ArrayList<StickerItem> brushItems;
    /**
     * Stays null when no brush folders were found; it is then only needed by adjusted index 0,
     * which cannot occur.
     */
    public PipContainerAdapter brushAdapter;
    public ColorAdapter colorAdapter;
    /**
     * Filled by buildColorItems with the picker entry at position 0 and the colour names after it;
     * colorSelectListener indexes it by adapter position.
     */
    public List<ColorItem> colorItems;
    public BrushCanvasView.BrushCanvasListener brushListener;
    public SelectionListener colorSelectListener;
    public SeekBar.OnSeekBarChangeListener brushSizeListener;
    public SeekBar.OnSeekBarChangeListener brushAlphaListener;
    public SeekBar.OnSeekBarChangeListener solidSizeListener;
    public SeekBar.OnSeekBarChangeListener solidAlphaListener;
    public SeekBar.OnSeekBarChangeListener modeThreeSizeListener;
    public SeekBar.OnSeekBarChangeListener modeThreeAlphaListener;
    public SeekBar.OnSeekBarChangeListener modeFourSizeListener;
    public SeekBar.OnSeekBarChangeListener blurRadiusListener;

    // ------------------------------------------------------------------
    // Factory
    // ------------------------------------------------------------------

    public static BrushFragment newInstance() {
        // The arguments bundle is empty; the bitmap and callback do not travel in it and come only
        // from the setters.
        BrushFragment fragment = new BrushFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public void setSourceBitmap(Bitmap bitmap) {
        this.sourceBitmap = bitmap;
    }

    public void setCallback(BrushCallback callback) {
        this.callback = callback;
    }

    // ------------------------------------------------------------------
    // Fragment lifecycle
    // ------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The setup order matters: setupListeners must run before setupBrushView and
        // setupColorAdapter, which pass listener fields that are still null until then.
        View view = inflater.inflate(R.layout.fragment_brushes, container, false);
        bindViews(view);
        setupListeners();
        // Needs the screen size stored by bindViews and the bitmap from setSourceBitmap.
        setupBrushView();
        setupColorAdapter();
        // Runs after setupBrushView because it may call brushView.setBitmaps, and removing tab 0
        // selects the eraser tab, whose handler calls brushView.setEraserMode.
        setupBrushList();
        setupButtons();

        // Set default mode
        brushView.setMode(1);
        // These run after setupBrushList, so mode 1 and the brush size and alpha listeners are
        // attached even when setupBrushList has already selected the eraser tab.
        sizeSeekBar.setOnSeekBarChangeListener(brushSizeListener);
        alphaSeekBar.setOnSeekBarChangeListener(brushAlphaListener);
        // The labels and bars start from the canvas view's current brush size and alpha rather
        // than from saved settings.
        sizeValueText.setText(brushView.getSizeBitmap() + "");
        alphaValueText.setText(brushView.getAlphaPaint() + "");
        sizeSeekBar.setProgress(brushView.getSizeBitmap());
        alphaSeekBar.setProgress(brushView.getAlphaPaint());
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Writes 255 under key "alpha" in preferences file "alpha" when the fragment is destroyed.
        saveAlpha(255);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so the fragment no longer refers to the host after detaching.
        callback = null;
    }

    // ------------------------------------------------------------------
    // Init helpers
    // ------------------------------------------------------------------

    public void bindViews(View view) {
        // Looks up every view, restores the eraser size, and attaches the tab, eraser and layout
        // listeners; brushView does not exist yet.
        brushContainer = view.findViewById(R.id.linear_brushes);
        tabLayout = view.findViewById(R.id.tablayout_brushes);
        brushList = view.findViewById(R.id.listBrushes);
        customBrushesPanel = view.findViewById(R.id.custom_brushes);
        eraserPanel = view.findViewById(R.id.eraser_brushes);
        backButton = view.findViewById(R.id.btnBack_brush);
        headerLayout = view.findViewById(R.id.pip_header_cut);
        sizeSeekBar = view.findViewById(R.id.sizeBitmap);
        eraserSeekBar = view.findViewById(R.id.sizeEraser);
        alphaSeekBar = view.findViewById(R.id.alphaBitmap);
        eraserValueText = view.findViewById(R.id.txtEraser);
        alphaValueText = view.findViewById(R.id.txtAlpha);
        sizeValueText = view.findViewById(R.id.txtSizeBitmap);
        // Uses the saved eraser size from file "setting", key "size", default 50.
        eraserValueText.setText(getSavedSize() + "");
        // This setProgress runs before the eraser listener is attached below, so it neither
        // touches brushView, still null here, nor saves the size again.
        eraserSeekBar.setProgress(getSavedSize());
        saveButton = view.findViewById(R.id.btnSave_brush);
        // Pixel size of the display, used by setupBrushView to bound the bitmap and by the fitting
        // code.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        circleImage = view.findViewById(R.id.imvCircle);
        colorItems = new ArrayList<>();
        circleSizePreview = view.findViewById(R.id.circleSize);
        // The size preview stays hidden until a seek bar is dragged, and each onStopTrackingTouch
        // hides it again.
        circleSizePreview.setShow(false);

        AppUtils.setupTabLayout(tabLayout, getActivity());

        // Translates each tab change into a canvas mode, a list adapter and a pair of seek bar
        // listeners.
        TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // The adjusted index cannot be below 1 when no brushes exist, so icon lookups
                // never use the removed brush tab's slot 0.
                int start = hasBrushes ? 0 : 1;
                if (getAdjustedTabIndex(tab) >= start) {
                    // The tab leaving selection gets its dimmed icon and white text.
                    tab.setIcon(tabIconsInactive[getAdjustedTabIndex(tab)]);
                    tintTabText(tab, R.color.white);
                }

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The newly selected tab gets its active icon and the highlight text colour.
                tab.setIcon(tabIconsActive[getAdjustedTabIndex(tab)]);
                tintTabText(tab, R.color.blur_earser_title);
                // The switch uses the adjusted index, so it stays right after tab 0 is removed.
                // Tabs map to brush modes 0→1, 2→2, 3→3 and 4→4, and tab 1 is the eraser.
                switch (getAdjustedTabIndex(tab)) {
                    // Adjusted index 0 exists only when brushes were found, so brushAdapter is not
                    // null here; it is set again because the colour tabs replace it with
                    // colorAdapter.
                    case 0:
                        showSizePanel();
                        if (brushView != null) {
                            brushView.setEraserMode(false);
                        }
                        brushList.setAdapter(brushAdapter);
                        brushView.setMode(1);
                        sizeSeekBar.setOnSeekBarChangeListener(brushSizeListener);
                        alphaSeekBar.setOnSeekBarChangeListener(brushAlphaListener);
                        sizeSeekBar.setProgress(brushView.getSizeBitmap());
                        sizeValueText.setText(brushView.getSizeBitmap() + "");
                        alphaValueText.setText(brushView.getAlphaPaint() + "");
                        break;
                    // The size and alpha bars are hidden; eraser size comes only from
                    // eraserSeekBar, which showEraserPanel reloads from preferences.
                    case 1:
                        showEraserPanel();
                        brushView.setEraserMode(true);
                        break;
                    // Modes 2, 3 and 4 show the colour list and share one solid stroke width, so
                    // switching among them keeps the size.
                    case 2:
                        showSizePanel();
                        brushView.setMode(2);
                        brushView.setEraserMode(false);
                        brushList.setAdapter(colorAdapter);
                        sizeSeekBar.setOnSeekBarChangeListener(solidSizeListener);
                        alphaSeekBar.setOnSeekBarChangeListener(solidAlphaListener);
                        // The stroke width is a float and is truncated for the label and the bar;
                        // e.g. 12.8 shows as 12.
                        sizeValueText.setText(((int) brushView.getStrokeWidthSolid()) + "");
                        alphaValueText
                                .setText(brushView.getAlphaPaint() + "");
                        sizeSeekBar.setProgress((int) brushView
                                .getStrokeWidthSolid());
                        alphaSeekBar.setProgress(brushView.getAlphaPaint());
                        break;
                    case 3:
                        showSizePanel();
                        brushView.setMode(3);
                        brushView.setEraserMode(false);
                        brushList.setAdapter(colorAdapter);
                        sizeSeekBar.setOnSeekBarChangeListener(modeThreeSizeListener);
                        alphaSeekBar.setOnSeekBarChangeListener(modeThreeAlphaListener);
                        sizeValueText.setText(((int) brushView.getStrokeWidthSolid()) + "");
                        alphaValueText.setText(brushView.getAlphaPaint() + "");
                        sizeSeekBar.setProgress((int) brushView
                                .getStrokeWidthSolid());
                        alphaSeekBar.setProgress(brushView.getAlphaPaint());
                        break;
                    // In mode 4 the alpha bar controls the blur radius instead of paint alpha, and
                    // it reads brushView.blurRadiusLight directly.
                    case 4:
                        showSizePanel();
                        brushView.setMode(4);
                        brushView.setEraserMode(false);
                        brushList.setAdapter(colorAdapter);
                        sizeSeekBar.setOnSeekBarChangeListener(modeFourSizeListener);
                        alphaSeekBar.setOnSeekBarChangeListener(blurRadiusListener);
                        sizeValueText.setText(((int) brushView.getStrokeWidthSolid()) + "");
                        alphaValueText.setText(brushView.blurRadiusLight + "");
                        sizeSeekBar.setProgress((int) brushView
                                .getStrokeWidthSolid());
                        alphaSeekBar.setProgress(brushView.blurRadiusLight);
                        break;
                }

            }
        };

        // Added before any tab selection is made here, so later select calls, including the one in
        // setupBrushList, reach this listener.
        tabLayout.addOnTabSelectedListener(onTabSelectedListener);
        TabIcons.initTabs(tabIconsInactive, tabIconsActive, this.tabLayout);
        // Tab 0 starts highlighted and the rest dimmed; this runs before setupBrushList may remove
        // tab 0, so positions here equal adjusted indices.
        this.tabLayout.getTabAt(0).setIcon(tabIconsActive[0]);
        this.tabLayout.getTabAt(1).setIcon(tabIconsInactive[1]);
        this.tabLayout.getTabAt(2).setIcon(tabIconsInactive[2]);
        this.tabLayout.getTabAt(3).setIcon(tabIconsInactive[3]);
        this.tabLayout.getTabAt(4).setIcon(tabIconsInactive[4]);

        // Unlike the other seek bar listeners this one has no fromUser check, so a programmatic
        // setProgress that changes the value also resizes the eraser and saves the size.
        eraserSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                eraserValueText.setText(progress + "");
                // The eraser width goes to setStrokeWidth and is saved, so loadBrushBitmaps and
                // showEraserPanel restore it later.
                brushView.setStrokeWidth(progress);
                saveSize(progress);
                if (firstSizeChange) {
                    firstSizeChange = false;
                }
                circleSizePreview.setShow(true);
                circleSizePreview.setSize(progress);
                // The preview shows the eraser size at full opacity regardless of brush alpha.
                circleSizePreview.setAlphaPaint(255);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                circleSizePreview.setShow(false);
            }

        });

        // Layout sizes are zero until the first layout pass, so the fit is computed here rather
        // than in bindViews; the listener stays registered.
        tabLayout.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    /**
                     * Callback method to be invoked when the global layout state
                     * or the visibility of views within the view tree changes
                     */
                    @Override
                    public void onGlobalLayout() {
                        // Reads bitmapWidth and bitmapHeight, which setupBrushView sets later in
                        // onCreateView but before any layout pass.
                        if (firstLayout) {
                            // Calculate available height
                            availableHeight = screenHeight - headerLayout
                                    .getHeight() - brushList
                                    .getHeight() - tabLayout
                                    .getHeight();

                            // Calculate scale
                            scale = (float) availableHeight / bitmapHeight;

                            // Calculate translateX and translateY
                            translateX = (screenWidth - bitmapWidth * scale) / 2;
                            // Uses the unscaled bitmap height because updateMatrix applies
                            // translateY only when no scaling happens; e.g. area 1400 and bitmap
                            // 1000 give 200.
                            translateY = (screenHeight - headerLayout
                                    .getHeight() - brushList
                                    .getHeight() - tabLayout
                                    .getHeight() - bitmapHeight) / 2.0F;

                            // Apply matrix
                            updateMatrix();

                            // Set firstLayout to false
                            firstLayout = false;
                        }
                    }
                });
    }

    /**
     * Replaces sourceBitmap with the result of BitmapScaler.resize for the screen size and records
     * its dimensions before creating the canvas view.
     */
    public final void setupBrushView() {
        sourceBitmap = BitmapScaler.resize(sourceBitmap, screenWidth, screenHeight);
        bitmapWidth = sourceBitmap.getWidth();
        bitmapHeight = sourceBitmap.getHeight();
        brushView = new BrushCanvasView(getContext(), sourceBitmap);

        // brushListener was created by setupListeners, which onCreateView runs first.
        brushView.setOnBrushListener(brushListener);
        // The matrix still holds identity values here; updateMatrix fills it on the first layout.
        brushView.setMatrix(matrix);
        brushContainer.addView(brushView);
    }

    public final void setupColorAdapter() {
        // buildColorItems returns the colorItems field itself, so the adapter and
        // colorSelectListener index the same list; the cast holds because bindViews created it as
        // an ArrayList.
        colorAdapter = new ColorAdapter((ArrayList<ColorItem>) buildColorItems(), getContext(),
                colorSelectListener);
        // The picker entry opens the colour wheel dialog instead of picking a fixed colour.
        colorAdapter.setOnPickColorListener(() -> showColorPicker());
    }

    public void setupBrushList() {
        List<StickerItem> data = loadBrushItems();
        // Recorded before any tab handling, because getAdjustedTabIndex depends on it.
        hasBrushes = data.size() > 0;

        // A horizontal strip shared by the brush thumbnails and, on colour tabs, by the colour
        // swatches.
        LinearLayoutManager managerBrush = new LinearLayoutManager(getContext());
        managerBrush.setOrientation(LinearLayoutManager.HORIZONTAL);
        brushList.setLayoutManager(managerBrush);
        brushList.setItemAnimator(new DefaultItemAnimator());

        if (hasBrushes) {
            brushAdapter = new PipContainerAdapter(data, getContext(), R.layout.item_brush);
            brushAdapter.setSelectable(false);
            // On click, every file in the clicked folder becomes one bitmap through b.d, and the
            // resulting list replaces the canvas view's brush bitmaps.
            brushAdapter.setOnItemClickListener((item, pos) -> {
                brushAdapter.setSelectedPosition(pos);
                List<Bitmap> bitmaps = new ArrayList<>();
                try {
                    String[] files = getActivity().getAssets()
                            .list("brushes/" + brushFolders[pos]);
                    for (int i1 = 0; i1 < files.length; i1++) {
                        StickerItem brushItem = new StickerItem(-1,
                                "brushes/" + brushFolders[pos] + "/" + files[i1]);
                        bitmaps.add(b.d(getContext(), brushItem.path, -1));
                    }
                    brushView.setBitmaps(bitmaps);
                    // Reapplies the size currently shown on the size bar to the new brush set.
                    brushView.setSizeBitmap(sizeSeekBar.getProgress());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            });

            brushList.setAdapter(brushAdapter);
            // Loads folder 0 at once so brushing works before the user picks a thumbnail.
            loadBrushBitmaps();
        } else {
            // Without brushes the brush tab is removed and the eraser tab takes its place
            tabLayout.removeTab(tabLayout.getTabAt(0));
            // The former eraser tab is now at position 0; selecting it runs the tab listener with
            // adjusted index 1, showing the eraser panel.
            tabLayout.getTabAt(0).select();
        }

    }

    public final void setupButtons() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the canvas view's bitmap to the host; the host must have set the callback
                // first.
                Bitmap result = brushView.getSourceBitmap();
                callback.onSave(result);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onBack();
            }
        });
    }

    /**
     * Builds every listener object; they read fragment fields when they fire, not when they are
     * created.
     */
    public final void setupListeners() {
        brushListener = new BrushCanvasView.BrushCanvasListener() {
            @Override
            public void onBrushChanged() {
            }
        };

        colorSelectListener = new SelectionListener() {
            @Override
            public void onItemSelected(int position) {
                showSizePanel();
                // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
                // each name in list_colors must be a parsable colour.
                int colorSelected = Color.parseColor(colorItems.get(position).getColor());
                brushView.setColor(colorSelected);
            }
        };

        // The fromUser check keeps setProgress calls made on tab switches from writing the value
        // back to the canvas.
        brushSizeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                if (fromUser) {
                    sizeValueText.setText(progress + "");
                    // In brush mode the size bar sets the brush bitmap size, not a stroke width.
                    brushView.setSizeBitmap(progress);
                    circleSizePreview.setShow(true);
                    circleSizePreview.setSize(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                circleSizePreview.setShow(false);
            }
        };

        brushAlphaListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                if (fromUser) {
                    // Progress is a percentage, paint alpha ranges 0-255
                    brushView
                            .setAlphaPaint(progress * 2.55F);
                    // The label keeps the 0 to 100 value; e.g. progress 50 gives paint alpha 127.5
                    // and preview alpha 127 after the int cast.
                    alphaValueText.setText(progress + "");
                    circleSizePreview.setShow(true);
                    circleSizePreview.setAlphaPaint((int) (progress * 2.55F));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                circleSizePreview.setShow(false);
            }
        };

        // Modes 2, 3 and 4 each get a size listener with the same body, all writing the shared
        // solid stroke width.
        solidSizeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                if (fromUser) {
                    sizeValueText.setText(progress + "");
                    brushView.setStrokeWidthSolid(progress);
                    circleSizePreview.setShow(true);
                    circleSizePreview.setSize(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                circleSizePreview.setShow(false);
            }
        };
        // Converts percentage to paint alpha the same way as the brush alpha listener.
        solidAlphaListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                if (fromUser) {
                    circleSizePreview.setShow(true);
                    brushView
                            .setAlphaPaint(progress * 2.55F);
                    circleSizePreview.setAlphaPaint((int) (progress * 2.55F));
                    alphaValueText.setText(progress + "");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                circleSizePreview.setShow(false);
            }
        };

        // Size listener attached on the mode 3 tab.
        modeThreeSizeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                if (fromUser) {
                    sizeValueText.setText(progress + "");
                    brushView.setStrokeWidthSolid(progress);
                    circleSizePreview.setShow(true);
                    circleSizePreview.setSize(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                circleSizePreview.setShow(false);
            }
        };

        // Alpha listener attached on the mode 3 tab.
        modeThreeAlphaListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                if (fromUser) {
                    circleSizePreview.setShow(true);
                    brushView
                            .setAlphaPaint(progress * 2.55F);
                    alphaValueText.setText(progress + "");
                    circleSizePreview.setAlphaPaint((int) (progress * 2.55F));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                circleSizePreview.setShow(false);
            }
        };

        // Size listener attached on the mode 4 tab.
        modeFourSizeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                if (fromUser) {
                    sizeValueText.setText(progress + "");
                    brushView.setStrokeWidthSolid(progress);
                    circleSizePreview.setShow(true);
                    circleSizePreview.setSize(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                circleSizePreview.setShow(false);
            }
        };

        // Passes the raw progress as the blur radius; the preview still receives it converted to
        // alpha, e.g. 40 becomes 102.
        blurRadiusListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                if (fromUser) {
                    circleSizePreview.setShow(true);
                    brushView.setBlurRadiusLight(progress);
                    alphaValueText.setText(progress + "");
                    circleSizePreview.setAlphaPaint(
                            (int) (progress * 2.55F));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                circleSizePreview.setShow(false);
            }
        };
    }

    // ------------------------------------------------------------------
    // Builders / loaders
    // ------------------------------------------------------------------

    public final void loadBrushBitmaps() {
        // Marks thumbnail 0 selected and loads folder 0's files as the initial brush set;
        // brushFolders must hold at least one entry.
        brushAdapter.setSelectedPosition(0);
        List<Bitmap> bitmaps = new ArrayList<>();
        try {
            String[] files = getActivity().getAssets()
                    .list("brushes/" + brushFolders[0]);
            for (int i = 0; i < files.length; i++) {
                StickerItem item = new StickerItem(-1,
                        "brushes/" + brushFolders[0] + "/" + files[i]);
                bitmaps.add(
                        b.d(getContext(), item.path, -1));
            }
            brushView.setBitmaps(bitmaps);
            // Restores the saved eraser size from file "setting" and a brush width from file
            // "brush", key "width", both defaulting to 50.
            brushView.setStrokeWidth(getSavedSize());
            brushView.setSizeBitmap(getSavedWidth());
        } catch (IOException e) {
            // On failure the canvas view keeps whatever bitmaps it had.
            e.printStackTrace();
        }
    }


    /**
     * Appends to the colorItems field, then inserts the picker entry in front; e.g. three colour
     * names give four items, colour i at position i + 1.
     */
    public final List<ColorItem> buildColorItems() {
        String[] names = getResources().getStringArray(R.array.list_colors);
        for (int i = 0; i < names.length; i++) {
            colorItems.add(new ColorItem(names[i], false));
        }

        // The picker entry at position 0 shifts every colour by one, matching adapter positions.
        colorItems.add(0, new ColorItem("colorPicker", false));
        return colorItems;
    }

    /**
     * Builds one thumbnail item per brush folder from the folder's first file, tagged with type 3.
     */
    public final List<StickerItem> loadBrushItems() {
        brushItems = new ArrayList<>();

        try {
            String[] folders = getActivity().getAssets().list("brushes");
            // Stored even when the listing is empty, so later lookups by position use this array.
            brushFolders = folders;
            if (folders != null && folders.length > 0) {
                for (int i = 0; i < brushFolders.length; i++) {
                    try {
                        // An empty folder makes files[0] throw ArrayIndexOutOfBoundsException,
                        // which the inner catch does not take; the outer catch then ends the loop,
                        // keeping the items gathered so far.
                        String[] files = getActivity().getAssets()
                                .list("brushes/" + brushFolders[i]);
                        StickerItem item = new StickerItem(-1,
                                "brushes/" + brushFolders[i] + "/" + files[0]);
                        item.setType(3);
                        brushItems.add(item);
                    } catch (IOException e) {
                        // A folder whose listing fails is skipped and the loop continues.
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception ignored) {
        }

        // Empty when no folders were found or the first listing failed, which makes setupBrushList
        // remove the brush tab.
        return brushItems;
    }

    // ------------------------------------------------------------------
    // Color picker
    // ------------------------------------------------------------------

    public void showColorPicker() {
        // A colour wheel dialog starting at white; only the positive button changes anything.
        ColorPickerDialogBuilder builder = ColorPickerDialogBuilder.with(getContext());
        builder.setTitle("Choose color");
        builder.initialColor(Color.WHITE);
        builder.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
        builder.density(12);
        // Live selection changes are ignored; the colour applies only on OK.
        builder.setOnColorSelectedListener(selectedColor -> {
        });
        builder.setPositiveButton("OK", new ColorPickerClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int selectedColor,
                    Integer[] allColors) {
                // Sets the colour on the canvas view directly, without changing the selection in
                // colorAdapter.
                brushView.setColor(selectedColor);
            }

        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.build().show();
    }

    // ------------------------------------------------------------------
    // Panel helpers
    // ------------------------------------------------------------------

    public void showSizePanel() {
        // Shows the list and the size and alpha panel, hides the eraser panel, and turns eraser
        // mode off.
        brushList.setVisibility(View.VISIBLE);
        customBrushesPanel.setVisibility(View.VISIBLE);
        eraserPanel.setVisibility(View.INVISIBLE);
        brushView.setEraserMode(false);
    }

    public void showEraserPanel() {
        // Reloads the saved size; if it differs from the bar's value, setProgress fires the eraser
        // listener, which resizes and saves again.
        eraserValueText.setText(getSavedSize() + "");
        eraserSeekBar.setProgress(getSavedSize());
        brushList.setVisibility(View.INVISIBLE);
        customBrushesPanel.setVisibility(View.INVISIBLE);
        eraserPanel.setVisibility(View.VISIBLE);
    }

    public void invokeBackCallback() {
        // The callback must still be set, as it is cleared in onDetach.
        callback.onBack();
    }

    // ------------------------------------------------------------------
    // Matrix / persistence
    // ------------------------------------------------------------------

    public final void updateMatrix() {
        // Resetting first keeps repeated calls from stacking transforms.
        matrix.reset();
        // Scale down only when the bitmap is taller than the available area
        if (bitmapHeight > availableHeight) {
            // Taller bitmaps scale to fill availableHeight exactly, since scale * bitmapHeight
            // equals it, and are centred horizontally with no vertical offset.
            matrix.postScale(scale, scale);
            matrix.postTranslate(translateX, 0);
        } else {
            // Bitmaps that fit keep their size and are centred vertically only.
            matrix.postTranslate(0, translateY);
        }
    }

    public final void saveAlpha(int progress) {
        // Mode 0 is Context.MODE_PRIVATE; apply writes asynchronously without reporting failure.
        SharedPreferences shared = getContext()
                .getSharedPreferences("alpha", 0);
        SharedPreferences.Editor editor = shared.edit();
        editor.putInt("alpha", progress);
        editor.apply();
    }

    public final void saveSize(int progress) {
        SharedPreferences shared = getContext()
                .getSharedPreferences("setting", 0);
        SharedPreferences.Editor editor = shared.edit();
        // The eraser size written here is what getSavedSize returns.
        editor.putInt("size", progress);
        editor.apply();
    }

    public final int getSavedSize() {
        SharedPreferences shared = getContext()
                .getSharedPreferences("setting", 0);
        // Returns 50 until a size has been saved.
        return (shared.getInt("size", 50));
    }

    public final int getSavedWidth() {
        SharedPreferences shared = getContext()
                .getSharedPreferences("brush", 0);
        // Returns 50 when no width has been stored in file "brush".
        return (shared.getInt("width", 50));
    }

    // ------------------------------------------------------------------
    // Tab helpers
    // ------------------------------------------------------------------

    public final int getAdjustedTabIndex(TabLayout.Tab tab) {
        // Maps a tab's position to the fixed index used for icons and modes; e.g. with no brushes
        // the eraser tab at position 0 yields 1.
        int position = tab.getPosition();
        // The brush tab is removed when no brushes exist, so positions shift by one
        if (!hasBrushes) {
            position = position + 1;

        }
        return position;
    }

    public final void tintTabText(TabLayout.Tab tab, int color) {
        // Only tabs with a custom view containing android.R.id.text1 are tinted; others are left
        // unchanged.
        View view = tab.getCustomView();
        if (view != null) {
            TextView textView = view.findViewById(android.R.id.text1);
            if (textView != null) {

                // ContextCompat.getColor resolves the colour resource id into a colour value.
                textView.setTextColor(ContextCompat.getColor(getContext(), color));
            }
        }
    }
}
