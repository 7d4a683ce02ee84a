/*
 * Lets the user apply one of a list of image effects to a bitmap through a single EffectView
 * placed in the screen's container, with a horizontal effect list and an intensity seek bar. The
 * host must call setSourceBitmap, which also makes the small thumbnail used for list previews,
 * before the view is created. onCreateView builds the adapter callback, then binds views and
 * creates the EffectView, then attaches listeners. The list callback, the buttons and the seek bar
 * all act on that one shared EffectView. Save hands its result bitmap to the result listener, and
 * back reports onClose(false).
 */
package app.blur.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.util.BitmapScaler;
import app.core.ui.helpers.MatrixUtils;
import app.sticker.ui.EffectAdapter;
import app.zoom.EffectView;
import foto.arte.sweet.snap.beauty.camera.R;

public class GlitchFragment extends Fragment {
    /**
     * Starting intensity. The seek bar and the EffectView's translate values are set to it when
     * the view is built, and again each time an effect is picked; Swirl then overrides it with 52.
     */
    public int strength = 15;
    /**
     * sourceBitmap feeds the editing EffectView. thumbnail is the 100 by 100 copy made in
     * setSourceBitmap, and every list preview is drawn from it.
     */
    public Bitmap sourceBitmap, thumbnail;
    public EffectView effectView;
    public ImageView backButton, saveButton, noneButton;
    public SeekBar intensitySeekBar;
    public LinearLayout effectContainer;
    public RecyclerView effectRecycler;
    /**
     * Area given to the EffectView: the full screen width, and the screen height less 180 dp. Both
     * are set in bindViews before addEffectView reads them.
     */
    public int viewWidth, viewHeight;
    public EffectAdapter effectAdapter;
    /**
     * Full name table whose index decides the mode number passed to EffectView.setMode. Indexes 0
     * to 6 give modes 0 to 6, and indexes 7 to 17 give modes 9 to 19, so modes 7 and 8 are never
     * set here.
     */
    public static final String[] effectNames = {
            "RGB", "RB", "GB", "RG",
            "Negative", "Swirl", "Pixel",
            "Emboss", "Sepia", "Bulge",
            "Cross", "Glitch", "Neon",
            "Droste", "Scanline", "RedPaper",
            "Colortint", "TV VHS"
    };
    /**
     * Names the list shows, by position. It holds 16 of the 18 names, without Cross and Droste, so
     * a list position is not an index into effectNames and each choice is matched by string
     * instead.
     */
    public static final String[] effectNamesShort = {
            "RGB", "RB", "GB", "RG",
            "Negative", "Swirl", "Pixel",
            "Emboss", "Sepia", "Bulge",
            "Glitch", "Neon",
            "Scanline", "RedPaper",
            "Colortint", "TV VHS"
    };
    public EffectAdapter.EffectAdapterCallback effectAdapterCallback;
    public MotionFragment.ResultListener resultListener;

    public GlitchFragment() {
    }

    /**
     * Creates the editing EffectView over the full bitmap, using the setup matrix from
     * MatrixUtils.centerOn for the viewWidth by viewHeight area, and adds it to the container.
     * sourceBitmap and both sizes must be set first.
     */
    public final void addEffectView() {
        effectView = new EffectView(getContext(), sourceBitmap);
        effectView.setSetUpMatrix(
                MatrixUtils.centerOn(sourceBitmap, viewWidth, viewHeight));
        effectView.setTranslateValues(strength);
        effectContainer.addView(effectView);
    }

    /**
     * Lays the effects out in one horizontal row and marks position 0, the RGB entry, as selected
     * at start.
     */
    public final void setupRecycler(RecyclerView recyclerView, EffectAdapter adapter) {
        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(
                LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setSelectedPosition(0);
    }

    /**
     * Converts dp to pixels with the screen density, so 180 dp is 540 px at density 3.
     */
    public final float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public final void createAdapterCallback() {
        // The EffectAdapter uses this callback to count, name, preview and select entries, and
        // every name it gets comes from effectNamesShort.
        effectAdapterCallback = new EffectAdapter.EffectAdapterCallback() {
            @Override
            public Bitmap createPreview(String name) {
                EffectView effectView = new EffectView(getContext(), thumbnail);
                effectView.setTranslateValues(10);
                if (name.equals(effectNames[0])) {
                    effectView.setMode(0);
                } else if (name.equals(effectNames[1])) {
                    effectView.setMode(1);
                } else if (name.equals(effectNames[2])) {
                    effectView.setMode(2);
                } else if (name.equals(effectNames[3])) {
                    effectView.setMode(3);
                } else if (name.equals(effectNames[4])) {
                    effectView.setMode(4);
                } else if (name.equals(effectNames[5])) {
                    effectView.setMode(5);
                } else if (name.equals(effectNames[6])) {
                    effectView.setMode(6);
                } else if (name.equals(effectNames[7])) {
                    effectView.setMode(9);
                } else if (name.equals(effectNames[8])) {
                    effectView.setMode(10);
                } else if (name.equals(effectNames[9])) {
                    effectView.setMode(11);
                } else if (name.equals(effectNames[10])) {
                    effectView.setMode(12);
                } else if (name.equals(effectNames[11])) {
                    effectView.setMode(13);
                } else if (name.equals(effectNames[12])) {
                    effectView.setMode(14);
                } else if (name.equals(effectNames[13])) {
                    effectView.setMode(15);
                } else if (name.equals(effectNames[14])) {
                    effectView.setMode(16);
                } else if (name.equals(effectNames[15])) {
                    effectView.setMode(17);
                } else if (name.equals(effectNames[16])) {
                    effectView.setMode(18);
                } else if (name.equals(effectNames[17])) {
                    effectView.setMode(19);
                } else {
                    return null;
                }
                return effectView.getPreview();
            }

            @Override
            public String getEffectName(int position) {
                return effectNamesShort[position];
            }

            @Override
            public int getCount() {
                return effectNamesShort.length;
            }

            @Override
            public void onEffectSelected(int position) {
                // The seek bar progress is set before the mode. Because the seek bar listener also
                // pushes progress into the EffectView, the view ends up with strength, or 52 for
                // Swirl.
                effectAdapter.setSelectedPosition(position);
                intensitySeekBar.setProgress(strength);
                effectView.setTranslateValues(strength);
                // Example: position 10 is Glitch, which is effectNames[11], so mode 13 is set.
                String name = effectNamesShort[position];
                if (name.equals(effectNames[0])) {
                    effectView.setMode(0);
                } else if (name.equals(effectNames[1])) {
                    effectView.setMode(1);
                } else if (name.equals(effectNames[2])) {
                    effectView.setMode(2);
                } else if (name.equals(effectNames[3])) {
                    effectView.setMode(3);
                } else if (name.equals(effectNames[4])) {
                    effectView.setMode(4);
                } else if (name.equals(effectNames[5])) {
                    // Swirl starts at 52 instead of strength.
                    intensitySeekBar.setProgress(52);
                    effectView.setTranslateValues(52);
                    effectView.setMode(5);
                } else if (name.equals(effectNames[6])) {
                    effectView.setMode(6);
                } else if (name.equals(effectNames[7])) {
                    effectView.setMode(9);
                } else if (name.equals(effectNames[8])) {
                    effectView.setMode(10);
                } else if (name.equals(effectNames[9])) {
                    effectView.setMode(11);
                } else if (name.equals(effectNames[10])) {
                    effectView.setMode(12);
                } else if (name.equals(effectNames[11])) {
                    effectView.setMode(13);
                } else if (name.equals(effectNames[12])) {
                    effectView.setMode(14);
                } else if (name.equals(effectNames[13])) {
                    effectView.setMode(15);
                } else if (name.equals(effectNames[14])) {
                    effectView.setMode(16);
                } else if (name.equals(effectNames[15])) {
                    effectView.setMode(17);
                } else if (name.equals(effectNames[16])) {
                    effectView.setMode(18);
                } else if (name.equals(effectNames[17])) {
                    effectView.setMode(19);
                }
                // Only Negative hides the seek bar. Every other pick shows it again, which undoes
                // a hide left by an earlier Negative pick.
                if (name.equals(effectNames[4]))
                    intensitySeekBar.setVisibility(View.GONE);
                else
                    intensitySeekBar.setVisibility(View.VISIBLE);
            }
        };
    }

    public final void bindListeners() {
        // Mode -1 and selection -1 clear both the effect and the list highlight.
        noneButton.setOnClickListener(view -> {
            effectView.setMode(-1);
            effectAdapter.setSelectedPosition(-1);
        });
        backButton.setOnClickListener(view -> onBackClicked());
        saveButton.setOnClickListener(view -> {
            // Without a listener, save does nothing.
            if (resultListener != null) {
                resultListener.onResult(effectView.getResultBitmap());
            }
        });
        intensitySeekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        // This runs for every progress change, including the setProgress calls in
                        // onEffectSelected, not only for user drags.
                        effectView.setTranslateValues(i);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
    }

    public final void bindViews(View view) {
        backButton = view.findViewById(R.id.btnBack_glitch);
        saveButton = view.findViewById(R.id.btnSave_glitch);
        noneButton = view.findViewById(R.id.imvNone);
        effectRecycler = view.findViewById(R.id.rcyGlitch);
        intensitySeekBar = view.findViewById(R.id.seekbarGlitch);
        effectContainer = view.findViewById(R.id.contentGlitch);
        // The adapter receives effectAdapterCallback, so createAdapterCallback has to run before
        // this method, as onCreateView does.
        effectAdapter = new EffectAdapter(effectAdapterCallback);
        viewWidth = getResources().getDisplayMetrics().widthPixels;
        // Example: a screen 2000 px high at density 3 leaves 2000 - 540 = 1460 px.
        viewHeight = (int) (getResources().getDisplayMetrics().heightPixels - dpToPx(180));
        // This is set before bindListeners attaches the seek bar listener, so it does not reach
        // the EffectView; addEffectView sets strength on the view directly.
        intensitySeekBar.setProgress(strength);
        setupRecycler(effectRecycler, effectAdapter);
        addEffectView();
    }

    public void onBackClicked() {
        resultListener.onClose(false);
    }

    public void setSourceBitmap(Bitmap bitmap) {
        this.sourceBitmap = bitmap;
        // The thumbnail is derived here, so the bitmap passed in is also what the list previews
        // show.
        this.thumbnail = BitmapScaler.resize(bitmap, 100, 100);
    }

    public void setResultListener(MotionFragment.ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_glitch, container, false);
        createAdapterCallback();
        bindViews(view);
        bindListeners();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the EffectView made in onCreateView, when the fragment itself is destroyed rather
        // than when its view is.
        effectView.release();
    }
}
