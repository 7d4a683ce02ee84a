/*
 * Hosts a picture-in-picture editor built around a PipView, which combines a foreground image, a
 * background image, and a container bitmap and mark bitmap loaded from the pip/container and
 * pip/mark asset folders. Choosing a container in the horizontal module list, or picking a new
 * image, removes the PipView and builds a new one; choosing a filter in either filter list runs it
 * off the main thread on the foreground or the background, depending on the selected tab. Each
 * container's cover rectangle is the bounding box of its mark's pure-white pixels, cached as JSON
 * in the "coordinate" preferences. Three bottom panels slide in and out as tabs change, a seek bar
 * drives blur, and save and back report to the ResultListener.
 */
package app.blur.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.google.gson.Gson;
import com.zomato.photofilters.FilterPack;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;

import f.e.a.d.d.e.f.a;

import app.filter.FilterStore;
import app.filter.listener.ItemClickListener;
import app.common.util.AppUtils;
import app.common.util.LoadingHelper;
import app.core.ui.helpers.MatrixUtils;
import app.sticker.ui.FilterItemAdapter;
import app.sticker.ui.PipContainerAdapter;
import app.blur.model.PipItem;
import app.zoom.PipView;
import app.zoom.StickerItem;
import foto.arte.sweet.snap.beauty.camera.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * setCallback must be called before the save or back button is pressed, since both handlers call
 * the listener without a null check.
 */
public class PipFragment extends Fragment {

    /**
     * Parallel to markBitmaps: index i in both lists, and position i in the module adapter, refer
     * to the i-th listed asset of each folder, so both folders must list matching entries in the
     * same order.
     */
    public List<Bitmap> containerBitmaps;
    public List<Bitmap> markBitmaps;
    public Bitmap foregroundImage;
    public Bitmap backgroundImage;
    /**
     * Base bitmaps that each filter starts from. They are refreshed from the PipView when it is
     * rebuilt or given a new source, but not when a filter result is shown, so choosing another
     * filter replaces the previous one instead of stacking on it.
     */
    public Bitmap foregroundBitmap, backgroundBitmap;

    /**
     * Which part the next picked image replaces: 0 both, 1 foreground, 2 background; the result
     * callback reads it instead of the request code.
     */
    public int selectedKind = 0;
    /**
     * Mirrors blurLayout's visibility so toggleBlurPanel knows which way to switch.
     */
    public boolean blurVisible = false;

    public RelativeLayout contentLayout;
    public RecyclerView moduleList, foregroundList, backgroundList;
    public PipContainerAdapter containerAdapter;
    public ImageButton moduleChooseButton, cameraForegroundButton,backButton, saveButton;
    public TabLayout tabLayout;
    public PipView pipView;
    public a imagePicker;
    public LoadingHelper loadingHelper;
    public LinearLayout foregroundChooseButton,backgroundChooseButton,blurButton;
    public SeekBar blurSeekBar;

    public ConstraintLayout moduleBottom,foregroundBottom,backgroundBottom,blurLayout;
    /**
     * currentTab is the tab just selected, and previousTab the one before it; comparing the two
     * picks the slide direction.
     */
    public int currentTab = 0;
    public int previousTab = 0;

    public String[] containerNames;

    public MotionFragment.ResultListener callback;

    /**
     * Size of the area the container is centred in: full screen width, and screen height minus 136
     * dp taken by the bars.
     */
    public int pipViewHeight, pipViewWidth;
    // Animation duration in milliseconds
    public long ANIMATION_DURATION = 200L;

    /**
     * Created in setupClickListeners and attached to every new PipView, so touching the picture
     * closes the blur panel.
     */
    public PipView.TouchListener hideTabPanel;

    public PipFragment() {
        containerBitmaps = new ArrayList<>();
        markBitmaps = new ArrayList<>();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pip_fragment, container, false);
        loadBitmapAssets();
        loadingHelper = new LoadingHelper(getActivity());
        // link view
        moduleList = view
                .findViewById(R.id.rcyPip_module);
        foregroundList = view
                .findViewById(R.id.rcyPip_foreground);
        backgroundList = view
                .findViewById(R.id.rcyPip_background);
        contentLayout = view.findViewById(R.id.layoutContent);
        saveButton = view.findViewById(R.id.btnSave_pip);
        backButton = view.findViewById(R.id.btnBack_pip);
        cameraForegroundButton= view.findViewById(R.id.camera_foreground);
        blurButton= view.findViewById(R.id.blur_foreground);
        moduleChooseButton = view.findViewById(R.id.imvChose_module);
        foregroundChooseButton=view.findViewById(R.id.imvChose_foreground);
        backgroundChooseButton=view.findViewById(R.id.imvChose_background);
        moduleBottom=view.findViewById(R.id.bottom_module);
        foregroundBottom=view.findViewById(R.id.bottom_foreground);
        backgroundBottom=view.findViewById(R.id.bottom_background);
        blurLayout=view.findViewById(R.id.layoutBlur);
        tabLayout = view
                .findViewById(R.id.tablayout_pip);
        blurSeekBar=view.findViewById(R.id.seekbarBlur_pip);
        // The progress is set before setupClickListeners attaches the listener; otherwise the
        // change would call setBlur on a PipView that does not exist until initPipLists runs.
        blurSeekBar.setProgress(50);
        setupTabLayout();

        // init values
        pipViewHeight = (int) (getActivity().getResources().getDisplayMetrics().heightPixels - dpToPx(134 + 2));
        pipViewWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
        // Must run before initPipLists, because createPipView (reached through resetPip) attaches
        // hideTabPanel, which is assigned here.
        setupClickListeners();

        //  init pip list
        initPipLists();
        return view;
    }

    public final void setupClickListeners() {
        backButton.setOnClickListener(view -> closeEditor());
        saveButton.setOnClickListener(view -> callback.onApply(pipView.getBitmap()));
        moduleChooseButton.setOnClickListener(view -> {
            // selectedKind is stored before the pick starts because the result handler below
            // switches on it, not on the request code.
            this.selectedKind = 0;
            pickImage(0);
        });
        foregroundChooseButton.setOnClickListener(view -> {
            this.selectedKind = 1;
            pickImage(1);
        });
        backgroundChooseButton.setOnClickListener(view -> {
            this.selectedKind = 2;
            pickImage(2);
        });
        blurButton.setOnClickListener(view -> {
            toggleBlurPanel();
        });
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                pipView.setBlur(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        imagePicker = new a(getContext());
        // The first override handles the file at imagePicker.f_3 according to selectedKind; the
        // other two show and hide the loading overlay around that work.
        imagePicker.o(new a.b() {
            @Override
            public void a() {
                switch (selectedKind) {
                    case 0:
                        Bitmap source = BitmapFactory.decodeFile(imagePicker.f_3);
                        // Kind 0 keeps the current view and only swaps its source, then re-reads
                        // the base bitmaps that filters start from.
                        setSourceImages(source);
                        pipView.setSourceBitmap(source);
                        backgroundBitmap = pipView.getBackgroundBitmap();
                        foregroundBitmap = pipView.getForegroundBitmap();
                        break;
                    case 1:
                        foregroundImage = BitmapFactory.decodeFile(imagePicker.f_3);
                        // Kinds 1 and 2 rebuild the view so the new image is combined with the
                        // other, unchanged image.
                        contentLayout.removeView(pipView);
                        pipView = null;
                        createPipView();
                        break;
                    case 2:
                        backgroundImage = BitmapFactory.decodeFile(imagePicker.f_3);
                        contentLayout.removeView(pipView);
                        pipView = null;
                        createPipView();
                        break;
                }
            }
            @Override
            public void b() {
                loadingHelper.show();
            }
            @Override
            public void c() {
                loadingHelper.hide();
            }
        });
        hideTabPanel = () -> {
            blurLayout.setVisibility(View.GONE);
            blurVisible = false;
        };
    }
    public final void toggleBlurPanel() {
        if (blurVisible) {
            blurLayout.setVisibility(View.GONE);
            blurVisible = false;
        } else {
            blurLayout.setVisibility(View.VISIBLE);
            blurVisible = true;
        }
    }
    /**
     * Called with the previous tab, so it slides that tab's panel out. Direction comes from
     * comparing it with currentTab, which is already updated: going from 0 to 2 slides
     * moduleBottom out to the left, and going from 2 to 0 slides backgroundBottom out to the
     * right.
     */
    public final void animateTabSwitch(int newTab) {
        if (newTab < currentTab) {
            ConstraintLayout outgoingTab = null;
            if (newTab == 0) {
                outgoingTab = moduleBottom;
            } else if (newTab == 1) {
                outgoingTab = foregroundBottom;
            } else if (newTab == 2) {
                outgoingTab = backgroundBottom;
            }
            if (outgoingTab != null) slideOutLeft(outgoingTab);
        } else {
            ConstraintLayout outgoingTab = null;
            if (newTab == 0) {
                outgoingTab = moduleBottom;
            } else if (newTab == 1) {
                outgoingTab = foregroundBottom;
            } else if (newTab == 2) {
                outgoingTab = backgroundBottom;
            }
            if (outgoingTab != null) slideOutRight(outgoingTab);
        }
    }
    /**
     * The request code equals the kind, but onActivityResult sends every code other than 999 to
     * the same handler.
     */
    public final void pickImage(int code) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, code);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick returns here and leaves the images and view as they are.
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            // Request 999 selects the container from the "position" extra (default 0), uses the
            // bitmap saved in the app's private file as both foreground and background, and
            // rebuilds the view.
            case 999:
                try {
                    int position = data.getIntExtra("position", 0);
                    containerAdapter.setSelectedPosition(position);
                    InputStream in = getActivity().openFileInput("tmp191119");
                    Bitmap bmp = BitmapFactory.decodeStream(in);
                    in.close();
                    backgroundImage = Bitmap.createBitmap(bmp);
                    foregroundImage = Bitmap.createBitmap(bmp);
                    contentLayout.removeView(pipView);
                    createPipView();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            default:
                imagePicker.e(data, 0);
                break;

        }
    }

    public final void setupTabLayout() {
        AppUtils.setupTabLayout(tabLayout, getActivity());
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // currentTab is updated first because animateTabSwitch and the direction checks
                // below read it.
                int newTab = tab.getPosition();
                currentTab=newTab;
                switch (newTab) {
                    case 0:
                        moduleBottom.setVisibility(View.VISIBLE);
                        animateTabSwitch(previousTab);
                        // Tab 0 is the leftmost, so its panel always enters from the left.
                        slideInFromLeft(moduleBottom);
                        blurLayout.setVisibility(View.GONE);
                        blurVisible = false;
                        break;

                    case 1:
                        foregroundBottom.setVisibility(View.VISIBLE);
                        animateTabSwitch(previousTab);
                        // Choose direction based on which tab was previous
                        if (previousTab < currentTab) {
                            slideInFromRight(foregroundBottom);
                        } else {
                            slideInFromLeft(foregroundBottom);
                        }
                        blurLayout.setVisibility(View.GONE);
                        blurVisible = false;
                        break;

                    case 2:
                        backgroundBottom.setVisibility(View.VISIBLE);
                        animateTabSwitch(previousTab);
                        // Choose direction based on which tab was previous
                        if (previousTab < currentTab) {
                            slideInFromRight(backgroundBottom);
                        } else {
                            slideInFromLeft(backgroundBottom);
                        }
                        // Unlike tabs 0 and 1, selecting tab 2 leaves the blur panel as it is.
                        break;
                }
                // Remembered so the next selection knows which panel to slide out.
                previousTab=currentTab;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pipView.release();
    }

    /**
     * Builds the first view. This is the only createPipView caller that does not remove an old
     * view first, since none exists yet.
     */
    public final void resetPip() {
        containerAdapter.setSelectedPosition(0);
        createPipView();
    }

    /**
     * On a cache hit the stored rectangle is applied at once. On a miss, a background task scans
     * the mark and stores the result, then applies it on the main thread while the loading overlay
     * shows.
     */
    public void loadCoordinates(int position) {
        @SuppressLint("StaticFieldLeak")
        AsyncTask<Integer, Void, float[]> task = new AsyncTask<Integer, Void, float[]>() {
            @Override
            public float[] doInBackground(Integer ... params) {
                // computeCoverRect writes the preference synchronously, so the read just after it
                // finds the new entry; the key uses the captured position, which equals params[0].
                computeCoverRect(params[0]);
                Gson gson = new Gson();
                SharedPreferences pref = getActivity().getSharedPreferences("coordinate", Context.MODE_PRIVATE);
                String json = pref.getString("coor" + position, "");

                return gson.fromJson(json, float[].class);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                loadingHelper.show();
            }

            @Override
            public void onPostExecute(float[] result) {
                super.onPostExecute(result);
                pipView.setCoorOfRecthCover(result);
                loadingHelper.hide();
            }
        };
        Gson gson = new Gson();
        SharedPreferences pref = getActivity().getSharedPreferences("coordinate", Context.MODE_PRIVATE);
        String json = pref.getString("coor" + position, "");

        // A missing key returns the empty default, which sends the call to the background scan.
        if (json.equals("")) {
            task.execute(position);
        } else {
            float[] result = gson.fromJson(json, float[].class);
            pipView.setCoorOfRecthCover(result);
        }
    }

    // read assets folder
    public final List<StickerItem> listContainerAssets(Context context) {
        List<StickerItem> names = new ArrayList<>();
        try {
            containerNames = context.getAssets().list("pip/container");
            if (containerNames != null && containerNames.length > 0) {
                for (int i = 0; i < containerNames.length; i++) {
                    try {
                        StickerItem stickerItem = new StickerItem(-1, "pip/container/" + containerNames[i]);
                        // Example: an asset named x.png becomes a StickerItem with id -1, path
                        // pip/container/x.png and type 3.
                        stickerItem.setType(3);
                        names.add(stickerItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
        }
        return names;
    }

    // compute cover rect when not have coordinate in sharedPreference
    public final void computeCoverRect(int pos) {
        int left = 0, top = 100, right = 0, bottom = 11;
        float[] coordinates = new float[4];
        Bitmap bm = markBitmaps.get(pos);
        boolean firsTime = true;
        for (int x = 0; x < bm.getWidth(); x++) {
            for (int y = 0; y < bm.getHeight(); y++) {
                int color = bm.getPixel(x, y);
                int r = Color.red(color);
                int g = Color.green(color);
                int b = Color.blue(color);
                if (r == 255 && g == 255 && b == 255) {
                    if (firsTime) {
                        left = x;
                        top = y;
                        right = x;
                        bottom = y;
                        firsTime = false;
                    }
                    // The else-if is enough: the first hit sets all four bounds to one pixel, so
                    // later no single x can be both below left and above right.
                    if (x < left) {
                        left = x;
                    } else if (x > right) {
                        right = x;
                    }
                    if (y < top) {
                        top = y;
                    } else if (y > bottom) {
                        bottom = y;
                    }
                }
            }
        }
        coordinates[0] = left;
        coordinates[1] = top;
        coordinates[2] = right;
        coordinates[3] = bottom;
        // commit() writes synchronously so the result is readable as soon as this method returns.
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("coordinate", Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        String json = gson.toJson(coordinates);
        editor.putString("coor" + pos, json);
        editor.commit();
    }

    public void setCallback(MotionFragment.ResultListener listener) {
        callback = listener;
    }

    /**
     * Uses the adapter's selected position to pick the matching container and mark. Callers remove
     * the old view first. The base bitmaps are read last, after the new view exists.
     */
    public final void createPipView() {
        int pos = containerAdapter.getSelectedPosition();
        pipView = new PipView(getContext(), foregroundImage, backgroundImage,
                containerBitmaps.get(pos), markBitmaps.get(pos));
        contentLayout.addView(pipView);
        // The matrix is computed from the container bitmap and the pip area size, so it depends on
        // pipViewWidth and pipViewHeight being set in onCreateView.
        Matrix matrix = MatrixUtils.centerOn(containerBitmaps.get(pos), pipViewWidth, pipViewHeight);
        pipView.setMatrix(matrix);
        pipView.setOnTouchListener(hideTabPanel);
        loadCoordinates(pos);
        backgroundBitmap = pipView.getBackgroundBitmap();
        foregroundBitmap = pipView.getForegroundBitmap();
    }

    public final void initPipLists() {
        // create module list
        containerAdapter = new PipContainerAdapter(listContainerAssets(getContext()), getContext(),
                R.layout.item_pip);
        containerAdapter.setMultiSelect(false);
        containerAdapter.setOnItemClickListener(new PipContainerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(StickerItem stickerItem, int position) {
                containerAdapter.setSelectedPosition(position);
                contentLayout.removeView(pipView);
                createPipView();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        moduleList.setLayoutManager(layoutManager);
        moduleList.setAdapter(containerAdapter);
        // Must run before the filter loop, because building the items reads bitmaps from the
        // PipView that this creates.
        resetPip();
        // create foreground list, background list
        List<Filter> filters = FilterPack.getFilterPack(getContext());
        Filter noneFilter = new Filter();
        noneFilter.setName("None");
        BrightnessSubFilter noneAdjuster = new BrightnessSubFilter(0);
        noneFilter.addSubFilter(noneAdjuster);
        // A "None" entry, a brightness change of 0, is put first so the lists begin with an option
        // that leaves the image as it is.
        filters.add(0, noneFilter);
        FilterStore.clear();
        if (filters != null && filters.size() > 0) {
            ArrayList<Filter> iter = new ArrayList<>(filters);
            for (Filter filter : iter) {
                PipItem item = new PipItem();
                // Every item gets the foreground bitmap unless tab 2 is selected, in which case it
                // gets the background bitmap.
                item.bitmap = tabLayout.getSelectedTabPosition() == 1 ? pipView.getForegroundBitmap()
                        : tabLayout.getSelectedTabPosition() != 2 ? pipView.getForegroundBitmap()
                                : pipView.getBackgroundBitmap();
                item.filter = filter;
                FilterStore.add(item);
            }

            List<PipItem> createdFilters = FilterStore.load(getContext());
            // foreground
            LinearLayoutManager layoutManager1 = new LinearLayoutManager(getContext());
            layoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
            foregroundList.setLayoutManager(layoutManager1);

            // The clicked item and position are ignored; ApplyEffectTask picks foreground or
            // background from the selected tab.
            ItemClickListener listener1 = new ItemClickListener() {
                @Override
                public void onItemClick(PipItem pipItem, Filter filter, int position) {
                    @SuppressLint("StaticFieldLeak")
                    ApplyEffectTask applyEffectTask = new ApplyEffectTask();
                    applyEffectTask.execute(filter);

                }
            };

            RecyclerView.Adapter<RecyclerView.ViewHolder> adapter1 = new FilterItemAdapter(createdFilters,
                    getContext(), listener1);
            foregroundList.setAdapter(adapter1);
            foregroundList.setItemAnimator(new DefaultItemAnimator());
            adapter1.notifyDataSetChanged();

            // background
            LinearLayoutManager layoutManager2 = new LinearLayoutManager(getContext());
            layoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
            backgroundList.setLayoutManager(layoutManager2);
            // Both lists share one adapter and listener, so the filter entries are the same and
            // only the tab decides where the result goes.
            backgroundList.setAdapter(adapter1);
            backgroundList.setItemAnimator(new DefaultItemAnimator());
        }
    }

    // convert dp to px
    public final float dpToPx(float dpValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics());
    }

    /**
     * Appends bitmaps in folder-listing order. Any exception stops loading silently, which can
     * leave the two lists shorter than the asset folders or of different lengths.
     */
    public final void loadBitmapAssets() {
        try { // 2 folder : container, mark
              // read container
            String[] containers = getActivity().getAssets().list("pip/container");
            for (int i = 0; i < containers.length; i++) {
                Bitmap b = f.e.a.d.d.e.f.b.d(getContext(), "pip/container/" + containers[i], -1);
                containerBitmaps.add(b);
            }
            // read mark
            String[] marks = getActivity().getAssets().list("pip/mark");
            for (int i = 0; i < marks.length; i++) {
                Bitmap b = f.e.a.d.d.e.f.b.d(getContext(), "pip/mark/" + marks[i], -1);
                markBitmaps.add(b);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows the loading overlay, filters a copy of the current tab's base bitmap in the
     * background, then hands the result to the PipView on the main thread.
     */
    public class ApplyEffectTask extends AsyncTask<Filter, Void, Bitmap> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loadingHelper.show();
        }

        @Override
        public Bitmap doInBackground(Filter... adjusters) {
            Bitmap bitmap = null;
            if (tabLayout.getSelectedTabPosition() == 1) {
                // A mutable ARGB_8888 copy is filtered so the base bitmap stays untouched and
                // every later filter starts from the same image.
                bitmap = foregroundBitmap.copy(Bitmap.Config.ARGB_8888, true);
            } else if (tabLayout.getSelectedTabPosition() == 2) {
                bitmap = backgroundBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            return adjusters[0].processFilter(bitmap);
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // The tab is read again here, so the result goes to whichever part's tab is selected
            // when the task finishes.
            if (tabLayout.getSelectedTabPosition() == 1) {
                pipView.setForeground(bitmap);
            } else if (tabLayout.getSelectedTabPosition() == 2) {
                pipView.setBackground(bitmap);
            }
            loadingHelper.hide();
        }
    }

    /**
     * Both images come from the same source, so a kind-0 pick resets foreground and background to
     * one picture.
     */
    public void setSourceImages(Bitmap sourceImage) {
        foregroundImage = Bitmap.createBitmap(sourceImage);
        backgroundImage = Bitmap.createBitmap(sourceImage);
    }

    // Animation methods for content switching
    public final void slideInFromRight(View view) {
        view.animate().translationX(pipViewWidth).setDuration(0).start();
        view.animate().translationX(0f).setDuration(ANIMATION_DURATION).start();
    }

    public final void slideInFromLeft(View view) {
        view.animate().translationX(-pipViewWidth).setDuration(0).start();
        view.animate().translationX(0f).setDuration(ANIMATION_DURATION).start();
    }

    public final void slideOutRight(View view) {
        view.animate().translationX(0f).setDuration(0).start();
        view.animate().translationX(pipViewWidth).setDuration(ANIMATION_DURATION).start();
    }

    public final void slideOutLeft(View view) {
        view.animate().translationX(0f).setDuration(0).start();
        view.animate().translationX(-pipViewWidth).setDuration(ANIMATION_DURATION).start();
    }
    /**
     * Always reports false to the listener; save reports through onApply instead.
     */
    public void closeEditor(){
        callback.onFinish(false);
    }
}
