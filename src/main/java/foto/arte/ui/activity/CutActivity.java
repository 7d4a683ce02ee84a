package foto.arte.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import app.blur.ui.EraserFragment;
import app.common.util.AppUtils;
import app.zoom.CutToolHost;
import app.zoom.EraserView;

import foto.arte.sweet.snap.beauty.camera.R;
import lib.collage.core.grid.frame.util.file.SavePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The cut-out screen: the picture (the file in "path" at "orientationImage" degrees, or else the
 * private file tmp191119) lies over a transparent ground, and erasing takes its background away.
 * Save writes the cut-out, at the size of the picture given, as a transparent PNG to tmp191119
 * and returns RESULT_OK with the extras it was given. Started from the home screen ("from" -3, -4
 * or -5) it goes on in the photo editor's cut-out mode; with no "from" (cut to share) the cut is
 * saved and shown to share.
 */
public class CutActivity extends FragmentActivity {
    public static final String CUT_FILE = "tmp191119";
    public EraserView maskView;
    public EraserFragment toolPanel;
    public int givenWidth, givenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut);
        Bitmap picture = loadPicture();
        if (picture == null) {
            finish();
            return;
        }
        givenWidth = picture.getWidth();
        givenHeight = picture.getHeight();
        int width = getResources().getDisplayMetrics().widthPixels;
        picture = Bitmap.createScaledBitmap(picture, width, Math.max(1, picture.getHeight() * width / picture.getWidth()), true);
        Bitmap ground = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        maskView = new EraserView(this, ground, picture);
        ((FrameLayout) findViewById(R.id.cut_container)).addView(maskView);
        // A tall picture is fitted into its area, in the middle.
        maskView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            float fit = Math.min(1f, (bottom - top) / (float) maskView.picture.getHeight());
            maskView.setScale(fit);
            maskView.setTranslate((right - left - maskView.picture.getWidth() * fit) / 2);
        });

        toolPanel = EraserFragment.newInstance(maskView.strokeWidth, maskView.hardness);
        toolPanel.setToolListener(new EraserFragment.EraserListener() {
            public void onEraserSelected() { maskView.setRestore(false); }
            public void onRedrawSelected() { maskView.setRestore(true); }
            public void onZoomModeChanged(boolean drawing) { maskView.setStateZoom(drawing); }
            public void onSizeChanged(int size) { maskView.setStrokeWidth(size); }
            public void onSizeChangeFinished() { }
            public void onHardnessChanged(int hardness) { maskView.setBlurRadius(hardness); }
            public void onHardnessChangeFinished() { }
            public void bindView(CutToolHost host) { }
        });
        toolPanel.setActionListener(maskView.getOnUndoClick());
        maskView.setOnUndoStateListener(toolPanel);
        getSupportFragmentManager().beginTransaction().replace(R.id.cut_tools, toolPanel).commit();

        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
        findViewById(R.id.btnSave).setOnClickListener(v -> saveCut());
    }

    /** The picture to cut, or null when it can't be read. */
    public Bitmap loadPicture() {
        String path = getIntent().getStringExtra("path");
        if (path == null) {
            try (InputStream in = openFileInput(CUT_FILE)) {
                return BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                return null;
            }
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        int degrees = getIntent().getIntExtra("orientationImage", 0);
        if (bitmap == null || degrees % 360 == 0) return bitmap;
        Matrix rotation = new Matrix();
        rotation.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotation, true);
    }

    public void saveCut() {
        Bitmap cut = Bitmap.createScaledBitmap(maskView.getOriginalBitmap(), givenWidth, givenHeight, true);
        int from = getIntent().getIntExtra("from", 0);
        // Cut to share (no "from") also keeps the cut among the app's pictures.
        File shared = getIntent().hasExtra("from") ? null : new File(SavePaths.getSaveFolder(this), "cut_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = openFileOutput(CUT_FILE, Context.MODE_PRIVATE)) {
            cut.compress(Bitmap.CompressFormat.PNG, 100, out);
            if (shared != null) {
                try (FileOutputStream share = new FileOutputStream(shared)) {
                    cut.compress(Bitmap.CompressFormat.PNG, 100, share);
                }
            }
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        if (from == -3 || from == -4 || from == -5) {
            // The photo editor's cut-out mode stands the cut on a background.
            startActivity(new Intent(this, FrameEditorActivity.class).putExtras(getIntent()).putExtra("fromFrame", -3)
                    .putExtra("selectedImagePath", getIntent().getStringExtra("path"))
                    .putExtra("MAX_SIZE", AppUtils.calculateMaxSize(this, 1, 1500.0f)));
        } else if (shared != null) {
            startActivity(new Intent(this, SaveAndShareActivity.class).putExtra("KEY_CHOOSE", shared.getAbsolutePath()));
        }
        setResult(RESULT_OK, new Intent().putExtras(getIntent()));
        finish();
    }
}
