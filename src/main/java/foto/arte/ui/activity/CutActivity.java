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
import app.zoom.CutToolHost;
import app.zoom.EraserView;

import foto.arte.sweet.snap.beauty.camera.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The cut-out screen: the picture (the file in "path" at "orientationImage" degrees, or else the
 * private file tmp191119) lies over a transparent ground, and erasing takes its background away.
 * Save writes the cut-out as a transparent PNG to tmp191119 and returns RESULT_OK with the extras
 * it was given.
 */
public class CutActivity extends FragmentActivity {
    public static final String CUT_FILE = "tmp191119";
    public EraserView maskView;
    public EraserFragment toolPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut);
        Bitmap picture = loadPicture();
        if (picture == null) {
            finish();
            return;
        }
        int width = getResources().getDisplayMetrics().widthPixels;
        picture = Bitmap.createScaledBitmap(picture, width, Math.max(1, picture.getHeight() * width / picture.getWidth()), true);
        Bitmap ground = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        maskView = new EraserView(this, ground, picture);
        ((FrameLayout) findViewById(R.id.cut_container)).addView(maskView);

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
        try (FileOutputStream out = openFileOutput(CUT_FILE, Context.MODE_PRIVATE)) {
            maskView.getOriginalBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtras(getIntent()));
        finish();
    }
}
