/*
 * onCreate loads the photo and then chooses a mode from HairColor. In beauty mode a FilterFragment
 * works on the photo and its Apply hands back the result. In hair mode an EraserView gets the
 * photo and a tinted copy of it, and the colour list swaps that tint. Both modes end in save,
 * which writes a JPEG at quality 95 to the save folder, opens SaveAndShareActivity and returns
 * RESULT_OK. If the write fails, RESULT_CANCELED goes back and no share screen opens.
 */
package foto.arte.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.blur.ui.FilterFragment;
import app.common.util.AppConfig;
import app.model.ColorItem;
import app.sticker.ui.ColorAdapter;
import app.zoom.EraserView;

import f.e.a.d.d.e.EffectParams;

import foto.arte.sweet.snap.beauty.camera.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import lib.collage.core.grid.frame.util.file.SavePaths;

/**
 * The beauty editor on a picked photo ("path" at "orientationImage" degrees): the Adjust panel's
 * filters, overlays and textures, applied with its Apply button. With "HairColor" it is the
 * hair-colour tool instead: brushing paints the chosen hair colour on. Either way the result is
 * saved to the app's pictures and shown in SaveAndShareActivity, and RESULT_OK goes back.
 */
public class SlimBodyActivity extends FragmentActivity {
    public Bitmap photo;
    public FilterFragment filterFragment;
    public EraserView hairView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slim_body);
        // Both branches build on photo, so it has to be loaded before either one runs.
        photo = loadPhoto();
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        if (getIntent().getBooleanExtra("HairColor", false)) {
            openHairColor();
        } else {
            openBeauty();
        }
    }

    public Bitmap loadPhoto() {
        Bitmap bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("path"));
        int width = getResources().getDisplayMetrics().widthPixels;
        Matrix matrix = new Matrix();
        matrix.postRotate(getIntent().getIntExtra("orientationImage", 0));
        // The scale only shrinks the photo, bringing its longer side down to the screen width. On
        // a screen 1080 wide, a 3000x2000 photo gets 0.36 and becomes about 1080x720, while an
        // 800x600 photo keeps a scale of 1.
        float scale = Math.min(1f, (float) width / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public void openBeauty() {
        // In this mode the panel's own Apply button saves, so the screen's Save button is hidden.
        findViewById(R.id.btnSave).setVisibility(View.GONE);
        filterFragment = new FilterFragment();
        filterFragment.setSourceBitmap(photo);
        filterFragment.setListener(new FilterFragment.FilterActionListener() {
            public void onApply(Bitmap bitmap, EffectParams params) { save(bitmap); }
            public void onCancel() { finish(); }
            public void onFilterChanged(int index) { }
        });
        getSupportFragmentManager().beginTransaction().add(R.id.pip_effect_fragment_container, filterFragment, "FULL_FRAGMENT").commit();
    }

    /** The panel sets itself up on a post of its own when it starts; its filter list follows. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // filterFragment is set only in beauty mode, so hair mode skips this step.
        if (filterFragment != null) {
            new Handler(Looper.getMainLooper()).post(() -> filterFragment.setFilteredBitmap(photo, null));
        }
    }

    /** The Adjust panel's buttons call here (android:onClick), as in the editor. */
    public void myClickHandler(View view) {
        filterFragment.myClickHandler(view);
    }

    public void openHairColor() {
        // The view starts with the first colour's tint, which matches the first entry of the list
        // built below.
        hairView = new EraserView(this, photo, tint(AppConfig.hairColors[0]));
        hairView.setMode(2);
        ((FrameLayout) findViewById(R.id.slim_container)).addView(hairView);
        ArrayList<ColorItem> colors = new ArrayList<>();
        // Masking with 0xFFFFFF drops the alpha byte, so the colour 0xFF8B4513 becomes the string
        // #8B4513.
        for (int color : AppConfig.hairColors) colors.add(new ColorItem(String.format("#%06X", color & 0xFFFFFF), false));
        RecyclerView list = findViewById(R.id.rcv_hair_colors);
        list.setVisibility(View.VISIBLE);
        list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        list.setAdapter(new ColorAdapter(colors, this, position -> {
            // The list position indexes hairColors in the same order the loop above used.
            // Invalidating redraws the view with the new tint.
            hairView.effect = tint(AppConfig.hairColors[position]);
            hairView.invalidate();
        }));
        findViewById(R.id.btnSave).setOnClickListener(v -> save(hairView.getOriginalBitmap()));
    }

    /** The photo dyed with the colour, its light and shade kept. */
    public Bitmap tint(int color) {
        // copy gives a mutable ARGB_8888 bitmap, which a Canvas needs. photo itself stays
        // untouched, so every colour tints the same original.
        Bitmap dyed = photo.copy(Bitmap.Config.ARGB_8888, true);
        // MULTIPLY scales each channel by the colour's channel. A value of 200 under a channel of
        // 128 becomes about 100 (200×128/255).
        new Canvas(dyed).drawColor(color, PorterDuff.Mode.MULTIPLY);
        return dyed;
    }

    public void save(Bitmap result) {
        // The millisecond timestamp gives every save a new file name, so earlier results are not
        // overwritten.
        File file = new File(SavePaths.getSaveFolder(this), "beauty_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            result.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        startActivity(new Intent(this, SaveAndShareActivity.class).putExtra("KEY_CHOOSE", file.getAbsolutePath()));
        setResult(RESULT_OK);
        finish();
    }
}
