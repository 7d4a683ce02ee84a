package foto.arte.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theErasedBackgroundIsTransparentInTheSavedCut() throws Exception {
        File photo = new File(context.getCacheDir(), "photo.png");
        Bitmap red = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(context, CutActivity.class).putExtra("path", photo.getAbsolutePath()).putExtra("orientationImage", 0).putExtra("from", -2);
        CutActivity cut = Robolectric.buildActivity(CutActivity.class, intent).setup().get();
        int side = cut.maskView.picture.getWidth();
        stroke(cut, 0, side / 2, side, side / 2);
        cut.findViewById(foto.arte.sweet.snap.beauty.camera.R.id.btnSave).performClick();

        ShadowActivity shadow = shadowOf(cut);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(-2, shadow.getResultIntent().getIntExtra("from", 0));
        Bitmap saved = readCut();
        assertEquals(0, Color.alpha(saved.getPixel(side / 2, side / 2)));
        assertEquals(Color.RED, saved.getPixel(side / 2, 5));
    }

    @Test
    public void withoutAPathItCutsThePrivateFileAtItsOrientation() throws Exception {
        Bitmap wide = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.BLUE);
        try (FileOutputStream out = context.openFileOutput("tmp191119", Context.MODE_PRIVATE)) {
            wide.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CutActivity cut = Robolectric.buildActivity(CutActivity.class, new Intent(context, CutActivity.class).putExtra("from", -4)).setup().get();
        assertTrue(cut.maskView.picture.getWidth() > cut.maskView.picture.getHeight());
        cut.findViewById(foto.arte.sweet.snap.beauty.camera.R.id.btnSave).performClick();
        assertEquals(Color.BLUE, readCut().getPixel(10, 10));
    }

    private Bitmap readCut() throws Exception {
        try (InputStream in = context.openFileInput("tmp191119")) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private static void stroke(CutActivity cut, float x0, float y0, float x1, float y1) {
        long now = SystemClock.uptimeMillis();
        cut.maskView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x0, y0, 0));
        cut.maskView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        cut.maskView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x1, y1, 0));
        cut.maskView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x1, y1, 0));
    }
}
