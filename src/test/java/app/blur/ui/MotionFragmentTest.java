/*
 * Tests a motion fragment on a 200 by 100 white photo with a black square from (80,40) to
 * (120,60): a lasso drawn on its crop view selects a region, and apply repeats it into the result.
 * The callback appends applied bitmaps and close flags to results. Touches go straight to the crop
 * view's onTouchEvent, and coordinates are multiplied by its source width over 200 because that
 * source may be scaled. The eraser test follows the intent to CutActivity and feeds that
 * activity's result back through onActivityResult.
 */
package app.blur.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentActivity;

import foto.arte.sweet.snap.beauty.camera.R;
import foto.arte.ui.activity.CutActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MotionFragmentTest {
    private final List<Object> results = new ArrayList<>();
    private FragmentActivity activity;
    private MotionFragment motion;

    @Before
    public void openOnAPhotoWithABlackSquare() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        Paint black = new Paint();
        // A default Paint fills with opaque black.
        new Canvas(photo).drawRect(80, 40, 120, 60, black);
        motion = MotionFragment.newInstance();
        motion.setSourceBitmap(photo);
        motion.setCallback(new MotionFragment.MotionCallback() {
            public void onApply(Bitmap bitmap) { results.add(bitmap); }
            public void onClose(boolean confirmed) { results.add(confirmed); }
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, motion).commitNow();
    }

    @Test
    public void theEncircledRegionIsRepeatedInTheResult() {
        Bitmap source = motion.cropView.source;
        float scale = source.getWidth() / 200f;
        // The lasso from (70,30) to (130,70) encloses the black square with a margin on every
        // side.
        lasso(70 * scale, 30 * scale, 130 * scale, 70 * scale);
        motion.seekBar.setProgress(3);
        motion.rootView.findViewById(R.id.button_apply_action).performClick();

        Bitmap result = (Bitmap) results.get(0);
        int x = (int) (60 * scale), y = (int) (50 * scale);
        // Photo x 60 lies left of the square: it is white in the source but not in the result, so
        // the region was repeated sideways, while the square's centre at x 100 stays black.
        assertEquals(Color.WHITE, source.getPixel(x, y));
        assertNotEquals(Color.WHITE, result.getPixel(x, y));
        assertEquals(Color.BLACK, result.getPixel((int) (100 * scale), y));
    }

    @Test
    public void applyWithoutASelectionClosesAndCancelCloses() {
        motion.rootView.findViewById(R.id.button_apply_action).performClick();
        motion.rootView.findViewById(R.id.button_cancel_action).performClick();
        // Apply with no lasso closes with false instead of producing a bitmap, the same as cancel.
        assertEquals(List.of(false, false), results);
    }

    @Test
    public void theEraserRoundTripGoesThroughCutActivity() throws Exception {
        lasso(10, 10, 60, 60);
        motion.rootView.findViewById(R.id.btnEraser).performClick();
        // Robolectric records the intent instead of launching it, so the test builds CutActivity
        // from it by hand.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CutActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(999, started.getIntExtra("from", 0));

        // Taken before the round trip so the new cropped bitmap can be compared against it.
        Bitmap before = motion.cropView.getCroppedBitmap();
        CutActivity cut = Robolectric.buildActivity(CutActivity.class, started).setup().get();
        cut.findViewById(R.id.btnSave).performClick();
        // The cut activity's result code and intent are delivered under request code 2312.
        motion.onActivityResult(2312, shadowOf(cut).getResultCode(), shadowOf(cut).getResultIntent());
        assertEquals(before.getWidth(), motion.cropView.getCroppedBitmap().getWidth());
        // The width is kept but the cropped bitmap is no longer the one taken before, so the cut
        // result replaced it.
        assertNotEquals(before, motion.cropView.getCroppedBitmap());
    }

    /**
     * Presses at the top-left corner, moves through all four corners, and releases back at the
     * top-left, so the path is a closed rectangle.
     */
    private void lasso(float left, float top, float right, float bottom) {
        long now = SystemClock.uptimeMillis();
        float[][] corners = {{left, top}, {right, top}, {right, bottom}, {left, bottom}};
        motion.cropView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, left, top, 0));
        for (float[] corner : corners) {
            motion.cropView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, corner[0], corner[1], 0));
        }
        motion.cropView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, left, top, 0));
    }
}
