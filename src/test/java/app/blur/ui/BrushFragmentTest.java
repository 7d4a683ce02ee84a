/*
 * Drives a brush editing fragment inside a Robolectric activity over a 200 by 200 white photo,
 * feeding it synthetic touch strokes and list taps, then checking the pixels it saves or holds.
 * Each test starts from openOnAWhitePhoto, which installs a callback that collects every saved
 * bitmap. Strokes are given in photo coordinates. toResult scales them to the brush view's working
 * photo, and a copy of the view's matrix then maps them to screen coordinates before they are
 * dispatched, so the tests hold whatever size the view scales the photo to.
 */
package app.blur.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import foto.arte.sweet.snap.beauty.camera.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrushFragmentTest {
    /**
     * Filled by the callback's onSave in call order, so index 0 is the first saved picture.
     */
    private final List<Bitmap> saved = new ArrayList<>();
    private BrushFragment brush;

    @Before
    public void openOnAWhitePhoto() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        brush = BrushFragment.newInstance();
        // The source photo and callback are set before the fragment is attached by commitNow
        // below.
        brush.setSourceBitmap(photo);
        brush.setCallback(new BrushFragment.BrushCallback() {
            public void onSave(Bitmap bitmap) { saved.add(bitmap); }
            public void onBack() { }
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, brush).commitNow();
        // Runs any work the attach posted to the main looper, so every test starts after it.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aSolidStrokeInTheChosenColourIsSaved() {
        // Tab index 2 shows the colour list; the next tap picks its fourth entry.
        brush.tabLayout.getTabAt(2).select();
        tapListItem(3); // #F44336 (item 0 is the picker)
        stroke(50, 100, 150, 100);
        brush.getView().findViewById(R.id.btnSave_brush).performClick();
        // Pixel (100,100) lies on the stroke's line y = 100, while (100,20) is 80 photo pixels
        // above it and must stay white, so the stroke is coloured but bounded.
        assertEquals(Color.parseColor("#F44336"), saved.get(0).getPixel(toResult(100), toResult(100)));
        assertEquals(Color.WHITE, saved.get(0).getPixel(toResult(100), toResult(20)));
    }

    @Test
    public void theBrushTabStampsTheAssetBrushesAndTheEraserTakesThemOff() {
        // With no tab selected, the default brush must leave a non-white mark on y = 100; the
        // eraser stroke from x 20 to 180 then spans past that mark and must bring the pixel back
        // to white.
        stroke(50, 100, 150, 100);
        assertNotEquals(Color.WHITE, brush.brushView.getSourceBitmap().getPixel(toResult(100), toResult(100)));
        brush.tabLayout.getTabAt(1).select();
        stroke(20, 100, 180, 100);
        assertEquals(Color.WHITE, brush.brushView.getSourceBitmap().getPixel(toResult(100), toResult(100)));
    }

    @Test
    public void thePickerEntryOpensTheColourPicker() {
        brush.tabLayout.getTabAt(2).select();
        tapListItem(0);
        // Robolectric keeps the last dialog shown, which here is the picker opened by the tap.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Confirming without changing anything is expected to leave the brush colour at white.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Color.WHITE, brush.brushView.color);
    }

    /**
     * Lays the list out at 1000 by 200 so rows exist, scrolls, then lays out again so the
     * scrolled-to holder is bound; without the second pass findViewHolderForAdapterPosition can
     * return null and the click would throw.
     */
    private void tapListItem(int position) {
        RecyclerView list = brush.brushList;
        list.measure(1000, 200);
        list.layout(0, 0, 1000, 200);
        list.scrollToPosition(position);
        list.measure(1000, 200);
        list.layout(0, 0, 1000, 200);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Source pixels are scaled to the screen before painting; this maps a 200 px photo coordinate. */
    private int toResult(int x) {
        // Multiplies before dividing to keep integer precision; if the working photo were 400 px
        // wide, photo x 100 gives 100 * 400 / 200 = 200.
        return x * brush.brushView.photo.getWidth() / 200;
    }

    private void stroke(int x0, int y0, int x1, int y1) {
        float[] points = {toResult(x0), toResult(y0), toResult(x1), toResult(y1)};
        // A copy, so mapping the points leaves the view's own matrix untouched.
        Matrix matrix = new Matrix(brush.brushView.matrix);
        matrix.mapPoints(points);
        long now = SystemClock.uptimeMillis();
        brush.brushView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, points[0], points[1], 0));
        // Ten evenly spaced MOVE events end at the end point; for a stroke from photo x 50 to 150,
        // i = 5 lands on the mapped point for x 100.
        for (int i = 1; i <= 10; i++) {
            float x = points[0] + (points[2] - points[0]) * i / 10, y = points[1] + (points[3] - points[1]) * i / 10;
            brush.brushView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // Releases at the end point so the stroke is complete.
        brush.brushView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, points[2], points[3], 0));
    }
}
