/*
 * Checks CutActivity under Robolectric with real bitmap pixels. Each test writes a plain red PNG
 * (or a blue one into the private file "tmp191119") and starts the activity with intent extras. It
 * may draw a stroke over the mask view, then clicks Save and inspects the result: the result code,
 * the next started activity, and the pixels in "tmp191119", which the activity writes as its
 * output.
 */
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
        Intent intent = new Intent(context, CutActivity.class).putExtra("path", photo(100, 100)).putExtra("orientationImage", 0).putExtra("from", -2);
        CutActivity cut = Robolectric.buildActivity(CutActivity.class, intent).setup().get();
        // The stroke runs along the middle row, from the left edge to the right edge, in the
        // picture's own pixel coordinates.
        int side = cut.maskView.picture.getWidth();
        stroke(cut, 0, side / 2, side, side / 2);
        cut.findViewById(foto.arte.sweet.snap.beauty.camera.R.id.btnSave).performClick();

        ShadowActivity shadow = shadowOf(cut);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(-2, shadow.getResultIntent().getIntExtra("from", 0));
        // The saved cut is read from the same private file that readCut opens, not from the result
        // intent.
        Bitmap saved = readCut();
        assertEquals(100, saved.getWidth());
        // Pixel (50, 50) lies on the stroke, so it must be fully transparent. Pixel (50, 2) lies
        // near the top edge, away from the stroke, so it must keep the photo's red.
        assertEquals(0, Color.alpha(saved.getPixel(50, 50)));
        assertEquals(Color.RED, saved.getPixel(50, 2));
    }

    @Test
    public void withoutAPathItCutsThePrivateFileAtItsOrientation() throws Exception {
        Bitmap wide = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.BLUE);
        // This private file is also where the cut is saved. With no "path" extra, this test relies
        // on the activity reading its picture from here.
        try (FileOutputStream out = context.openFileOutput("tmp191119", Context.MODE_PRIVATE)) {
            wide.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CutActivity cut = Robolectric.buildActivity(CutActivity.class, new Intent(context, CutActivity.class).putExtra("from", -4)).setup().get();
        // A 200 x 100 picture that stays wider than tall shows it was not turned, since the intent
        // carries no "orientationImage".
        assertTrue(cut.maskView.picture.getWidth() > cut.maskView.picture.getHeight());
        cut.findViewById(foto.arte.sweet.snap.beauty.camera.R.id.btnSave).performClick();
        assertEquals(Color.BLUE, readCut().getPixel(10, 10));
    }

    @Test
    public void aTallPictureIsFittedWholeInTheMiddleOfItsArea() throws Exception {
        CutActivity cut = Robolectric.buildActivity(CutActivity.class, new Intent(context, CutActivity.class)
                .putExtra("path", photo(100, 300)).putExtra("from", -2)).setup().get();
        android.graphics.RectF shown = new android.graphics.RectF(0, 0, cut.maskView.picture.getWidth(), cut.maskView.picture.getHeight());
        // mapRect moves the picture's bounds into view coordinates. For a 100 x 300 picture the
        // rectangle must lie inside the view's height, with 1 pixel allowed for rounding, and be
        // centred across within 1 pixel.
        cut.maskView.matrix.mapRect(shown);
        assertTrue(shown.top >= 0 && shown.bottom <= cut.maskView.getHeight() + 1);
        assertEquals(cut.maskView.getWidth() / 2f, shown.centerX(), 1);
    }

    @Test
    public void fromTheHomeScreenTheCutGoesOnToTheEditorsCutOutModeAndToShareToTheShareScreen() throws Exception {
        Intent fromHome = new Intent(context, CutActivity.class).putExtra("path", photo(100, 100)).putExtra("from", -3)
                .putExtra("shop", true).putExtra("typeItem", "background").putExtra("package", "Sky");
        CutActivity cut = Robolectric.buildActivity(CutActivity.class, fromHome).setup().get();
        cut.findViewById(foto.arte.sweet.snap.beauty.camera.R.id.btnSave).performClick();
        Intent editor = shadowOf(cut).getNextStartedActivity();
        assertEquals(FrameEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(-3, editor.getIntExtra("fromFrame", 0));
        assertEquals("Sky", editor.getStringExtra("package"));

        // With no "from" extra the save goes to the share screen, and "KEY_CHOOSE" carries the
        // saved file's path.
        cut = Robolectric.buildActivity(CutActivity.class, new Intent(context, CutActivity.class).putExtra("path", photo(100, 100))).setup().get();
        cut.findViewById(foto.arte.sweet.snap.beauty.camera.R.id.btnSave).performClick();
        Intent share = shadowOf(cut).getNextStartedActivity();
        assertEquals(SaveAndShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(Color.RED, BitmapFactory.decodeFile(share.getStringExtra("KEY_CHOOSE")).getPixel(5, 5));
    }

    private String photo(int width, int height) throws Exception {
        // Every call overwrites the same cache file, so each test sees only its latest photo.
        File photo = new File(context.getCacheDir(), "photo.png");
        Bitmap red = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo.getAbsolutePath();
    }

    private Bitmap readCut() throws Exception {
        try (InputStream in = context.openFileInput("tmp191119")) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** A finger across the picture from (x0, y0) to (x1, y1), in the picture's pixels. */
    private static void stroke(CutActivity cut, float x0, float y0, float x1, float y1) {
        // The midpoint adds one move between down and up. All three points go through the mask's
        // matrix because onTouchEvent takes view coordinates, not picture pixels.
        float[] at = {x0, y0, (x0 + x1) / 2, (y0 + y1) / 2, x1, y1};
        cut.maskView.matrix.mapPoints(at);
        long now = SystemClock.uptimeMillis();
        // The events go straight to onTouchEvent and skip dispatch. They all share one timestamp.
        cut.maskView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        cut.maskView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, at[2], at[3], 0));
        cut.maskView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, at[4], at[5], 0));
        cut.maskView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at[4], at[5], 0));
    }
}
